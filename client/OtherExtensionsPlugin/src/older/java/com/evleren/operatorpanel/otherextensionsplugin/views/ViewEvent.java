package com.evleren.operatorpanel.otherextensionsplugin.views;

import java.util.EventObject;

/**
 * Listeners can recover only the source object, through getSource.
 */
public final class ViewEvent extends EventObject {
    /**
     * Creates the event; only the source is kept, the other arguments are ignored.
     *
     * @param sourceParam The source to pass on.
     */
    public ViewEvent(CallBoxWidget dummy1, Object sourceParam, int dummy2, int dummy3) {
        super(sourceParam);
    }
}

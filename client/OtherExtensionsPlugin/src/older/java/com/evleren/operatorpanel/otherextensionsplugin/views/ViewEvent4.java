/*
 * Event object that keeps only its source; the widget and coordinates given to the constructor are
 * discarded.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import java.util.EventObject;

public final class ViewEvent4 extends EventObject {
    public ViewEvent4(final CallBoxWidget widget, final Object source, final int x, final int y) {
        super(source);
    }
}

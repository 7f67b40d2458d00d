/*
 * Runnable that passes a stored mouse event to dragDetect on the mouse adapter's control, so drag
 * detection can run as a separate task.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import org.eclipse.swt.events.MouseEvent;

final class DragDetectRunnable implements Runnable {
    private OtherExtensionMouseAdapter table;

    private final MouseEvent event;

    DragDetectRunnable(OtherExtensionMouseAdapter parent, MouseEvent mouseEvent) {
        table = parent;
        event = mouseEvent;
    }

    public final void run() {
        table.control.dragDetect(event);
    }
}

/*
 * Cancels every call timer held by an extension panel once the widget this listener is attached to
 * is disposed.
 */
package com.evleren.operatorpanel.localextensionplugin.views;

import java.util.Enumeration;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

/**
 * Clean up timers.
 */
final class CallBoxDisposeListener implements DisposeListener {

    private ExtensionPanel owner;

    CallBoxDisposeListener(ExtensionPanel owner) {
        this.owner = owner;
    }

    public final void widgetDisposed(DisposeEvent event) {
        // Each element is cast to CanvasCallTimer, so the owner's timers collection must hold only
        // those.
        Enumeration enumeration = owner.timers.elements();
        while (enumeration.hasMoreElements()) {
            ((CanvasCallTimer) enumeration.nextElement()).cancel();
        }
    }
}

/*
 * Collapses every node of the add-room window's extension tree when the left mouse button is
 * pressed on the control it listens to; other buttons do nothing.
 */
package com.evleren.operatorpanel.meetmeroomplugin.views;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

final class TreeCollapseMouseAdapter
extends MouseAdapter {
    private AddNewMeetMeRoomWindow panel;
    
    TreeCollapseMouseAdapter(AddNewMeetMeRoomWindow panel) {
        this.panel = panel;
    }
    
    public final void mouseDown(MouseEvent evt) {
        if (evt.button == 1) {
            this.panel.extensionTree.collapseAll();
        }
    }
}

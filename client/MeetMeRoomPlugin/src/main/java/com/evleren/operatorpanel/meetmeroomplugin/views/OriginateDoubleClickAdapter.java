/*
 * Lets a left double-click on a room row dial the profile's currently selected originating
 * extension into that room through the profile's originate action.
 */
package com.evleren.operatorpanel.meetmeroomplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.MeetMeRoom;
import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;

final class OriginateDoubleClickAdapter
extends CustomTableSelectionAdapter {
    private MeetMeRoomView view;
    
    OriginateDoubleClickAdapter(MeetMeRoomView view) {
        this.view = view;
    }
    
    /**
     * Only a left double-click (button 1) on a room row does anything. User rows and other buttons
     * are ignored.
     */
    public final void doubleClicked(Object element, int mouseButton) {
        if (mouseButton == 1 && 
                element instanceof MeetMeRoom) {
            MeetMeRoom room = (MeetMeRoom)element;
            // The extension is read at click time, so a new selection takes effect on the next
            // double-click. If none is selected, the click does nothing.
            Extension extension = this.view.profile.getSelectedOriginatingExtension();
            if (extension != null) {
                this.view.profile.originateToMeetMeRoomAction(room.getNumber(), room.getName(), extension.getExtension());
            }
        }
    }
}

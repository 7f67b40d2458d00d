/*
 * Decides which tree elements the room view shows. Private temporary rooms appear only when their
 * owner matches the profile's user name, other temporary rooms always, permanent rooms by their
 * display flag, users always, and anything else never.
 */
package com.evleren.operatorpanel.meetmeroomplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.MeetMeRoom;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

final class RoomVisibilityFilter extends ViewerFilter {

	private MeetMeRoomView view;
	
	RoomVisibilityFilter(MeetMeRoomView parent) {
		this.view = parent;
	}

	public final boolean select(Viewer viewer,Object parentElement,Object element) {
		
		if (element instanceof MeetMeRoom) {
		
			MeetMeRoom room = (MeetMeRoom)element;
			
			if (room.isTemp()) {
				
				// Show Private Only to the Owner.
				if (room.getPrivateMode()) { 
					// The owner is compared with the logged-in profile's user name by exact,
					// case-sensitive equality.
					if (!room.getOwner().equals(view.profile.getUserName())) {
						return false;
					} else {
						return true;
					}
				} else {
					return true;
				}
				
			} else {
				
				return room.getDisplay();
				
			}
			
		} else if (element instanceof MeetMeRoom.MeetMeUser) {
			
			return true;
			
		} else {
			
			return false;
			
		}
		
	}
		
}

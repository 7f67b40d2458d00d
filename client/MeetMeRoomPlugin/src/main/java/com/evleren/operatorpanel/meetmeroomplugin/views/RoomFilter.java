/*
 * Tree filter that chooses which rooms are shown. Temporary rooms are shown unless private and
 * owned by someone other than the profile's user. Other rooms follow their display flag, every
 * user row passes, and any other element is hidden.
 */
package com.evleren.operatorpanel.meetmeroomplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.MeetMeRoom;
import com.evleren.operatorpanel.connectioncoreplugin.model.MeetMeRoom.MeetMeUser;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

final class RoomFilter extends ViewerFilter {
	private MeetMeRoomView view;

	RoomFilter(MeetMeRoomView view) {
		this.view = view;
	}

	public final boolean select(Viewer viewer, Object parentElement,
			Object element) {
		if (element instanceof MeetMeRoom) {
			MeetMeRoom room = (MeetMeRoom) element;
			if (room.isTemp()) {
				// Private temporary rooms stay visible only when the owner equals the current
				// profile user name.
				if ((room.getPrivateMode())
						&& (!room.getOwner().equals(
								this.view.profile.getUserName()))) {
					return false;
				}

				return true;
			}

			return room.getDisplay();
		}

		if (element instanceof MeetMeUser) {
			return true;
		}

		return false;
	}
}

/*
 * Feeds a JFace tree viewer a two-level tree: the Profile input gives its MeetMe rooms as roots,
 * each room gives its users as children, and each user's room field serves as its parent link.
 */
package com.evleren.operatorpanel.meetmeroomplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.MeetMeRoom;
import com.evleren.operatorpanel.connectioncoreplugin.model.MeetMeRoom.MeetMeUser;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;

import java.util.Collection;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

final class MeetMeTreeContentProvider implements ITreeContentProvider {

	MeetMeTreeContentProvider(MeetMeRoomView view) {}

	public final Object[] getElements(Object inputElement) {
		// The input has to be a Profile; anything else fails this cast.
		Profile profile = (Profile) inputElement;
		Collection rooms = profile.getMeetMeRooms().values();
		return rooms.toArray();
	}
	
	public final boolean hasChildren(Object element) {
		if (element instanceof MeetMeRoom) {
			// A room with no users shows no expand arrow, which agrees with the empty array
			// getChildren returns for it.
			if (((MeetMeRoom) element).getUsers().isEmpty())
				return false;
			else
				return true;
		}
		else
			return false;
	}

	public final void inputChanged(Viewer viewer, Object oldInput, Object newInput) {}
	
	public final Object getParent(final Object element) {
		// Any element that is not a room is cast to MeetMeUser.
		if (element instanceof MeetMeRoom) return null;
		else return ((MeetMeUser) element).room;
	}

	public final Object[] getChildren(Object parentElement) {
		if (parentElement instanceof MeetMeRoom) {
			Collection users = ((MeetMeRoom) parentElement).getUsers().values();
			return users.toArray();
		}
		else {
			return new MeetMeUser[0];
		}
	}

	public final void dispose() {}
}

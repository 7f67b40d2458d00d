package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.model.MeetMeRoom;
import com.evleren.operatorpanel.themeplugin.model.ImageBank;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Image;

/**
 * Label provider for meet-me room items: each item shows the
 * meet-me room image and the name of the room.
 */
final class ItemLabelProvider implements ILabelProvider {
	ItemLabelProvider(MeetMeRoomPermissionWindow owner) {
	}

	public final void addListener(ILabelProviderListener arg0) {
	}

	public final void dispose() {
	}

	public final Image getImage(Object arg0) {
		// Every item shows the same image, whatever the element.
		return (ImageBank.getImage("meetMeRoom")); //$NON-NLS-1$
	}

	public final String getText(Object arg0) {
		// Any element that is not a MeetMeRoom throws ClassCastException.
		MeetMeRoom value = (MeetMeRoom)arg0;
		return (value.getName());
	}

	public final boolean isLabelProperty(Object arg0, String arg1) {
		return false;
	}

	public final void removeListener(ILabelProviderListener arg0) {
	}
}

/*
 * Expands every node of the window's extension tree on a press of mouse button 1; other buttons do
 * nothing.
 */
package com.evleren.operatorpanel.meetmeroomplugin.views;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

final class ExpandAllOnClickAdapter extends MouseAdapter {
	private AddNewMeetMeRoomWindow window;

	ExpandAllOnClickAdapter(AddNewMeetMeRoomWindow window) {
		this.window = window;
	}

	public final void mouseDown(MouseEvent event) {
		if (event.button == 1)
			this.window.extensionTree.expandAll();
	}
}

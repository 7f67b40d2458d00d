/*
 * Drag support for the conference tree: only user rows can be dragged, and they travel as the user
 * object itself under the MeetMeUserCallTransfer type. The drag image is the row's own rendered
 * image, offset so it stays aligned with where the cursor grabbed the row.
 */
package com.evleren.operatorpanel.meetmeroomplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.MeetMeUserCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.model.MeetMeRoom;
import com.evleren.operatorpanel.connectioncoreplugin.model.MeetMeRoom.MeetMeUser;
import com.evleren.operatorpanel.customtable.adapters.CustomTableDragAdapter;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Tree;

final class MeetMeUserDragAdapter extends CustomTableDragAdapter {
	private MeetMeRoomView view;

	MeetMeUserDragAdapter(MeetMeRoomView view) {
		this.view = view;
	}

	public final boolean canDrag(Object element) {
		return element instanceof MeetMeUser;
	}

	/**
	 * canDrag already rejects room rows; this also returns null for them.
	 */
	public final Object getDragObject(Object element) {
		if (element instanceof MeetMeRoom) {
			return null;
		}
		return element;
	}

	public final Image getDragImage(Object selection) {
		return this.view.tree.getRowImage(selection);
	}

	public final Point getDragImageOffset(Object selection, Image image) {
		Tree t = this.view.tree.getViewer().getTree();
		Point origLoc = t.toControl(t.getDisplay().getCursorLocation());

		int headerOffset = t.getHeaderHeight();
		// The y offset is the cursor's position inside its row: the header height is removed and
		// the result is taken modulo the row image height. For example, cursor y 75, header 20 and
		// image height 25 give 55 % 25 = 5.
		int y = (origLoc.y - headerOffset) % image.getImageData().height;
		return new Point(origLoc.x, y);
	}

	public final ByteArrayTransfer getTransferType(Object selection) {
		return MeetMeUserCallTransfer.getInstance();
	}
}

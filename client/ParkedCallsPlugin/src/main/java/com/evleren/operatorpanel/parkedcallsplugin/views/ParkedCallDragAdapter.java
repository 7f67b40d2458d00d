/*
 * Lets any parked call row be dragged, carrying the row object itself through the parked-call
 * transfer type and showing the table's rendered image of that row under the cursor.
 */
package com.evleren.operatorpanel.parkedcallsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.ParkedCallTransfer;
import com.evleren.operatorpanel.customtable.adapters.CustomTableDragAdapter;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Table;

final class ParkedCallDragAdapter extends CustomTableDragAdapter {

	private ParkedCallsView view;
	
	ParkedCallDragAdapter(ParkedCallsView view)
	{
		this.view = view;
	}
	
	@Override
	public boolean canDrag(Object selection) {
		return true;
	}

	@Override
	public Object getDragObject(Object selection) {
		return selection;
	}

	@Override
	public Image getDragImage(Object selection) {
		return view.table.getRowImage(selection);
	}

	@Override
	public Point getDragImageOffset(Object dragObject, Image dragImage) {
		Table ctrl = view.table.getViewer().getTable();
		Point cursorPosition = ctrl.toControl(ctrl.getDisplay().getCursorLocation());
		int headerHeight = ctrl.getHeaderHeight();
		// The offset keeps the cursor at the same spot within the row image: x is the cursor's
		// column position, and y is its distance below the header wrapped by the image height. For
		// example, with a 20-pixel header and 18-pixel rows, a cursor at y=65 gives (65-20)%18 =
		// 9.
		return new Point(cursorPosition.x, (cursorPosition.y - headerHeight)%dragImage.getImageData().height);
	}

	@Override
	public ByteArrayTransfer getTransferType(Object selection) {
		return ParkedCallTransfer.getInstance();
	}

}

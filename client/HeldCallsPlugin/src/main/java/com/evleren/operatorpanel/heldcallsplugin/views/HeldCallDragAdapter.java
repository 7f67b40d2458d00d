/*
 * Lets any held-call row be dragged out of the table as itself, using the row's rendered image as
 * the drag picture and HeldCallTransfer as the data type.
 */
package com.evleren.operatorpanel.heldcallsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.HeldCallTransfer;
import com.evleren.operatorpanel.customtable.adapters.CustomTableDragAdapter;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Table;

final class HeldCallDragAdapter extends CustomTableDragAdapter {
	private HeldCallsView view = null;

	HeldCallDragAdapter( HeldCallsView parent ) {
		this.view = parent;
	}

	public boolean canDrag( Object element ) {
		return true;
	}

	public Object getDragObject( Object element ) {
		return element;
	}

	public Image getDragImage( Object dragObject ) {
		return view.table.getRowImage( dragObject );
	}

	public Point getDragImageOffset( Object element, Image image ) {
		Table table = view.table.getViewer().getTable();
		Point currY = table.toControl( table.getDisplay().getCursorLocation() );

		// Cursor position below the header, wrapped to the height
		// of one row image.
		int headerHeight = table.getHeaderHeight();
		// For example, with a 20-pixel header, 24-pixel row images and the cursor at y 70, the
		// offset is 50 % 24 = 2, so the image keeps its grab point under the cursor.
		return new Point(
				currY.x, ( currY.y - headerHeight ) % image.getImageData().height );
	}

	public ByteArrayTransfer getTransferType( Object dragObject ) {
		return HeldCallTransfer.getInstance();
	}
}

/*
 * Drag source settings for the extension table: every row can be dragged, the row itself is the
 * dragged object, the table's rendering of the row is the drag image, and the data goes as an
 * ExtensionTransfer.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.ExtensionTransfer;
import com.evleren.operatorpanel.customtable.adapters.CustomTableDragAdapter;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Table;

final class OtherExtensionDragAdapter extends CustomTableDragAdapter {
	private OtherExtensionTable view;
	OtherExtensionDragAdapter(OtherExtensionTable view){
		this.view = view;
	}
	
	@Override
	public boolean canDrag(Object dragObject) {
		return true;
	}

	@Override
	public Object getDragObject(Object draggedObject) {
		return draggedObject;
	}

	@Override
	public Image getDragImage(Object rootDragObject) {
		return this.view.table.getRowImage(rootDragObject);
	}
    @Override
	public Point getDragImageOffset(Object rootDragObject, Image dragImage){

    	Table table = this.view.table.getViewer().getTable();
    	Point point = table.toControl (table.getDisplay().getCursorLocation());	
    	Point offset = new Point (0, 0);
    	int headerHeight = table.getHeaderHeight();
    	offset.x = point.x;
    	// Keeps the image under the cursor at the point grabbed within the row: cursor y 75,
    	// header 20 and image height 25 give (75 - 20) % 25 = 5.
    	offset.y = (point.y - headerHeight)%(dragImage.getImageData().height);
    	return offset;
    }

	@Override
	public ByteArrayTransfer getTransferType(Object rootDragObject) {
		return ExtensionTransfer.getInstance();
	}
}

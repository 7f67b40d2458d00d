/*
 * Decides what dragging a row of an extension table carries. Every row may be dragged. An
 * extension with calls on its call stack drags its first call with a call transfer type; otherwise
 * it drags the extension itself with an extension transfer type. The image is the rendered row,
 * placed so the cursor keeps its position on it.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.CallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.ExtensionTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.customtable.adapters.CustomTableDragAdapter;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Table;

final class TableDragAdapter extends CustomTableDragAdapter {

	private OtherExtensionTable owner;

	TableDragAdapter(OtherExtensionTable client) {
		owner = client;
	}

	/**
	 * @see com.evleren.operatorpanel.customtable.adapters.CustomTableDragAdapter#canDrag(Object)
	 */
	@Override
	public final boolean canDrag(Object element) {
		return true;
	}

	/**
	 * @see com.evleren.operatorpanel.customtable.adapters.CustomTableDragAdapter#getDragObject(Object)
	 */
	@Override
	public final Object getDragObject(Object element) {
		// Elements are cast to Extension without a check, so the table must hold only extensions;
		// getTransferType uses the same test so the object and its transfer type agree.
		if (!((Extension) element).getCallStack().isEmpty()) {
			return ((Extension) element).getCallStack().get(0);
		} else {
			return element;
		}
	}

	/**
	 * @see com.evleren.operatorpanel.customtable.adapters.CustomTableDragAdapter#getDragImage(Object)
	 */
	@Override
	public final Image getDragImage(Object element) {
		return owner.table.getRowImage(element);
	}

	/**
	 * @see com.evleren.operatorpanel.customtable.adapters.CustomTableDragAdapter#getDragImageOffset(Object,
	 *      Image)
	 */
	@Override
	public final Point getDragImageOffset(Object element, Image image) {
		Table table = owner.table.getViewer().getTable();

		// Cursor location converted to table coordinates.
		Point point = table.toControl(table.getDisplay().getCursorLocation());
		int mouseY = point.y;

		int tableHeaderHeight = table.getHeaderHeight();
		ImageData imageData = image.getImageData();
		// The y offset is the cursor's distance below the header, modulo the image height: cursor
		// y 100, header 20 and image 25 give 80 % 25 = 5.
		return new Point(point.x, (mouseY - tableHeaderHeight) % imageData.height);
	}

	/**
	 * @see com.evleren.operatorpanel.customtable.adapters.CustomTableDragAdapter#getTransferType(Object)
	 */
	@Override
	public final ByteArrayTransfer getTransferType(Object element) {
		if (!((Extension) element).getCallStack().isEmpty()) {
			return CallTransfer.getInstance();
		} else {
			return ExtensionTransfer.getInstance();
		}
	}
}

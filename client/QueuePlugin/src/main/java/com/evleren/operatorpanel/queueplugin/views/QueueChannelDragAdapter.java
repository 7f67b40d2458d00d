/*
 * Lets queue channel rows be dragged as QueueCallTransfer data. The row's own image is used as the
 * drag image, and its offset keeps the grab point under the cursor.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.QueueCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.model.Queue.QueueChannel;
import com.evleren.operatorpanel.customtable.adapters.CustomTableDragAdapter;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Table;

final class QueueChannelDragAdapter extends CustomTableDragAdapter {

	private QueueCallsPanel queueView;

	QueueChannelDragAdapter(QueueCallsPanel callView) {
		this.queueView = callView;
	}

	@Override
	public boolean canDrag(Object object) {
		// Every row can be dragged.
		return true;
	}

	public Object getDragObject(Object object) {
		return (QueueChannel) object;
	}

	public Image getDragImage(Object object) {
		return queueView.table.getRowImage(object);
	}

	public Point getDragImageOffset(Object object, Image image) {
		Table table = queueView.table.getViewer().getTable();

		// cursor position relative to the top of the row being dragged
		Point point = table.toControl(table.getDisplay().getCursorLocation());
		int headerHeight = table.getHeaderHeight();
		// Taking the cursor's table y minus the header height, modulo the image height, gives the
		// offset within a single row; the image height stands in for the row height. Example:
		// header 20, cursor y 70 and image height 18 give (70 - 20) % 18 = 14.
		return new Point(point.x, ((point.y - headerHeight) % image.getImageData().height));
	}

	@Override
	public ByteArrayTransfer getTransferType(Object object) {
		return QueueCallTransfer.getInstance();
	}
}

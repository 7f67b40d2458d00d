/*
 * Lets a queue member row be dragged as the member's current call. The adapter asks the owning
 * QueueMembersPanel for that call both when deciding whether a drag may start and when building
 * the payload. It shows the row's image under the cursor, offset so the cursor keeps its place
 * inside the grabbed row.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.CallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.model.Call;
import com.evleren.operatorpanel.connectioncoreplugin.model.QueueMember;
import com.evleren.operatorpanel.customtable.adapters.CustomTableDragAdapter;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Table;

/**
 * Only members with a current call can be dragged. The dragged object is that call, sent as a
 * CallTransfer.
 */
final class QueueMembersDragAdapter extends CustomTableDragAdapter {
	private QueueMembersPanel view;

	QueueMembersDragAdapter(QueueMembersPanel view) {
		this.view = view;
	}

	@Override
	public boolean canDrag(Object target) {
		// The target is cast to QueueMember without a check, so a row of another type throws
		// ClassCastException.
		Call call = view.getFirstCall((QueueMember) target);
		if (call != null) {
			return true;
		}

		return false;
	}

	@Override
	public Object getDragObject(Object target) {
		// The call is looked up again here rather than kept from canDrag.
		return view.getFirstCall((QueueMember) target);
	}

	@Override
	public Image getDragImage(Object target) {
		// getDragImageOffset then places the cursor inside this image, using the image's height.
		return view.table.getRowImage(target);
	}

	@Override
	public Point getDragImageOffset(Object target, Image image) {
		Table table = view.table.getViewer().getTable();

		Display display = table.getDisplay();
		Point curPos = display.getCursorLocation();
		// Converts the screen cursor position to table coordinates so the header height can be
		// taken off.
		Point controlPos = table.toControl(curPos);

		int headerHeight = table.getHeaderHeight();

		// The y offset is taken modulo the row image height so that it falls within one row. For
		// example, with the cursor 130 px below the table top, a 20 px header and 24 px rows, the
		// offset is 110 % 24 = 14.
		return new Point(controlPos.x, (controlPos.y - headerHeight)
				% image.getImageData().height);
	}
	
	@Override
	public ByteArrayTransfer getTransferType(Object target) {
		// The same transfer type that QueueMembersDropAdapter accepts for Call objects.
		return CallTransfer.getInstance();
	}
}

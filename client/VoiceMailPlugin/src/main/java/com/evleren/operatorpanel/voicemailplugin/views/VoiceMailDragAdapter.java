/*
 * Makes every voicemail row draggable. The row item itself is the dragged object, carried by
 * VoiceMailTransfer. The row's own image follows the cursor at an offset computed from where the
 * pointer is in the table.
 */
package com.evleren.operatorpanel.voicemailplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.VoiceMailTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;
import com.evleren.operatorpanel.customtable.adapters.CustomTableDragAdapter;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Table;

final class VoiceMailDragAdapter extends CustomTableDragAdapter
{
	private VoiceMailComposite view;

	VoiceMailDragAdapter(VoiceMailComposite view)
	{
		this.view = view;
	}

	@Override
	public final boolean canDrag(Object dragObject)
	{
		return true;
	}

	@Override
	public final Object getDragObject(Object tableRowElement)
	{
		return (Profile.VoiceMailItem) tableRowElement;
	}

	@Override
	public final Image getDragImage(Object tableRowElement)
	{
		return view.table.getRowImage(tableRowElement);
	}

	@Override
	public final Point getDragImageOffset(Object tableRowElement, Image image)
	{
		Table swtTable = view.table.getViewer().getTable();
		Point point = swtTable.toControl(swtTable.getDisplay().getCursorLocation());
		int headerHeight = swtTable.getHeaderHeight();
		// The cursor is converted to table coordinates and the header height is subtracted. The
		// result is taken modulo the image height. For example, a cursor y of 75, a header of 20
		// and an image height of 18 give 55 % 18 = 1.
		return new Point(point.x, (point.y - headerHeight) % image.getImageData().height);
	}

	@Override
	public final ByteArrayTransfer getTransferType(Object tableRowElement)
	{
		return VoiceMailTransfer.getInstance();
	}
}

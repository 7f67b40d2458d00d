/*
 * Lets any row of the extension tree be dragged, carrying the row object itself, with the row's
 * image as drag image and a transfer type picked from the row's type.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.CallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.ExtensionTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.customtable.adapters.CustomTableDragAdapter;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Tree;

final class ExtensionDragAdapter extends CustomTableDragAdapter
{
	private ExtensionTablePanel owner;
	ExtensionDragAdapter(ExtensionTablePanel owner)
	{
		this.owner = owner;
	}
	
	public final boolean canDrag(final Object row)
	{
		return true;
	}
	
	public final Object getDragObject(final Object selection)
	{
		return selection;
	}
	public final Image getDragImage(final Object selection)
	{
		return owner.tree.getRowImage(selection);
	}
	
	public final Point getDragImageOffset(final Object row, final Image dragImage)
	{
		Tree tree = owner.tree.getViewer().getTree();
		Point controlCoords = tree.toControl(tree.getDisplay().getCursorLocation());
		int headerHeight = tree.getHeaderHeight();
		int rowHeight = dragImage.getImageData().height;
		// The y offset is the cursor's position within its row: with the cursor at y=75, a
		// 20-pixel header and an 18-pixel image, (75-20)%18 = 1. This takes rows to be as tall as
		// the drag image.
		return new Point(controlCoords.x, (controlCoords.y - headerHeight) % rowHeight);
	}
	
	public final ByteArrayTransfer getTransferType(final Object row)
	{
		// Extensions drag as ExtensionTransfer; every other row, such as a Call, drags as
		// CallTransfer.
		if (row instanceof Extension)
		{
			return ExtensionTransfer.getInstance();
		}
		else
		{
			return CallTransfer.getInstance();
		}
	};
}

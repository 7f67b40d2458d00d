/*
 * Drag source for the extension tree. An extension with no stacked calls drags as itself with an
 * extension transfer. An extension with calls drags its first stacked call with a call transfer,
 * and any other row drags as itself with a call transfer. Every element is draggable, and the drag
 * image is the row's own image.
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

final class ExtensionDragAdapter2 extends CustomTableDragAdapter {

	private ExtensionTablePanel owner;

	ExtensionDragAdapter2(ExtensionTablePanel owner) { this.owner = owner; }
	
	public final boolean canDrag(Object element) { return true;}
	
	public final Object getDragObject(Object element) { 
		if (element instanceof Extension) { Extension extension = (Extension) element;
			return extension.getCallStack().isEmpty()?extension:extension.getCallStack().get(0); } 
		return element;}
	
	public final Image getDragImage(Object element) { return owner.tree.getRowImage(element); }
	
	public final Point getDragImageOffset(Object element, Image image) {
		Tree tree = owner.tree.getViewer().getTree();
		Point cursorCoords = tree.toControl(tree.getDisplay().getCursorLocation());
		int headerHeight = tree.getHeaderHeight();
		// The y offset is taken modulo the row image height so the cursor lands inside one row's
		// image. For example, cursor y 50 with a header of 20 and an image height of 16 gives 30 %
		// 16 = 14.
		return new Point(cursorCoords.x, (cursorCoords.y - headerHeight) % image.getImageData().height);
		}

	public final ByteArrayTransfer getTransferType(Object element) {
		return (element instanceof Extension)
			?(((Extension) element).getCallStack().isEmpty()?ExtensionTransfer.getInstance():CallTransfer.getInstance())
			:CallTransfer.getInstance();
		}
   }

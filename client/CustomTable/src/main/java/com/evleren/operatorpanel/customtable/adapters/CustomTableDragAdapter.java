package com.evleren.operatorpanel.customtable.adapters;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;

/**
 * Supplies what a row dragged out of a column carries.
 */
public abstract class CustomTableDragAdapter {

	/**
	 * @return <code>true</code> if the row of this element may be dragged.
	 */
	public abstract boolean canDrag(Object element);

	/**
	 * @return the object handed to the transfer type.
	 */
	public abstract Object getDragObject(Object element);

	/**
	 * @return the image shown under the cursor while dragging.
	 */
	public abstract Image getDragImage(Object element);

	/**
	 * @return the position of the cursor within the drag image.
	 */
	public abstract Point getDragImageOffset(Object element, Image image);

	/**
	 * @return the transfer type that carries the drag object.
	 */
	public abstract ByteArrayTransfer getTransferType(Object element);
}

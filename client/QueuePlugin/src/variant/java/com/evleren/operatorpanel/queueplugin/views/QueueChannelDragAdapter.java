package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.QueueCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.model.Queue.QueueChannel;
import com.evleren.operatorpanel.customtable.adapters.CustomTableDragAdapter;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Table;

/**
 * Implementation of a drag adapter for dragging queue channels
 * out of the queue table.
 */
final class QueueChannelDragAdapter extends CustomTableDragAdapter
{
	private QueueTableContext owner;
	
	QueueChannelDragAdapter(QueueTableContext owner)
	{
		this.owner = owner;
	}
	
	/**
	 * @return Returns true. Dragging is allowed for all objects.
	 */
	public final boolean canDrag(Object draggedObject)
	{
		return true;
	}
	
	/**
	 * @return Returns the dragged object unchanged
	 */
	public final Object getDragObject(Object draggedObject)
	{
		// The cast only checks the type. A non-QueueChannel throws ClassCastException.
		return (QueueChannel) draggedObject;
	}

	/**
	 * @return Returns a screen shot of the dragged channel.
	 */
	public final Image getDragImage(Object obj)
	{
		return owner.table.getRowImage(obj);
	}
	
	public final Point getDragImageOffset(Object draggedObject, Image dragImage)
	{
        Table table = owner.table.getViewer().getTable();
	    // The cursor position is converted to table-relative coordinates.
	    Point draggedLocation = table.toControl(table.getDisplay().getCursorLocation());
 
	    int headerHeight = table.getHeaderHeight();
	    // Gives the cursor's height within the dragged row image. For example, header 20, cursor y
	    // 75 and image height 25 give (75-20)%25 = 5. A cursor above the header gives a negative
	    // value, because Java's % keeps the sign of the dividend.
	    int y = (draggedLocation.y - headerHeight) % dragImage.getImageData().height;
	    
	    return new Point(draggedLocation.x, y);
	}
	
	/**
	 * @return Returns the transfer type for dragging queue calls.
	 */
	public final ByteArrayTransfer getTransferType(Object draggedObject)
	{
		return QueueCallTransfer.getInstance();
	}
}

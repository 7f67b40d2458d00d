/*
 * Drag source for rows of a member's call table. Every row may be dragged, and the dragged object
 * is the row itself as a Call. The drag image is the row's own image, and the payload travels as
 * CallTransfer.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.CallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.model.Call;
import com.evleren.operatorpanel.customtable.adapters.CustomTableDragAdapter;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Table;

/**
 * Drag
 * 
 */
final class CallDragAdapter extends CustomTableDragAdapter {

    /**
     * MemberCallsPanel : var
     */
    private MemberCallsPanel owner;

    /**
     * Dodanie adaptera przeciagania
     * 
     * @param owner
     */
    CallDragAdapter(final MemberCallsPanel owner) {
        this.owner = owner;
    }

    @Override
    public boolean canDrag(final Object object) {
        return true;
    }

    @Override
    public Object getDragObject(final Object object) {
        // A row that is not a Call makes this cast throw ClassCastException.
        return (Call) object;
    }

    @Override
    public Image getDragImage(final Object object) {
        // Uses the image the table already renders for this row, so the drag looks like the
        // grabbed row.
        return this.owner.table.getRowImage(object);
    }

    @Override
    public Point getDragImageOffset(final Object object, final Image image) {
        Table table = this.owner.table.getViewer().getTable();
        Point p = table.toControl(table.getDisplay().getCursorLocation());
        int headerHeight = table.getHeaderHeight();
        // Keeps the grab point under the cursor: x is the cursor's x in table coordinates, and y
        // is its distance below the header modulo the image height. Example: header 20, cursor y
        // 75 and image height 18 give (75-20)%18 = 1.
        return new Point(p.x, (p.y - headerHeight) % image.getImageData().height);
    }

    @Override
    public ByteArrayTransfer getTransferType(final Object object) {
        return CallTransfer.getInstance();
    }

}

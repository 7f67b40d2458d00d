package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.QueueMember;
import com.evleren.operatorpanel.customtable.columns.CustomTableTextColumn;
import com.evleren.operatorpanel.themeplugin.model.ColorBank;

import org.eclipse.swt.graphics.Color;

/**
 * Column for showing whether a Queue Member is static or dynamic.
 */

final class DynamicTypeColumn extends CustomTableTextColumn {
    
	/**
	 * Creates the column. Only the text and width are taken from the
	 * arguments; the other settings are fixed.
	 * 
	 * @param text
	 * @param width
	 * @param visible
	 * @param moveable
	 * @param resizable
	 * @param alignment
	 * @param isNumeric
	 */
    DynamicTypeColumn(QueueMembersPanel queueView, String text, int width,
			boolean visible, boolean moveable, boolean resizable,
			int alignment, boolean isNumeric) {
		super(text, width, true, true, false, 5, false);
	}
	
	/**
	 * Returns the text shown for the object.
	 * 
	 * @param element Object
	 * @return String
	 */
	public final String getText(Object element) {
		String text = ""; //$NON-NLS-1$
		
		// element must be a QueueMember; any other type throws ClassCastException here and in
		// getTextColor.
		QueueMember queueMember = (QueueMember) element;
		
		if (queueMember.isDynamic()) {
			text = Messages.QueueView_dynamic_label;
		}
		else {
			text = Messages.QueueView_static_label;
		}
		
		return text;
	}
	
    /**
     * Compares the text of the two column elements. 
     * 
     * @param a Object
     * @param b Object
     * @return int
     */
    public final int compareObjectOnSort(Object a, Object b, boolean reverse) {
        String valueA = getText(a);
        String valueB = getText(b);
        // Sorting compares the shown labels, so the order of dynamic and static members follows
        // the localized label text. reverse only swaps the operands.
        return reverse ? valueB.compareTo(valueA) : valueA.compareTo(valueB);
    }
    
	/**
	 * Returns the color to use for the specified <code>Object</code> in this column.
	 * 
	 * @param element Object
	 * @return Color
	 */
	public final Color getTextColor(Object element) {
		QueueMember queueMember = (QueueMember) element;
		Color color = null;
		
		// Extension in DND?
		if (queueMember.getExtension() != null && queueMember.getExtension().isDoNotDisturb()) {
			color = QueueMembersPanel.redColor;
		}
		
		// Extension registered?
		else {
			Extension extension = queueMember.getExtension();
			if (extension != null && !extension.isRegisterd()) {
				color = ColorBank.UNREGISTERD_TEXT;
			}
		}
		
		return color;
	}
}

package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Queue;
import com.evleren.operatorpanel.customtable.columns.CustomTableTextColumn;

//$codepro.audit.disable staticMethod
/**
 * Used to create the column for the maximum calls.
 */
final class MaxCallsColumn extends CustomTableTextColumn {
	/**
	 * Constructor for the column which delegates to the base
	 * constructor with fixed settings.
	 * 
	 * @param queueView The view which the column belongs to
	 * @param text The title of the column
	 * @param width The initial width of the column
	 * @param resizeable If the column will be resizable or not
	 * @param moveable If the column will be moveable or not
	 * @param sortable If the column will be sortable or not
	 * @param alignment The alignment of the text in the column
	 * @param visible Whether or not the column will be visible to begin with
	 */
	MaxCallsColumn(QueueView queueView, final String text,
			int width, final boolean resizeable,
			boolean moveable, boolean sortable, int alignment, boolean visible) {
		// Only text and width are passed on. The remaining arguments are not used, and the base
		// always receives the fixed values shown here.
		super(text, width, true, true, false, 5, false);
	}

	/**
	 * The text which will be placed in <code>cell</code>. This is the
	 * string representation of the maximum number of calls allowed.
	 * 
	 * @param element The queue which the maximum will be taken from
	 * @return The maximum number of calls which may connect to this queue
	 */
	//$codepro.audit.disable booleanMethodNamingConvention
	@Override public final String getText(Object element) {
		// Return the queue's max
		return String.valueOf(((Queue) element).getMax());
	}

	/**
	 * Perform the actual comparison between two objects in order to
	 * sort them. A negative answer indicates that <code>rhs</code> is less
	 * than <code>lhs</code>. A zero answer indicates that <code>rhs</code>
	 * is equal to <code>lhs</code>, whereas a positive answer indicates
	 * <code>rhs</code> is greater than <code>lhs</code>.
	 * 
	 * @param rhs The first object to compare
	 * @param lhs The second object to compare
	 * @param desc True if descending order, false for asceding
	 * @return The result of comparing the maximum calls of both queues
	 */
	@Override public final int compareObjectOnSort(Object rhs, Object lhs, boolean desc) {
		Queue rhsQueue = (Queue) rhs;
		Queue lhsQueue = (Queue) lhs;
		
		if(desc == true) {
			// Descending swaps the operands so queues with the larger maximum come first.
			return new Integer(lhsQueue.getMax()).compareTo(new Integer(rhsQueue.getMax()));
		} else {
			// Ascending puts smaller maximums first. Equal maximums compare as zero and keep no
			// defined order here.
			return new Integer(rhsQueue.getMax()).compareTo(new Integer(lhsQueue.getMax()));
		}
	}
}

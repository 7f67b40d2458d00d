package com.evleren.operatorpanel.customtable.adapters;

import org.eclipse.swt.dnd.TransferData;

/**
 * Receives what is dropped on a table, a column or a button. Ignores the drop by default.
 */
public class CustomTableDropAdapter {

	/**
	 * @param transferType the type of the dropped data.
	 * @param target the element of the row the data was dropped on, or <code>null</code>.
	 * @param dropped the dropped data.
	 */
	public void drop(TransferData transferType, Object target, Object dropped) {}
}

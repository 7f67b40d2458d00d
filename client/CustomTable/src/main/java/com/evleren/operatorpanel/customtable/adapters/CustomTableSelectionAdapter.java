package com.evleren.operatorpanel.customtable.adapters;

/**
 * Receives clicks on the rows of a table, a column or a button, and selection changes of a table.
 * Each method does nothing by default.
 */
public abstract class CustomTableSelectionAdapter {

	/**
	 * @param element the element of the clicked row.
	 * @param mouseButton the mouse button (1 left, 3 right).
	 */
	public void clicked(Object element, int mouseButton) {}

	/**
	 * @param element the element of the double-clicked row.
	 * @param mouseButton the mouse button (1 left, 3 right).
	 */
	public void doubleClicked(Object element, int mouseButton) {}

	/**
	 * @param selection the elements of the selected rows.
	 */
	public void selectionChanged(Object[] selection) {}
}

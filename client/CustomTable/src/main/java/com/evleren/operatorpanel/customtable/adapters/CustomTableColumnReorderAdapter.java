package com.evleren.operatorpanel.customtable.adapters;

import com.evleren.operatorpanel.customtable.columns.CustomTableColumn;

/**
 * Receives the column order of a table after the user moved a column.
 */
public abstract class CustomTableColumnReorderAdapter {

	/**
	 * @param newOrder the columns in the order they now appear.
	 */
	public void columnsReorderd(CustomTableColumn[] newOrder) {}
}

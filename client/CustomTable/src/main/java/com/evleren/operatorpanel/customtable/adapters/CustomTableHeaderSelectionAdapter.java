/*
 * Lets a listener react to header clicks; does nothing by default.
 */
package com.evleren.operatorpanel.customtable.adapters;

/**
 * Receives clicks on a column header, before the table changes its sorting.
 */
public abstract class CustomTableHeaderSelectionAdapter {

	public void headerSelected() {}
}

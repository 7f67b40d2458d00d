/*
 * Lets a listener receive a column's new width; ignores it by default.
 */
package com.evleren.operatorpanel.customtable.adapters;

/**
 * Receives the new width of a column.
 */
public abstract class CustomTableColumnResizeAdapter {

	public void columnResized(int newWidth) {}
}

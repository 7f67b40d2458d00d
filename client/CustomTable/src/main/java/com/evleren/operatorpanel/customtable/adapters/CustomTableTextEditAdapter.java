/*
 * Lets a listener receive a cell's edited text; does nothing by default.
 */
package com.evleren.operatorpanel.customtable.adapters;

/**
 * Receives the text entered in a cell of a modifiable text column.
 */
public abstract class CustomTableTextEditAdapter {

	public void edited(Object element, String newValue) {}
}

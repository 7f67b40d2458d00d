/*
 * Identifies the table columns by kind, with NONE used when sorting is cleared.
 */
package com.evleren.operatorpanel.callhistoryplugin.views;

public enum ColumnType {

	TYPE,
	NAME,
	NUMBER,
	EXTENSION,
	DATE_TIME, NONE;
	
	
}

/*
 * Names the parked calls table's columns, with NONE meaning no sort column.
 */
package com.evleren.operatorpanel.parkedcallsplugin.views;

public enum ParkedCallColumn {
	LOT,
	NAME,
	NUMBER,
	PARKED_BY_NAME,
	PARKED_BY_NUMBER,
	NOTE,
	DURATION,
	NONE
}

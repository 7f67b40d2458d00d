/*
 * Columns an extension list can be sorted by; ExtensionSorter maps each constant to its comparison
 * through an ordinal table.
 */
package com.evleren.operatorpanel.otherextensionsplugin.sorting;

//**********************************************************************************************************************************
public enum SortColumn
	{
	NAME,
	EXTENSION,
	USERSTATUS,
	CALLSTATUS,
	TALKINGTONAME,
	TALKINGTONUMBER,
	CALLTIME,
	JABBER_STATUS;
	}

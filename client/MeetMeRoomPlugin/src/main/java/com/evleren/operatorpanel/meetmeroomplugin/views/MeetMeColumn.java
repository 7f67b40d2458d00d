package com.evleren.operatorpanel.meetmeroomplugin.views;

/**
 * An enum structure used for keeping track of table columns.
 */
public enum MeetMeColumn {
	ROOM_NAME,
	ROOM_NUMBER,
	USERS,
	TYPE,
	NAME,
	NUMBER,
	DURATION,
	ACTIONS,
	/**
	 * NONE stands for no column. Setting it as the sort column turns sorting off.
	 */
	NONE
}

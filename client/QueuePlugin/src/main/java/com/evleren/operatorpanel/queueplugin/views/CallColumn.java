/*
 * Enumerates the call table's column kinds, plus a NONE value.
 */
package com.evleren.operatorpanel.queueplugin.views;

public enum CallColumn {
	CALL_STATUS, NAME, NUMBER, TALK_TIME, ACTIONS, NONE
}

/*
 * Nine constants naming the view's columns, ending with NONE.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

public enum ViewColumn {
	NAME, CALL_STATUS, EXTENSION, AVAILABILITY, TALKING_TO_NAME, TALKING_TO_NUMBER, TALK_TIME, ACTIONS, NONE
}

/*
 * Identifiers for voice mail table columns, plus an extra NONE constant.
 */
package com.evleren.operatorpanel.voicemailplugin.views;

public enum VoiceMailColumn {
	TYPE,
	NAME,
	NUMBER,
	EXTENSION,
	DURATION,
	DATE_TIME,
	ACTIONS,
	NONE;
}

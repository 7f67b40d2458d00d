/*
 * Names four call history scopes: incoming, outgoing, missed, and all of them together.
 */
package com.evleren.operatorpanel.callhistoryplugin.views;

public enum CallHistoryScope {

	INCOMING,
	OUTGOING,
	MISSED,
	ALL;
	
}

/*
 * Enumerates link kinds: local, outside or queue linked, ringing, pending.
 */
package com.evleren.operatorpanel.server;

public enum LinkType 
{
	LOCAL_LINKED,
	OUTSIDE_LINKED,
	QUEUE_LINKED,
	RINGING,
	PENDING
}

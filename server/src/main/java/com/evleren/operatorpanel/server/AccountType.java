/*
 * Enumerates three account kinds: personal, operator and call center.
 */
package com.evleren.operatorpanel.server;

public enum AccountType 
{
	PERSONAL,
	OPERATOR,
	CALL_CENTER
}

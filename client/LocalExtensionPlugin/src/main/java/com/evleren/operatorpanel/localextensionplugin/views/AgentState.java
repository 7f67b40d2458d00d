/*
 * Declares four agent states that have no fields or methods.
 */
package com.evleren.operatorpanel.localextensionplugin.views;

public enum AgentState {
	
	AVAILABLE,
	UNAVAILABLE, 
	OUT,
	LOGGED_OFF;
}

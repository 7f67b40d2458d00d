/*
 * Lists the four states an extension can take, available through logged off.
 */
package com.evleren.operatorpanel.localextensionplugin.views;

public enum ExtensionState
{
	AVAILABLE, UNAVAILABLE, OUT, LOGGED_OFF
}

/*
 * Enumerates nine update states, from NONE through checking, downloading and installing to ERROR.
 */
package com.evleren.operatorpanel.adminplugin.views;

public enum UpdateState 
{
	NONE,
	CHECKING_FOR_UPDATES,
    UPDATE_AVAILABLE,
	NO_UPDATE_AVAILABLE,
    DOWNLOADING,
    DECOMPRESSING,
    READY_TO_INSTALL,
	INSTALLING,
    ERROR
}

package com.evleren.operatorpanel.server;

/**
 * Specifies the actions performed after activation of the free license.
 */
public enum FreeLicenseAction {

	REVERT_FREE,

	REMAIN_REGISTERED
}

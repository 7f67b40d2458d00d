package com.evleren.operatorpanel.adminplugin.views;

/**
 * An enumerator of possible actions for an update.
 */
public enum AdminAction {
	
	/**
	 * User selects to download the update.
	 */
	DOWNLOAD,
	
	/**
     * User selects to install the update.
	 */
	INSTALL,
	
	/**
	 * User chooses to cancel.
	 */
	CANCEL

}

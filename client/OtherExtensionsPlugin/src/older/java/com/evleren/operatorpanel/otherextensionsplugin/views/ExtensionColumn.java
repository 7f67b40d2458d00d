package com.evleren.operatorpanel.otherextensionsplugin.views;

/**
 * Represents an enumerator identifying the columns in an extensions table
 * that display information about each extension.
 * 
 * <p>
 * When displaying information about extensions in a table, we need
 * a "controlled set" of columns or items to display.  This enumeration
 * provides these items.
 *
 * @see     java.lang.Enum
 * @see     ExtensionTablePanel
 * @see     ExtensionSettingsAction
 */
public enum ExtensionColumn {
	
	/**
	 * Identifies the column that contains the name of the extension.
	 */
	NAME,
	
	/**
	 * Identifies the column that contains the call status of the extension.
	 */
	CALL_STATUS,
	
	/**
	 * Identifies the column that contains the telephony extension number.
	 */
	EXTENSION,
	
	/**
	 * Identifies the column that contains the extension's availability status.
	 */
	AVAILABILITY,
	
	/**
	 * Identifies the column that contains the name of the other party that
	 * the extension is talking to on an active call.
	 */
	TALKING_TO_NAME,
	
	/**
	 * Identifies the column that contains the number of the other party that
	 * the extension is talking to on an active call.
	 */
	TALKING_TO_NUMBER,
	
	/**
	 * Identifies the column that contains the time the extension has talked on
	 * an active call.
	 */
	TALK_TIME,
	
	/**
	 * Identifies the column that contains action buttons for various action
	 * commands related to the extension.
	 */
	ACTIONS,
	
	/**
	 * Indicates that no table column is to be used.
	 */
	NONE
}

package com.evleren.operatorpanel.adminplugin.views;

/**
 * States of the update process
 *
 */
public enum UpdateState {
	/**
	 * ordinal() follows this declaration order, so reordering changes any stored ordinals.
	 */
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

package com.evleren.operatorpanel.callhistoryplugin.views;

// Selects for which types of calls a table should be filled.
public enum CallHistoryFilter {
	/**
	 * These constant names are saved by CallHistoryTabSelectionAdapter as the selected tab.
	 */
	ALL,		///< Calls of all types to be shown
	INCOMING,	///< Only incoming calls to be shown
	OUTGOING,	///< Only outgoing calls to be shown
	MISSED		///< Only missed calls to be shown
}

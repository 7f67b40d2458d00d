/*
 * Enumerates the queue table's column kinds, ending with a NONE value.
 */
package com.evleren.operatorpanel.queueplugin.views;

public enum QueueColumn {
	NAME, CALLS, AGENTS, AGENTS_ON_CALL, COMPLETED, ABANDONED, AVERAGE_HOLD_TIME, LONGEST_CURRENT_HOLD_TIME, MAX_CALLS, SERVICE_LEVEL ,WEIGHT, NONE
};

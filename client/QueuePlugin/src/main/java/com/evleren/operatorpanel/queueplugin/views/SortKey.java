/*
 * Fixed set of sort key constants, declared in order from NAME to NONE.
 */
package com.evleren.operatorpanel.queueplugin.views;

public enum SortKey
{
	NAME,  CALL_STATUS,  EXTENSION,  AGENT_NAME,  TALKING_TO_NAME,  TALKING_TO_NUMBER,  TALK_TIME,  AVAILABILITY,  AGENT_STATUS,  CALLS_TAKEN,  LAST_CALL_TIME,  IDLE_TIME,  PENALTY,  AGENT_LOCATION,  TYPE,  ACTIONS,  NONE;
}

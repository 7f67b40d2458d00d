/*
 * Enumerates statistic kinds: queue counts and hold times, call hold time, and agent talk, call
 * and idle figures.
 */
package com.evleren.operatorpanel.server;

public enum StatisticType {
    QUEUE_CALLS,
    QUEUE_AGENTS,
    QUEUE_ON_CALL,
    QUEUE_COMPLEATED,
    QUEUE_ABANDON,
    QUEUE_AVERAGE_HOLD_TIME,
    HIGHEST_CURRENT_HOLD_TIME,
    CALL_HOLD_TIME,
    AGENT_TALK_TIME,
    AGENT_CALLS_TAKEN,
    AGENT_IDLE_TIME
}

/*
 * The six device states a queue member can have, from unknown and not in use through busy to
 * invalid and unavailable.
 */
package com.evleren.operatorpanel.server;

/**
 * The device state of a queue member, as Asterisk reports it (QueueMember.statusFromCode).
 */
public enum AgentStatus
{
	AST_DEVICE_UNKNOWN,
	AST_DEVICE_NOT_INUSE,
	AST_DEVICE_INUSE,
	AST_DEVICE_BUSY,
	AST_DEVICE_INVALID,
	AST_DEVICE_UNAVAILABLE;
}

/*
 * The three answers to a seat request: accepted, or refused because the client limit or the limit
 * for the client's type is reached.
 */
package com.evleren.operatorpanel.server;

/**
 * The answer of Tenant.secureClient to a client asking for a licence seat.
 */
public enum AcceptResult
{
	ACCEPTED,
	CLIENT_LIMIT_REACHED,
	CLIENT_TYPE_LIMIT_REACHED;
}

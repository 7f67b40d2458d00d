/*
 * A checked exception with the fixed message "Invalid message"; it carries no cause and no copy of
 * the line.
 */
package com.evleren.operatorpanel.server;

/**
 * A client line that is not a readable message.
 */
final class InvalidMessageException extends Exception
{
	private static final long serialVersionUID = 1L;

	InvalidMessageException()
	{
		super("Invalid message");
	}
}

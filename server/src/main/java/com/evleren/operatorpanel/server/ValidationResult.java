package com.evleren.operatorpanel.server;

/**
 * The outcome of a licence activation request: allowed, denied or an error, with the error code
 * or the licence server's message.
 */
public final class ValidationResult
{
	private final AccessResult status;
	private final String message;

	public ValidationResult(AccessResult status, String message)
	{
		this.status = status;
		this.message = message;
	}

	public final AccessResult getStatus()
	{
		return status;
	}

	public final String getMessage()
	{
		return message;
	}
}

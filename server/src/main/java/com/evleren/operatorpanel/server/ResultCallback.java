package com.evleren.operatorpanel.server;

/**
 * Defines a class that handles result callbacks. 
 */
public interface ResultCallback {

	/**
	 * Raised when there is a return message.
	 * 
	 * @param message the message.
	 */
	public void onMessage(String message);

	/**
	 * Raised when there is an error.
	 * 
	 * @param exception the exception.
	 */
	public void onError(Exception exception);
	
}

package com.evleren.operatorpanel.connectioncoreplugin.model;

/**
 * Exceptions generate when a request times out
 */
public class RequestTimoutException extends Exception {

	private String actionType = null;
	
	/**
	 * Only the action type is kept, and no message is passed to Exception.
	 */
	public RequestTimoutException(String actionType) {
		this.actionType = actionType;
	}
}

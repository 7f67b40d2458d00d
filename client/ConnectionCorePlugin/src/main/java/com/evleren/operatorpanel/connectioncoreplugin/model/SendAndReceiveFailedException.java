package com.evleren.operatorpanel.connectioncoreplugin.model;

/**
 * Exception thrown when an AMI action send and receive fails
 */
public class SendAndReceiveFailedException extends Exception {
	
	/**
	 * The message goes straight to Exception and is returned by getMessage.
	 */
	public SendAndReceiveFailedException(String message) {
		super(message);
	}
}

package com.evleren.operatorpanel.server;

/**
 * Callback that receives either a result with its message or an exception.
 */
public abstract interface ResponseListener
{
	public abstract void onResult(String result, XmlMessage message);

	public abstract void onError(Exception exception);
}

/*
 * Receives a failure either as a message or as an exception.
 */
package com.evleren.operatorpanel.server;

public abstract interface ErrorCallback
{
  public abstract void onError(String message);

  public abstract void onError(Exception exception);
}

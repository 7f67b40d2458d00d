/*
 * Checked exception with no message or cause; callers must catch or declare it.
 */
package com.evleren.operatorpanel.adminplugin.model;

public final class ServerException extends Exception
{
	public ServerException()
	{
	}
}

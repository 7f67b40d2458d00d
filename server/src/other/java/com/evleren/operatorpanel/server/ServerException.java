/*
 * Checked exception adding no members beyond those inherited from Exception.
 */
package com.evleren.operatorpanel.server;

public final class ServerException extends Exception
{
}

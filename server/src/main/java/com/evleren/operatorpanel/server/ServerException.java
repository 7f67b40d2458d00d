/*
 * Checked exception for server errors, with or without a message.
 */
package com.evleren.operatorpanel.server;

public class ServerException extends Exception
{
    public ServerException()
    {
    }

    public ServerException(String messageParam)
    {
        super(messageParam);
    }
}

/*
 * Passes each line read from a StatusConnection's reader to handleRequest until the stream ends or
 * fails. Both end of stream and I/O errors go to handleException, and the finally block closes the
 * connection in every case.
 */
package com.evleren.operatorpanel.server;

import java.io.IOException;
import java.net.SocketTimeoutException;

final class SocketReaderThread extends Thread
{
    private StatusConnection connection;

    SocketReaderThread(StatusConnection connectionParam)
    {
        connection = connectionParam;
    }

    public final void run()
    {
        try
        {
            String line = null;
            while ((line = connection.reader.readLine()) != null)
            {
                connection.handleRequest(line);
            }
            // The loop ends normally only when line is null, so this always holds there, and end
            // of stream is reported as a ServerException2.
            if (line == null)
            {
                connection.handleException(new ServerException2());
            }
        }
        catch (SocketTimeoutException stex)
        {
            connection.handleException(stex);
        }
        catch (IOException ioex)
        {
            connection.handleException(ioex);
        }
        finally
        {
            connection.close();
        }
    }
}

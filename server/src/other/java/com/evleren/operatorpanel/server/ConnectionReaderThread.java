/*
 * Reads a client connection line by line on its own thread and passes each line to the connection.
 * End of stream and I/O errors both go to handleError, and disconnect runs in every case, even
 * after an unchecked exception.
 */
package com.evleren.operatorpanel.server;

import java.io.IOException;
import java.net.SocketTimeoutException;

final class ConnectionReaderThread
        extends Thread
{
    private ClientConnection connection;

    ConnectionReaderThread(ClientConnection connection1)
    {
        connection = connection1;
    }

    public final void run()
    {
        try
        {
            String data;

            // Each line is fully processed before the next one is read, so a slow processLine
            // holds up reading.
            while ((data = connection.reader.readLine()) != null)
            {
                connection.processLine(data);
            }

            // End of stream is reported like a connection error
            connection.handleError(new ServerException());
        }
        catch (SocketTimeoutException ex)
        {
            connection.handleError(ex);
        }
        catch (IOException ex)
        {
            connection.handleError(ex);
        }
        finally
        {
            connection.disconnect();
        }
    }
}

/*
 * Reads the client connection line by line on its own thread and hands each line to the owner as
 * an XmlMessage. End of stream and socket errors are reported through owner.handleException.
 */
package com.evleren.operatorpanel.server;

import java.io.IOException;
import java.net.SocketTimeoutException;

final class LineReaderThread extends Thread
{

    private LineReaderThread(ClientConnection owner, byte b)
    {
        super();
        this.owner = null;
        this.owner = owner;
    }

    @Override
    public final void run()
    {
        String line;
        try
        {
            while((line = owner.reader.readLine()) != null)
            {

                owner.handleMessage(new XmlMessage(line));
            }
            // Reaching here means the peer closed the stream, which is reported as
            // ServerException2.
            if(line == null)
                owner.handleException(new ServerException2());
            return;
        }
        catch(SocketTimeoutException e)
        {
            owner.handleException(e);
        }
        catch(IOException e)
        {
            owner.handleException(e);
        }
        finally
        {
            // Runs on every exit path, including the return above, so the connection is always
            // closed when reading stops.
            owner.close();
        }
    }

    LineReaderThread(ClientConnection owner)
    {
        this(owner, (byte)0);
    }

    private ClientConnection owner;
}

/*
 * Wraps one status socket. The constructor opens a line reader and an auto-flushing writer, and
 * start launches a single SocketReaderThread given this connection. send writes lines straight to
 * the socket on the calling thread. Incoming lines given to handleRequest go to a ResultCallback
 * set by setHandler, and errors go to its onError. Unlike the client connection, there is no
 * queue, heartbeat or read timeout.
 */
package com.evleren.operatorpanel.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;

public final class StatusConnection
{
    Socket socket = null; 
    private PrintWriter writer = null;
    BufferedReader reader = null;
	private SocketReaderThread listener = null;
    
    ResultCallback handler = null;
    
    public StatusConnection(Socket socket)
    throws IOException
    {
        String s = "";
        s = "Creating status connection IP:" + socket.getInetAddress().toString();
        DebugLog.log(s, DebugLog.CORE_LEVEL);
        
    	this.socket = socket;
    	
    	this.socket.setKeepAlive(true);
    	
    	// Autoflush is on, so each println in send is flushed to the socket at once.
    	this.writer = new PrintWriter(this.socket.getOutputStream(), true);
    	
        this.reader = new BufferedReader(new InputStreamReader(this.socket.getInputStream()));
        
        s = "Status connection created sucessfully IP:" + socket.getInetAddress().toString();
        DebugLog.log(s, DebugLog.CORE_LEVEL);
    }
    
    public final Socket getSocket()
    {
    	return this.socket;
    }
    
    public final void start()
    {
        String s = "";
        s = "Starting status connection IP:" + this.socket.getInetAddress().toString();
        DebugLog.log(s, DebugLog.CORE_LEVEL);
        
    	// A second call reuses the existing listener and starts nothing new.
    	if (this.listener == null)
    	{
    		this.listener = new SocketReaderThread(this);
    		this.listener.setName("SocketListener:" + hashCode());
    		this.listener.start();
    	} 
    }  
    
    public final synchronized void stop()
    {
        String s = "";
        s = "Stoping status connection IP:" + this.socket.getInetAddress().toString();
        DebugLog.log(s, DebugLog.CORE_LEVEL);
        
        this.close();
    }

    /**
     * Closes the writer, then the reader, then the socket; if closing the reader throws, the
     * socket close is skipped and the exception is only logged.
     */
    final void close()
    {
    	try 
    	{
	   		this.writer.close();
	   		this.reader.close();	    	
			this.socket.close();        		    		
		} 
    	catch (IOException ioex) 
		{
            String s = "";
            s = "Status connection listener IO exception occured while closing socket IP:" + socket.getInetAddress().toString();
    		DebugLog.logException(ioex, DebugLog.ERROR_LEVEL);
		}		
    }    
    
    /**
     * PrintWriter does not throw IOException, so a failed write is not reported to the caller
     * here.
     */
    public final void send(String s)
    {
    	this.writer.println(s);    	
    }   
    
    public final void setHandler(ResultCallback cb)
    {
        if (this.handler != cb)
        {
            this.handler = cb;
        }
    }

    /**
     * Handler exceptions are logged and swallowed here, so they never reach the caller.
     */
    void handleRequest(String request)
    {
        if (this.handler != null)
        {
            try
            {
                this.handler.onMessage(request);
            }
            catch (Exception ex)
            {
                String s = "";
                s = "Status connection encountered an uncaught exception while processing request:" + socket.getInetAddress().toString();
                DebugLog.logException(ex, DebugLog.ERROR_LEVEL);
            }
        }
    }

    void handleException(Exception ex)
    {
        if (this.handler != null)
        {
            this.handler.onError(ex);
        }
    }
}

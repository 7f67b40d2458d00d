/*
 * Wraps one client socket and splits its traffic across worker threads. The constructor sets up
 * the socket, a line reader, an auto-flushing writer and a bounded outgoing queue. start2 then
 * launches a LineReaderThread and an OutputWriter, each given this connection, plus a timer that
 * queues heartbeat pings. Outgoing messages are tagged with a CommunicationType param and offered
 * to the queue through enqueue. Incoming REQUEST messages and errors go to the one
 * ResponseListener set with setRequestHandler, and stop or close tears the workers down.
 */
package com.evleren.operatorpanel.server;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Timer;
import java.util.concurrent.LinkedBlockingQueue;

public final class ClientConnection
{
    Socket socket = null; 
    PrintWriter writer = null;
    BufferedReader reader = null;
    /**
     * Set only by stop; while it is true, enqueue ignores every message, and start2 clears it.
     */
    private boolean closed = false;
    /**
     * Counts offers rejected by a full queue, so that not every rejection is logged.
     */
    private int errorCount = 0;
    /**
     * Holds built outgoing messages; its capacity is queueCapacity, and a full queue makes enqueue
     * drop the message instead of blocking.
     */
    LinkedBlockingQueue outputQueue = null;
    
    private LineReaderThread inputListener = null;
    
    private OutputWriter outputHandler = null;
    
    private Timer heartbeatTimer = null; 
    
    ResponseListener requestHandler = null;
    
    /**
     * Socket read timeout in milliseconds: a blocking read that gets no data for 10 s throws
     * SocketTimeoutException instead of waiting forever.
     */
    private static int socketTimeout = 10000;
    private static int heartbeatInterval = 5000;
    /**
     * While the queue stays full, one error line is logged per this many rejections, e.g. on the
     * 500th and the 1000th.
     */
    private static int logThreshold = 500;
    private static int queueCapacity = 9000;
    
    public ClientConnection(Socket s)
    throws IOException
    {
        String st = "";
        st = "Creating client connection IP:" + s.getInetAddress().toString();
        DebugLog.log(st, DebugLog.CORE_LEVEL);
        
    	this.socket = s;
    	
    	this.socket.setSoTimeout(ClientConnection.socketTimeout);
    	
    	this.socket.setKeepAlive(true);
    	
    	this.writer = new PrintWriter(new BufferedWriter(new OutputStreamWriter(this.socket.getOutputStream())), true);
    	
        this.reader = new BufferedReader(new InputStreamReader(this.socket.getInputStream()));    
        
        this.outputQueue = 
            new LinkedBlockingQueue(ClientConnection.queueCapacity);

        st = "Client connection created sucessfully IP:" + s.getInetAddress().toString();
        DebugLog.log(st, DebugLog.CORE_LEVEL);
    }
    
    public final Socket getSocket()
    {
    	return this.socket;
    }
    
    /**
     * Creates each worker only when its field is null, so repeated calls start no duplicates.
     * close nulls only the timer, so a start2 after stop schedules a fresh heartbeat but keeps the
     * earlier reader and writer objects.
     */
    public final void start2()
    {
        String st = "";
        this.closed = false;
        this.errorCount = 0;
        st = "Starting client connection IP:" + this.socket.getInetAddress().toString();
        DebugLog.log(st, DebugLog.CORE_LEVEL);
        
    	if (this.inputListener == null)
    	{
    		this.inputListener = new LineReaderThread(this);
    		this.inputListener.setName("SocketListener:" + hashCode());
    		this.inputListener.start();
    	}
        if (this.outputHandler == null)
        {
            this.outputHandler = new OutputWriter(this);
            this.outputHandler.setName("OutputHandler:" + hashCode());
            this.outputHandler.start();
        }
        
        if (this.heartbeatTimer == null)
        {
            // The Timer runs HeartbeatTask on its own thread with no initial delay, then every
            // heartbeatInterval ms.
            this.heartbeatTimer = new Timer(); 
            try
            {
                this.heartbeatTimer.schedule(
                        new HeartbeatTask(this), 0, ClientConnection.heartbeatInterval);
            }
            catch (IllegalStateException ise)
            {
                String s = "";
                s = "Client connection heartbeat timer cancled before first run:" + socket.getInetAddress().toString();
                // schedule throws this when the timer was already cancelled or its thread has
                // ended.
                DebugLog.logException(ise, DebugLog.ERROR_LEVEL);
            }
        }
        
        
    }
    
    /**
     * Synchronized so that two stops don't interleave; once closed is set, enqueue drops all later
     * messages.
     */
    public final synchronized void stop()
    {
        String st = "";
        st = "Stopping client connection IP:" + this.socket.getInetAddress().toString();
        DebugLog.log(st, DebugLog.CORE_LEVEL);
        
        this.close();
        this.closed = true;
        this.errorCount = 0;
    }
	
    /**
     * Cancels the heartbeat first so no new pings are queued and interrupts the output writer. It
     * then starts a ConnectionCloser thread, so close returns without waiting for the socket to
     * shut, and finally discards the queued messages.
     */
    final void close()
    {       
        if (this.heartbeatTimer != null)
        {
            this.heartbeatTimer.cancel();
            this.heartbeatTimer = null;
        }

        if (this.outputHandler != null)
        {
            this.outputHandler.interrupt();
        }
        
        new ConnectionCloser(this).start();
        
        this.outputQueue.clear();
    }    
    
    void handleException(Exception ex)
    {
        if (this.requestHandler != null)
        {
            this.requestHandler.onError(ex);
        }
    }
    
    public final void broadcast(MessageBuilder rm)
    {        
        rm.addParam("CommunicationType", MessageType.BROADCAST.toString());
        this.enqueue(rm);
    }        
    
    /**
     * Adds REQUEST_REPLY and the given request ID to the message, so the reply carries the ID it
     * answers.
     */
    public final void sendRequest(MessageBuilder rm, String requestID)
    {    
        rm.addParam("CommunicationType", MessageType.REQUEST_REPLY.toString());
    	rm.addParam("CommunicationRequestID", requestID);
        this.enqueue(rm);
    }    
    
    /**
     * Uses offer, not put, so a full queue never blocks the caller.
     */
    final void enqueue(MessageBuilder rm)
    {
        if (! this.closed)
        {
            if (! this.outputQueue.offer(rm.build()))
            {
                this.errorCount++;
                if (this.errorCount == ClientConnection.logThreshold)
                {
                    DebugLog.log(
                            "Failed to add message to output queue due to capacity limit. Queue attempt has failed " + 
                            ClientConnection.logThreshold +
                            " Times:" + socket.getInetAddress().toString(), DebugLog.ERROR_LEVEL);
                    this.errorCount = 0;
                }
            }
        }
    }
    
    public final void setRequestHandler(ResponseListener cb)
    {
        if (this.requestHandler != cb)
        {
            this.requestHandler = cb;
        }
    }

    /**
     * getParam returns "" when the param is absent, so a missing CommunicationType is reported to
     * the handler as InvalidMessageException.
     */
    void handleMessage(XmlMessage msg)
    {
        msg.getParam("CommunicationType");
        String type = msg.getParam("CommunicationType");
        if (type.equals(""))
        {
            this.handleException(new InvalidMessageException());
            return;
        }
        if (MessageType.valueOf(type) == MessageType.REQUEST)
        {
            this.handleRequest(msg);
        }
    }

    /**
     * Exceptions thrown by the listener are logged here, so they don't reach the caller of
     * handleMessage.
     */
    private void handleRequest(XmlMessage msg)
    {
        String requestID = msg.getParam("CommunicationRequestID");
        if (this.requestHandler != null)
        {
            try
            {
                this.requestHandler.onResult(requestID, msg);
            }
            catch (Exception ex)
            {
                String s = "";
                s = "Cleint connection encountered an uncaught exception while processing request:" + socket.getInetAddress().toString();
                DebugLog.logException(ex, DebugLog.ERROR_LEVEL);
            }
        }
    }
}

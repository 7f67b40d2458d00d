/*
 * Wraps one call to the handler's requestQueueStatus for a fixed target. It keeps no result and
 * reports nothing back to whoever started it.
 */
package com.evleren.operatorpanel.server;

/**
 * Description: A thread that asynchronously sends a request.
 */
final class QueueStatusRequestThread extends Thread
{
    /**
     * The reference to the message controller.
     */
    private AsteriskActionHandler connection = null;
    
    /**
     * The target recipient of this request.
     */
    private final String targetName;

    /**
     * Base constructor.
     * 
     * @param connection The reference to the message controller.
     * @param targetName The target of the request.
     */
    QueueStatusRequestThread(AsteriskActionHandler connection, String targetName)
    {
        // Each instance sends one queue-status request for targetName from run(). Calling start()
        // keeps the caller's thread from waiting on it.
        super();

        // The handler must be non-null by the time run executes, or that call throws
        // NullPointerException.
        this.connection = connection;
        // The target is passed on unchanged, and a null target still reaches requestQueueStatus.
        this.targetName = targetName;
    }
    
    /**
     * Sends the request.
     */
    @Override
    public final void run()
    {
        /* Marker value passed with the request */
        final String CURRENT_STATUS_TAG = "#B#O#G#U#S#";

        /* Sends the request */
        connection.requestQueueStatus(targetName, CURRENT_STATUS_TAG, null);
    }
    
}

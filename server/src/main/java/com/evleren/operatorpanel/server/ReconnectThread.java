/*
 * Runs on its own thread: it disconnects the handler with true, sleeps defaultTimeout
 * milliseconds, then reloads the handler's account location through the server.
 */
package com.evleren.operatorpanel.server;

/**
 * Disconnects with true, waits defaultTimeout, then reloads the account's location.
 */
final class ReconnectThread extends Thread
{

    ReconnectThread(AsteriskActionHandler owner)
    {
        super();
        this.owner = null;
        this.owner = owner;
    }

    @Override
    public final void run()
    {
        owner.disconnect(true);
        try
        {
            Thread.sleep(AsteriskActionHandler.defaultTimeout);
        }
        catch(InterruptedException e)
        {
            // An interrupt is only logged; the reload below still runs, just sooner.
            DebugLog.logException(e, DebugLog.ERROR_LEVEL);
        }
        // accountId is read after the wait, so its value at that moment is used.
        ISymphonyServer.reloadLocation(owner.accountId);
    }

    private AsteriskActionHandler owner;
}

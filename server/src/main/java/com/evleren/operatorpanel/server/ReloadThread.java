/*
 * Runs a disconnect, a pause and a reload of the account's location, in that order, away from the
 * caller's thread.
 */
package com.evleren.operatorpanel.server;

/**
 * Like ReconnectThread, but disconnects with false before the wait and reload.
 */
final class ReloadThread extends Thread
{

    ReloadThread(AsteriskActionHandler owner)
    {
        super();
        this.owner = null;
        this.owner = owner;
    }

    @Override
    public final void run()
    {
        // The reload must come after the disconnect, with the pause between them.
        owner.disconnect(false);
        try
        {
            Thread.sleep(AsteriskActionHandler.defaultTimeout);
        }
        catch(InterruptedException e)
        {
            // An interrupt cuts the pause short and is logged at error level; the reload still
            // runs.
            DebugLog.logException(e, DebugLog.ERROR_LEVEL);
        }
        ISymphonyServer.reloadLocation(owner.accountId);
    }

    private AsteriskActionHandler owner;
}

/*
 * Runs the update manager's update check on a separate thread, so the caller returns at once;
 * false is passed to checkForUpdates as given.
 */
package com.evleren.operatorpanel.server;

/**
 * The constructor argument is not kept, because run() needs no state from the handler.
 */
final class CheckForUpdatesThread extends Thread
{
    CheckForUpdatesThread(OperatorPanelHandler parentParam)
    {
    }

    public final void run()
    {
        ISymphonyServer.getUpdateManager().checkForUpdates(false);
    }
}

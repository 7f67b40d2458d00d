/*
 * Calls the shared update manager's downloadUpdate with false on its own thread. Its result is
 * ignored and nothing is installed here.
 */
package com.evleren.operatorpanel.server;

/**
 * Downloads and unpacks the update at once, with no delay, on a separate thread.
 */
final class DownloadAndUnpackUpdateThread extends Thread
{
    /**
     * The handler argument is not stored.
     */
    DownloadAndUnpackUpdateThread(OperatorPanelHandler parentParam)
    {
    }

    public final void run()
    {
        ISymphonyServer.getUpdateManager().downloadUpdate(false);
    }
}

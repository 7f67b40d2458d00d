/*
 * Calls the shared update manager's installUpdate with no download step; the handler argument is
 * ignored.
 */
package com.evleren.operatorpanel.server;

final class InstallUpdateThread
        extends Thread
{

    InstallUpdateThread(OperatorPanelHandler handler)
    {
    }

    public final void run()
    {
        // When started, the install runs on this thread and not on the caller's.
        ISymphonyServer.getUpdateManager().installUpdate();
    }
}

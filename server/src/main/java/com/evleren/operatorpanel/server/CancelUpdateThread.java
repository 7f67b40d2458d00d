/*
 * Calls the update manager's cancel on its own thread, so the caller is not held while the update
 * stops.
 */
package com.evleren.operatorpanel.server;

/**
 * Cancels the running update (the admin's cancelUpdateAction) on its own thread.
 */
final class CancelUpdateThread extends Thread
{
	CancelUpdateThread(OperatorPanelHandler parentParam)
	{
	}

	@Override
	public final void run()
	{
		ISymphonyServer.getUpdateManager().cancel();
	}
}

/*
 * The pause reuses AsteriskActionHandler.defaultTimeout as a length in milliseconds. An interrupt
 * during it is logged and shutdown(false) runs anyway.
 */
package com.evleren.operatorpanel.server;

/**
 * Started when the server's mode changes: after a short wait (so the reply that changed it still
 * goes out) the server shuts down, to be started again in the new mode.
 */
final class DelayedShutdownThread extends Thread
{
	@Override
	public final void run()
	{
		try
		{
			Thread.sleep(AsteriskActionHandler.defaultTimeout);
		}
		catch (InterruptedException e)
		{
			DebugLog.logException(e, DebugLog.ERROR_LEVEL);
		}
		ISymphonyServer.shutdown(false);
	}
}

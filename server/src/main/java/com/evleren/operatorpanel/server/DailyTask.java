/*
 * A timer task that asks the update manager for an update check. When no update manager is set,
 * the run does nothing.
 */
package com.evleren.operatorpanel.server;

import java.util.TimerTask;

/**
 * What the server does once a day (DailyTaskTimer): look for an update on the update site, which
 * the update manager installs when automatic installation is set.
 */
final class DailyTask extends TimerTask
{
	@Override
	public final void run()
	{
		UpdateManager updater;
		if ((updater = ISymphonyServer.getUpdateManager()) != null)
		{
			updater.checkForUpdates(false);
		}
	}
}

/*
 * Runs the update on its own thread. It asks the shared update manager to download with the flag
 * set to true, and installs through the same manager only when that download reports success.
 */
package com.evleren.operatorpanel.server;

final class DownloadAndInstallUpdateThread extends Thread {

	DownloadAndInstallUpdateThread(@SuppressWarnings("unused") PermissionCommandThread sessionHandler){
		/*
		 * do nothing
		 */
	}

	@Override
	public final void run(){		
		// The update is installed only when downloadUpdate(true) returns true. The constructor
		// argument is not kept.
		if (ISymphonyServer.getUpdateManager().downloadUpdate(true)) {
			ISymphonyServer.getUpdateManager().installUpdate();
		}
	}

}

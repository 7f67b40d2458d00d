/*
 * Runs Profile.connect on its own thread, passing the inverse of the profile's auto-connect
 * setting and false.
 */
package com.evleren.operatorpanel.connectioncoreplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;

final class ConnectThread extends Thread {

	private final Profile profile;

	ConnectThread(c listener, Profile profile) {
		this.profile = profile;
	}

	public final void run() {
		// For example, a profile with auto-connect enabled gets connect(false, false).
		this.profile.connect(!this.profile.isAutoConnectEnabled(),
				false);
	}
}

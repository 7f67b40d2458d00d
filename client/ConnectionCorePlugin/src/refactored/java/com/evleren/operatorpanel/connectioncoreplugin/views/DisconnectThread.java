/*
 * Runs Profile.disconnect(true) on a separate thread, so the listener that starts it returns
 * without waiting.
 */
package com.evleren.operatorpanel.connectioncoreplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;

final class DisconnectThread extends Thread {

	private final Profile profile;

	DisconnectThread(d listener, Profile profile) {
		this.profile = profile;
	}

	public final void run() {
		this.profile.disconnect(true);
	}
}

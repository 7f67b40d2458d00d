/*
 * Listener that connects one profile in the background: each event starts a new ConnectThread for
 * the profile given at construction.
 */
package com.evleren.operatorpanel.connectioncoreplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class c implements Listener {

	private final Profile profile;

	c(j listener, Profile profile) {
		this.profile = profile;
	}

	public final void handleEvent(Event event) {
		new ConnectThread(this, this.profile).start();
	}
}

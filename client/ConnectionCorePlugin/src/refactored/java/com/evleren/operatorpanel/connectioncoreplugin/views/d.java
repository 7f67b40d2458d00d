/*
 * Listener that disconnects one profile in the background: each event starts a new
 * DisconnectThread for the profile given at construction.
 */
package com.evleren.operatorpanel.connectioncoreplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class d implements Listener {

	private final Profile profile;

	d(j listener, Profile profile) {
		this.profile = profile;
	}

	public final void handleEvent(Event event) {
		new DisconnectThread(this, this.profile).start();
	}
}

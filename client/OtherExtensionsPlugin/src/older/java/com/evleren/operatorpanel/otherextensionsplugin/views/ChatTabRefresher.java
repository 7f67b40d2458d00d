/*
 * Calls refresh on every ExtensionBoxController held by the owner of the refresh task; an empty
 * vector leaves nothing to do.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import java.util.Enumeration;
import java.util.Vector;

final class ChatTabRefresher implements Runnable {

	private RefreshTimerTask owner = null;

	ChatTabRefresher(final RefreshTimerTask owner) {
		this.owner = owner;
	}

	public final void run() {
		final Vector allViews = this.owner.owner.getExtensionBoxControllers();
		for (final Enumeration enU = allViews.elements(); 
		enU.hasMoreElements();) {
			final ExtensionBoxController extBox = (ExtensionBoxController) 
			enU.nextElement();
			extBox.refresh();
		}
	}
}

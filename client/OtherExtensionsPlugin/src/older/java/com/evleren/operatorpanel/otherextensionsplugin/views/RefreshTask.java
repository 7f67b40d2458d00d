/*
 * Timer task that on each run queues a RefreshRunnable on the default display with asyncExec, so
 * widget work happens on the UI thread.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import java.util.TimerTask;

import org.eclipse.swt.widgets.Display;

final class RefreshTask extends TimerTask {
	final OtherExtensionTable owner;

	RefreshTask(final OtherExtensionTable owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		final Display display = Display.getDefault();
		display.asyncExec(new RefreshRunnable(this));
	}
}

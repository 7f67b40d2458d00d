/*
 * Timer task that increments the owning call timer's elapsed seconds, then runs a refresh through
 * syncExec, blocking until the UI thread finishes it.
 */
package com.evleren.operatorpanel.localextensionplugin.views;

import java.util.TimerTask;

import org.eclipse.swt.widgets.Display;

final class RedrawTimerTask extends TimerTask {

	final CallTimer owner;

	RedrawTimerTask(final CallTimer owner) {
		super();
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		owner.elapsedSeconds++;
		Display.getDefault().syncExec(new RefreshTask(this));
	}
}

package com.evleren.operatorpanel.localextensionplugin.views;

import java.util.TimerTask;

import org.eclipse.swt.widgets.Display;

/**
 * Adds one to the call timer's durationSeconds on each run, then blocks until the display thread
 * has run a DeferredRefreshTask.
 */
final class CallTimerTask extends TimerTask {
	
	final CanvasCallTimer callTimer; 
	
	CallTimerTask(final CanvasCallTimer callTimer) {
		this.callTimer = callTimer;
	}

	public final void run() {
		callTimer.durationSeconds++;
		Display.getDefault().syncExec(new DeferredRefreshTask(this));
	}	
}

/*
 * Stop-watch for a call shown through a CallTimerOwner. Construction computes the seconds since
 * the linked time, then runs InitBoxTask with the owner and label on the SWT display thread and
 * blocks until it is done. It then starts a java.util.Timer that runs CallTickTask at once and
 * every 1000 ms. stop() sets cancelled and cancels that Timer.
 */
package com.evleren.operatorpanel.localextensionplugin.views;

import java.util.Date;
import java.util.Timer;

import org.eclipse.swt.widgets.Display;

/**
 * Provides a "stop watch" feature for calls.
 */
public final class CallTimer {

	private Timer timer = null;
	CallTimerOwner owner = null;
	long elapsedSeconds = 0;
	boolean cancelled = false;
	String label = null;
	

	/**
	 * Only replaces the field; changing the label after construction does not rerun InitBoxTask.
	 */
	public final void setLabel(String labelIn) {
		label = labelIn;
	}
	
	public CallTimer(CallTimerHost host, String labelIn, CallTimerOwner ownerIn, long linkedTimeIn) {
		owner = ownerIn;
		label = labelIn;
		// Whole seconds, truncated before abs: a linked time 2,900 ms ago gives 2.
		elapsedSeconds = Math.abs((linkedTimeIn - new Date().getTime()) / 1000);

		// set up the timer pane
		Display.getDefault().syncExec(new InitBoxTask(this, owner, label));

		timer = new Timer();
		timer.schedule(new CallTickTask(this), 0, 1000);
	}

	public final void stop() {
		cancelled = true;
		timer.cancel();
	}

	/**
	 * Same formatting as CallDurationTimer: 59 gives "00:00:59" and 3600 gives "01:00:00".
	 */
	public static String formatDuration(long secondsIn) {
		long seconds = secondsIn;

		long hours = seconds / 3600;
		seconds = seconds - (hours * 3600);
		long minutes = seconds / 60;
		seconds = seconds - (minutes * 60);

		String convertedHours = Long.toString(hours);
		if (hours < 10) {
			convertedHours = 0 + convertedHours;
		}
		String convertedMinutes = Long.toString(minutes);
		if (minutes < 10) {
			convertedMinutes = 0 + convertedMinutes;
		}
		String convertedSeconds = Long.toString(seconds);
		if (seconds < 10) {
			convertedSeconds = 0 + convertedSeconds;
		}

		return convertedHours + ":" + convertedMinutes + ":" + convertedSeconds;
	}

}

/*
 * Counts whole seconds for a call shown in an ExtensionRow. The constructor derives the starting
 * count from the linked time, then runs BoxInitTask on the SWT display thread and waits for it to
 * finish. It then starts a java.util.Timer that runs DurationTickTask at once and every 1000 ms on
 * the Timer's own thread until stop() is called.
 */
package com.evleren.operatorpanel.localextensionplugin.views;

import java.util.Date;
import java.util.Timer;

import org.eclipse.swt.widgets.Display;

public final class CallDurationTimer {

	private Timer timer = null;
	ExtensionRow box = null;
	long elapsedSeconds = 0;
	boolean cancelled = false;

	public CallDurationTimer(ExtensionListComposite parent, ExtensionRow box, long linkedTime) {
		this.box = box;
		// The division truncates before abs, so a linked time 5,900 ms ago gives 5.
		elapsedSeconds = Math.abs((linkedTime - new Date().getTime()) / 1000);

		// set up the timer pane
		Display.getDefault().syncExec(new BoxInitTask(this, box));
				
		timer = new Timer();
		timer.schedule(new DurationTickTask(this), 0, 1000);
	}

	public final void stop() {
		cancelled = true;
		timer.cancel();
	}
	
	/**
	 * Splits the seconds into zero-padded hours, minutes and seconds: 3725 gives "01:02:05", and
	 * hours past 99 keep all their digits, so 360000 gives "100:00:00".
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

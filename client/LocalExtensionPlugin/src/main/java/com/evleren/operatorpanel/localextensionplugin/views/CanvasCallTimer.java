/*
 * Keeps a running call duration for a PresenceCanvas. The constructor computes the seconds already
 * elapsed, draws them once on the UI thread, then starts a Timer that runs a CallTimerTask every
 * second with this object as its shared state. durationSeconds and cancelled are package-visible
 * fields that the task and ViewRefreshRunnable, which both receive this object, can reach, and
 * formatDuration renders a count as HH:MM:SS.
 */
package com.evleren.operatorpanel.localextensionplugin.views;

import java.util.Date;
import java.util.Timer;

import org.eclipse.swt.widgets.Display;

/**
 * Counts the seconds a call has been running and refreshes the status box once a second until it
 * is cancelled.
 */
public final class CanvasCallTimer
{
	/**
	 * Non-null once the constructor returns; cancel depends on that.
	 */
	private Timer timer = null;
	/**
	 * The canvas this timer refreshes, set before the first refresh runs.
	 */
	PresenceCanvas callView = null;
	long durationSeconds = 0;

	boolean cancelled = false;

	public CanvasCallTimer( ExtensionPanel panel, PresenceCanvas statusBox, long startTimestampMillis )
	{
		this.callView = statusBox;
		// The elapsed time is measured against the local clock when the timer is built; later
		// ticks add to durationSeconds and do not read the clock again.
		long currentTimeMillis = ( new Date() ).getTime();
		long deltaMillis = currentTimeMillis - startTimestampMillis;
		// Integer division drops the part-second, and abs keeps the count non-negative even if the
		// start stamp is ahead of the local clock, e.g. a start 2500 ms in the future gives 2.
		this.durationSeconds = Math.abs( deltaMillis / 1000 );
		// syncExec blocks until the first value is drawn, so the box shows the starting duration
		// before the timer thread starts.
		Display.getDefault().syncExec( new ViewRefreshRunnable( this, statusBox ) );
		this.timer = new Timer();
		// First tick fires at once, then every 1000 ms on the Timer's own background thread, not
		// the UI thread.
		this.timer.schedule( new CallTimerTask( this ), 0, 1000 );
	}

	public final void cancel()
	{
		// The flag is set before the Timer stops, so a tick that is already running can see it and
		// skip its update.
		this.cancelled = true;
		// new Timer() starts a non-daemon thread, so cancel must be called or that thread keeps
		// running.
		this.timer.cancel();
	}

	/**
	 * Formats whole seconds as HH:MM:SS with each part padded to two digits, e.g. 3725 gives
	 * "01:02:05". Hours are not capped: 360000 gives "100:00:00".
	 */
	public static String formatDuration( long durationSeconds )
	{
		long hours = durationSeconds / 3600;
		// For 59 seconds: hours 0, minutes 0, seconds 59, giving "00:00:59".
		long minutes = ( durationSeconds - ( hours * 3600 ) ) / 60;
		long seconds = ( durationSeconds - ( hours * 3600 ) ) - ( minutes * 60 );
		String hoursString = Long.toString( hours );
		// Only one zero is ever added, so any part of 10 or more is printed as it is.
		if( hours < 10 )
		{
			hoursString = "0" + hoursString;
		}

		String minutesString = Long.toString( minutes );
		if( minutes < 10 )
		{
			minutesString = "0" + minutesString;
		}

		String secondsString = Long.toString( seconds );
		if( seconds < 10 )
		{
			secondsString = "0" + secondsString;
		}

		return ( new StringBuilder() ).append( hoursString ).append( ":" ).append( minutesString )
				.append( ":" ).append( secondsString ).toString();
	}
}

package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Call;

import java.util.TimerTask;

import org.eclipse.swt.widgets.Display;

/**
 * Used to refresh a call's entry in the table on the UI thread.
 */
final class CallTimerTask extends TimerTask {
	/** The parent view which the calls table belong to. */
	final MemberCallsPanel owner;
	/** The call which this table entry represents. */
	Call call = null;
	
	/**
	 * The constructor which stores the reference to the
	 * queue view which all this will effect, and also the
	 * call which this table entry represents.
	 * 
	 * @param queueView The parent view which the calls table belongs too
	 * @param call The call which this table entry represents
	 */
	public CallTimerTask(MemberCallsPanel queueView, Call call) {
		this.owner = queueView;
		this.call = call;
	}
	
	/**
	 * Triggers the call to refresh the table on the UI thread.
	 */
	@Override public final void run() {
		// The timer runs on its own thread, and SWT widgets may only be touched on the UI thread.
		// The refresh is therefore queued there without blocking the timer.
		Display.getDefault().asyncExec(new MemberRowRefresher(this));
	}
}

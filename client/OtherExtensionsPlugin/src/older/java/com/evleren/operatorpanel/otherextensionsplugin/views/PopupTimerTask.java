package com.evleren.operatorpanel.otherextensionsplugin.views;

import java.util.TimerTask;

import org.eclipse.swt.widgets.Display;

/**
 * A timer task instance that runs a ShellImageToggler on the UI thread
 * for the chat view that created it.
 */
final class PopupTimerTask extends TimerTask {

	/**
	 * Whether this timer task instance has been stopped.
	 */
	boolean stopped = false;

	/**
	 * The Chat View associated with this timer task.
	 */
	final ChatView view;

	/**
	 * Creates a new PopupTimerTask instance for the specified chat view.
	 * @param view The chat view associated with this timer task.
	 */
	PopupTimerTask(ChatView view) {
		this.view = view;
	}

	/*
	 * (non-Javadoc)
	 * @see java.util.TimerTask#run()
	 */
	@Override
	public final void run() {
		// Timer tasks run on the timer's own thread. syncExec hands the toggle to the UI thread
		// and holds the timer until it has run.
		Display.getDefault().syncExec(new ShellImageToggler(this));
	}
}

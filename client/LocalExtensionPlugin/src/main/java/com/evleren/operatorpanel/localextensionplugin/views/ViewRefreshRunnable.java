/*
 * UI-thread runnable that writes the owning timer's duration, formatted by CanvasCallTimer, into
 * the canvas's quaternary text.
 */
package com.evleren.operatorpanel.localextensionplugin.views;

final class ViewRefreshRunnable implements Runnable {

	private CanvasCallTimer owner;
	private final PresenceCanvas view;
	
	ViewRefreshRunnable(final CanvasCallTimer owner, final PresenceCanvas view) {
		super();
		this.owner = owner;
		this.view = view;
	}

	public final void run() {
		// The update is skipped once the canvas is disposed.
		if (!view.isDisposed()) {
			view.setQuaternaryText(CanvasCallTimer.formatDuration(owner.durationSeconds));
		}
	}
}

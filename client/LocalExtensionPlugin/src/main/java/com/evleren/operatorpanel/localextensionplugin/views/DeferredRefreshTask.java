package com.evleren.operatorpanel.localextensionplugin.views;

/**
 * This is the runnable that refreshes the elapsed
 * time shown for a call timer.
 */
final class DeferredRefreshTask implements Runnable {
	/** The task that created this runnable. */
	private CallTimerTask owner;
	
	/**
	 * Creates a new runnable to invoke the update.
	 * @param owner The task that created this runnable.
	 */
	DeferredRefreshTask(CallTimerTask owner) {
		this.owner = owner;
	}
	
	/**
	 * Performs the refresh on the CallTimer for this
	 * instance, unless its target is disposed or the
	 * timer is stopped.
	 */
	public final void run() {
		// The box may be disposed, or the timer stopped, after this runnable was created. Both are
		// checked before the text is written.
		if (!this.owner.callTimer.callView.isDisposed()) {
			if (!this.owner.callTimer.cancelled) {
				// Update the label.
				this.owner.callTimer.callView.setQuaternaryText(
					CanvasCallTimer.formatDuration(this.owner.callTimer.durationSeconds));
			}
		}
	}
}

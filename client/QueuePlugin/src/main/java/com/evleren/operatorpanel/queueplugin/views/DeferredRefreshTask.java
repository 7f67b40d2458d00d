/*
 * Runnable that refreshes the detail view's last call time, but only while its parent composite is
 * undisposed.
 */
package com.evleren.operatorpanel.queueplugin.views;

final class DeferredRefreshTask implements Runnable {
	private MemberDetailRefreshTimerTask owner;

	
	DeferredRefreshTask(MemberDetailRefreshTimerTask owner) {
		this.owner = owner;
	}
	
	public final void run() {
		if (!this.owner.view.parentComposite.isDisposed())
			this.owner.view.updateLastCallTime();
	}
}

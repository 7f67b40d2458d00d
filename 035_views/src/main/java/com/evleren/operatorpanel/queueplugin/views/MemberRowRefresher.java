package com.evleren.operatorpanel.queueplugin.views;

final class MemberRowRefresher implements Runnable {
	private CallTimerTask holder;

	MemberRowRefresher(CallTimerTask holder) {
		this.holder = holder;
	}

	public final void run() {
		// Skips the refresh if the table has already been disposed.
		if (!this.holder.owner.profile.getViewer().getTable().isDisposed())
			this.holder.owner.profile.refreshItem(this.holder.call);
	}
}

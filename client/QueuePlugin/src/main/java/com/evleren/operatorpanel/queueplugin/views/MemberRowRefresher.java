/*
 * Runnable that refreshes the row of the task's call in its owner view's table, and does nothing
 * if the table widget is disposed.
 */
package com.evleren.operatorpanel.queueplugin.views;

final class MemberRowRefresher implements Runnable {
	private CallTimerTask holder;

	MemberRowRefresher(CallTimerTask holder) {
		this.holder = holder;
	}

	public final void run() {
		if (!this.holder.owner.table.getViewer().getTable().isDisposed())
			this.holder.owner.table.refreshItem(this.holder.call);
	}
}

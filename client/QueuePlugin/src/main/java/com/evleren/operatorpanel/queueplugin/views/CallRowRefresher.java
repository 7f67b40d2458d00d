/*
 * Runnable that redraws one channel's row in the queue view's table.
 */
package com.evleren.operatorpanel.queueplugin.views;

final class CallRowRefresher implements Runnable {
	private ChannelHighlightTask holder;

	CallRowRefresher(ChannelHighlightTask holder) {
		this.holder = holder;
	}

	public final void run() {
		// SWT throws when a disposed widget is used, so a refresh that runs after the view closes
		// does nothing.
		if (!this.holder.queueView.table.getViewer().getTable().isDisposed())
			this.holder.queueView.table.refreshItem(this.holder.channel);
	}
}

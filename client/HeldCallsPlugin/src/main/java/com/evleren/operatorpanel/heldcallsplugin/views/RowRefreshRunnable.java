/*
 * Redraws the row of the held call held by the given reminder task, but only while the view's
 * table widget still exists.
 */
package com.evleren.operatorpanel.heldcallsplugin.views;

final class RowRefreshRunnable implements Runnable {
	private HeldCallReminderTask context = null;

	RowRefreshRunnable( HeldCallReminderTask context ){
		this.context = context;
	}

	public void run() {
		// SWT throws when a disposed widget is used, so a closed view turns this into a no-op.
		if ( !context.view.table.getViewer().getTable().isDisposed() ){
			context.view.table.refreshItem( context.call );
		}
	}
}

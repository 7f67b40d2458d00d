/*
 * Refreshes the table row of the owning task's parked call, skipping it once the table widget is
 * disposed.
 */
package com.evleren.operatorpanel.parkedcallsplugin.views;

final class ItemRefreshRunnable implements Runnable {
	private ParkedCallRefreshTask owner;

	ItemRefreshRunnable(ParkedCallRefreshTask owner) {
		this.owner = owner;
	}
	
	public void run() {
		if (owner.view.table.getViewer().getTable().isDisposed() == false)
			owner.view.table.refreshItem(owner.parkedCall);
	}

}

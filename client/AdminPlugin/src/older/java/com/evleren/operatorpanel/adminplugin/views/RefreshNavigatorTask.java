package com.evleren.operatorpanel.adminplugin.views;

final class RefreshNavigatorTask implements Runnable {
	private RefreshListener owner;
	RefreshNavigatorTask(RefreshListener owner) {
		this.owner = owner;
	}
    /**
     * Runs on the display thread through RefreshListener's syncExec.
     */
    public final void run() {
    	AdminNavigatorView.refreshNavigator((owner).view.view);
    }
}

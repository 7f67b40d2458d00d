package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.model.AdminManager;

final class SetServerEnabledTask implements Runnable {
	private final boolean enabled;
	SetServerEnabledTask(UpdateComposite owner, boolean enabled) {
		this.enabled = enabled;
	}
    /**
     * Passes the flag fixed at construction, so each task applies only one value.
     */
    public final void run() {
    	AdminManager.setServerEnabled(enabled);
    }
}

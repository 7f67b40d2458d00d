package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.model.AdminManager;

final class ReloadModelTask implements Runnable {
	ReloadModelTask(UpdateComposite owner) {}
    /**
     * Wraps AdminManager.reloadModel so it can run as a posted task.
     */
    public final void run() {
		AdminManager.reloadModel();
    }
}

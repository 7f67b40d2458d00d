package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.model.AdminManager;

final class ClearModelTask implements Runnable {
	ClearModelTask(UpdateComposite owner) {}
    public final void run() {
		// Wraps AdminManager.clearModel for any caller that takes a Runnable.
		AdminManager.clearModel();
    }
}

package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.model.AdminManager;

final class SaveModelTask implements Runnable {
	SaveModelTask(UpdateComposite owner) {}
    public final void run() {
		// Wraps AdminManager.saveModel for any caller that takes a Runnable.
		AdminManager.saveModel();
    }
}

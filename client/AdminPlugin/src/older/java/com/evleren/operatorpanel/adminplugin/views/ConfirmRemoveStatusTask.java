package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.model.AdminManager;
import com.evleren.operatorpanel.adminplugin.model.Status;

import org.eclipse.jface.dialogs.MessageDialog;

final class ConfirmRemoveStatusTask implements Runnable {
	private SyncConfirmListener owner;
	private final Status item;
	ConfirmRemoveStatusTask(SyncConfirmListener owner, final Status item) {
		this.item = item;
		this.owner = owner;
	}
    public final void run() {
    	// Nothing is removed unless the user confirms. The status is addressed by tenant name,
    	// then permission group name, then its own name.
    	if (MessageDialog.openConfirm(owner.view.view.getViewSite().getWorkbenchWindow().getShell(), Messages.AdminNavigatorView_remove_status_title, Messages.AdminNavigatorView_remove_status_body)) {
			AdminManager.removeStatus(item.getPermissionGroup().getTenant().getName(), item.getPermissionGroup().getName(), item.getName());
    	}
    }
}

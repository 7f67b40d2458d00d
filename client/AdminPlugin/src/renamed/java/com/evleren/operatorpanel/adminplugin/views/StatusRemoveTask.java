/*
 * Confirms with the user before asking LocationService to remove a status, identified by its
 * location, tenant and own name.
 */
package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.model.LocationService;
import com.evleren.operatorpanel.adminplugin.model.StatusNode;

import org.eclipse.jface.dialogs.MessageDialog;

final class StatusRemoveTask implements Runnable {

	private final StatusNode item;
	private StatusRemoveListener owner = null;
	StatusRemoveTask(StatusRemoveListener statusRemoveListener, StatusNode statusGroup) {
		owner = statusRemoveListener;
		item = statusGroup;
	}

	public final void run() {
		// Cancelling the dialog returns without any call.
		if (MessageDialog.openConfirm(owner.owner.view.getViewSite().getWorkbenchWindow().getShell(), 
				Messages.AdminNavigatorView_remove_status_title, 
				Messages.AdminNavigatorView_remove_status_body)) {
			
			// The names come from walking from the status node up to its tenant and that tenant's
			// location.
			LocationService.removeStatus(item.getTenant().getLocation().getName(), item.getTenant().getName(), item.getName());
		}
	}
}

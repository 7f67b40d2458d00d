package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.Activator;
import com.evleren.operatorpanel.adminplugin.model.AdminManager;

import java.util.Hashtable;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Button;

final class ConfirmUpdateServerTask implements Runnable {
	private ServerPropertiesComposite owner;
	ConfirmUpdateServerTask(ServerPropertiesComposite owner) {
		this.owner = owner;
	}
    /**
     * When the form is not remote, the four remote fields are sent as empty strings instead of
     * their text. All other text fields are trimmed first.
     */
    public final void run() {
		if (MessageDialog.openConfirm(Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(),
				Messages.ServerPropertiesComposite_update_server_title,
				Messages.ServerPropertiesComposite_update_server_body)
		) {
	    	// Detect extensions
	    	Hashtable h2 = new Hashtable();
	    	// One Boolean per extension key, taken from the check box stored under the same key.
	    	// Every key must have a button in extensionButtons, or the lookup fails.
	    	for (int i = 0; i < ServerPropertiesComposite.extensionButtonKeys.length; i++) {
	    		h2.put(ServerPropertiesComposite.extensionButtonKeys[i], new Boolean(((Button)owner.extensionButtons.get(ServerPropertiesComposite.extensionButtonKeys[i])).getSelection()));
	    	}
		    // Set configuration properties
			AdminManager.updateServer(owner.clientPortText.getText().trim(),
								owner.cliPortText.getText().trim(),
								owner.httpPortText.getText().trim(),
								owner.adminUserText.getText().trim(),
								owner.adminPasswordText.getText().trim(),
								owner.updateSiteUrlText.getText().trim(),
								((owner).remote ? owner.remoteHostText.getText().trim() : ""),
								((owner).remote ? owner.remotePortText.getText().trim() : ""),
								((owner).remote ? owner.remoteUserText.getText().trim() : ""),
								((owner).remote ? owner.remotePasswordText.getText().trim() : ""),
								h2
			);
		}
    }
}

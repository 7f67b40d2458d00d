package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.Activator;
import com.evleren.operatorpanel.adminplugin.model.AdminManager;

import org.eclipse.jface.dialogs.MessageDialog;

/**
 * Asks for confirmation, then sends every field of the location form to
 * AdminManager.updateLocation. Text values are trimmed; check boxes are sent as their selection
 * state. The argument order must match updateLocation's parameters: most are plain strings, so a
 * swap would still compile.
 */
final class ConfirmUpdateLocationTask implements Runnable {
	private LocationPropertiesComposite composite = null;
	ConfirmUpdateLocationTask(LocationPropertiesComposite composite) {
		this.composite = composite;
	}
    /**
     * Needs the display thread, because elsewhere getActiveWorkbenchWindow returns null and
     * getShell would throw.
     */
    public final void run() {
		// Cancel leaves the model untouched.
		if (MessageDialog.openConfirm(Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(),
				Messages.LocationPropertiesComposite_update_location_title,
				Messages.LocationPropertiesComposite_update_location_body)
		) {
		    // Update location
		    AdminManager.updateLocation(this.composite.nameText.getText().trim(),
		    						  this.composite.hostText.getText().trim(),
		    						  this.composite.portText.getText().trim(),
		    						  this.composite.loginText.getText().trim(),
		    						  this.composite.passwordText.getText().trim(),
		    						  this.composite.originateTimeoutText.getText().trim(),
		    						  this.composite.jabberHostText.getText().trim(),
		    						  this.composite.jabberDomainText.getText().trim(),
		    						  this.composite.jabberResourceText.getText().trim(),
		    						  this.composite.jabberPortText.getText().trim(),
		    						  this.composite.maskJabberUserNameButton.getSelection(),
		    						  this.composite.logJabberMessagesButton.getSelection(),
		    						  this.composite.adminPasswordText.getText().trim(),
		    						  this.composite.deviceUserModeActivateButton.getSelection(),
		    						  this.composite.reloadOnDialPlanReloadButton.getSelection(),
		    						  this.composite.forceClientUpdatesButton.getSelection(),
		    						  this.composite.voiceMailAgentButton.getSelection(),
		    						  this.composite.voiceMailHostText.getText().trim(),
		    						  this.composite.voiceMailPortText.getText().trim(),
		    						  this.composite.voiceMailLoginText.getText().trim(),
		    						  this.composite.voiceMailPasswordText.getText().trim(),
		    						  this.composite.voiceMailDirectoryText.getText().trim()
		    	);
		}
    }
}

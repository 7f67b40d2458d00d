/*
 * After a confirmation dialog, collects the server properties composite's text fields and option
 * checkboxes and sends them in one LocationService.updateServer call.
 */
package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.Activator;
import com.evleren.operatorpanel.adminplugin.model.LocationService;

import java.util.Hashtable;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Button;

final class ServerUpdateTask implements Runnable {
	
	private ServerPropertiesComposite composite = null;

	ServerUpdateTask(
			ServerPropertiesComposite serverPropertiesComposite) {
		composite = serverPropertiesComposite;
	}

	public final void run() {
		
		// The dialog is parented on the active workbench window, not a view; cancelling leaves
		// everything unsent.
		if (MessageDialog.openConfirm(Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(), 
				Messages.ServerPropertiesComposite_update_server_title, 
				Messages.ServerPropertiesComposite_update_server_body)) {
			
			Hashtable<String, Boolean> roomPrivacyMap = new Hashtable<String, Boolean>();

			// Each option key maps to its button's checked state, so a ticked button stores true;
			// a key without a button in optionButtons gives null and getSelection then throws
			// NullPointerException.
			for (int i=0; i<ServerPropertiesComposite.optionKeys.length; i++) {
				roomPrivacyMap.put(ServerPropertiesComposite.optionKeys[i], 
								   new Boolean(((Button) composite.optionButtons.get(ServerPropertiesComposite.optionKeys[i])).getSelection()));
			}
		 
			// Argument order is fixed: six trimmed required texts, then four optional ones, which
			// become empty strings when optional texts are disabled, then the map.
			LocationService.updateServer(composite.firstText.getText().trim(), 
					composite.secondText.getText().trim(), 
					composite.thirdText.getText().trim(), 
					composite.fourthText.getText().trim(), 
					composite.fifthText.getText().trim(), 
					composite.sixthText.getText().trim(),
					
					composite.optionalTextsEnabled ? composite.firstOptionalText.getText().trim() : "",
					composite.optionalTextsEnabled ? composite.secondOptionalText.getText().trim() : "",
					composite.optionalTextsEnabled ? composite.thirdOptionalText.getText().trim() : "",
					composite.optionalTextsEnabled ? composite.fourthOptionalText.getText().trim() : "", 
				
					roomPrivacyMap);
		}
	}
}

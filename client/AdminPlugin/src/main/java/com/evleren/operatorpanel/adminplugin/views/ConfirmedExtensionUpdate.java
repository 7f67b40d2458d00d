/*
 * Shows a modal confirm dialog over the active workbench window and, only when the user accepts,
 * sends the extension panel's edited values to the administrator model in one call. It reads the
 * panel's tenant, number, fields, auto-answer checkbox and agents directly, so it must run on the
 * SWT UI thread while those widgets are still live.
 */
package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.Activator;
import com.evleren.operatorpanel.adminplugin.model.Administrator;

import org.eclipse.jface.dialogs.MessageDialog;

/**
 * Asks the user to confirm, then sends the extension panel's current field values to
 * Administrator.updateExtensionPropertiesAction.
 */
final class ConfirmedExtensionUpdate implements Runnable {
	private ExtensionPropertiesComposite panel;
	
	ConfirmedExtensionUpdate(ExtensionPropertiesComposite panel){
		this.panel = panel;
	}

	public final void run() {
		boolean confirmed = MessageDialog.openConfirm(Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(), Messages.ExtensionPropertiesComposite_update_extensions_title, Messages.ExtensionPropertiesComposite_update_extensions_body);
		if(confirmed){
			// Each text value is trimmed, so surrounding spaces never reach the model; location
			// and tenant names come from the panel's tenant, and auto-answer is the checkbox
			// selection.
			Administrator.updateExtensionPropertiesAction(this.panel.tenant.getLocation().getName(),this.panel.tenant.getName(),this.panel.number, this.panel.nameField.getText().trim(),this.panel.peerField.getText().trim(),this.panel.altOriginationField.getText().trim(),this.panel.voiceMailBoxField.getText().trim(),this.panel.voiceMailContextField.getText().trim(),this.panel.cellPhoneField.getText().trim(),this.panel.emailField.getText().trim(),this.panel.originatingContextField.getText().trim(),this.panel.redirectingContextField.getText().trim(),this.panel.agentLoginContextField.getText().trim(),this.panel.agentLoginInterfaceField.getText().trim(),this.panel.agentLoginNameField.getText().trim(),this.panel.agentLoginPenaltyField.getText().trim(),this.panel.accountCodeField.getText().trim(),this.panel.musicOnHoldClassField.getText().trim(),this.panel.autoAnswerButton.getSelection(),this.panel.originationLocationIdField.getText().trim(),this.panel.agents);
		}

	}

}

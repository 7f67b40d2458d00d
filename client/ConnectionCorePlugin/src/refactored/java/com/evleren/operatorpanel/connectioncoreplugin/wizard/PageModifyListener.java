/*
 * Forwards each text modification to the ValidatedWizardPage given at construction, by calling its
 * notifyChanged method. It keeps no other state.
 */
package com.evleren.operatorpanel.connectioncoreplugin.wizard;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

final class PageModifyListener implements ModifyListener
{
	private ValidatedWizardPage controller = null;

	PageModifyListener( ValidatedWizardPage controller )
	{
		this.controller = controller;
	}

	public void modifyText( ModifyEvent e )
	{
		controller.notifyChanged( );

	}
}

/*
 * Vetoes an edit of the admin server port field unless Utilities.isNumeric accepts the inserted
 * text. It does this by setting the VerifyEvent's doit flag to that result.
 */
package com.evleren.operatorpanel.connectioncoreplugin.wizard;

import com.evleren.operatorpanel.connectioncoreplugin.model.Utilities;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

final class PortVerifyListener implements VerifyListener
{

	PortVerifyListener( AdminServerWizardPage page )
	{

	}

	public void verifyText( VerifyEvent event )
	{
		event.doit = Utilities.isNumeric( event.text );
	}
}

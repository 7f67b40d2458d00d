/*
 * Re-runs the admin server page's host and port validation after each port edit. It uses the same
 * blank and range checks as the host listener, so the result does not depend on which field
 * changed.
 */
package com.evleren.operatorpanel.connectioncoreplugin.wizard;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

final class AdminServerPortListener implements ModifyListener
{

	private AdminServerWizardPage page;

	AdminServerPortListener( AdminServerWizardPage page )
	{
		this.page = page;
	}

	public void modifyText( ModifyEvent e )
	{
		page.setPageComplete( false );
		page.setErrorMessage( null );

		if ( page.hostText.getText( ).trim( ).equals( "" ) //$NON-NLS-1$
				|| page.portText.getText( ).trim( ).equals( "" ) ) //$NON-NLS-1$
			return;

		// Parsing runs only after both blank checks pass. A value above 65535 sets an error
		// message, while the page stays incomplete from the reset above.
		long port = Long.parseLong( page.portText.getText( ).trim( ) );
		if ( port > 65535 )
		{
			page.setErrorMessage( Messages.AdminServerWizardPage_port_out_of_range );
			return;
		}
		
		page.setPageComplete( true );
	}
}

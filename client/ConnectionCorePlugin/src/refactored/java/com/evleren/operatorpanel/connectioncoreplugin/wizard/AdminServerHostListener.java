/*
 * Validates the admin server page after each edit of the host field. The page is complete only
 * when the host is non-blank and the port is non-blank and no greater than 65535.
 */
package com.evleren.operatorpanel.connectioncoreplugin.wizard;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

final class AdminServerHostListener implements ModifyListener
{

	private AdminServerWizardPage page;

	AdminServerHostListener( AdminServerWizardPage page )
	{
		this.page = page;
	}

	public void modifyText( ModifyEvent e )
	{
		page.setPageComplete( false );
		page.setErrorMessage( null );

		if ( page.hostText.getText( ).trim().equals( "" ) //$NON-NLS-1$
				|| page.portText.getText( ).trim().equals( "" ) ) //$NON-NLS-1$
			return;

		// The port is parsed as a long. For example, "70000" shows the out-of-range message and
		// leaves the page incomplete, while "50000" with any host completes it.
		long port = Long.parseLong( page.portText.getText( ).trim() );
		if ( port > 65535 )
		{
			page.setErrorMessage( Messages.AdminServerWizardPage_port_out_of_range );
			return;
		}
		
		page.setPageComplete( true );
	}
}

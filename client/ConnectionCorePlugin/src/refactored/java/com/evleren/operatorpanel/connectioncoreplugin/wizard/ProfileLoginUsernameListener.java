/*
 * Re-evaluates the profile login page after each user name edit. It clears completion and the
 * error message, then sets completion again only when location, tenant, user name and password all
 * contain non-whitespace text.
 */
package com.evleren.operatorpanel.connectioncoreplugin.wizard;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

final class ProfileLoginUsernameListener implements ModifyListener
{

	private ProfileLoginWizardPage page;

	ProfileLoginUsernameListener( ProfileLoginWizardPage page )
	{
		this.page = page;
	}

	public void modifyText( ModifyEvent e )
	{
		page.setPageComplete( false );
		page.setErrorMessage( null );
			
		// The error message is cleared above and never set here, so a blank field silently keeps
		// the page incomplete.
		if ( page.locationText.getText( ).trim( ).equals( "" ) //$NON-NLS-1$
				|| page.tenantText.getText( ).trim( ).equals( "" ) //$NON-NLS-1$
				|| page.usernameText.getText( ).trim( ).equals( "" ) //$NON-NLS-1$
				|| page.passwordText.getText( ).trim( ).equals( "" ) ) //$NON-NLS-1$
			return;
		
		page.setPageComplete( true );
	}
}

/*
 * Re-evaluates the profile login page after each tenant edit. It clears completion and the error
 * message, then sets completion again only when location, tenant, user name and password all
 * contain non-whitespace text.
 */
package com.evleren.operatorpanel.connectioncoreplugin.wizard;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

final class ProfileLoginTenantListener implements ModifyListener
{

	private ProfileLoginWizardPage page;

	ProfileLoginTenantListener( ProfileLoginWizardPage page )
	{
		this.page = page;
	}

	public void modifyText( ModifyEvent e )
	{
		page.setPageComplete( false );
		page.setErrorMessage( null );
			
		// The same four-field check appears in each profile login listener, so whichever field
		// changes, the page is judged the same way.
		if ( page.locationText.getText( ).trim( ).equals( "" ) //$NON-NLS-1$
				|| page.tenantText.getText( ).trim( ).equals( "" ) //$NON-NLS-1$
				|| page.usernameText.getText( ).trim( ).equals( "" ) //$NON-NLS-1$
				|| page.passwordText.getText( ).trim( ).equals( "" ) ) //$NON-NLS-1$
			return;
		
		page.setPageComplete( true );
	}
}

/*
 * Recomputes whether the admin login page may finish each time the tenant field changes. It clears
 * the completion flag and any error message, then sets completion again only when the fields
 * required by the selected login type and the password all hold non-whitespace text.
 */
package com.evleren.operatorpanel.connectioncoreplugin.wizard;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

final class AdminLoginTenantListener implements ModifyListener
{

	private AdminLoginWizardPage page;

	AdminLoginTenantListener( AdminLoginWizardPage page )
	{
		this.page = page;
	}

	public void modifyText( ModifyEvent e )
	{
		page.setPageComplete( false );
		page.setErrorMessage( null );
			
		// The checks depend on the combo item's text, so they must match the items set in
		// createControl. System needs a user name, Location needs a location, and Tenant needs
		// both location and tenant. A blank field returns early and leaves the page incomplete,
		// and "   " counts as blank after trim.
		if (page.typeCombo.getItem(page.typeCombo.getSelectionIndex()).equals("System"))
			if (page.userNameText.getText( ).trim( ).equals( "" )) //$NON-NLS-1$
				return;
		if (page.typeCombo.getItem(page.typeCombo.getSelectionIndex()).equals("Location"))
			if (page.locationText.getText( ).trim( ).equals( "" )) //$NON-NLS-1$
				return;
		if (page.typeCombo.getItem(page.typeCombo.getSelectionIndex()).equals("Tenant"))
			if (page.locationText.getText( ).trim( ).equals( "" )
				|| page.tenantText.getText( ).trim( ).equals( "" )) //$NON-NLS-1$
				return;
		
		if ( page.passwordText.getText( ).trim( ).equals( "" )) //$NON-NLS-1$
				return;
		
		page.setPageComplete( true );
	}
}

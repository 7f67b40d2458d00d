/*
 * Recomputes whether the admin login page may finish after each edit of the user name field. It
 * resets completion and the error message, then sets completion only when the selected type's
 * required fields and the password are non-blank.
 */
package com.evleren.operatorpanel.connectioncoreplugin.wizard;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

final class AdminLoginUserNameListener implements ModifyListener
{

	private AdminLoginWizardPage page;

	AdminLoginUserNameListener( AdminLoginWizardPage page )
	{
		this.page = page;
	}

	public void modifyText( ModifyEvent e )
	{
		page.setPageComplete( false );
		page.setErrorMessage( null );
			
		// In System mode the user name is the only type-specific requirement. In Location and
		// Tenant modes this field's own content never affects completion, although editing it
		// still triggers the check.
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

/*
 * Reacts to a new login type in the admin login page's combo. It first switches which text fields
 * are editable, then re-runs the same completeness check the text listeners use, because a type
 * change alters which fields are required.
 */
package com.evleren.operatorpanel.connectioncoreplugin.wizard;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class AdminLoginTypeListener implements SelectionListener
{

	private AdminLoginWizardPage page;

	AdminLoginTypeListener( AdminLoginWizardPage page )
	{
		this.page = page;
	}

	public void widgetSelected( SelectionEvent e )
	{
		// This runs before the checks so the enabled fields match the new type. The checks read
		// the text of every field whether or not it is enabled, but each type's branch tests only
		// its own fields.
		page.updateEnabledFields();
		page.setPageComplete( false );
		page.setErrorMessage( null );
			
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
		
		// This point is reached only when the type's required fields are filled. For example, with
		// Location chosen and location "north", an empty password still returns here.
		if ( page.passwordText.getText( ).trim( ).equals( "" )) //$NON-NLS-1$
				return;
		
		page.setPageComplete( true );
	}

	/**
	 * This is left empty, so only widgetSelected re-evaluates the page.
	 */
	public void widgetDefaultSelected( SelectionEvent e )
	{

	}
}

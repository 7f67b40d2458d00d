/*
 * Builds the admin login wizard page: a read-only type combo, user name, location, tenant and
 * password fields, all in a centered two-column grid. Each field and the combo carry a listener
 * that re-derives page completion from the current type and field text. The listeners read the
 * public widget fields directly, and they call back into updateEnabledFields. createControl must
 * therefore have run, and selected a combo item, before any listener fires.
 */
package com.evleren.operatorpanel.connectioncoreplugin.wizard;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public final class AdminLoginWizardPage extends WizardPage
{
	/**
	 * These widgets are public and null until createControl runs. The listeners in this package
	 * read them on every event.
	 */
	public Combo typeCombo = null;
	public Text userNameText = null;
	public Text locationText = null;
	public Text tenantText = null;
	public Text passwordText = null;

	public AdminLoginWizardPage( )
	{
		super( "adminServer" ); //$NON-NLS-1$
		setTitle( Messages.AdminLoginWizardPage_title );
		setDescription( Messages.AdminLoginWizardPage_decsription );
	}

	public void createControl( Composite parent )
	{
		GridLayout layout = new GridLayout( );
		layout.numColumns = 1;

		GridLayout groupLayout = new GridLayout( );
		groupLayout.numColumns = 1;

		GridLayout fieldsLayout = new GridLayout( );
		fieldsLayout.numColumns = 2;
		
		GridData infoData = new GridData( );		
		infoData.grabExcessHorizontalSpace = true;
		infoData.horizontalAlignment = GridData.CENTER;
		
		GridData fieldsData = new GridData( );
		fieldsData.grabExcessHorizontalSpace = true;
		fieldsData.horizontalAlignment = GridData.CENTER;
		// The width hint fixes the two-column field block at about 220 pixels, and the block is
		// centered inside the group.
		fieldsData.widthHint = 220;

		GridData typeLabelData = new GridData( );
		typeLabelData.grabExcessHorizontalSpace = true;
		typeLabelData.horizontalAlignment = GridData.FILL;

		GridData userNameLabelData = new GridData( );			
		userNameLabelData.grabExcessHorizontalSpace = true;
		userNameLabelData.horizontalAlignment = GridData.FILL;
		
		GridData locationLabelData = new GridData( );		
		locationLabelData.grabExcessHorizontalSpace = true;
		locationLabelData.horizontalAlignment = GridData.FILL;		
		
		GridData tenantLabelData = new GridData( );	
		tenantLabelData.grabExcessHorizontalSpace = true;
		tenantLabelData.horizontalAlignment = GridData.FILL;
		
		GridData passwordLabelData = new GridData( );				
		passwordLabelData.grabExcessHorizontalSpace = true;
		passwordLabelData.horizontalAlignment = GridData.FILL;
		
		GridData typeComboData = new GridData( );		
		typeComboData.grabExcessHorizontalSpace = true;
		typeComboData.horizontalAlignment = GridData.FILL;
						
		GridData userNameTextData = new GridData( );		
		userNameTextData.grabExcessHorizontalSpace = true;
		userNameTextData.horizontalAlignment = GridData.FILL;
		
		GridData locationTextData = new GridData( );
		locationTextData.grabExcessHorizontalSpace = true;
		locationTextData.horizontalAlignment = GridData.FILL;		
				
		GridData tenantTextData = new GridData( );
		tenantTextData.grabExcessHorizontalSpace = true;
		tenantTextData.horizontalAlignment = GridData.FILL;
		
		GridData passwordTextData = new GridData( );
		passwordTextData.grabExcessHorizontalSpace = true;
		passwordTextData.horizontalAlignment = GridData.FILL;
				
		GridData groupData = new GridData( );
		groupData.grabExcessHorizontalSpace = true;
		groupData.grabExcessVerticalSpace = true;
		groupData.horizontalAlignment = GridData.CENTER;
		groupData.verticalAlignment = GridData.CENTER;
		
		// setControl registers the outer composite as this page's control with the wizard. All
		// other widgets hang under it.
		Composite container = new Composite( parent, SWT.NONE );
		container.setLayout( layout );
		setControl( container );
		
		Composite group = new Composite( container, SWT.NONE );
		group.setLayout( groupLayout );
		group.setLayoutData( groupData );

		Label infoL = new Label( group, SWT.NONE );
		infoL.setLayoutData( infoData );
		infoL.setText( Messages.AdminLoginWizardPage_info_1 );

		Composite fieldsContainer = new Composite( group, SWT.NONE );
		fieldsContainer.setLayout( fieldsLayout );
		fieldsContainer.setLayoutData( fieldsData );
								
		Label typeLabel = new Label( fieldsContainer, SWT.NONE );
		typeLabel.setLayoutData( typeLabelData );
		typeLabel.setText( Messages.AdminLoginWizardPage_type_label );

		typeCombo = new Combo( fieldsContainer, SWT.DROP_DOWN | SWT.READ_ONLY );
		typeCombo.setLayoutData( typeComboData );
		// The listeners and updateEnabledFields compare against these exact strings, so renaming
		// an item means changing every comparison.
		typeCombo.setItems( new String[] { "System","Location","Tenant"} );
		// Selecting index 0 ensures getSelectionIndex() is never -1. Every
		// getItem(getSelectionIndex()) call depends on that, and the combo is read-only, so the
		// user cannot clear it.
		typeCombo.select(0);
		typeCombo.addSelectionListener( new AdminLoginTypeListener( this ) );
		
		Label userNameLabel = new Label( fieldsContainer, SWT.NONE );
		userNameLabel.setLayoutData( userNameLabelData );
		userNameLabel.setText( Messages.AdminLoginWizardPage_user_name_label );
					
		userNameText = new Text( fieldsContainer, SWT.BORDER | SWT.SINGLE );
		userNameText.setLayoutData( userNameTextData );
		// The text is set before the modify listener is added, so this default does not trigger
		// validation while the page is being built. The same order holds for the other text
		// fields.
		userNameText.setText("admin");
		userNameText.addModifyListener( new AdminLoginUserNameListener( this ) );
		
		Label locationLabel = new Label( fieldsContainer, SWT.NONE );
		locationLabel.setLayoutData( locationLabelData );
		locationLabel.setText( Messages.AdminLoginWizardPage_location_label );
			
		locationText = new Text( fieldsContainer, SWT.BORDER | SWT.SINGLE );
		locationText.setLayoutData( locationTextData );		
		locationText.setText("");
		locationText.addModifyListener( new AdminLoginLocationListener( this ) );
		
		Label tenantLabel = new Label( fieldsContainer, SWT.NONE );
		tenantLabel.setLayoutData( tenantLabelData );
		tenantLabel.setText( Messages.AdminLoginWizardPage_tenant_label );
					
		tenantText = new Text( fieldsContainer, SWT.BORDER | SWT.SINGLE );
		tenantText.setLayoutData( tenantTextData );
		tenantText.setText("");
		tenantText.addModifyListener( new AdminLoginTenantListener( this ) );

		Label passwordLabel = new Label( fieldsContainer, SWT.NONE );
		passwordLabel.setLayoutData( passwordLabelData );
		passwordLabel.setText( Messages.AdminLoginWizardPage_password_label );
			
		passwordText = new Text( fieldsContainer, SWT.BORDER | SWT.SINGLE );
		passwordText.setLayoutData( passwordTextData );
		passwordText.setText("");
		// The password text is masked with '*' characters.
		passwordText.setEchoChar( '*' );			
		passwordText.addModifyListener( new AdminLoginPasswordListener( this ) );
		
		// Starting in System mode, this enables only the user name field. The page begins
		// incomplete even though the user name has a default, because the password is empty.
		updateEnabledFields();
		setPageComplete( false );
	}

	/**
	 * Enables the text fields that the selected type uses. Any item other than System or Location
	 * falls through to the last case, which enables location and tenant. In every mode the
	 * password field stays enabled, because it is never touched here.
	 */
	final void updateEnabledFields()
	{
			if (typeCombo.getItem(typeCombo.getSelectionIndex()).equals("System"))
			{
				userNameText.setEnabled(true);
				locationText.setEnabled(false);
				tenantText.setEnabled(false);
				return;
			}
			if (typeCombo.getItem(typeCombo.getSelectionIndex()).equals("Location"))
			{
				userNameText.setEnabled(false);
				locationText.setEnabled(true);
				tenantText.setEnabled(false);
				return;
			}
			userNameText.setEnabled(false);
			locationText.setEnabled(true);
			tenantText.setEnabled(true);
	}
	
	/**
	 * Each time the page is shown or hidden, focus goes to the password field. In the default
	 * System mode, the password is the only required field left empty.
	 */
	public void setVisible( boolean visible )
	{
		super.setVisible( visible );
		passwordText.setFocus();
	}
}

/*
 * Builds the profile login wizard page with location, tenant, user name and password fields in a
 * centered two-column form. Each field has its own modify listener, and each listener applies the
 * same rule: the page is complete only when all four fields are non-blank. The listeners read the
 * public text fields directly. This page reports no next page, so it ends its branch of the
 * wizard.
 */
package com.evleren.operatorpanel.connectioncoreplugin.wizard;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public final class ProfileLoginWizardPage extends WizardPage
{

	/**
	 * These widgets are public and null until createControl runs. All four profile login listeners
	 * read every one of them.
	 */
	public Text locationText = null;
	public Text tenantText = null;
	public Text usernameText = null;
	public Text passwordText = null;

	public ProfileLoginWizardPage( )
	{
		super( "profileLogin" ); //$NON-NLS-1$
		setTitle( Messages.ProfileLoginWizardPage_title );
		setDescription( Messages.ProfileLoginWizardPage_description );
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
		// The form is limited to a 200-pixel width hint and centered under the info label.
		fieldsData.widthHint = 200;
		
		// Labels get an empty GridData and keep their natural size, while each text field fills
		// the rest of its row.
		GridData locationLabelData = new GridData( );
		GridData locationTextData = new GridData( );
		locationTextData.grabExcessHorizontalSpace = true;
		locationTextData.horizontalAlignment = GridData.FILL;		
				
		GridData tenantLabelData = new GridData( );
		GridData tenantTextData = new GridData( );
		tenantTextData.grabExcessHorizontalSpace = true;
		tenantTextData.horizontalAlignment = GridData.FILL;
		
		GridData usernameLabelData = new GridData( );
		GridData usernameTextData = new GridData( );
		usernameTextData.grabExcessHorizontalSpace = true;
		usernameTextData.horizontalAlignment = GridData.FILL;
		
		GridData passwordLabelData = new GridData( );
		GridData passwordTextData = new GridData( );
		passwordTextData.grabExcessHorizontalSpace = true;
		passwordTextData.horizontalAlignment = GridData.FILL;
		
		GridData groupData = new GridData( );
		groupData.grabExcessHorizontalSpace = true;
		groupData.grabExcessVerticalSpace = true;
		groupData.horizontalAlignment = GridData.CENTER;
		groupData.verticalAlignment = GridData.CENTER;
		
		Composite container = new Composite( parent, SWT.NONE );
		container.setLayout( layout );
		setControl( container );
		
		Composite group = new Composite( container, SWT.NONE );
		group.setLayout( groupLayout );
		group.setLayoutData( groupData );

		Label infoL = new Label( group, SWT.NONE );
		infoL.setLayoutData( infoData );
		infoL.setText( Messages.ProfileLoginWizardPage_info_1 );
		
		Composite fieldsContainer = new Composite( group, SWT.NONE );
		fieldsContainer.setLayout( fieldsLayout );
		fieldsContainer.setLayoutData( fieldsData );

		Label locationLabel = new Label( fieldsContainer, SWT.NONE );
		locationLabel.setLayoutData( locationLabelData );
		locationLabel.setText( Messages.ProfileLoginWizardPage_location_label );
			
		locationText = new Text( fieldsContainer, SWT.BORDER );
		locationText.setLayoutData( locationTextData );		
		// The "default" values for location and tenant are set before their listeners are
		// attached, so they cause no validation at build time.
		locationText.setText("default");
		locationText.addModifyListener( new ProfileLoginLocationListener( this ) );
		
		Label tenantLabel = new Label( fieldsContainer, SWT.NONE );
		tenantLabel.setLayoutData( tenantLabelData );
		tenantLabel.setText( Messages.ProfileLoginWizardPage_tenant_label );
			
		tenantText = new Text( fieldsContainer, SWT.BORDER );
		tenantText.setLayoutData( tenantTextData );
		tenantText.setText("default");
		tenantText.addModifyListener( new ProfileLoginTenantListener( this ) );
		
		Label usernameLabel = new Label( fieldsContainer, SWT.NONE );
		usernameLabel.setLayoutData( usernameLabelData );
		usernameLabel.setText( Messages.ProfileLoginWizardPage_username_label );
			
		// The user name has no default and starts empty. Together with the empty password, this
		// keeps the page incomplete until both are typed.
		usernameText = new Text( fieldsContainer, SWT.BORDER );
		usernameText.setLayoutData( usernameTextData );		
		usernameText.addModifyListener( new ProfileLoginUsernameListener( this ) );
		
		Label passwordLabel = new Label( fieldsContainer, SWT.NONE );
		passwordLabel.setLayoutData( passwordLabelData );
		passwordLabel.setText( Messages.ProfileLoginWizardPage_password_label );
			
		passwordText = new Text( fieldsContainer, SWT.BORDER );
		passwordText.setLayoutData( passwordTextData );
		// The password text is masked with '*' characters.
		passwordText.setEchoChar( '*' );			
		passwordText.addModifyListener( new ProfileLoginPasswordListener( this ) );
			
		// The page starts incomplete, because the user name and password are empty at this point.
		setPageComplete( false );
	}

	/**
	 * Returning null marks this page as the last in its path. JFace's WizardPage.canFlipToNextPage
	 * then reports false, so Next stays disabled.
	 */
	public IWizardPage getNextPage( )
	{
		return null;
	}
	
	/**
	 * Focus goes to the user name, the first field without a default, whenever visibility changes.
	 */
	public void setVisible( boolean visible )
	{
		super.setVisible( visible );
		usernameText.setFocus();
	}
}

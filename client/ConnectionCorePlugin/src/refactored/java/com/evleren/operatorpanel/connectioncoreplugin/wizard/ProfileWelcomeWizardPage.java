/*
 * Builds the profile wizard's first page, with two radio buttons that choose between profile mode
 * and admin mode. Each button has a mode listener that is given this page and the owning wizard.
 * getNextPage reads the wizard's admin-mode state and picks the page that follows. The page is
 * complete from the start, so Next is available right away.
 */
package com.evleren.operatorpanel.connectioncoreplugin.wizard;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public final class ProfileWelcomeWizardPage extends WizardPage
{

	public ProfileWelcomeWizardPage( )
	{
		super( "profileWelcome" ); //$NON-NLS-1$
		// The title joins the welcome message with the running product's name, taken from
		// Platform.getProduct().
		setTitle( Messages.ProfileWelcomeWizardPage_welcome_label
				+ Platform.getProduct( ).getName( ) );
		setDescription( "" ); //$NON-NLS-1$
	}

	public void createControl( Composite parent )
	{
		GridLayout layout = new GridLayout( );
		layout.numColumns = 1;

		GridLayout groupLayout = new GridLayout( );
		// The group uses two columns: a radio button and its short label share a row, while the
		// info labels span both columns.
		groupLayout.numColumns = 2;

		GridData infoData = new GridData( );
		infoData.horizontalSpan = 2;
		infoData.grabExcessHorizontalSpace = true;
		infoData.horizontalAlignment = GridData.CENTER;

		GridData radio1Data = new GridData( );

		GridData info2Data = new GridData( );

		GridData info3Data = new GridData( );
		info3Data.horizontalSpan = 2;
		// The 15-pixel indent sets the detail line under its option apart from the option row
		// above.
		info3Data.horizontalIndent = 15;

		GridData info4Data = new GridData( );
		info4Data.horizontalSpan = 2;
		info4Data.grabExcessHorizontalSpace = true;
		info4Data.horizontalAlignment = GridData.CENTER;
		GridData radio2Data = new GridData( );

		GridData info5Data = new GridData( );

		GridData info6Data = new GridData( );
		info6Data.horizontalSpan = 2;
		info6Data.horizontalIndent = 15;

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

		Label info1L = new Label( group, SWT.NONE );
		info1L.setLayoutData( infoData );
		info1L.setText( Messages.ProfileWelcomeWizardPage_info_1 );

		// The wizard is fetched once and handed to both mode listeners, so they act on the same
		// wizard that getNextPage later casts.
		IWizard wizard = getWizard( );

		Button radio1B = new Button( group, SWT.RADIO );
		radio1B.setLayoutData( radio1Data );
		// The first radio starts selected. SWT radio buttons in the same composite are mutually
		// exclusive, so selecting one clears the other.
		radio1B.setSelection( true );
		radio1B.addSelectionListener( new ProfileModeListener( this, wizard ) );

		Label info2L = new Label( group, SWT.NONE );
		info2L.setLayoutData( info2Data );
		info2L.setText( Messages.ProfileWelcomeWizardPage_info_2 );

		Label info3L = new Label( group, SWT.NONE );
		info3L.setLayoutData( info3Data );
		info3L.setText( Messages.ProfileWelcomeWizardPage_info_3 );

		Label info4L = new Label( group, SWT.NONE );
		info4L.setLayoutData( info4Data );
		info4L.setText( Messages.ProfileWelcomeWizardPage_info_4 );

		Button radio2B = new Button( group, SWT.RADIO );
		radio2B.setLayoutData( radio2Data );
		radio2B.setSelection( false );
		// The second radio starts unselected and is wired to the admin mode listener.
		radio2B.addSelectionListener( new AdminModeListener( this, wizard ) );

		Label info5L = new Label( group, SWT.NONE );
		info5L.setLayoutData( info5Data );
		info5L.setText( Messages.ProfileWelcomeWizardPage_info_5 );

		Label info6L = new Label( group, SWT.NONE );
		info6L.setLayoutData( info6Data );
		info6L.setText( "- Setup administration manager connection to begin configuration of your server." ); //$NON-NLS-1$

		// A mode is always selected, so the page is complete as soon as it is built.
		setPageComplete( true );
	}

	/**
	 * The result depends on isInAdminMode: admin mode leads to the admin server page, and
	 * otherwise to the profile name page. The cast requires the owning wizard to be a
	 * NewProfileWizard, or a ClassCastException is thrown.
	 */
	public IWizardPage getNextPage( )
	{
		NewProfileWizard wizard = (NewProfileWizard) getWizard( );
		if ( wizard.isInAdminMode( ) )
			return wizard.adminServerPage;
		return wizard.profileNamePage;
	}
}

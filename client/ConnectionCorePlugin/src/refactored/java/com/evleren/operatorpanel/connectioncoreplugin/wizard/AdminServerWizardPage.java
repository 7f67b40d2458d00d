/*
 * Builds the admin server wizard page with three centered info lines above a two-column host and
 * port form. The port field carries two listeners. A verify listener filters each text insertion
 * before it is applied, and a modify listener validates the result, the same way the host's
 * listener does. Both modify listeners read the public host and port fields and set the page's
 * completion and error state.
 */
package com.evleren.operatorpanel.connectioncoreplugin.wizard;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public final class AdminServerWizardPage extends WizardPage
{

	/**
	 * These fields are null until createControl runs. The host and port listeners read them on
	 * every edit.
	 */
	public Text hostText = null;
	public Text portText = null;

	public AdminServerWizardPage( )
	{
		super( "adminServer" ); //$NON-NLS-1$
		setTitle( Messages.AdminServerWizardPage_title );
		setDescription( Messages.AdminServerWizardPage_description );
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

		GridData info2Data = new GridData( );
		info2Data.grabExcessHorizontalSpace = true;
		info2Data.horizontalAlignment = GridData.CENTER;

		GridData info3Data = new GridData( );
		info3Data.grabExcessHorizontalSpace = true;
		info3Data.horizontalAlignment = GridData.CENTER;
		
		GridData fieldsData = new GridData( );
		fieldsData.grabExcessHorizontalSpace = true;
		fieldsData.horizontalAlignment = GridData.CENTER;
		// The form is held to a 200-pixel width hint and centered within the group.
		fieldsData.widthHint = 200;

		// Labels use a default GridData, so they keep their natural size, while the text fields
		// fill the remaining column width.
		GridData hostLabelData = new GridData( );

		GridData hostTextData = new GridData( );
		hostTextData.grabExcessHorizontalSpace = true;
		hostTextData.horizontalAlignment = GridData.FILL;
		
		GridData portLabelData = new GridData( );

		GridData portTextData = new GridData( );
		portTextData.grabExcessHorizontalSpace = true;
		portTextData.horizontalAlignment = GridData.FILL;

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

		Label infoL1 = new Label( group, SWT.NONE );
		infoL1.setLayoutData( infoData );
		infoL1.setText( Messages.AdminServerWizardPage_info_1 );
		
		Label infoL2 = new Label( group, SWT.NONE );
		infoL2.setLayoutData( info2Data );
		infoL2.setText( Messages.AdminServerWizardPage_info_2 );
		
		Label infoL3 = new Label( group, SWT.NONE );
		infoL3.setLayoutData( info3Data );
		infoL3.setText( Messages.AdminServerWizardPage_info_3 );

		Composite fieldsContainer = new Composite( group, SWT.NONE );
		fieldsContainer.setLayout( fieldsLayout );
		fieldsContainer.setLayoutData( fieldsData );

		Label hostLabel = new Label( fieldsContainer, SWT.NONE );
		hostLabel.setLayoutData( hostLabelData );
		hostLabel.setText( Messages.AdminServerWizardPage_host_label );

		hostText = new Text( fieldsContainer, SWT.BORDER );
		hostText.setLayoutData( hostTextData );
		hostText.addModifyListener( new AdminServerHostListener( this ) );

		Label portLabel = new Label( fieldsContainer, SWT.NONE );
		portLabel.setLayoutData( portLabelData );
		portLabel.setText( Messages.AdminServerWizardPage_port_lable );

		portText = new Text( fieldsContainer, SWT.BORDER );
		portText.setLayoutData( portTextData );
		// The default port is set before either listener is attached. It is therefore neither
		// verified nor validated at build time.
		portText.setText( "50000" ); //$NON-NLS-1$
		// The verify listener is added before the modify listener. Typed text is filtered before
		// it lands, and the modify listener then validates what was accepted.
		portText.addVerifyListener( new PortVerifyListener( this ) );
		portText.addModifyListener( new AdminServerPortListener( this ) );

		// The page starts incomplete because the host is empty, even though the port has a valid
		// default.
		setPageComplete( false );
	}

	/**
	 * The host field gets focus whenever visibility changes, because it is the field left empty at
	 * build time.
	 */
	public void setVisible( boolean visible )
	{
		super.setVisible( visible );
		hostText.setFocus( );
	}
}

/*
 * Collects the host and port of the server for a new profile. createControl builds three info
 * labels above a two-column grid of host and port fields, pre-fills the port with 50000 and leaves
 * the page incomplete. updateState marks the page complete only when both fields are non-blank and
 * the port is at most 65535. The port field gets a verify listener as well as a modify listener,
 * while the host field gets only a modify listener.
 */
package com.evleren.operatorpanel.connectioncoreplugin.wizard;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * WizardPage which is used to get the server parameters of a new profile.
 */
@SuppressWarnings("nls")
public final class ProfileServerWizardPage extends WizardPage {
	
	/** Input field for the host of the profile server. */
	public Text hostText = null;
	
	/** Input field for the port of the profile server. */
	public Text portText = null;
	
	/**
	 * Constructor.
	 */
	public ProfileServerWizardPage() {
		super("profileServer");
		this.setTitle(Messages.ProfileServerWizardPage_title);
		this.setDescription(Messages.ProfileServerWizardPage_description);
	}
	
	/**
	 * Creates the control of the wizard.
	 * 
	 * @param parent The parent composite.
	 */
	public final void createControl(final Composite parent) {			
        GridLayout layoutWizard = new GridLayout();
        layoutWizard.numColumns = 1;
        
        GridLayout layoutSection = new GridLayout(); 
		layoutSection.numColumns = 1;
		
		GridLayout layoutFields = new GridLayout();
		layoutFields.numColumns = 2;
		
		// As on the name page, the info section grabs spare space and is centred in both
		// directions, which keeps the labels and fields in the middle of the page.
		GridData infoSectionData = new GridData();
		infoSectionData.grabExcessHorizontalSpace = true;
		infoSectionData.grabExcessVerticalSpace = true;
		infoSectionData.horizontalAlignment = SWT.CENTER;
		infoSectionData.verticalAlignment = SWT.CENTER;
		
		GridData infoData1 = new GridData();
		infoData1.grabExcessHorizontalSpace = true;
		infoData1.horizontalAlignment = SWT.CENTER;
		
		GridData infoData2 = new GridData();
		infoData2.grabExcessHorizontalSpace = true;
		infoData2.horizontalAlignment = SWT.CENTER;
		
		GridData infoData3 = new GridData();
		infoData3.grabExcessHorizontalSpace = true;
		infoData3.horizontalAlignment = SWT.CENTER;
		
		GridData fieldsData = new GridData();
		fieldsData.grabExcessHorizontalSpace = true;
		fieldsData.horizontalAlignment = SWT.CENTER;
		// widthHint gives the host/port grid a preferred width of 200 pixels, and the host and
		// port fields FILL their column within it.
		fieldsData.widthHint = 200;
		
		GridData hostLabelData = new GridData();
		
		GridData hostData = new GridData();
		hostData.grabExcessHorizontalSpace = true;
		hostData.horizontalAlignment = SWT.FILL;
		
		GridData portLabelData = new GridData();
		
		GridData portData = new GridData();
		portData.grabExcessHorizontalSpace = true;
		portData.horizontalAlignment = SWT.FILL;

        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(layoutWizard);
        this.setControl(composite);
        
        Composite infoSection = new Composite(composite, SWT.NONE); 
		infoSection.setLayout(layoutSection); 
		infoSection.setLayoutData(infoSectionData);
		
		Label infoLabel1 = new Label(infoSection, SWT.NONE);
		infoLabel1.setLayoutData(infoData1);
		infoLabel1.setText(Messages.ProfileServerWizardPage_info_1);

		Label infoLabel2 = new Label(infoSection, SWT.NONE);
		infoLabel2.setLayoutData(infoData2);
		infoLabel2.setText(Messages.ProfileServerWizardPage_info_2);
		
		Label infoLabel3 = new Label(infoSection, SWT.NONE);
		infoLabel3.setLayoutData(infoData3);
		infoLabel3.setText(Messages.ProfileServerWizardPage_info_3);
			
		Composite inputFields = new Composite(infoSection, SWT.NONE);
		inputFields.setLayout(layoutFields);
		inputFields.setLayoutData(fieldsData);
		
		Label host = new Label(inputFields, SWT.NONE);
		host.setLayoutData(hostLabelData);
		host.setText(Messages.ProfileServerWizardPage_host_label);
		
		this.hostText = new Text(inputFields, SWT.BORDER);
		this.hostText.setLayoutData(hostData);
		this.hostText.addModifyListener(new b(this));
		
		Label port = new Label(inputFields, SWT.NONE);
		port.setLayoutData(portLabelData);
		port.setText(Messages.ProfileServerWizardPage_port_label);
		
		this.portText = new Text(inputFields, SWT.BORDER);
		this.portText.setLayoutData(portData);
		// Because the port starts with a value, a non-blank host is the only other input
		// updateState needs to complete the page.
		this.portText.setText("50000");
		// A verify listener runs before the text changes and can veto the edit, while the modify
		// listener added next runs only after the change.
		this.portText.addVerifyListener(new a(this));
		this.portText.addModifyListener(new c(this));
		  
		// The page starts incomplete even though the port is pre-filled, because the host is still
		// empty.
		this.setPageComplete(false);
	}
	
	@Override
	public final void setVisible(final boolean visible) {
		super.setVisible(visible);
		// Focus moves to the host field on every visibility change. This needs createControl to
		// have run first, since hostText is null before that.
		this.hostText.setFocus(); 
	}

	/**
	 * Validates host and port and updates the completion state of the page.
	 */
	void updateState() {
		// Each call resets to incomplete with no error, so a stale out-of-range message clears
		// once the port is fixed.
		this.setPageComplete(false);
		this.setErrorMessage(null);
		// Both fields must be non-blank after trimming; if either is blank, the page stays
		// incomplete and no message is shown.
		if (!this.hostText.getText().trim().equals("") && !this.portText.getText().trim().equals("")) {
			// 65535 is the largest TCP/UDP port number. For example, 70000 sets the out-of-range
			// error and returns, while 8080 completes the page. The port is parsed from the
			// trimmed text, so " 8080 " is accepted too.
			if (Long.parseLong(this.portText.getText().trim()) > 65535L) {
				this.setErrorMessage(Messages.ProfileServerWizardPage_port_out_of_range);
				return;
			}
			this.setPageComplete(true);
		}
	}
}

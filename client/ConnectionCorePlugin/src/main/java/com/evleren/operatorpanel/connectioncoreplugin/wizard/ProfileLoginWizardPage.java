/*
 * Collects the location, tenant, user name and password for a new profile and reports to the
 * wizard whether they are complete. createControl builds centred labelled fields and prefills
 * location and tenant from the forced values, or with "default". Each field's modify listener
 * reruns updatePageCompleated. The page counts as complete only when all four fields are non-blank
 * after trimming, and NewProfileWizard.performFinish reads the public Text fields directly.
 */
package com.evleren.operatorpanel.connectioncoreplugin.wizard;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class ProfileLoginWizardPage extends WizardPage {
	/**
	 * Public so that NewProfileWizard can read the entered values; these stay null until
	 * createControl runs.
	 */
	public Text locationText = null;
	public Text tenantText = null;
	public Text userNameText = null;
	public Text passwordText = null;
	/**
	 * Null means the matching field is prefilled with "default" instead.
	 */
	private String forceLocation;
	private String forceTenant;

	public ProfileLoginWizardPage(String forceLocation, String forceTenant) {
		super("profileLogin");

		setTitle(Messages.ProfileLoginWizardPage_title);
		setDescription(Messages.ProfileLoginWizardPage_description);
		
		this.forceLocation = forceLocation;
		this.forceTenant = forceTenant;
	}

	public void createControl(Composite parent) {

		GridLayout mainCompositeLayout = new GridLayout();
		mainCompositeLayout.numColumns = 1;
		GridLayout holderCompositeLayout = new GridLayout();
		holderCompositeLayout.numColumns = 1;
		GridLayout fieldCompositeLayout = new GridLayout();
		fieldCompositeLayout.numColumns = 2;

		// The holder grabs all spare space and is centred both ways, so the instruction label and
		// the field block sit in the middle of the page.
		GridData holderCompositeData = new GridData();
		holderCompositeData.grabExcessHorizontalSpace = true;
		holderCompositeData.grabExcessVerticalSpace = true;
		holderCompositeData.horizontalAlignment = SWT.CENTER;
		holderCompositeData.verticalAlignment = SWT.CENTER;
		
		GridData instructionLabelData = new GridData();
		instructionLabelData.grabExcessHorizontalSpace = true;
		instructionLabelData.horizontalAlignment = SWT.CENTER;
		// The width hint gives the SWT.WRAP label a width to wrap at; without it, the label is
		// sized to its unwrapped text.
		instructionLabelData.widthHint = 500;

		GridData fieldCompositeData = new GridData();
		fieldCompositeData.grabExcessHorizontalSpace = true;
		fieldCompositeData.horizontalAlignment = SWT.CENTER;
		fieldCompositeData.widthHint = 200;

		GridData locationLabelData = new GridData();
		GridData locationTextData = new GridData();
		locationTextData.grabExcessHorizontalSpace = true;
		locationTextData.horizontalAlignment = SWT.FILL;
		GridData tenantLabelData = new GridData();
		GridData tenantTextData = new GridData();
		tenantTextData.grabExcessHorizontalSpace = true;
		tenantTextData.horizontalAlignment = SWT.FILL;
		GridData userNameLabelData = new GridData();
		GridData userNameTextData = new GridData();
		userNameTextData.grabExcessHorizontalSpace = true;
		userNameTextData.horizontalAlignment = SWT.FILL;
		GridData passwordLabelData = new GridData();
		GridData passwordTextData = new GridData();
		passwordTextData.grabExcessHorizontalSpace = true;
		passwordTextData.horizontalAlignment = SWT.FILL;

		Composite mainComposite = new Composite(parent, SWT.NULL);
		mainComposite.setLayout(mainCompositeLayout);
		this.setControl(mainComposite);
		Composite holderComposite = new Composite(mainComposite, SWT.NULL);
		holderComposite.setLayout(holderCompositeLayout);
		holderComposite.setLayoutData(holderCompositeData);
		Label instructionLabel = new Label(holderComposite, SWT.WRAP);
		instructionLabel.setLayoutData(instructionLabelData);
		instructionLabel.setText(Messages.ProfileLoginWizardPage_info_1);
		
		Composite fieldComposite = new Composite(holderComposite, SWT.NULL);
		fieldComposite.setLayout(fieldCompositeLayout);
		fieldComposite.setLayoutData(fieldCompositeData);

		Label locationLabel = new Label(fieldComposite, SWT.NULL);
		locationLabel.setLayoutData(locationLabelData);
		locationLabel.setText(Messages.ProfileLoginWizardPage_location_label);
		this.locationText = new Text(fieldComposite, SWT.BORDER);
		this.locationText.setLayoutData(locationTextData);
		// The prefill runs before the listener is added, so it triggers no completeness check.
		this.locationText.setText(this.forceLocation != null ? this.forceLocation : "default");
		this.locationText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent event) {
				updatePageCompleated();
			}
		});
		Label tenantLabel = new Label(fieldComposite, SWT.NULL);
		tenantLabel.setLayoutData(tenantLabelData);
		tenantLabel.setText(Messages.ProfileLoginWizardPage_tenant_label);
		this.tenantText = new Text(fieldComposite, SWT.BORDER);
		this.tenantText.setLayoutData(tenantTextData);
		this.tenantText.setText(this.forceTenant != null ? this.forceTenant : "default");
		this.tenantText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent event) {
				updatePageCompleated();
			}
		});
		Label userNameLabel = new Label(fieldComposite, SWT.NULL);
		userNameLabel.setLayoutData(userNameLabelData);
		userNameLabel.setText(Messages.ProfileLoginWizardPage_username_label);
		this.userNameText = new Text(fieldComposite, SWT.BORDER);
		this.userNameText.setLayoutData(userNameTextData);
		this.userNameText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent event) {
				updatePageCompleated();
			}
		});
		Label passwordLabel = new Label(fieldComposite, SWT.NULL);
		passwordLabel.setLayoutData(passwordLabelData);
		passwordLabel.setText(Messages.ProfileLoginWizardPage_password_label);
		this.passwordText = new Text(fieldComposite, SWT.BORDER);
		this.passwordText.setLayoutData(passwordTextData);
		// Masks the typed characters on screen; getText still returns the real text, which
		// performFinish stores.
		this.passwordText.setEchoChar('*');
		this.passwordText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent event) {
				updatePageCompleated();
			}
		});
		
		// The page starts incomplete even with location and tenant prefilled, because the user
		// name and password are still empty.
		this.setPageComplete(false);
	}

	/**
	 * Resets to incomplete first and sets complete only once all four checks pass; the error
	 * message is cleared here and never set. For example, a location of three spaces trims to an
	 * empty string, so the page stays incomplete and shows no message.
	 */
	private void updatePageCompleated() {
		this.setPageComplete(false);
		this.setErrorMessage(null);
		
		if (this.locationText.getText().trim().equals("")) {
			return;
		}
		
		if (this.tenantText.getText().trim().equals("")) {
			return;
		}
		
		if (this.userNameText.getText().trim().equals("")) {
			return;
		}
		
		if (this.passwordText.getText().trim().equals("")) {
			return;
		}
		
		this.setPageComplete(true);
	}
	
	/**
	 * Returning null disables Next, so this page ends the Next chain, and the admin pages added
	 * after it in addPages are not reached from here.
	 */
	public IWizardPage getNextPage() {
		return null;
	}
	
	/**
	 * Runs on both show and hide and moves focus to the user name field, since location and tenant
	 * are already prefilled.
	 */
	public void setVisible(boolean flag) {
		super.setVisible(flag);
		this.userNameText.setFocus();
	}
}

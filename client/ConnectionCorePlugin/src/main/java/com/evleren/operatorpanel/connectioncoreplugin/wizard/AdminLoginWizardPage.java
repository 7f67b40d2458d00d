/*
 * Builds a wizard page that collects an admin login: an admin type picked from a read-only combo,
 * plus text fields for user name, location, tenant and password. createControl lays the inputs out
 * as a centered two-column grid of label and input pairs. Every input is wired to
 * updatePageCompleated, and the combo also calls setEnabledLoginFields first. The selected type
 * decides which fields are enabled and which must be non-blank before the page reports complete.
 * The password is required for every type.
 */
package com.evleren.operatorpanel.connectioncoreplugin.wizard;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class AdminLoginWizardPage extends WizardPage {

	/**
	 * The combo and the text fields are created in createControl, so they stay null until the
	 * wizard builds the page. Both listeners and setVisible assume they already exist.
	 */
	public Combo adminTypeCombo = null;
	public Text hostText = null;
	public Text portText = null;

	public Text userNameText = null;
	public Text locationText = null;
	public Text tenantText = null;
	public Text passwordText = null;

	public AdminLoginWizardPage() {
		// Passes the page name to WizardPage, which is the name the wizard uses to look the page
		// up.
		super("adminServer");
		this.setTitle(Messages.AdminLoginWizardPage_title);
		this.setDescription(Messages.AdminLoginWizardPage_decsription);
	}

	@Override
	public void createControl(final Composite parent) {

		// Crreating Layouts
		final GridLayout mainCompositeLayout = new GridLayout();
		mainCompositeLayout.numColumns = 1;

		final GridLayout holderCompositeLayout = new GridLayout();
		holderCompositeLayout.numColumns = 1;

		final GridLayout fieldCompositeLayout = new GridLayout();
		fieldCompositeLayout.numColumns = 2;

		// Creating Layout Datas
		final GridData holderCompositeData = new GridData();
		// Grabbing excess space in both directions while centering keeps the whole field block in
		// the middle of the page as the dialog is resized.
		holderCompositeData.grabExcessHorizontalSpace = true;
		holderCompositeData.grabExcessVerticalSpace = true;
		holderCompositeData.horizontalAlignment = SWT.CENTER;
		holderCompositeData.verticalAlignment = SWT.CENTER;

		final GridData instructionLabelData = new GridData();
		instructionLabelData.grabExcessHorizontalSpace = true;
		instructionLabelData.horizontalAlignment = SWT.CENTER;

		final GridData fieldCompositeData = new GridData();
		fieldCompositeData.grabExcessHorizontalSpace = true;
		fieldCompositeData.horizontalAlignment = SWT.CENTER;
		// Fixes the width of the two-column field grid at 220 pixels. The FILL inputs stretch
		// across whatever that width leaves beside the label column.
		fieldCompositeData.widthHint = 220;

		final GridData adminTypeLabelData = new GridData();
		adminTypeLabelData.grabExcessHorizontalSpace = true;
		adminTypeLabelData.horizontalAlignment = SWT.FILL;

		final GridData userNameLabelData = new GridData();
		userNameLabelData.grabExcessHorizontalSpace = true;
		userNameLabelData.horizontalAlignment = SWT.FILL;

		final GridData locationLabelData = new GridData();
		locationLabelData.grabExcessHorizontalSpace = true;
		locationLabelData.horizontalAlignment = SWT.FILL;

		final GridData tenantLabelData = new GridData();
		tenantLabelData.grabExcessHorizontalSpace = true;
		tenantLabelData.horizontalAlignment = SWT.FILL;

		final GridData passwordLabelData = new GridData();
		passwordLabelData.grabExcessHorizontalSpace = true;
		passwordLabelData.horizontalAlignment = SWT.FILL;

		final GridData adminTypeComboData = new GridData();
		adminTypeComboData.grabExcessHorizontalSpace = true;
		adminTypeComboData.horizontalAlignment = SWT.FILL;

		final GridData userNameTextData = new GridData();
		userNameTextData.grabExcessHorizontalSpace = true;
		userNameTextData.horizontalAlignment = SWT.FILL;

		final GridData locationTextData = new GridData();
		locationTextData.grabExcessHorizontalSpace = true;
		locationTextData.horizontalAlignment = SWT.FILL;

		final GridData tenantTextData = new GridData();
		tenantTextData.grabExcessHorizontalSpace = true;
		tenantTextData.horizontalAlignment = SWT.FILL;

		final GridData passwordTextData = new GridData();
		passwordTextData.grabExcessHorizontalSpace = true;
		passwordTextData.horizontalAlignment = SWT.FILL;

		// Creating Controls
		final Composite mainComposite = new Composite(parent, SWT.NONE);
		mainComposite.setLayout(mainCompositeLayout);

		// Registers mainComposite as the page's top-level control, which JFace expects
		// createControl to set.
		this.setControl(mainComposite);

		// Creating Holder Composite for Alignments
		final Composite holderComposite = new Composite(mainComposite, SWT.NONE);
		holderComposite.setLayout(holderCompositeLayout);
		holderComposite.setLayoutData(holderCompositeData);

		// Creating Instruction Label
		final Label instructionLabel = new Label(holderComposite, SWT.NONE);
		instructionLabel.setLayoutData(instructionLabelData);
		instructionLabel.setText(Messages.AdminLoginWizardPage_info_1);

		// Creating Fields Composite
		final Composite fieldComposite = new Composite(holderComposite,
				SWT.NONE);
		// With two columns, GridLayout fills rows left to right, so each label followed by its
		// input forms one row. Reordering the creation calls would misalign labels and inputs.
		fieldComposite.setLayout(fieldCompositeLayout);
		fieldComposite.setLayoutData(fieldCompositeData);

		// Creating type label
		final Label adminTypeLabel = new Label(fieldComposite, SWT.NONE);
		adminTypeLabel.setLayoutData(adminTypeLabelData);
		adminTypeLabel.setText(Messages.AdminLoginWizardPage_type_label);

		// Creating type combo
		this.adminTypeCombo = new Combo(fieldComposite, SWT.DROP_DOWN
				| SWT.READ_ONLY);
		this.adminTypeCombo.setLayoutData(adminTypeComboData);
		this.adminTypeCombo.setItems(new String[] { "System", "Location",
				"Tenant" });
		// Selecting index 0 (System) up front means getSelectionIndex never returns -1 in the
		// later getItem calls, which would otherwise throw. Because the combo is read-only, the
		// user cannot clear the selection afterwards.
		this.adminTypeCombo.select(0);
		// Enables the matching fields before rechecking completeness, so the check below sees the
		// new type.
		this.adminTypeCombo.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(final SelectionEvent event) {
				AdminLoginWizardPage.this.setEnabledLoginFields();
				AdminLoginWizardPage.this.updatePageCompleated();
			}

			@Override
			public void widgetDefaultSelected(final SelectionEvent event) {
			}
		});

		// Creating user name label
		final Label userNameLabel = new Label(fieldComposite, SWT.NONE);
		userNameLabel.setLayoutData(userNameLabelData);
		userNameLabel.setText(Messages.AdminLoginWizardPage_user_name_label);

		// Creating user name text
		this.userNameText = new Text(fieldComposite, SWT.BORDER | SWT.SINGLE);
		this.userNameText.setLayoutData(userNameTextData);
		// The default is set before the modify listener is attached, so no completeness check runs
		// while passwordText is still null.
		this.userNameText.setText("admin");
		this.userNameText.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(final ModifyEvent event) {
				AdminLoginWizardPage.this.updatePageCompleated();
			}
		});

		// Creating location label
		final Label locationLabel = new Label(fieldComposite, SWT.NONE);
		locationLabel.setLayoutData(locationLabelData);
		locationLabel.setText(Messages.AdminLoginWizardPage_location_label);

		// Creating location text
		this.locationText = new Text(fieldComposite, SWT.BORDER | SWT.SINGLE);
		this.locationText.setLayoutData(locationTextData);
		// The location, tenant and password defaults are likewise set before their listeners are
		// attached, for the same reason.
		this.locationText.setText("");
		this.locationText.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(final ModifyEvent event) {
				AdminLoginWizardPage.this.updatePageCompleated();
			}
		});

		// Creating tenant label
		final Label tenantLabel = new Label(fieldComposite, SWT.NONE);
		tenantLabel.setLayoutData(tenantLabelData);
		tenantLabel.setText(Messages.AdminLoginWizardPage_tenant_label);

		// Creating tenant text
		this.tenantText = new Text(fieldComposite, SWT.BORDER | SWT.SINGLE);
		this.tenantText.setLayoutData(tenantTextData);
		this.tenantText.setText("");
		this.tenantText.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(final ModifyEvent event) {
				AdminLoginWizardPage.this.updatePageCompleated();
			}
		});

		// Creating password label
		final Label passwordLabel = new Label(fieldComposite, SWT.NONE);
		passwordLabel.setLayoutData(passwordLabelData);
		passwordLabel.setText(Messages.AdminLoginWizardPage_password_label);

		// Creating password text
		this.passwordText = new Text(fieldComposite, SWT.BORDER | SWT.SINGLE);
		this.passwordText.setLayoutData(passwordTextData);
		this.passwordText.setText("");
		// Masks the typed password with '*' characters.
		this.passwordText.setEchoChar('*');
		this.passwordText.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(final ModifyEvent event) {
				AdminLoginWizardPage.this.updatePageCompleated();
			}
		});

		// Page Completated
		this.setEnabledLoginFields();
		// The page starts incomplete. The password is empty at this point, so the page can only
		// complete after an edit fires a listener.
		this.setPageComplete(false);
	}

	/**
	 * Enable the Login fields based on the selected type
	 */
	private void setEnabledLoginFields() {
		// Maps type to enabled fields. System enables only user name, Location enables only
		// location, and any other item, meaning Tenant, enables both location and tenant.
		if (this.adminTypeCombo
				.getItem(this.adminTypeCombo.getSelectionIndex()).equals(
						"System")) {
			this.userNameText.setEnabled(true);
			this.locationText.setEnabled(false);
			this.tenantText.setEnabled(false);
		} else if (this.adminTypeCombo.getItem(
				this.adminTypeCombo.getSelectionIndex()).equals("Location")) {
			this.userNameText.setEnabled(false);
			this.locationText.setEnabled(true);
			this.tenantText.setEnabled(false);
		} else {// Tenant
			this.userNameText.setEnabled(false);
			this.locationText.setEnabled(true);
			this.tenantText.setEnabled(true);
		}
	}

	/**
	 * Method to update the page completed status
	 */
	private void updatePageCompleated() {

		// Update page completed status
		this.setPageComplete(false);
		// Clears any message left from an earlier check.
		this.setErrorMessage(null);

		// Check user
		if (this.adminTypeCombo
				.getItem(this.adminTypeCombo.getSelectionIndex()).equals(
						"System")) {
			// Trimming makes whitespace-only input count as empty, so "   " leaves the page
			// incomplete.
			if (this.userNameText.getText().trim().equals("")) {
				return;
			}
		} else if (this.adminTypeCombo.getItem(
				this.adminTypeCombo.getSelectionIndex()).equals("Location")) {
			if (this.locationText.getText().trim().equals("")) {
				return;
			}
		} else if (this.adminTypeCombo.getItem(
				this.adminTypeCombo.getSelectionIndex()).equals("Tenant")) {
			if (this.locationText.getText().trim().equals("")) {
				return;
			}

			if (this.tenantText.getText().trim().equals("")) {
				return;
			}
		}

		// Check password
		if (this.passwordText.getText().trim().equals("")) {
			return;
		}

		// Page is completed
		this.setPageComplete(true);
	}

	@Override
	public void setVisible(final boolean visible) {
		super.setVisible(visible);
		// Moves focus to the password field whenever the wizard changes the page's visibility.
		this.passwordText.setFocus();
	}

}

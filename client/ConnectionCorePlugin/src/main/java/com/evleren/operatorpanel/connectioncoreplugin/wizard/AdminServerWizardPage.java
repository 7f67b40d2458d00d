/*
 * Builds a wizard page that collects the host and port of an admin server. The inputs sit in a
 * centered two-column grid below three instruction labels. Each edit re-runs updatePageCompleated,
 * and a verify listener filters every insertion into the port field through Utilities.isNumeric.
 * The page reports complete only when the host is non-blank and the port is non-blank and no
 * greater than 65535. A larger port shows an out-of-range error instead.
 */
package com.evleren.operatorpanel.connectioncoreplugin.wizard;

import com.evleren.operatorpanel.connectioncoreplugin.model.Utilities;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class AdminServerWizardPage extends WizardPage {

	/**
	 * Both fields are created in createControl, so they stay null until then. setVisible and the
	 * completeness check depend on them existing.
	 */
	public Text hostText = null;
	public Text portText = null;

	public AdminServerWizardPage() {
		super("adminServer");
		this.setTitle(Messages.AdminServerWizardPage_title);
		this.setDescription(Messages.AdminServerWizardPage_description);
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
		holderCompositeData.grabExcessHorizontalSpace = true;
		holderCompositeData.grabExcessVerticalSpace = true;
		holderCompositeData.horizontalAlignment = SWT.CENTER;
		holderCompositeData.verticalAlignment = SWT.CENTER;

		final GridData instructionLabelData = new GridData();
		instructionLabelData.grabExcessHorizontalSpace = true;
		instructionLabelData.horizontalAlignment = SWT.CENTER;

		final GridData defaultPortLabelData = new GridData();
		// The two extra instruction labels are centered like the first one, stacking three lines
		// above the field grid.
		defaultPortLabelData.grabExcessHorizontalSpace = true;
		defaultPortLabelData.horizontalAlignment = SWT.CENTER;

		final GridData defaultPortLabel2Data = new GridData();
		defaultPortLabel2Data.grabExcessHorizontalSpace = true;
		defaultPortLabel2Data.horizontalAlignment = SWT.CENTER;

		final GridData fieldCompositeData = new GridData();
		fieldCompositeData.grabExcessHorizontalSpace = true;
		fieldCompositeData.horizontalAlignment = SWT.CENTER;
		// Fixes the field grid at 200 pixels wide. The FILL inputs take the space left beside the
		// labels.
		fieldCompositeData.widthHint = 200;

		// An empty GridData keeps the label at its natural size, so only the inputs stretch.
		final GridData hostLableData = new GridData();

		final GridData hostTextData = new GridData();
		hostTextData.grabExcessHorizontalSpace = true;
		hostTextData.horizontalAlignment = SWT.FILL;

		final GridData portLabelData = new GridData();

		final GridData portTextData = new GridData();
		portTextData.grabExcessHorizontalSpace = true;
		portTextData.horizontalAlignment = SWT.FILL;

		// Creating Controls
		final Composite mainComposite = new Composite(parent, SWT.NONE);
		mainComposite.setLayout(mainCompositeLayout);

		this.setControl(mainComposite);

		// Creating Holder Composite for Alignments
		final Composite holderComposite = new Composite(mainComposite, SWT.NONE);
		holderComposite.setLayout(holderCompositeLayout);
		holderComposite.setLayoutData(holderCompositeData);

		// Creating Instruction Label
		final Label instructionLabel = new Label(holderComposite, SWT.NONE);
		instructionLabel.setLayoutData(instructionLabelData);
		instructionLabel.setText(Messages.AdminServerWizardPage_info_1);

		// Creating Instruction Label
		final Label defaultPortLabel = new Label(holderComposite, SWT.NONE);
		defaultPortLabel.setLayoutData(defaultPortLabelData);
		defaultPortLabel.setText(Messages.AdminServerWizardPage_info_2);

		// Creating Instruction Label
		final Label defaultPortLabel2 = new Label(holderComposite, SWT.NONE);
		defaultPortLabel2.setLayoutData(defaultPortLabel2Data);
		defaultPortLabel2.setText(Messages.AdminServerWizardPage_info_3);

		// Creating Fields Composite
		final Composite fieldComposite = new Composite(holderComposite,
				SWT.NONE);
		fieldComposite.setLayout(fieldCompositeLayout);
		fieldComposite.setLayoutData(fieldCompositeData);

		// Creating host label
		final Label hostLable = new Label(fieldComposite, SWT.NONE);
		hostLable.setLayoutData(hostLableData);
		hostLable.setText(Messages.AdminServerWizardPage_host_label);

		// Creating host text
		this.hostText = new Text(fieldComposite, SWT.BORDER);
		this.hostText.setLayoutData(hostTextData);
		this.hostText.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(final ModifyEvent event) {
				AdminServerWizardPage.this.updatePageCompleated();
			}
		});

		// Creating port label
		final Label portLabel = new Label(fieldComposite, SWT.NONE);
		portLabel.setLayoutData(portLabelData);
		portLabel.setText(Messages.AdminServerWizardPage_port_lable);

		// Creating port text
		this.portText = new Text(fieldComposite, SWT.BORDER);
		this.portText.setLayoutData(portTextData);
		// The default port is set before the verify and modify listeners are attached. It bypasses
		// the numeric filter and triggers no completeness check.
		this.portText.setText("50000");
		this.portText.addVerifyListener(new VerifyListener() {

			@Override
			public void verifyText(final VerifyEvent e) {
				// e.text holds only the inserted fragment, not the whole field. Setting doit to
				// false discards that whole insertion, so a pasted string that isNumeric rejects
				// is not inserted at all.
				e.doit = Utilities.isNumeric(e.text);
			}
		});
		this.portText.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(final ModifyEvent event) {
				AdminServerWizardPage.this.updatePageCompleated();
			}
		});

		// Page Completated
		this.setPageComplete(false);
	}

	/**
	 * Method to update the page completed status
	 */
	private void updatePageCompleated() {

		// Update page completed status
		this.setPageComplete(false);
		// Clears any earlier out-of-range message before re-evaluating, so the error disappears
		// once the port is corrected.
		this.setErrorMessage(null);

		// Cheking data
		if (this.hostText.getText().trim().equals("")) {
			return;
		}

		// Check port
		if (this.portText.getText().trim().equals("")) {
			return;
		}

		// Parsing only happens after the blank check and relies on the verify filter having kept
		// the text numeric. For example, "70000" parses to 70000, which fails the next check,
		// while "8080" lets the page complete.
		final long port = Long.parseLong(this.portText.getText().trim());

		// Only values above 65535, the largest TCP/UDP port number, are rejected here. This sets
		// an error message and leaves the page incomplete.
		if (port > 65535) {
			this.setErrorMessage(Messages.AdminServerWizardPage_port_out_of_range);
			return;
		}

		// Page is completed
		this.setPageComplete(true);
	}

	@Override
	public void setVisible(final boolean visible) {
		super.setVisible(visible);
		// Puts the cursor in the host field whenever the wizard changes the page's visibility.
		this.hostText.setFocus();
	}

}

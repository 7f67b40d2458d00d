/*
 * Builds the wizard page where the user enters a server host and port, with centered instructions
 * above a two-column grid of labels and text fields. Both fields call the same validator on every
 * edit, and it decides page completion and the range error. The port field also filters input to
 * numeric text before it lands. The page stays incomplete until both fields are non-blank and the
 * port is at most 65535.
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

public class ProfileServerWizardPage extends WizardPage {

    /**
     * Both fields are created in createControl and are null before it runs, so the validator and
     * setVisible must not run before the controls exist.
     */
    public Text hostText = null;
    public Text portText = null;

    public ProfileServerWizardPage() {
        // The name passed to super identifies this page within its wizard.
        super("profileServer");
        this.setTitle(Messages.ProfileServerWizardPage_title);
        this.setDescription(Messages.ProfileServerWizardPage_description);
    }

    @Override
    public void createControl(Composite parent) {

        GridLayout mainCompositeLayout = new GridLayout();
        mainCompositeLayout.numColumns = 1;

        GridLayout holderCompositeLayout = new GridLayout();
        holderCompositeLayout.numColumns = 1;

        GridLayout fieldCompositeLayout = new GridLayout();
        fieldCompositeLayout.numColumns = 2;

        // The holder grabs all spare space and centers itself, so the block of labels and fields
        // sits in the middle of the page at any size.
        GridData holderCompositeData = new GridData();
        holderCompositeData.grabExcessHorizontalSpace = true;
        holderCompositeData.grabExcessVerticalSpace = true;
        holderCompositeData.horizontalAlignment = SWT.CENTER;
        holderCompositeData.verticalAlignment = SWT.CENTER;

        GridData instructionLabelData = new GridData();
        instructionLabelData.grabExcessHorizontalSpace = true;
        instructionLabelData.horizontalAlignment = SWT.CENTER;

        GridData defaultPortLabelData = new GridData();
        defaultPortLabelData.grabExcessHorizontalSpace = true;
        defaultPortLabelData.horizontalAlignment = SWT.CENTER;

        GridData defaultPortLabel2Data = new GridData();
        defaultPortLabel2Data.grabExcessHorizontalSpace = true;
        defaultPortLabel2Data.horizontalAlignment = SWT.CENTER;

        GridData fieldCompositeData = new GridData();
        fieldCompositeData.grabExcessHorizontalSpace = true;
        fieldCompositeData.horizontalAlignment = SWT.CENTER;
        // The 200-pixel width hint fixes the field grid's width, and each text field fills
        // whatever its label leaves in the row.
        fieldCompositeData.widthHint = 200;

        GridData hostLableData = new GridData();

        GridData hostTextData = new GridData();
        hostTextData.grabExcessHorizontalSpace = true;
        hostTextData.horizontalAlignment = SWT.FILL;

        GridData portLabelData = new GridData();

        GridData portTextData = new GridData();
        portTextData.grabExcessHorizontalSpace = true;
        portTextData.horizontalAlignment = SWT.FILL;

        //Main Composite
        Composite mainComposite = new Composite(parent, SWT.NONE);
        mainComposite.setLayout(mainCompositeLayout);
        setControl(mainComposite);

        //Holder Composite
        Composite holderComposite = new Composite(mainComposite, SWT.NONE);
        holderComposite.setLayout(holderCompositeLayout);
        holderComposite.setLayoutData(holderCompositeData);

        //Instruction label
        Label instructionLabel = new Label(holderComposite, SWT.NONE);
        instructionLabel.setLayoutData(instructionLabelData);
        instructionLabel.setText(Messages.ProfileServerWizardPage_info_1);

        //Default port label
        Label defaultPortLabel = new Label(holderComposite, SWT.NONE);
        defaultPortLabel.setLayoutData(defaultPortLabelData);
        defaultPortLabel.setText(Messages.ProfileServerWizardPage_info_2);

        //Default port label 2
        Label defaultPortLabel2 = new Label(holderComposite, SWT.NONE);
        defaultPortLabel2.setLayoutData(defaultPortLabel2Data);
        defaultPortLabel2.setText(Messages.ProfileServerWizardPage_info_3);

        //Field Composite
        Composite fieldComposite = new Composite(holderComposite, SWT.NONE);
        fieldComposite.setLayout(fieldCompositeLayout);
        fieldComposite.setLayoutData(fieldCompositeData);

        //Host label
        Label hostLable = new Label(fieldComposite, SWT.NONE);
        hostLable.setLayoutData(hostLableData);
        hostLable.setText(Messages.ProfileServerWizardPage_host_label);

        //Host text
        hostText = new Text(fieldComposite, SWT.BORDER);
        hostText.setLayoutData(hostTextData);
        hostText.addModifyListener(new ModifyListener() {

            @Override
            public void modifyText(ModifyEvent event) {
                updatePageCompleated();
            }

        });

        //Port label
        Label portLabel = new Label(fieldComposite, SWT.NONE);
        portLabel.setLayoutData(portLabelData);
        portLabel.setText(Messages.ProfileServerWizardPage_port_label);

        //Port text
        portText = new Text(fieldComposite, SWT.BORDER);
        portText.setLayoutData(portTextData);
        // The default port is set before any listener is attached, so it neither goes through the
        // numeric filter nor triggers validation while the page is being built.
        portText.setText("50000"); //$NON-NLS-1$
        portText.addVerifyListener(new VerifyListener() {

            @Override
            public void verifyText(VerifyEvent e) {
                // Each insertion or replacement is accepted only when its whole inserted text
                // passes the numeric check, so a rejected paste adds none of its characters.
                e.doit = Utilities.isNumeric(e.text);
            }

        });
        portText.addModifyListener(new ModifyListener() {

            @Override
            public void modifyText(ModifyEvent event) {
                updatePageCompleated();
            }

        });

        //Configure initial page completed state
        setPageComplete(false);
    }

    /**
     * Recomputes the state from scratch on each edit. Clearing completion and the error first
     * means correcting the port removes an earlier range message, and any early return leaves the
     * page incomplete. A blank host or port returns silently with no error. Port "70000" sets the
     * out-of-range message, while host "db1" with port "8080" completes the page.
     */
    private void updatePageCompleated() {
        this.setPageComplete(false);
        this.setErrorMessage(null);
        if (hostText.getText().trim().equals("")) { //$NON-NLS-1$
            return;
        }
        if (portText.getText().trim().equals("")) { //$NON-NLS-1$
            return;
        }
        // The port is parsed as a long so that, for example, "3000000000" still reaches the range
        // check instead of overflowing an int.
        long port = Long.parseLong(portText.getText().trim());
        if (port > 65535L) {
            this.setErrorMessage(Messages.ProfileServerWizardPage_port_out_of_range);
            return;
        }
        this.setPageComplete(true);
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        // Puts focus in the host field whenever visibility changes, so the user can type the host
        // as soon as the page appears.
        hostText.setFocus();
    }

}

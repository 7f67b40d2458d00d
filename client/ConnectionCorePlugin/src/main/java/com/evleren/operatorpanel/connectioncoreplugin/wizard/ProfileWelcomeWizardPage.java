/*
 * Builds the wizard's first page, where two radio buttons choose between setting up a profile and
 * setting up an administration connection. Each button's selection handler switches the owning
 * NewProfileWizard into the matching mode. When the user moves on, getNextPage reads that mode, so
 * the choice decides whether the admin server page or the profile name page follows. The page is
 * complete from the start because one option is already selected.
 */
package com.evleren.operatorpanel.connectioncoreplugin.wizard;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class ProfileWelcomeWizardPage extends WizardPage {

    public ProfileWelcomeWizardPage() {
        super("profileWelcome"); //$NON-NLS-1$
        // The title appends the running product's name, taken from the platform's product
        // definition, to the localized welcome text.
        this.setTitle(Messages.ProfileWelcomeWizardPage_welcome_label + Platform.getProduct().getName());
        this.setDescription(""); //$NON-NLS-1$
    }

    @Override
    public void createControl(Composite parent) {

        GridLayout mainCompositeLayout = new GridLayout();
        mainCompositeLayout.numColumns = 1;

        GridLayout holderCompositeLayout = new GridLayout();
        // Each radio button sits in the first column with its short label beside it. The welcome,
        // "or" and description labels span both columns.
        holderCompositeLayout.numColumns = 2;

        GridData holderCompositeData = new GridData();
        holderCompositeData.grabExcessHorizontalSpace = true;
        holderCompositeData.grabExcessVerticalSpace = true;
        holderCompositeData.horizontalAlignment = SWT.CENTER;
        holderCompositeData.verticalAlignment = SWT.CENTER;

        GridData welcomeLabelData = new GridData();
        welcomeLabelData.horizontalSpan = 2;
        welcomeLabelData.grabExcessHorizontalSpace = true;
        welcomeLabelData.horizontalAlignment = SWT.CENTER;

        GridData profileButtonData = new GridData();

        GridData profileLabelData = new GridData();

        GridData profileDescriptionLabelData = new GridData();
        profileDescriptionLabelData.horizontalSpan = 2;
        // The 15-pixel indent sets each description in from the button column, so it reads as part
        // of the option above it.
        profileDescriptionLabelData.horizontalIndent = 15;

        GridData orLabelData = new GridData();
        orLabelData.horizontalSpan = 2;
        orLabelData.grabExcessHorizontalSpace = true;
        orLabelData.horizontalAlignment = SWT.CENTER;

        GridData adminButtonData = new GridData();

        GridData adminLabelData = new GridData();

        GridData adminDescriptionLabelData = new GridData();
        adminDescriptionLabelData.horizontalSpan = 2;
        adminDescriptionLabelData.horizontalIndent = 15;

        //Main Composite
        Composite mainComposite = new Composite(parent, SWT.NONE);
        mainComposite.setLayout(mainCompositeLayout);
        setControl(mainComposite);

        //Holder Composite
        Composite holderComposite = new Composite(mainComposite, SWT.NONE);
        holderComposite.setLayout(holderCompositeLayout);
        holderComposite.setLayoutData(holderCompositeData);

        //Welcome Label
        Label welcomeLabel = new Label(holderComposite, SWT.NONE);
        welcomeLabel.setLayoutData(welcomeLabelData);
        welcomeLabel.setText(Messages.ProfileWelcomeWizardPage_info_1);

        //Wizard
        final IWizard wizard = this.getWizard();

        //Profile Mode Button
        Button profileButton = new Button(holderComposite, SWT.RADIO);
        profileButton.setLayoutData(profileButtonData);
        // Profile is selected on the widget by default. This only sets the button state and calls
        // no wizard method, because the wizard's mode changes only when a selection handler runs.
        profileButton.setSelection(true);
        profileButton.addSelectionListener(new SelectionListener() {

            @Override
            public void widgetSelected(SelectionEvent event) {
                ((NewProfileWizard) wizard).setProfileMode();
                // Completion is reasserted after each choice, but getNextPage, not this flag,
                // decides which page follows.
                ProfileWelcomeWizardPage.this.setPageComplete(true);
            }

            @Override
            public void widgetDefaultSelected(SelectionEvent event) {}

        });

        //Profile Mode Label
        Label profileLabel = new Label(holderComposite, SWT.NONE);
        profileLabel.setLayoutData(profileLabelData);
        profileLabel.setText(Messages.ProfileWelcomeWizardPage_info_2);

        //Profile Mode Description Label
        Label profileDescriptionLabel = new Label(holderComposite, SWT.NONE);
        profileDescriptionLabel.setLayoutData(profileDescriptionLabelData);
        profileDescriptionLabel.setText(Messages.ProfileWelcomeWizardPage_info_3);

        //Or Label
        Label orLabel = new Label(holderComposite, SWT.NONE);
        orLabel.setLayoutData(orLabelData);
        orLabel.setText(Messages.ProfileWelcomeWizardPage_info_4);

        //Admin Mode Button
        Button adminButton = new Button(holderComposite, SWT.RADIO);
        adminButton.setLayoutData(adminButtonData);
        adminButton.setSelection(false);
        adminButton.addSelectionListener(new SelectionListener() {

            @Override
            public void widgetSelected(SelectionEvent event) {
                ((NewProfileWizard) wizard).setAdminMode();
                ProfileWelcomeWizardPage.this.setPageComplete(true);
            }

            @Override
            public void widgetDefaultSelected(SelectionEvent event) {}

        });

        //Admin Mode Label
        Label adminLabel = new Label(holderComposite, SWT.NONE);
        adminLabel.setLayoutData(adminLabelData);
        adminLabel.setText(Messages.ProfileWelcomeWizardPage_info_5);

        //Admin Mode Description Label
        Label adminDescriptionLabel = new Label(holderComposite, SWT.NONE);
        adminDescriptionLabel.setLayoutData(adminDescriptionLabelData);
        adminDescriptionLabel.setText("- Setup administration manager connection to begin configuration of your server."); //$NON-NLS-1$

        //Configure initial page completed state
        setPageComplete(true);
    }

    @Override
    public IWizardPage getNextPage() {
        NewProfileWizard wizard = (NewProfileWizard) getWizard();
        if (wizard.isInAdminMode()) {
            return wizard.adminServerPage;
        } else {
            return wizard.profileNamePage;
        }
    }

}

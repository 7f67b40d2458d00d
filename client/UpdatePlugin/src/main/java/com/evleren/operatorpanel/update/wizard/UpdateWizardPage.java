/*
 * Shows one wizard page with a location text field and a "..." button that opens a directory
 * chooser and copies the chosen path into the field. A modify listener on the field marks the page
 * complete whenever its trimmed text is non-empty, and UpdateWizard.canFinish reads that state.
 * getLocation returns the same trimmed text.
 */
package com.evleren.operatorpanel.update.wizard;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class UpdateWizardPage extends WizardPage {

	private Label locationLabel = null;

	private Label descriptionLabel = null;

	private Button chooseDirButton = null;

	private Text updateLocationText = null;
	
	public UpdateWizardPage() {
		super("update");
		setTitle("Manual Update");
		setDescription("Choose location for update.");
	}
	
	/**
	 * Builds a centred one-column main composite holding a three-column grid about 300 pixels
	 * wide. The description spans the first row, and the second row holds the label, a text field
	 * that stretches horizontally, and the button.
	 */
	@Override
	public void createControl(Composite parent) {
				
		//Layouts and layout data for custom widgets
		GridLayout holderCompositeLayout = new GridLayout();
		holderCompositeLayout.numColumns = 3;	
		
		GridData holderCompositeData = new GridData();
		holderCompositeData.grabExcessHorizontalSpace = true;
		holderCompositeData.grabExcessVerticalSpace = true;
		holderCompositeData.horizontalAlignment = SWT.CENTER;
		holderCompositeData.verticalAlignment = SWT.CENTER;
		holderCompositeData.widthHint = 300;
		
		GridLayout mainCompositeLayout = new GridLayout();
		mainCompositeLayout.numColumns = 1;
		
		GridData mainCompositeData = new GridData();
		mainCompositeData.grabExcessHorizontalSpace = true;
		mainCompositeData.grabExcessVerticalSpace = true;
		mainCompositeData.horizontalAlignment = SWT.CENTER;
		mainCompositeData.verticalAlignment = SWT.CENTER;
		

		GridData locationLabelData = new GridData();

		GridData descriptionLabelData = new GridData();
		descriptionLabelData.grabExcessHorizontalSpace = true;
		descriptionLabelData.horizontalAlignment = SWT.CENTER;
		descriptionLabelData.horizontalSpan = 3;

		GridData chooseDirButtonData = new GridData();

		GridData updateLocationTextData = new GridData();
		updateLocationTextData.grabExcessHorizontalSpace = true;
		updateLocationTextData.horizontalAlignment = SWT.FILL;

		//Main composite of the page
		Composite mainComposite = new Composite(parent,SWT.NONE);
		mainComposite.setLayout(mainCompositeLayout);
		mainComposite.setData(mainCompositeData);
		// The wizard displays the control set here as this page.
		setControl(mainComposite);
		//Create holder container for easy clear and position on screen
		Composite holderComposite = new Composite(mainComposite,SWT.NONE);
		holderComposite.setLayout(holderCompositeLayout);
		holderComposite.setLayoutData(holderCompositeData);
		{
			descriptionLabel = new Label(holderComposite,SWT.NONE);
			descriptionLabel.setLayoutData(descriptionLabelData);
			descriptionLabel.setText("Choose location of update source.");

			locationLabel = new Label(holderComposite,SWT.NONE);
			locationLabel.setLayoutData(locationLabelData);
			locationLabel.setText("Location:");

			updateLocationText = new Text(holderComposite, SWT.BORDER);
			updateLocationText.setLayoutData(updateLocationTextData);
			updateLocationText
					.setText("");
			
			// Runs on every text change, including the setText from the directory chooser, so page
			// completeness always tracks the field.
			updateLocationText.addModifyListener(new ModifyListener() {
				
				@Override
				public void modifyText(ModifyEvent e) {
					updatePageCompleated();					
				}
			});
			
			

			chooseDirButton = new Button(holderComposite, SWT.PUSH);
			chooseDirButton.setLayoutData(chooseDirButtonData);
			chooseDirButton.setText("...");
			chooseDirButton.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent event) {	
					DirectoryDialog directoryDialog = new DirectoryDialog(getShell());				
					String value = null;
					// open returns null when the dialog is cancelled, which leaves the field
					// unchanged.
					if ((value = directoryDialog.open()) != null) {
						updateLocationText.setText(value);
					}
					
					
				}
			});
		}
		
		//Not complete, until there is some input
		setPageComplete(false);
	}
	
	public String getLocation() {
		// Example: "  /opt/updates " is returned as "/opt/updates".
		return updateLocationText.getText().trim();
	}	
	
	private void updatePageCompleated() {
		// Whitespace-only text counts as empty.
		setPageComplete(!updateLocationText.getText().trim().equals(""));
	}
	
	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		// Moves focus to the field each time visibility changes, so typing can begin as soon as
		// the page appears.
		updateLocationText.setFocus();
	}
}

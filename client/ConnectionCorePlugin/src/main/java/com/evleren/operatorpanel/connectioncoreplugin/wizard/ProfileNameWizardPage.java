/*
 * Asks for a profile name and refuses names already present in the stored profile XML. The
 * constructor reads the "Profiles" preference once and collects the name attribute of every
 * Profile element, so profiles saved after the page is built are not seen. Each edit of the name
 * field reruns updatePageCompleated, whose result NewProfileWizard.canFinish reads through
 * isPageComplete. performFinish later reads nameText directly.
 */
package com.evleren.operatorpanel.connectioncoreplugin.wizard;

import com.evleren.operatorpanel.connectioncoreplugin.Activator;
import com.evleren.operatorpanel.connectioncoreplugin.ConnectionCoreLog;

import java.io.StringReader;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class ProfileNameWizardPage extends WizardPage {
	public Text nameText = null;

	/**
	 * Filled once in the constructor; it stays empty when nothing is stored or the XML fails to
	 * parse.
	 */
	private Vector<String> existingProfileNames = null;
	
	public ProfileNameWizardPage() {
		super("profileName");

		this.setTitle(Messages.ProfileNameWizardPage_title);
		this.setDescription(Messages.ProfileNameWizardPage_description);
		
		existingProfileNames = new Vector<String>();
		// Reads this plugin's store under the same key that NewProfileWizard writes new profiles
		// to.
		String profilesXML = Activator.getDefault().getPreferenceStore().getString("Profiles");
		if (!profilesXML.equals("")) {
			Document profilesDocument = null;
			try {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();  
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				factory.setValidating(false);
				factory.setIgnoringComments(true);
				DocumentBuilder builder =  factory.newDocumentBuilder();  
				StringReader reader = new StringReader(profilesXML);
				InputSource source = new InputSource(reader);
				profilesDocument = builder.parse(source);
			}
			catch(Exception e) {
				ConnectionCoreLog.logError("Error occured while loading profiles", e);
				// Returning here leaves the list empty, so after a parse failure no name counts as
				// a duplicate.
				return;
			}
			
			Element rootElement = profilesDocument.getDocumentElement();
			// getElementsByTagName matches Profile elements at any depth below the root, in
			// document order.
			NodeList profileList = rootElement.getElementsByTagName("Profile");
			
			if ((profileList != null) && (profileList.getLength() > 0)) {
				for (int i=0; i<profileList.getLength(); i++) {
					Element profileElement = (Element)profileList.item(i);
					String existingProfileName = profileElement.getAttribute("name");
					existingProfileNames.add(existingProfileName);
				}
			}
		}
	}

	public void createControl(Composite parent) {

		GridLayout mainCompositeLayout = new GridLayout();
		mainCompositeLayout.numColumns = 1;
		GridLayout holderCompositeLayout = new GridLayout();
		holderCompositeLayout.numColumns = 1;
		GridLayout fieldCompositeLayout = new GridLayout();
		fieldCompositeLayout.numColumns = 2;

		GridData holderCompositeData = new GridData();
		holderCompositeData.grabExcessHorizontalSpace = true;
		holderCompositeData.grabExcessVerticalSpace = true;
		holderCompositeData.horizontalAlignment = SWT.CENTER;
		holderCompositeData.verticalAlignment = SWT.CENTER;
		
		GridData instructionLabelData = new GridData();
		instructionLabelData.grabExcessHorizontalSpace = true;
		instructionLabelData.horizontalAlignment = SWT.FILL;

		GridData fieldCompositeData = new GridData();
		fieldCompositeData.grabExcessHorizontalSpace = true;
		fieldCompositeData.horizontalAlignment = SWT.CENTER;
		fieldCompositeData.widthHint = 170;

		GridData nameLabelData = new GridData();
		GridData nameTextData = new GridData();
		nameTextData.grabExcessHorizontalSpace = true;
		nameTextData.horizontalAlignment = SWT.FILL;

		Composite mainComposite = new Composite(parent, SWT.NULL);
		mainComposite.setLayout(mainCompositeLayout);
		this.setControl(mainComposite);
		Composite holderComposite = new Composite(mainComposite, SWT.NULL);
		holderComposite.setLayout(holderCompositeLayout);
		holderComposite.setLayoutData(holderCompositeData);
		Label instructionLabel = new Label(holderComposite, SWT.NULL);
		instructionLabel.setLayoutData(instructionLabelData);
		instructionLabel.setText(Messages.ProfileNameWizardPage_info_1);
		Composite fieldComposite = new Composite(holderComposite, SWT.NULL);
		fieldComposite.setLayout(fieldCompositeLayout);
		fieldComposite.setLayoutData(fieldCompositeData);

		Label nameLabel = new Label(fieldComposite, SWT.NULL);
		nameLabel.setLayoutData(nameLabelData);
		nameLabel.setText(Messages.ProfileNameWizardPage_name_label);
		this.nameText = new Text(fieldComposite, SWT.BORDER);
		this.nameText.setLayoutData(nameTextData);
		this.nameText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent event) {
				updatePageCompleated();
			}
		});
		
		this.setPageComplete(false);
	}

	/**
	 * A blank name leaves the page incomplete without a message, while a duplicate also sets an
	 * error. The comparison uses the trimmed text with equals, so with a stored name "Office",
	 * typing " Office " is refused and "office" is accepted.
	 */
	private void updatePageCompleated() {
		this.setPageComplete(false);
		this.setErrorMessage(null);
		
		if (this.nameText.getText().trim().equals("")) {
			return;
		}
		
		if (this.existingProfileNames.contains(this.nameText.getText().trim())) {
			this.setErrorMessage(Messages.ProfileNameWizardPage_profile_exists);
			return;
		}
		
		this.setPageComplete(true);
	}
	
	/**
	 * Moves focus to the name field on every visibility change, so typing can start at once.
	 */
	public void setVisible(boolean flag) {
		super.setVisible(flag);
		this.nameText.setFocus();
	}
}

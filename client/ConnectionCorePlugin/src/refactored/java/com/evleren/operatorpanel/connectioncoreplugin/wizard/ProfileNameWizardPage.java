/*
 * Collects the name for a new profile and rejects a name that is already in use. The constructor
 * reads the "Profiles" preference string, parses it as XML and fills existingNames with the name
 * attribute of every Profile element. createControl then builds an info label above a single name
 * field and leaves the page incomplete. updateState compares the trimmed field text against the
 * loaded names to decide completion and the error message. The names are loaded once, when the
 * page is constructed, so profiles stored after that are not seen by this page.
 */
package com.evleren.operatorpanel.connectioncoreplugin.wizard;

import com.evleren.operatorpanel.connectioncoreplugin.Activator;
import com.evleren.operatorpanel.connectioncoreplugin.ConnectionCoreLog;

import java.io.StringReader;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * WizardPage for the name of a new profile.
 */
@SuppressWarnings("nls")
public final class ProfileNameWizardPage extends WizardPage {
	
	/** Input field for the name of the new profile. */
	public Text nameText = null;
	
	/** Names of the profiles that already exist. */
	Vector existingNames = null;

	/**
	 * Constructor.
	 */
	public ProfileNameWizardPage() {
		// The page name passed to super identifies this page within its wizard.
		super("profileName");
		this.setTitle(Messages.ProfileNameWizardPage_title);
		this.setDescription(Messages.ProfileNameWizardPage_description);
    	// The vector is created before any early return, so updateState can call contains on it
    	// even when no profiles are stored or loading fails.
    	existingNames = new Vector();
	    IPreferenceStore store = Activator.getDefault().getPreferenceStore();
	    String profilesXmlString = store.getString("Profiles");
	    // An empty preference means no profiles have been saved yet, which leaves existingNames
	    // empty.
	    if (profilesXmlString.equals("")) {
	    	return;
	    }
		Document document = null;
	    try {
	    	DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		    factory.setValidating(false);
		    factory.setIgnoringComments(true);
		    // With this feature set, a stored string that contains a DOCTYPE declaration makes
		    // parse throw, and the catch below handles that like any other parse error.
		    factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		    DocumentBuilder builder = factory.newDocumentBuilder();
		    StringReader stringReader = new StringReader(profilesXmlString);
		    document = builder.parse(new InputSource(stringReader));
		} 
	    catch (Exception e) {
		    // On any failure the error is logged and the page keeps an empty name list, so no name
		    // is reported as a duplicate.
		    ConnectionCoreLog.logError("Error occured while loading profiles", e);
		    return;
	    }       
	    Element root = document.getDocumentElement();
        // getElementsByTagName matches Profile elements at any depth below the root, in document
        // order.
        NodeList profileNodes = root.getElementsByTagName("Profile");
	    if (profileNodes == null) {
	    	return;
	    }
	    if (profileNodes.getLength() > 0) {
	    	for (int i = 0; i < profileNodes.getLength(); i++) {
	    		Element profileElement = (Element) profileNodes.item(i);	    	
            	// Duplicate names in the XML are kept as separate entries, which does not change
            	// the result of the contains check in updateState.
            	existingNames.add(profileElement.getAttribute("name"));
	        }
	    }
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
		
		GridLayout layoutNameField = new GridLayout();
		layoutNameField.numColumns = 2;
		
		// The info section grabs spare space in both directions and is centred, so the label and
		// the name row sit in the middle of the page.
		GridData infoSectionData = new GridData();
		infoSectionData.grabExcessHorizontalSpace = true;
		infoSectionData.grabExcessVerticalSpace = true;
		infoSectionData.horizontalAlignment = SWT.CENTER;
		infoSectionData.verticalAlignment = SWT.CENTER;
		
		GridData labelData = new GridData();
		labelData.grabExcessHorizontalSpace = true;
		labelData.horizontalAlignment = SWT.FILL;
		
		GridData fieldData = new GridData();
		fieldData.grabExcessHorizontalSpace = true;
		fieldData.horizontalAlignment = SWT.CENTER;
		// widthHint gives the name row a preferred width of 170 pixels, and nameData's FILL
		// stretches the text field across whatever the label leaves in that row.
		fieldData.widthHint = 170;
		
		GridData nameLabelData = new GridData();
		
		GridData nameData = new GridData();
		nameData.grabExcessHorizontalSpace = true;
		nameData.horizontalAlignment = SWT.FILL;

        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(layoutWizard);
        // setControl registers the outer composite as this page's control.
        this.setControl(composite);
        
        Composite infoSection = new Composite(composite, SWT.NONE); 
		infoSection.setLayout(layoutSection); 
		infoSection.setLayoutData(infoSectionData);
		
		Label label = new Label(infoSection, SWT.NONE);
		label.setLayoutData(labelData);
		label.setText(Messages.ProfileNameWizardPage_info_1);
		
		Composite nameField = new Composite(infoSection, SWT.NONE);
		nameField.setLayout(layoutNameField);
		nameField.setLayoutData(fieldData);
		
		Label name = new Label(nameField, SWT.NONE);
		name.setLayoutData(nameLabelData); 
		name.setText(Messages.ProfileNameWizardPage_name_label);
		
		this.nameText = new Text(nameField, SWT.BORDER);
		this.nameText.setLayoutData(nameData);
		this.nameText.addModifyListener(new f(this));
		  
		// An empty field is not a valid name, so the page starts incomplete.
		this.setPageComplete(false); 	
	}
	
	@Override
	public final void setVisible(final boolean visible) {
		super.setVisible(visible);
		// Focus moves to the name field on every visibility change, including hiding. This relies
		// on createControl having run, because nameText is null before that.
		this.nameText.setFocus(); 
	}

	/**
	 * Validates the entered name and updates the completion state of the page.
	 */
	void updateState() {
		// State is reset first, so every call starts from incomplete with no error, whatever an
		// earlier call set.
		this.setPageComplete(false);
		this.setErrorMessage(null);
		// Blank or whitespace-only input leaves the page incomplete without an error message.
		if (!this.nameText.getText().trim().equals("")) {
			// The check uses the trimmed text and is case-sensitive: with "Lab" stored, " Lab "
			// shows the exists error, while "lab" completes the page.
			if (this.existingNames.contains(this.nameText.getText().trim())) {
				this.setErrorMessage(Messages.ProfileNameWizardPage_profile_exists);
				return;
			}
			this.setPageComplete(true);
		}
	}
}

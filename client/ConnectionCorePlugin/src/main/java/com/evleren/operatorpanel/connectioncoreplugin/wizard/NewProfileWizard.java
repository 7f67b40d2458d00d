/*
 * Collects either a connection profile or admin login settings through a chain of wizard pages,
 * and saves them to plugin preference stores on finish. addPages builds the page list from
 * isWelcome and forceIP. adminMode is switched from outside through setAdminMode and
 * setProfileMode, and it decides which pages canFinish checks and which branch performFinish runs.
 * performFinish reads the public page fields directly, so addPages must have run first; when
 * forceIP is set, the name and server pages stay null. In profile mode the new profile is appended
 * as a Profile element to the XML kept under "Profiles", and a welcome run then opens the plugin
 * views.
 */
package com.evleren.operatorpanel.connectioncoreplugin.wizard;

import com.evleren.operatorpanel.adminplugin.Activator;
import com.evleren.operatorpanel.connectioncoreplugin.ConnectionCoreLog;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public class NewProfileWizard extends Wizard implements INewWizard {
	/**
	 * Public so that performFinish and canFinish can reach each page's widgets and completeness;
	 * each stays null until addPages creates it.
	 */
	public ProfileWelcomeWizardPage welcomePage = null;
	public ProfileNameWizardPage profileNamePage = null;
	public ProfileServerWizardPage profileServerPage = null;
	public ProfileLoginWizardPage profileLoginPage = null;
	public AdminServerWizardPage adminServerPage = null;
	public AdminLoginWizardPage adminLoginPage = null;
	/**
	 * Passed on to ProfileLoginWizardPage to prefill its location and tenant fields; null leaves
	 * the choice to that page.
	 */
	private String forceLocation;
	private String forceTenant;
	/**
	 * When non-null, the name and server pages are never created, and the profile is saved with
	 * name "default", this host and port "50000".
	 */
	private String forceIP = null;
	
	/**
	 * Adds the welcome page, unless a host is forced, and makes performFinish open the plugin
	 * views after saving.
	 */
	private boolean isWelcome = false;
	/**
	 * Starts false, so a fresh wizard finishes in profile mode until setAdminMode is called.
	 */
	private boolean adminMode = false;

	public NewProfileWizard() {
		super();
		setDialogSettings(null);
	}
	
	/**
	 * Any of the forced values may be null, which leaves that value to the user.
	 */
	public NewProfileWizard(boolean isWelcome, String forceIP, String forceLocation, String forceTenant) {
        setDialogSettings(null);
        this.isWelcome = isWelcome;
        this.forceIP = forceIP;
        this.forceLocation = forceLocation;
        this.forceTenant = forceTenant;
	}

	/**
	 * Returns false only when the profile XML cannot be parsed or written back, which in JFace
	 * keeps the wizard open; a failure while opening views is logged and the method still returns
	 * true.
	 */
	public boolean performFinish() {
		if (this.adminMode) {
			
			// Admin values go to the adminplugin Activator's store, not this plugin's. Every text
			// is trimmed, and the admin type is the selected combo item in lower case.
			Activator.getDefault().getPreferenceStore().setValue("AdminType",adminLoginPage.adminTypeCombo.getItem(adminLoginPage.adminTypeCombo.getSelectionIndex()).toLowerCase().trim());
			Activator.getDefault().getPreferenceStore().setValue("Host", this.adminServerPage.hostText.getText().trim());
			Activator.getDefault().getPreferenceStore().setValue("UserName", this.adminLoginPage.userNameText.getText().trim());
			Activator.getDefault().getPreferenceStore().setValue("Location", this.adminLoginPage.locationText.getText().trim());
			Activator.getDefault().getPreferenceStore().setValue("Tenant", this.adminLoginPage.tenantText.getText().trim());
			Activator.getDefault().getPreferenceStore().setValue("Password", this.adminLoginPage.passwordText.getText().trim());
			// The port is stored under the key held in Messages.NewProfileWizard_6 rather than
			// under a literal key.
			Activator.getDefault().getPreferenceStore().setValue(Messages.NewProfileWizard_6, this.adminServerPage.portText.getText().trim());
			
			
			if (this.isWelcome) {
				try {
					com.evleren.operatorpanel.connectioncoreplugin.Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getActivePage().showView("AdminPlugin.adminplugin.adminView.adminNavigator");
				} catch (PartInitException e) {
					ConnectionCoreLog.logError("Error occured while opening plugin view", e);
				}
			}
		}
		else {
			// An empty stored value is replaced by an empty root element, so the first profile has
			// an element to attach to.
			String profilesXML = com.evleren.operatorpanel.connectioncoreplugin.Activator.getDefault().getPreferenceStore().getString("Profiles");
			if (profilesXML.equals("")) {
				profilesXML = "<Profiles></Profiles>";
			}
			Document profilesDocument = null;
			try {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();  
				// With this Xerces feature set, stored text that carries a DOCTYPE declaration
				// fails to parse, and the method returns false.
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
				return false;
			}
			Element rootElement = profilesDocument.getDocumentElement();
			Element profileElement = profilesDocument.createElement("Profile");
			// In forced mode the name, host and port come from fixed values because those pages
			// were never created; location, tenant and credentials always come from the login
			// page.
			if (this.forceIP != null) {
			    profileElement.setAttribute("name", "default");
	            profileElement.setAttribute("host", this.forceIP);
	            profileElement.setAttribute("port", "50000");
			} else {
    			profileElement.setAttribute("name", this.profileNamePage.nameText.getText().trim());
    			profileElement.setAttribute("host", this.profileServerPage.hostText.getText().trim());
    			profileElement.setAttribute("port", this.profileServerPage.portText.getText().trim());
			}
			profileElement.setAttribute("location", this.profileLoginPage.locationText.getText().trim());
			profileElement.setAttribute("tenant", this.profileLoginPage.tenantText.getText().trim());
			profileElement.setAttribute("username", this.profileLoginPage.userNameText.getText().trim());
			profileElement.setAttribute("password", this.profileLoginPage.passwordText.getText().trim());
			// The new element goes after any existing profiles; duplicate names are checked only
			// on ProfileNameWizardPage.
			rootElement.appendChild(profileElement);
			
			Transformer transformer = null;
			try {
				// A transformer with no stylesheet copies the DOM unchanged into the StringWriter,
				// and that text becomes the new "Profiles" value.
				transformer = TransformerFactory.newInstance().newTransformer();
			}
			catch(TransformerConfigurationException tce) {
				ConnectionCoreLog.logError("Error occured while saving profiles", tce);
				return false;
			}
			StreamResult result = new StreamResult(new StringWriter());
			DOMSource source = new DOMSource(profilesDocument);
			try {
				transformer.transform(source, result);
			}
			catch(TransformerException te) {
				ConnectionCoreLog.logError("Error occured while saving profiles", te);
				return false;
			}
			
			// The whole document replaces the stored string, so earlier profiles survive only
			// because they were parsed into the same document.
			com.evleren.operatorpanel.connectioncoreplugin.Activator.getDefault().getPreferenceStore().setValue("Profiles", result.getWriter().toString());
			
			if (this.isWelcome) {
                // This must match the name just saved, because it becomes each view's secondary
                // ID.
                String profileName = null;
                if( this.forceIP != null) {
                    profileName = "default";
                } else {
                    profileName = this.profileNamePage.nameText.getText().trim();
                }
			    
				IWorkbenchPage page = com.evleren.operatorpanel.connectioncoreplugin.Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getActivePage();
				String[] viewIds = new String[] { "otherextensionsplugin.views.OtherExtensionView",
												  "localextensionplugin.views.LocalExtensionView", 
												  "ConnectionCorePlugin.conectioncoreplugin.profileView.profileNavigator", 
												  "queueplugin.views.QueueView", 
												  "meetmeroomplugin.views.MeetMeRoomView",
												  "parkedcallsplugin.views.ParkedCallsView",
												  "heldcallsplugin.views.HeldCallsView",
												  "extensiondirectorymanagerplugin.views.ExtensionDirectoryManagerView",
												  "callhistoryplugin.views.CallHistoryView",
												  "voicemailplugin.views.VoiceMailView"};
				try {
					for (int i=0; i<viewIds.length; i++) {
						// Every view except the profile navigator is opened as an instance keyed
						// by the profile name, while the navigator is opened once without a
						// secondary ID. A PartInitException ends the loop, so views listed after
						// the failing one stay closed.
						if (!viewIds[i].equals("ConnectionCorePlugin.conectioncoreplugin.profileView.profileNavigator")) {
							page.showView(viewIds[i], profileName, IWorkbenchPage.VIEW_ACTIVATE);
						}
						else {
							page.showView(viewIds[i]);
						}
					}
				} catch (PartInitException e) {
					ConnectionCoreLog.logError("Error occured while opening plugin view", e);
				}
			}
		}
		
		return true;
	}

	public void init(IWorkbench workbench, IStructuredSelection selection) {
	}

	public void addPages() {
	    
		// The welcome page and product-name title appear only for a welcome run with no forced
		// host; otherwise the plain new-profile title is used.
		if (this.isWelcome && forceIP == null) {
			setWindowTitle(Messages.NewProfileWizard_welcome + Platform.getProduct().getName());
			
			welcomePage = new ProfileWelcomeWizardPage();
			addPage(welcomePage);
		}
		else {
			setWindowTitle(Messages.NewProfileWizard_new_profile);
		}
		
		// Page order is welcome, name, server, login, then the two admin pages; the name and
		// server pages exist only when no host is forced.
		if( forceIP == null ) {
    		profileNamePage = new ProfileNameWizardPage();
    		addPage(profileNamePage);
    		
    		profileServerPage = new ProfileServerWizardPage();
    		addPage(profileServerPage);
		}
		
		profileLoginPage = new ProfileLoginWizardPage(this.forceLocation, this.forceTenant);
		addPage(profileLoginPage);
		
		adminServerPage = new AdminServerWizardPage();
		addPage(adminServerPage);
		
		adminLoginPage = new AdminLoginWizardPage();
		addPage(adminLoginPage);
	}
	
	public void setAdminMode() {
		this.adminMode = true;
	}
	
	public void setProfileMode() {
		this.adminMode = false;
	}
	
	public boolean isInAdminMode() {
		return this.adminMode;
	}

	/**
	 * Only the pages that matter in the current mode are checked. Unfinished admin pages therefore
	 * don't block a profile finish, and the reverse holds too; forced mode checks the login page
	 * alone.
	 */
	public boolean canFinish() {
		if (adminMode) {
			if ((adminServerPage.isPageComplete()) && (adminLoginPage.isPageComplete()))
				return true;
			else
				return false;
		}
		else {
		   if( forceIP != null ) {
		       if (profileLoginPage.isPageComplete())
                   return true;
               else
                   return false;  
		   } else {
    			if ((profileNamePage.isPageComplete()) && (profileServerPage.isPageComplete()) && (profileLoginPage.isPageComplete()))
    				return true;
    			else
    				return false;
		   }
		}
	}
}

/*
 * Wizard that either saves admin connection settings or appends a new connection profile,
 * depending on a mode flag set through setAdminMode or setProfileMode. addPages always adds every
 * page, with a leading welcome page only when the wizard is constructed with true. canFinish and
 * performFinish then consult only the pages of the current mode. In profile mode the profiles live
 * as one XML string under the "Profiles" preference, which is parsed, extended by a Profile
 * element and written back, and when the welcome flag is set, finishing also opens the matching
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

public class NewProfileWizard 
  extends Wizard 
  implements INewWizard 
{
	//~ Instance fields ................................................................................................ 
	
	public e welcomePage          = null;
	public x profileNamePage    = null;
	public w profileServerPage  = null;
	public d profileLoginPage   = null;
	public o adminServerPage    = null;
	public g adminLoginPage     = null;  
	/**
	 * Set only by the one-argument constructor; it adds the welcome page and makes finishing open
	 * views.
	 */
	private boolean welcome   	= false;
	/**
	 * False by default, so the wizard is in profile mode unless setAdminMode is called before it
	 * finishes.
	 */
	private boolean adminMode   = false;

	//~ Constructors ...................................................................................................

	/**
	 * Default constructor
	 */
	public NewProfileWizard() 
	{
		super();
		// With this, getDialogSettings returns null for the wizard.
		setDialogSettings(null);
	}
	
	/**
	 * 
	 * @param w boolean
	 */
	public NewProfileWizard(boolean w) 
	{
		super();
		setDialogSettings(null);
		welcome = w;
	}
	
	//~ Methods ........................................................................................................

	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.IWizard#addPages()
	 */
	public void addPages() 
	{
		if (welcome) 
		{
			setWindowTitle(new StringBuilder(String.valueOf(Messages.NewProfileWizard_welcome)).append(Platform.getProduct().getName()).toString());
			welcomePage = new e();
			addPage(welcomePage);
		}
		else 
		{
			setWindowTitle(Messages.NewProfileWizard_new_profile);
		}		
		// Both page sets are added in every mode, and canFinish reads the mode each time it is
		// called; the order here is the order in which the dialog steps through the pages.
		profileNamePage = new x();
		addPage(profileNamePage);
		profileServerPage = new w();
		addPage(profileServerPage);
		profileLoginPage = new d();
		addPage(profileLoginPage);
		adminServerPage = new o();
		addPage(adminServerPage);
		adminLoginPage = new g();
		addPage(adminLoginPage);
	}
	
    /* (non-Javadoc)
     * @see org.eclipse.jface.wizard.IWizard#performFinish()
     */
    public boolean performFinish() 
	{		
	   if (adminMode) 
	   {
	       // Admin settings go to the admin plugin's preference store, not this plugin's. Every
	       // text is trimmed and the type is also lowercased, so " Admin " becomes "admin".
	       // getItem is called with the selection index of adminLoginPage.a, so an item must be
	       // selected.
	       Activator.getDefault().getPreferenceStore().setValue("AdminType",   
	    		  adminLoginPage.a.getItem(adminLoginPage.a.getSelectionIndex()).toLowerCase().trim()); //$NON-NLS-1$
	       Activator.getDefault().getPreferenceStore().setValue("Host",        adminServerPage.a.getText().trim()); //$NON-NLS-1$
		   Activator.getDefault().getPreferenceStore().setValue("UserName",    adminLoginPage.b.getText().trim()); //$NON-NLS-1$
		   Activator.getDefault().getPreferenceStore().setValue("Location",    adminLoginPage.c.getText().trim()); //$NON-NLS-1$
		   Activator.getDefault().getPreferenceStore().setValue("Tenant",      adminLoginPage.d.getText().trim()); //$NON-NLS-1$
		   Activator.getDefault().getPreferenceStore().setValue("Password",    adminLoginPage.e.getText().trim()); //$NON-NLS-1$
		   Activator.getDefault().getPreferenceStore().setValue(Messages.NewProfileWizard_6,  adminServerPage.b.getText().trim());
			
	       //
		   // Open the admin 
		   //
		   if (welcome) 
		   {
           // The admin navigator is opened only in the welcome flow; a failure here is logged and
           // finishing still succeeds.
           try 
           {
               com.evleren.operatorpanel.connectioncoreplugin.Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getActivePage().showView("AdminPlugin.adminplugin.adminView.adminNavigator");
           } catch (PartInitException ex) 
           {
       	       ConnectionCoreLog.logError("Error occured while opening plugin view", ex); 
           }
		   }
		   
	   }
	   else 
	   {
		    //
			// Load existing profiles
			//
			String profiles = com.evleren.operatorpanel.connectioncoreplugin.Activator.getDefault().getPreferenceStore().getString("Profiles");
			// An unset or empty preference starts from an empty Profiles root, so the first
			// profile is appended in the same way as later ones.
			if (profiles.equals("")) profiles = "<Profiles></Profiles>";
			Document doc = null; 
			try 
			{
				//
				// Load the configuration file 
				//
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				factory.setValidating(false);
				factory.setIgnoringComments(true);
				// DOCTYPE declarations are rejected, so a stored string that carries one fails to
				// parse.
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				DocumentBuilder builder = factory.newDocumentBuilder();
				StringReader reader = new StringReader(profiles);
				doc = builder.parse(new InputSource(reader));
			} catch (Exception ex) 
			{ 
				ConnectionCoreLog.logError("Error occured while loading profiles", ex); 
				// Returning false keeps the wizard open and writes nothing.
				return false; 
			}
		
			// New profiles are appended under whatever element is the root.
			Element prof = doc.getDocumentElement();
			//
			// Create the new profile element
			//
			Element profile = doc.createElement("Profile"); 
			
			// Each attribute is the trimmed text of a page field; no check for an existing profile
			// with the same name is made here.
			profile.setAttribute("name",        profileNamePage.a.getText().trim());
			profile.setAttribute("host",        profileServerPage.a.getText().trim());
			profile.setAttribute("port",        profileServerPage.b.getText().trim());
			profile.setAttribute("location",    profileLoginPage.a.getText().trim());
			profile.setAttribute("tenant",      profileLoginPage.b.getText().trim());
			profile.setAttribute("username",    profileLoginPage.c.getText().trim()); 
			profile.setAttribute("password",    profileLoginPage.d.getText().trim()); 
			
			prof.appendChild(profile);
			
			//
			// Save profiles
			//
			Transformer trans = null;
			try 
			{
				TransformerFactory transFactory = TransformerFactory.newInstance();
				// A transformer created without a stylesheet copies the DOM unchanged into the
				// StringWriter.
				trans = transFactory.newTransformer();
			} catch (TransformerConfigurationException ex) 
			{
				ConnectionCoreLog.logError("Error occured while saving profiles", ex); 
				return false; 
			}
			
			StreamResult result = new StreamResult(new StringWriter());
			DOMSource source = new DOMSource(doc);
			try 
			{
				trans.transform(source, result);
			} catch (TransformerException ex1) 
			{
				ConnectionCoreLog.logError("Error occured while saving profiles", ex1); 
				return false; 
			}
		
			// Stored only after serialization has succeeded, so any earlier failure leaves the
			// previous profile list as it was.
			com.evleren.operatorpanel.connectioncoreplugin.Activator.getDefault().getPreferenceStore().setValue("Profiles", 
					result.getWriter().toString());
						
			//
			// Open the new profile 
			//
			if (welcome) 
			{
			   String profileName = profileNamePage.a.getText().trim(); 
			   IWorkbenchPage page = com.evleren.operatorpanel.connectioncoreplugin.Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getActivePage();
			   String[] viewIds = { "otherextensionsplugin.views.OtherExtensionView", //$NON-NLS-1$
						            "localextensionplugin.views.LocalExtensionView", //$NON-NLS-1$
						            "ConnectionCorePlugin.conectioncoreplugin.profileView.profileNavigator", //$NON-NLS-1$
						            "queueplugin.views.QueueView", //$NON-NLS-1$
						            "meetmeroomplugin.views.MeetMeRoomView", //$NON-NLS-1$
						            "parkedcallsplugin.views.ParkedCallsView", //$NON-NLS-1$
						            "heldcallsplugin.views.HeldCallsView", //$NON-NLS-1$
						            "extensiondirectorymanagerplugin.views.ExtensionDirectoryManagerView", //$NON-NLS-1$
						            "callhistoryplugin.views.CallHistoryView", //$NON-NLS-1$
						            "voicemailplugin.views.VoiceMailView"}; //$NON-NLS-1$
			   
			   int cnt = 0;
			   // All views share one try block, so the first PartInitException skips the remaining
			   // views; the error is logged and finishing still returns true.
			   try 
			   {
				 for (cnt = 0; cnt < viewIds.length; cnt ++) 
				 {
				   // Every view except the profile navigator is opened with the profile name as
				   // its secondary ID, giving one instance per profile, while the navigator is
				   // shared and opened without one.
				   if (!viewIds[cnt].equals("ConnectionCorePlugin.conectioncoreplugin.profileView.profileNavigator")) { //$NON-NLS-1$
				      page.showView(viewIds[cnt], profileName, IWorkbenchPage.VIEW_ACTIVATE);
				   } else 
				   {
					   page.showView(viewIds[cnt]);  
				   }
				 } 
			   } catch (PartInitException ex1) 
			   {
		         ConnectionCoreLog.logError("Error occured while opening plugin view", ex1); 
			   }
			}
						
		}
	
	    // Reached in admin mode and after a successful profile save, which closes the wizard.
	    return true;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchWizard#init(org.eclipse.ui.IWorkbench, org.eclipse.jface.viewers.IStructuredSelection)
	 */
	public void init(IWorkbench workbench, IStructuredSelection selection) 
	{
	}
	
	//~ Setters & getters .............................................................................................

	/**
	 * Sets the wizard in admin mode
	 */
	public void setAdminMode() 
	{
		// Call before finishing, because canFinish and performFinish read this flag each time they
		// run.
		adminMode = true;
	}
	
	/**
	 * Sets the wizard in profile mode
	 */
	public void setProfileMode() 
	{
		adminMode = false;
	}

	/**
	 * Checks if the wizard is in admin mode
	 */
	public boolean isInAdminMode() 
	{
		return adminMode;
	}
	
	
	public boolean canFinish() 
	{
		// Only the pages of the active mode must be complete; the welcome page and the other
		// mode's pages are ignored.
		if (adminMode) 
		{
			if (adminServerPage.isPageComplete() && adminLoginPage.isPageComplete()) 
			   return true;
		} else 
		{
			if (profileNamePage.isPageComplete()   &&
				profileServerPage.isPageComplete() &&
				profileLoginPage.isPageComplete()) 
			{ 
			   return true;
			} 
		}
		
		return false;
	}
}

package com.evleren.operatorpanel.connectioncoreplugin.model;

import com.evleren.operatorpanel.connectioncoreplugin.Activator;
import com.evleren.operatorpanel.connectioncoreplugin.ConnectionCoreLog;
import com.evleren.operatorpanel.connectioncoreplugin.wizard.NewProfileWizard;
import com.evleren.operatorpanel.isymphonyclientrcp.ILicenseAcceptListener;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.core.runtime.Preferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.WorkbenchException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The model core for iSymphonyClient - manages all profiles
 */
public class Core
{
	/**
	 * Keyed by profile name. getProfiles returns this same table, so callers see later additions
	 * and removals.
	 */
	private Hashtable<String, Profile>					profiles;
	/**
	 * Each id is registered once here and copied onto every profile added afterwards, so a profile
	 * gets every view whichever comes first.
	 */
	private Hashtable<String, PluginProfileViewDescriptor>	pluginProfileViews						= null;
	private Preferences.IPropertyChangeListener	preferenceListener						= null;
	/**
	 * Each listener is held once (see addCoreModificationListener) and is called in registration
	 * order.
	 */
	Vector<IPropertyChangeListener>				coreModificationListeners				= null;

	/**
	 * Only empty containers are created here; profiles are read from preferences in startup.
	 */
	public Core()
	{
		// Initialize the profile list
		profiles = new Hashtable<String, Profile>();
		pluginProfileViews = new Hashtable<String, PluginProfileViewDescriptor>();

		// Initialize registration tracking
		coreModificationListeners = new Vector<IPropertyChangeListener>();
	}

	/**
	 * Called when the model core is accessed for the first time
	 */
	public void startup()
	{
		// Load the profile list from preferences
		loadProfiles();

		// Create the preferences listener
		preferenceListener = new Preferences.IPropertyChangeListener()
		{
			// Any plugin preference change, not only "Profiles", causes a full reload.
			public void propertyChange(Preferences.PropertyChangeEvent event)
			{
				// Called when a preference has been changed

				// Reload default profile list
				loadProfiles();
			}
		};

		// Watch for changes to the default profiles
		Activator.getDefault().getPluginPreferences().addPropertyChangeListener(preferenceListener);

		// Open the new profile wizard once the license has been accepted
		if (com.evleren.operatorpanel.isymphonyclientrcp.Activator.isEULAccepted())
		{
			// The license is already accepted, so the wizard or forced profile is handled at once.
			openNewProfileWizard();
		}
		else
		{
			// Otherwise nothing runs until the license is accepted, and then only from the
			// listener's callback.
			com.evleren.operatorpanel.isymphonyclientrcp.Activator
					.setLicenseAcceptListener(new ILicenseAcceptListener()
					{
						public void licenseAccepted()
						{
							openNewProfileWizard();
						}
					});
		}

	}

	/*
	 * Opens the new profile wizard if no profiles exist, or creates / updates a
	 * profile from the forced credential properties
	 */
	private void openNewProfileWizard()
	{
		// Auto login?
		String forceCred = System
				.getProperty("forceCredentials");
		// parseBoolean gives true only for "true", ignoring case; any other value takes the wizard
		// path.
		if (forceCred != null && Boolean.parseBoolean(forceCred))
		{
			// Retrieve and create the profile
			String profileName = System
					.getProperty("profileName");
			// A missing or empty name only logs an error; no wizard is shown and no profile is
			// created or updated.
			if (profileName != null && !profileName.equals(""))
			{
				// Does the profile already exist?
				if (profiles.containsKey(profileName))
				{
					// Update the details of the already existing profile
					autoUpdateProfile(profileName);
				}
				else
				{
					// Create the profile
					autoCreateProfile(profileName, profiles.isEmpty());
				}
			}
			else
			{
				ConnectionCoreLog
						.logError("Failed to check auto profile: no profile name given");
			}
		}
		else
		{
			// Are there already some existing profiles? (don't run the wizard)
			if (profiles.isEmpty())
			{
				// asyncExec queues the dialog on the UI thread and returns at once, so startup
				// does not wait on the modal wizard.
				Display.getDefault().asyncExec(new Runnable()
					{
						@Override
						public void run()
						{
							// The server IP is passed on as read, even when null or blank, unlike
							// location and tenant below.
							final String widardServerIp = System
									.getProperty("com.evleren.operatorpanel.client.WIZARDSERVERIP");
							String wizardServerLocation = System
									.getProperty("com.evleren.operatorpanel.client.WIZARDSERVERLOCATION");
							String wizardServerTenant = System
									.getProperty("com.evleren.operatorpanel.client.WIZARDSERVERTENANT");

							// Blank or whitespace-only values become null, so the wizard sees a
							// single unset state.
							wizardServerLocation = (wizardServerLocation == null
									|| wizardServerLocation.trim()
											.equals("")) ? null : wizardServerLocation;
							wizardServerTenant = (wizardServerTenant == null
									|| wizardServerTenant.trim()
											.equals("")) ? null : wizardServerTenant;
							// Create the wizard
							NewProfileWizard wizard = new NewProfileWizard(true, widardServerIp,
									wizardServerLocation, wizardServerTenant);
							// Run the wizard
							WizardDialog dialog = new WizardDialog(Activator.getDefault()
									.getWorkbench().getWorkbenchWindows()[0]
											.getShell(), wizard);
							// The dialog's parent is the first workbench window, so at least one
							// window must exist at this point.
							dialog.open();
						}
				
					});
			}
		}
	}

	/*
	 * Automatically creates the profile from the supplied system properties
	 */
	private void autoCreateProfile(String profileName, boolean openWindows)
	{
		// Check to see that all required parameters exist
		String profileHost = System.getProperty("profileHost");
		// The port is stored as text, but loadProfiles reads it with Integer.parseInt, so it must
		// be a decimal integer.
		String profilePort = System.getProperty("profilePort");
		String profileLocation = System
				.getProperty("profileLocation");
		String profileTenant = System.getProperty("profileTenant");
		String profileUsername = System
				.getProperty("profileUsername");
		String profilePassword = System
				.getProperty("profilePassword");

		// All six values must be non-null and non-empty; if one is missing, only an error is
		// logged and nothing is stored.
		if (profileHost != null && !profileHost.equals("") && profilePort != null
				&& !profilePort.equals("") && profileLocation != null
				&& !profileLocation.equals("") && profileTenant != null
				&& !profileTenant.equals("") && profileUsername != null
				&& !profileUsername.equals("") && profilePassword != null
				&& !profilePassword.equals(""))
		{
			String profilesXML = Activator.getDefault().getPreferenceStore()
					.getString("Profiles");

			// Does the xml exist yet?
			if (profilesXML.equals(""))
			{
				// An empty preference gets an empty root element, so the new profile always has a
				// parent to append to.
				profilesXML = "<Profiles></Profiles>";
			}

			// Parse the profiles xml
			Document profilesDocument = null;
			try
			{
				// Get the document builder to read the profiles XML
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				factory.setValidating(false);
				factory.setIgnoringComments(true);
				// A stored value that carries a DOCTYPE fails to parse, and the method returns
				// without saving.
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				DocumentBuilder builder = factory.newDocumentBuilder();

				// Parse in the profiles file
				StringReader reader = new StringReader(profilesXML);
				InputSource source = new InputSource(reader);
				profilesDocument = builder.parse(source);
			}
			catch (Exception e)
			{
				ConnectionCoreLog.logError("Error occurred while loading profiles", e);
				// On a parse failure the "Profiles" preference stays as it was.
				return;
			}

			// Find the profile root
			Element rootElement = profilesDocument.getDocumentElement();

			// Create the new profile
			Element profileElement = profilesDocument.createElement("Profile"); //$NON-NLS-1$
			// These attribute names must match the ones loadProfiles reads back.
			profileElement.setAttribute("name", profileName); //$NON-NLS-1$
			profileElement.setAttribute("host", profileHost); //$NON-NLS-1$
			profileElement.setAttribute("port", profilePort); //$NON-NLS-1$
			profileElement.setAttribute("location", profileLocation); //$NON-NLS-1$
			profileElement.setAttribute("tenant", profileTenant); //$NON-NLS-1$
			profileElement.setAttribute("username", profileUsername); //$NON-NLS-1$
			profileElement.setAttribute("password", profilePassword); //$NON-NLS-1$

			// Add in the new profile
			rootElement.appendChild(profileElement);

			// Save the profiles to preferences
			Transformer transformer = null;
			try
			{
				// The default Transformer copies the document as is, turning the DOM back into
				// text.
				transformer = TransformerFactory.newInstance().newTransformer();
			}
			catch (TransformerConfigurationException tce)
			{
				// Error generating transform
				ConnectionCoreLog.logError("Error occurred while saving profiles", tce);
				return;
			}

			// Emit the xml
			StreamResult result = new StreamResult(new StringWriter());
			DOMSource source = new DOMSource(profilesDocument);
			try
			{
				transformer.transform(source, result);
			}
			catch (TransformerException te)
			{
				ConnectionCoreLog.logError("Error occurred while saving profiles", te);
				return;
			}

			// Output the preferences
			Activator.getDefault().getPreferenceStore().setValue("Profiles",
					result.getWriter().toString());

			// Do we need to open the windows up for the new profile?
			if (openWindows)
			{
				// openWindows is true only when no profile existed before this one. The views open
				// in the active window's active page.
				IWorkbenchPage page = Activator.getDefault().getWorkbench()
						.getActiveWorkbenchWindow().getActivePage();

				// Need to open all the windows for this profile
				String[] viewIds = new String[]
				{
						"otherextensionsplugin.views.OtherExtensionView", //$NON-NLS-1$
						"localextensionplugin.views.LocalExtensionView", //$NON-NLS-1$
						"ConnectionCorePlugin.conectioncoreplugin.profileView.profileNavigator", //$NON-NLS-1$
						"queueplugin.views.QueueView", //$NON-NLS-1$
						"meetmeroomplugin.views.MeetMeRoomView", //$NON-NLS-1$
						"parkedcallsplugin.views.ParkedCallsView", //$NON-NLS-1$
						"heldcallsplugin.views.HeldCallsView", //$NON-NLS-1$
						"extensiondirectorymanagerplugin.views.ExtensionDirectoryManagerView", //$NON-NLS-1$
						"callhistoryplugin.views.CallHistoryView", //$NON-NLS-1$
						"voicemailplugin.views.VoiceMailView" //$NON-NLS-1$
				};

				// Start the views up
				try
				{
					// Each per-profile view uses the profile name as its secondary id, and
					// removeProfile later finds views by that prefix.
					for (int i = 0; i < viewIds.length; i++)
					{
						// The profile navigator is a single view shared by all profiles, so it
						// opens without a secondary id.
						if (!viewIds[i].equals(
								"ConnectionCorePlugin.conectioncoreplugin.profileView.profileNavigator")) //$NON-NLS-1$
						{
							page.showView(viewIds[i], profileName, IWorkbenchPage.VIEW_ACTIVATE);
						}
						else
						{
							page.showView(viewIds[i]);
						}
					}
				}
				catch (PartInitException e)
				{
					// The try covers the whole loop, so the first view that fails to open stops
					// the ones after it.
					ConnectionCoreLog
							.logError("Error occurred while opening plugin view", e);
				}
			}
		}
		else
		{
			ConnectionCoreLog
					.logError("Failed to create auto profile: not all profile information was given");
		}
	}

	/*
	 * Automatically update the profile from the supplied system properties
	 */
	private void autoUpdateProfile(String profileName)
	{
		// Check to see that all required parameters exist
		String profileHost = System.getProperty("profileHost");
		String profilePort = System.getProperty("profilePort");
		String profileLocation = System
				.getProperty("profileLocation");
		String profileTenant = System.getProperty("profileTenant");
		String profileUsername = System
				.getProperty("profileUsername");
		String profilePassword = System
				.getProperty("profilePassword");

		if (profileHost != null && !profileHost.equals("") && profilePort != null
				&& !profilePort.equals("") && profileLocation != null
				&& !profileLocation.equals("") && profileTenant != null
				&& !profileTenant.equals("") && profileUsername != null
				&& !profileUsername.equals("") && profilePassword != null
				&& !profilePassword.equals(""))
		{
			// Parse the profiles xml
			Document profilesDocument = null;
			try
			{
				// Get the document builder to read the profiles XML
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				factory.setValidating(false);
				factory.setIgnoringComments(true);
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				DocumentBuilder builder = factory.newDocumentBuilder();

				// Parse in the profiles file
				StringReader reader = new StringReader(Activator.getDefault()
						.getPreferenceStore().getString("Profiles"));
				InputSource source = new InputSource(reader);
				// No empty root is supplied here, unlike autoCreateProfile. The caller only
				// reaches this when the profile is already loaded, so stored XML is expected.
				profilesDocument = builder.parse(source);
			}
			catch (Exception e)
			{
				ConnectionCoreLog.logError("Error occurred while loading profiles", e);
				return;
			}

			// Update the profile with the the correct name
			NodeList profileList = profilesDocument.getElementsByTagName("Profile"); //$NON-NLS-1$
			for (int i = 0; i < profileList.getLength(); i++)
			{
				Element profileElement = (Element) profileList.item(i);
				// Every element with a matching name is updated, including duplicates.
				if (profileElement.getAttribute("name").equals(profileName)) //$NON-NLS-1$
				{
					// Update properties
					profileElement.setAttribute("host", profileHost); //$NON-NLS-1$
					profileElement.setAttribute("port", profilePort); //$NON-NLS-1$
					profileElement.setAttribute("location", profileLocation); //$NON-NLS-1$
					profileElement.setAttribute("tenant", profileTenant); //$NON-NLS-1$
					profileElement.setAttribute("username", profileUsername); //$NON-NLS-1$
					profileElement.setAttribute("password", profilePassword); //$NON-NLS-1$
				}
			}

			// Save the profiles to preferences
			Transformer transformer = null;
			try
			{
				transformer = TransformerFactory.newInstance().newTransformer();
			}
			catch (TransformerConfigurationException tce)
			{
				// Error generating transform
				ConnectionCoreLog.logError("Error occurred while saving profiles", tce);
			}

			// Emit the xml
			StreamResult result = new StreamResult(new StringWriter());
			DOMSource source = new DOMSource(profilesDocument);
			try
			{
				transformer.transform(source, result);
			}
			catch (TransformerException te)
			{
				ConnectionCoreLog.logError("Error occurred while saving profiles", te);
			}

			// Output the preferences
			Activator.getDefault().getPreferenceStore().setValue("Profiles",
					result.getWriter().toString());
		}
		else
		{
			ConnectionCoreLog
					.logError("Failed to update auto profile: not all profile information was given");
		}
	}

	/**
	 * Called when the model core is being shutdown (application exit)
	 */
	public void shutdown()
	{
		// Disconnect all profiles
		Enumeration<Profile> e = profiles.elements();
		// Each profile is disconnected with true, but none is removed from the table.
		while (e.hasMoreElements())
		{
			e.nextElement().disconnect(true);
		}
	}

	public void registerPluginProfileView(String id, String displayName, Image image)
	{
		// A repeated id is ignored, so the name and image from the first registration are kept.
		if (!this.pluginProfileViews.containsKey(id))
		{
			PluginProfileViewDescriptor profileView = new PluginProfileViewDescriptor(null, id,
					displayName, image);
			pluginProfileViews.put(id, profileView);
			Enumeration<Profile> e = profiles.elements();
			while (e.hasMoreElements())
			{
				// Profiles that already exist get the view now; profiles added later get it in
				// addProfile.
				e.nextElement().registerPluginProfileView(id, displayName, image);
			}
		}
	}

	public void addProfile(String name, String host, int port, String userName, String password,
			String location, String tenant)
	{
		// A name that already exists is ignored, with no broadcast and no change to the existing
		// profile.
		if (!profiles.containsKey(name))
		{
			// The constructor takes location and tenant before userName and password, unlike this
			// method's parameters.
			Profile newProfile = new Profile(name, host, port, location, tenant, userName,
					password);
			profiles.put(name, newProfile);

			// register all the profile plugins
			Enumeration<PluginProfileViewDescriptor> e = pluginProfileViews.elements();
			while (e.hasMoreElements())
			{
				PluginProfileViewDescriptor descriptor = e.nextElement();
				// Every view registered so far is copied onto the new profile before listeners
				// hear of it.
				newProfile.registerPluginProfileView(descriptor.id, descriptor.displayName,
						descriptor.image);
			}

			// Broadcast the creation
			broadcastCoreModification("profileAdded", null, newProfile);
		}
	}

	public void removeProfile(final Profile p)
	{
		// Temporarily switch off opening perspectives in a new window while the
		// perspectives are cycled through below
		org.osgi.service.prefs.Preferences node = new InstanceScope().getNode("org.eclipse.ui.workbench");
		// Mode 2 means a perspective opens in a new window; an unset key reads as 1. Removing the
		// key lets showPerspective below reuse the given window.
		boolean openPerspectiveInNewWindowMode = node.getInt("OPEN_PERSPECTIVE_MODE", 1) == 2;
		if (openPerspectiveInNewWindowMode)
		{
			node.remove("OPEN_PERSPECTIVE_MODE");
		}
		
		IWorkbenchWindow[] windows = Activator.getDefault().getWorkbench().getWorkbenchWindows();
		IPerspectiveDescriptor[] perspectives = Activator.getDefault().getWorkbench()
				.getPerspectiveRegistry().getPerspectives();

		// Iterate over the open winows
		for (int i = 0; i < windows.length; i++)
		{
			// Iterate over the available perspective types 
			for (int j = 0; j < perspectives.length; j++)
			{
				// Open the perspectives
				try
				{
					// Every registered perspective is shown in each window, so each is open on a
					// page and its views can be hidden below.
					Activator.getDefault().getWorkbench().showPerspective(perspectives[j].getId(),
							windows[i]);
				}
				catch (WorkbenchException wbe)
				{
					// Could not open perspective
					ConnectionCoreLog.logError("Could not open perspective",
							wbe);
				}
			}

			// Iterate over the open pages
			IWorkbenchPage[] pages = windows[i].getPages();
			for (int j = 0; j < pages.length; j++)
			{
				// Hide this profile's views in every open perspective and save it
				IPerspectiveDescriptor curPerspective = pages[j].getPerspective();
				// Views belong to each perspective separately, so every open perspective is made
				// active in turn and checked.
				IPerspectiveDescriptor[] openPerspectives = pages[j].getOpenPerspectives();
				for (int k = 0; k < openPerspectives.length; k++)
				{
					pages[j].setPerspective(openPerspectives[k]);
					IViewReference[] views = pages[j].getViewReferences();
					for (int l = 0; l < views.length; l++)
					{
						// A plug-in view of this profile has the profile's name as its secondary id, a
						// detail view opened from one (a queue's, a member's) the name and "#$#".
						if (views[l].getSecondaryId() != null && (views[l].getSecondaryId()
								.equals(p.getName()) || views[l].getSecondaryId().startsWith(p.getName() + "#$#")))
						{
							pages[j].hideView(views[l]);
						}
					}
					// Saving keeps the hidden views out of the perspective when it is restored
					// later.
					pages[j].savePerspectiveAs(openPerspectives[k]);
				}
				// The page returns to the perspective the user had before the cycling.
				if (curPerspective != null)
				{
					pages[j].setPerspective(curPerspective);
				}
			}
		}

		// Restore the open perspective mode
		if (openPerspectiveInNewWindowMode)
		{
			// The key is written back only if it was 2 before; otherwise it stays unset.
			node.putInt("OPEN_PERSPECTIVE_MODE", 2);
		}

		// Remove the preference listener
		p.removePreferenceListener();

		// Make sure autoconnect is turned off
		p.breakAutoConnect();

		// Remove the profile
		profiles.remove(p.getName());

		// Broadcast the deletion
		broadcastCoreModification("profileRemoved", p, null);

		// Thread to disconnect the profile (after UI has finished)
		new Thread()
		{
			// The disconnect waits 6000 ms (6 seconds) on its own thread so the UI and the removal
			// broadcast finish first. If the wait is interrupted, the disconnect happens at once.
			@Override
			public void run()
			{
				// Delay for 6 seconds
				try
				{
					Thread.sleep(6000);
				}
				catch (InterruptedException ie)
				{
					ConnectionCoreLog
							.logErrorNoPopup("Disconnection thread interrupted",
									ie);
				}

				// Disconnect the profile
				p.disconnect(true);
			}
		}.start();
	}

	/**
	 * Returns the profile database
	 * 
	 * @return The profile database
	 */
	public Hashtable<String, Profile> getProfiles()
	{
		// This is the live table, not a copy.
		return profiles;
	}

	/**
	 * Returns the named profile from the database
	 * 
	 * @param name
	 *            The name of the profile to return
	 * @return The named profile
	 */
	public Profile getProfile(String name)
	{
		return profiles.get(name);
	}

	/**
	 * Check to see if the specified profile is connected
	 * 
	 * @param name
	 *            The name of the profile to check
	 * @return true if it is connected, false if not
	 */
	public boolean isProfileConnecetd(String name)
	{
		Profile p = null;
		// An unknown name gives false, the same as a known profile that is not connected.
		if ((p = profiles.get(name)) != null)
		{
			if (p.getConnectionStatus() == Profile.ConnectionStatus.CONNECTED)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		else
		{
			return false;
		}
	}

	/**
	 * Loads / reloads all profile information from the preferences
	 */
	public void loadProfiles()
	{
		// Load preference store
		String profilesXML = Activator.getDefault().getPreferenceStore()
				.getString("Profiles");

		// Is there profile data?
		if (profilesXML != null && !profilesXML.equals(""))
		{
			// Parse the profiles xml
			Document profilesDocument = null;
			try
			{
				// Get the document builder to read the profiles XML
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				factory.setValidating(false);
				factory.setIgnoringComments(true);
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				DocumentBuilder builder = factory.newDocumentBuilder();

				// Parse in the profiles file
				StringReader reader = new StringReader(profilesXML);
				InputSource source = new InputSource(reader);
				profilesDocument = builder.parse(source);
			}
			catch (Exception e)
			{
				ConnectionCoreLog.logError(Messages.Core_error_parsing_profilexml, e);
				// A parse error leaves every profile in memory unchanged, and none are added or
				// removed.
				return;
			}

			// Find the profile root
			Element rootElement = profilesDocument.getDocumentElement();

			// Extract all the profile section elements
			NodeList profileList = rootElement.getElementsByTagName("Profile"); //$NON-NLS-1$

			// Track found profiles
			Vector<String> foundProfiles = new Vector<String>();

			// Update and add new profiles
			if (profileList != null && profileList.getLength() > 0)
			{
				// The name attribute is the key. getAttribute returns "" for a missing attribute,
				// so a nameless element maps to the empty name.
				for (int i = 0; i < profileList.getLength(); i++)
				{
					// Get the profile
					Element profile = (Element) profileList.item(i);

					// Add to found list
					foundProfiles.add(profile.getAttribute("name")); //$NON-NLS-1$

					// Does the profile exist?
					if (profiles.containsKey(profile.getAttribute("name"))) //$NON-NLS-1$
					{
						// Profile exists - check to see what information has changed
						// Any changes should result in a reconnection
						final Profile checkUpdateProfile = profiles
								.get(profile.getAttribute("name")); //$NON-NLS-1$
						// A change to any field updates the profile and reconnects it. The port is
						// parsed first, and a non-integer port throws NumberFormatException out of
						// this method.
						if (!checkUpdateProfile.getHost().equals(profile.getAttribute("host")) //$NON-NLS-1$
								|| checkUpdateProfile
										.getPort() != Integer.parseInt(profile.getAttribute("port")) //$NON-NLS-1$
								|| !checkUpdateProfile.getLocation()
										.equals(profile.getAttribute("location")) //$NON-NLS-1$
								|| !checkUpdateProfile.getTenant()
										.equals(profile.getAttribute("tenant")) //$NON-NLS-1$
								|| !checkUpdateProfile.getUserName()
										.equals(profile.getAttribute("username")) //$NON-NLS-1$
								|| !checkUpdateProfile.getPassword()
										.equals(profile.getAttribute("password"))) //$NON-NLS-1$
						{
							// Save the new profile information
							checkUpdateProfile.setHost(profile.getAttribute("host")); //$NON-NLS-1$
							checkUpdateProfile.setPort(Integer.parseInt(profile.getAttribute("port"))); //$NON-NLS-1$
							checkUpdateProfile.setLocation(profile.getAttribute("location")); //$NON-NLS-1$
							checkUpdateProfile.setTenant(profile.getAttribute("tenant")); //$NON-NLS-1$
							checkUpdateProfile.setUserName(profile.getAttribute("username")); //$NON-NLS-1$
							checkUpdateProfile.setPassword(profile.getAttribute("password")); //$NON-NLS-1$

							// If the profile is connected - disconnect
							if (checkUpdateProfile
									.getConnectionStatus() == Profile.ConnectionStatus.CONNECTED)
							{
								// The profile is disconnected only if it is connected, but the
								// reconnect thread below starts either way.
								checkUpdateProfile.disconnect(true);
							}

							// Thread to reconnect profile
							new Thread()
							{
								// Connecting runs on a new thread so the reload, which may come
								// from the preference listener, does not wait for the network.
								@Override
								public void run()
								{
									// Reconnect based upon the auto connect setting
									checkUpdateProfile.connect(
											!checkUpdateProfile.isAutoConnectEnabled(), false);
								}
							}.start();
						}
					}
					else
					{
						// Add to the profiles list
						addProfile(profile.getAttribute("name"), //$NON-NLS-1$
								profile.getAttribute("host"), //$NON-NLS-1$
								Integer.parseInt(profile.getAttribute("port")), //$NON-NLS-1$
								profile.getAttribute("username"), //$NON-NLS-1$
								profile.getAttribute("password"), //$NON-NLS-1$
								profile.getAttribute("location"), //$NON-NLS-1$
								profile.getAttribute("tenant")); //$NON-NLS-1$

						// Get the profile that was added
						final Profile connectProfile = profiles
								.get(profile.getAttribute("name")); //$NON-NLS-1$

						// Thread to connect the profile
						new Thread()
						{
							// Same as above: a newly added profile connects on its own thread.
							@Override
							public void run()
							{
								// Reconnect based upon the auto connect setting
								connectProfile.connect(
										!connectProfile.isAutoConnectEnabled(), false);
							}
						}.start();
					}
				}
			}

			// Remove any profiles that were not found
			Enumeration<Profile> e = profiles.elements();
			// This is reached only when the stored XML is not empty. A document with no Profile
			// elements removes every profile, while an empty preference removes none.
			while (e.hasMoreElements())
			{
				// Get the profile
				Profile p = e.nextElement();

				// Check to see if the profile was not found
				if (!foundProfiles.contains(p.getName()))
				{
					// Profile has been deleted
					removeProfile(p);
				}
			}
		}
	}

	/**
	 * Adds a listener to monitor Core Model modifications
	 * 
	 * @param listener
	 *            The listener to be added
	 */
	public void addCoreModificationListener(IPropertyChangeListener listener)
	{
		// A listener that is already registered (by equals) is not added a second time.
		if (!coreModificationListeners.contains(listener))
		{
			coreModificationListeners.add(listener);
		}
	}

	/**
	 * Removes a listener from the Core Model modifications notification list
	 * 
	 * @param listener
	 *            The listener to be removed
	 */
	public void removeCoreModificationListener(IPropertyChangeListener listener)
	{
		coreModificationListeners.remove(listener);
	}

	//
	// Private Methods
	//

	/*
	 * Sends the Core Model modification notification broadcast to all
	 * listeners
	 */
	private void broadcastCoreModification(String type, Object oldValue, Object newValue)
	{
		// Get list of listeners
		IPropertyChangeListener[] listeners = coreModificationListeners
				.toArray(new IPropertyChangeListener[0]);

		// Broadcast notification
		for (int i = 0; i < listeners.length; i++)
		{
			// The loop runs over an array copy, so a listener may add or remove listeners during
			// the broadcast. Each listener gets its own event.
			listeners[i].propertyChange(new PropertyChangeEvent(this, type, oldValue, newValue));
		}
	}

}

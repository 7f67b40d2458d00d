package com.evleren.operatorpanel.connectioncoreplugin.model;
import com.evleren.operatorpanel.connectioncoreplugin.Activator;
import com.evleren.operatorpanel.connectioncoreplugin.ConnectionCoreLog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Semaphore;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.Preferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.WorkbenchException;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.XMPPConnection;

/**
 * The Profile class maintains state information for a single 
 * profile
 *
 */
public class Profile implements Preferences.IPropertyChangeListener
{
	/**
	 * Connection lifecycle state. The constructor starts every profile at DISCONNECTED.
	 */
	public enum ConnectionStatus
	{
		DISCONNECTED, CONNECTED, CONNECTING, DISCONNECTING
    }
	
	public class CallHistoryItem implements Comparable<CallHistoryItem>
	{
		public CallHistoryType type = null;
		public String id = null;
		public String name = null;
		public String number = null;
		public String extension = null;
		public long dateAndTime = 0;
		
		public CallHistoryItem(CallHistoryType type, String id, String name, String number, String extension, long dateAndTime)
		{
			this.type = type;
			this.id = id;
			this.name = name;
			this.number = number;
			this.extension = extension;
			this.dateAndTime = dateAndTime;
		}
		
		public int compareTo(CallHistoryItem callHistoryItem) 
		{
			// Negated so that newer calls sort first: an item at time 2000 ranks ahead of one at
			// 1000. Long.compareTo returns only -1, 0 or 1, so negating it cannot overflow.
			return (new Long(dateAndTime).compareTo(callHistoryItem.dateAndTime)) * -1;
		}				
	}
	
	public class VoiceMailItem implements Comparable<VoiceMailItem>
	{
		public Profile profile = null;
		public VoiceMailFolder folder = null;
		public String id = null;
		public String callerIdName = null;
		public String callerIdNumber = null;
		public String duration = null;
		public String extension = null;		
		public long time = 0;
		
		public VoiceMailItem(Profile profile, VoiceMailFolder folder, String id, String callerIdName, String callerIdNumber, String duration, String extension, long time)
		{
			this.profile = profile;
			this.folder = folder;
			this.id = id;
			this.callerIdName = callerIdName;
			this.callerIdNumber = callerIdNumber;
			this.duration = duration;
			this.extension = extension;
			this.time = time;
		}
		
		public int compareTo(VoiceMailItem voiceMailItem) 
		{
			// Negated for newest-first order, the same as CallHistoryItem. Equal times compare as
			// 0.
			return (new Long(time).compareTo(voiceMailItem.time)) * -1;
		}				
	}
	
	private Map<String, Extension> localExtensions = null;
	private Hashtable<String, Extension> remoteExtensions = null;
	private Hashtable<String, HeldCall> heldCalls = null;
	private Hashtable<String, ParkedCall> parkedCalls = null;
	private Hashtable<String, ExtensionDirectory> extensionDirectories = null;
	private Hashtable<String, UserAvailabilityStatus> userAvailabilityStatus = null;
	private Hashtable<String, Queue> queues = null;
	private Hashtable<String, MeetMeRoom> meetMeRooms = null;
    private Vector<String> profiles = null;
    private Hashtable<String, String> jabberUserNameToProfileMap = null; 
    private Hashtable<String, Shell> assistedTransferDialogs = null;
    private Hashtable<String, String> extesnionUrls = null;
	
	private ConcurrentHashMap<String, Contact> contacts = null;
	
	private Vector<CallHistoryItem> outgoingCallHistoryLog = null;
    private Vector<CallHistoryItem> incomingCallHistoryLog = null;
    private Vector<CallHistoryItem> missedCallHistoryLog = null;
    
    private Hashtable<String, VoiceMailItem> inboxVoiceMail = null;
    private Hashtable<String, VoiceMailItem> oldVoiceMail = null;
    private Hashtable<String, VoiceMailItem> workVoiceMail = null;
    private Hashtable<String, VoiceMailItem> familyVoiceMail = null;
    private Hashtable<String, VoiceMailItem> friendsVoiceMail = null;
	
    private boolean holdExtensionButtonEnabled = true;
    private boolean parkExtensionButtonEnabled = true;
    private boolean recordExtensionButtonEnabled = true;
    private boolean hangupExtensionButtonEnabled = true;
    private boolean cellPhoneExtensionButtonEnabled = true;
    private boolean voiceMailExtensionButtonEnabled = true;
    private boolean agentExtensionButtonEnabled = true;
    private boolean emailExtensionButtonEnabled = true;
    private boolean chatExtensionButtonEnabled = true;
    private boolean muteExtensionButtonEnabled = true;
    private boolean bargeExtensionButtonEnabled = true;
    private boolean doNotDisturbExtensionButtonEnabled = true;
    
    public Color unregisteredColor = null;
    public Color registeredColor = null;
    public Color ringingColor = null;
    public Color pendingColor = null;
    public Color localLinkedColor = null;
    public Color outsideLinkedColor = null;
    public Color queueLinkedColor = null;
	
    public Image unregisteredImage = null;
    public Image registeredImage = null;
    public Image ringingImage = null;
    public Image pendingImage = null;
    public Image localLinkedImage = null;
    public Image outsideLinkedImage = null;
    public Image queueLinkedImage = null;
	
	private Hashtable<String, PluginProfileViewDescriptor> pluginProfileViews = null;
	private Hashtable<String, PluginProfileViewDescriptor> disabledPluginProfileViews = null;
	
	Map<String, String> viewTypeToIdMap;
        
	private static int MAX_CALL_HISTORY_LIST_LENGTH = 50;
	
	private String name = null;
	private String host = null;
	private int port = 0;
	private String userName = null;
	private String password = null;
	private String location = null;
	private String tenant = null;
	
	private boolean canViewEveryone = true;
	
	private ServerConnection serverConnection = null;
	private BroadcastListener broadcastListener = null;
	private RequestHandler requestHandler = null;
	private ConnectionStatus connectionStatus = null;
	private String connectionStatusMessage = null;
	
	private Extension selectedOriginatingExtension = null;
	
	private XMPPConnection jabberConnection = null;
	private PacketListener jabberMessagePacketListener = null;
	private ConnectionListener jabberConnectionListener = null;
	private Hashtable<String, JabberRosterUser> jabberRosterUserMap = null;
	private Hashtable<String, Hashtable<String, Extension>> jabberUserToExtensionMap = null;
	private Roster jabberRoster = null;
	private RosterListener jabberRosterListener = null;
	private String jabberUserName = "";
	private boolean maskJabberUserNameWithProfile = false;
	
	private boolean fullLicense = false;
	
	private boolean reconnectDialogOpen = false;
	
	private boolean autoConnectEnabled = false;
	private boolean lockSort = false;
	private boolean breakAutoConnect  =false;
	private static int autoConnectsleepTime = 4000;
	
	private Semaphore connectionSemaphore = null;
	
    private DemoPopupWindow demoPopupWindow = null;
    
    private Timer parkedCallHoldAlertTimer = null;

    private Set<String> pauseReasons = null;

	/**
	 * Static, so every Profile shares these colors. They are created when the class is first
	 * loaded.
	 */
	private static Color green = new Color (Display.getDefault(), 0, 255, 0);
	private static Color blue = new Color (Display.getDefault(), 0, 0, 225);
	private static Color white = new Color (Display.getCurrent(), 255, 255, 255);
	
    private Vector<IPropertyChangeListener> profileModificationListeners = null;
	
	public Profile(String name, String host, int port, String location, String tenant, String userName, String password)
	{
		this.name = name;
		this.host = host;
		this.port = port;
		this.userName = userName;
		this.password = password;
		this.location = location;
		this.tenant = tenant;
		
		// The field is declared as a Map, but it holds a synchronized Hashtable, like the other
		// tables here.
		localExtensions = new Hashtable<String, Extension>();
		remoteExtensions = new Hashtable<String, Extension>();
		heldCalls = new Hashtable<String, HeldCall>();
		parkedCalls = new Hashtable<String, ParkedCall>();
		extensionDirectories = new Hashtable<String, ExtensionDirectory>();
		profileModificationListeners = new Vector<IPropertyChangeListener>();
		userAvailabilityStatus = new Hashtable<String, UserAvailabilityStatus>();
		queues = new Hashtable<String, Queue>();
		meetMeRooms = new Hashtable<String, MeetMeRoom>();
		profiles = new Vector<String>();
		viewTypeToIdMap = new HashMap<String, String>();
                pauseReasons = new CopyOnWriteArraySet<String>();
		contacts = new ConcurrentHashMap<String, Contact>();
		
		jabberRosterUserMap = new Hashtable<String, JabberRosterUser>();
		jabberUserNameToProfileMap = new Hashtable<String, String>();
		
		outgoingCallHistoryLog = new Vector<Profile.CallHistoryItem>();
        incomingCallHistoryLog = new Vector<Profile.CallHistoryItem>();
        missedCallHistoryLog = new Vector<Profile.CallHistoryItem>();
		
        inboxVoiceMail = new Hashtable<String, VoiceMailItem>();
        oldVoiceMail = new Hashtable<String, VoiceMailItem>();
        workVoiceMail = new Hashtable<String, VoiceMailItem>();
        familyVoiceMail = new Hashtable<String, VoiceMailItem>();
        friendsVoiceMail = new Hashtable<String, VoiceMailItem>();
        
        pluginProfileViews = new Hashtable<String, PluginProfileViewDescriptor>();
        disabledPluginProfileViews = new Hashtable<String, PluginProfileViewDescriptor>();
        
        jabberUserToExtensionMap = new Hashtable<String, Hashtable<String, Extension>>();
        
        assistedTransferDialogs = new Hashtable<String, Shell>();
        
        extesnionUrls = new Hashtable<String, String>();
        
        // One permit with fair ordering: only one holder at a time, and waiting threads get the
        // permit in arrival order.
        connectionSemaphore = new Semaphore(1, true);
        
		connectionStatus = ConnectionStatus.DISCONNECTED;
		connectionStatusMessage = "";
		
		// associations of view type to view id
		viewTypeToIdMap.put("viewCallHistory", "callhistoryplugin.views.CallHistoryView");
		viewTypeToIdMap.put("viewConferenceRooms", "meetmeroomplugin.views.MeetMeRoomView");
		viewTypeToIdMap.put("viewExtensionDirectories", "extensiondirectorymanagerplugin.views.ExtensionDirectoryManagerView");
		viewTypeToIdMap.put("viewExtensions", "otherextensionsplugin.views.OtherExtensionView");
		viewTypeToIdMap.put("viewMyExtensions", "localextensionplugin.views.LocalExtensionView");
		viewTypeToIdMap.put("viewParkedCalls", "parkedcallsplugin.views.ParkedCallsView");
		viewTypeToIdMap.put("viewQueues", "queueplugin.views.QueueView");
		viewTypeToIdMap.put("viewVoicemail", "voicemailplugin.views.VoiceMailView");
		viewTypeToIdMap.put("viewHeldCalls", "heldcallsplugin.views.HeldCallsView");
		viewTypeToIdMap.put("viewContacts", "contactplugin.views.ContactView");
		
		// Auto-connect is read once here. Later changes reach this profile only through the
		// property change listener registered on the next line.
		autoConnectEnabled = Activator.getDefault().getPreferenceStore().getBoolean("AutoConnectProfiles");
		Activator.getDefault().getPluginPreferences().addPropertyChangeListener(this);

	}
	
	public String getHost()
	{
		return host;
	}

	public void setHost(String host)
	{
		this.host = host;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getPassword()
	{
		return password;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	public int getPort()
	{
		return port;
	}

	public void setPort(int port)
	{
		this.port = port;
	}

	public String getUserName()
	{
		return userName;
	}

	public void setUserName(String userName)
	{
		this.userName = userName;
	}
	
	public String getLocation()
	{
		return location;
	}

	public void setLocation(String location)
	{
		this.location = location;
	}
	
	public String getTenant()
	{
		return tenant;
	}

	public void setTenant(String tenant)
	{
		this.tenant = tenant;
	}		
	
	public boolean canViewEveryone()
	{
		return canViewEveryone;
	}
	
	public void setCanViewEveryone(boolean canViewEveryone)
	{
		this.canViewEveryone = canViewEveryone;
	    // The field is set before the broadcast, so listeners read the new value.
	    broadcastProfileModification("canViewEveryoneUpdated", null, canViewEveryone);
	}

	public boolean getLockSort()
	{
		return lockSort;
	}

	public Map<String, String> getViewTypeToIdMap()
	{
		// Returns the live map, not a copy.
		return viewTypeToIdMap;
	}


	/**
	 * @param id
	 * @param displayName
	 * @param image
	 */
	public void registerPluginProfileView(String id, String displayName, Image image)
	{
		// Only register new views.		
		if (!pluginProfileViews.containsKey(id))
		{
			PluginProfileViewDescriptor profileView = new PluginProfileViewDescriptor(this, id, displayName, image);
			pluginProfileViews.put(id, profileView);		
			broadcastProfileModification("pluginProfileViewAdded", null, profileView);		
		}
	}
	
	/**
	 * Rebuilds the view from the display name and image of the disabled descriptor. If the id is
	 * already registered, nothing happens.
	 */
	public void reregisterPluginProfileView(String id)
	{
		PluginProfileViewDescriptor profileView = disabledPluginProfileViews.get(id);
		
		if (profileView != null)
		{
			registerPluginProfileView(id, profileView.displayName, profileView.image);
		}
	}

	/**
	 * @param id
	 */
	public void unregisterPluginProfileView(String id)
	{
		// The descriptor moves from the active table to the disabled table, so
		// reregisterPluginProfileView can restore it later.
		PluginProfileViewDescriptor profileView = null;

		if ((profileView = pluginProfileViews.get(id)) != null)
		{
            pluginProfileViews.remove(id);
    		disabledPluginProfileViews.put(id, profileView);
			
			broadcastProfileModification("pluginProfileViewRemoved", null, profileView);
			
			// Workbench calls must run on the UI thread. syncExec blocks the caller until every
			// affected view is hidden.
			Display.getDefault().syncExec(new Runnable() {
				public void run() {
					// If opening a perspective in a new window 
					// there is a good chance that the perspective will open with every unregisterd plugin view in it
					// so this method prevents the perspective from being opened in a new window
			    	org.osgi.service.prefs.Preferences node = new InstanceScope().getNode("org.eclipse.ui.workbench");
		
			    	// The key defaults to 1 when absent, and 2 means "new window". Removing it
			    	// while perspectives are shown stops each showPerspective call from opening
			    	// another window. The value is put back after the loops.
			    	boolean openPerspectiveInNewWindowMode = node.getInt("OPEN_PERSPECTIVE_MODE", 1) == 2;
					
					if (openPerspectiveInNewWindowMode)
					{
						// set mode to open perspective in same window
						node.remove("OPEN_PERSPECTIVE_MODE");
					}
					
					// for each workbench window
					IWorkbenchWindow[] windows = Activator.getDefault().getWorkbench().getWorkbenchWindows();
					
					// get all perspective ids
					IPerspectiveDescriptor[] perspectives = Activator.getDefault().getWorkbench().getPerspectiveRegistry().getPerspectives();
	
					for (int i = 0; i < windows.length; i++) 
					{
						for (int j = 0; j < perspectives.length; j++) 
						{
							try 
							{
								// Every perspective is shown in every window so that its pages and
								// views exist to walk through. A perspective that fails to open is
								// logged, and the loop goes on with the others.
								Activator.getDefault().getWorkbench().showPerspective(perspectives[j].getId(), windows[i]);
							} 
							catch (WorkbenchException wbe) 
							{
								ConnectionCoreLog.logError("Could not open perspective", wbe);
							}
						}
		
						// for each page of the window
						IWorkbenchPage pages[] = windows[i].getPages();
						for (int j = 0; j < pages.length; j++) 
						{
							IPerspectiveDescriptor curPerspective = pages[j].getPerspective();
		
							IPerspectiveDescriptor openPerspectives[] = pages[j].getOpenPerspectives();
							for (int k = 0; k < openPerspectives.length; k++) 
							{
								// Each open perspective is made current in turn, because
								// getViewReferences only covers the perspective that is active.
								pages[j].setPerspective(openPerspectives[k]);
		
								// close all open views of the profile with the view secondary id		
								IViewReference views[] = pages[j].getViewReferences();
								
								for (int l = 0; l < views.length; l++) 
								{
									// A view is hidden only if its primary id equals the
									// unregistered id and its secondary id starts with this
									// profile's name. Views without a secondary id are left alone.
									if (null != views[l].getSecondaryId()
											&& null != views[l].getId()
											&& views[l].getSecondaryId()
													.startsWith(name)
											&& views[l].getId().equals(id)) 
									{
										pages[j].hideView(views[l]);
									}
								}
								// Stores the layout, now without the hidden views, into the
								// perspective, so reopening it does not bring them back.
								pages[j].savePerspective();
							}
		
							// Returns the page to the perspective it showed before the loop. A
							// page that had none is left on the last perspective visited.
							if (curPerspective != null)
								pages[j].setPerspective(curPerspective);
						}
					}
		
					if (openPerspectiveInNewWindowMode)
					// set mode to open perspective in new window
					{
						node.putInt("OPEN_PERSPECTIVE_MODE", 2);
					}
				}
			});
		}
	}
	
	/**
	 * Returns the live table, not a copy.
	 */
	public Hashtable<String, PluginProfileViewDescriptor> getPluginProfileViews()
	{
		return pluginProfileViews;
	}
		
	/**
	 * All five values must be non-null. URLEncoder.encode and String.replace both throw on null.
	 * URL mode needs a non-empty PopupURL, and app mode needs a non-empty PopupApp. With neither,
	 * nothing is launched.
	 */
	public void openCallerIdURLorAppPopup(String callerIdName, String callerIdNumber, String did, String extension, String custom)
    {
        String popupType = Activator.getDefault().getPreferenceStore().getString("PopupType");
    	String url = Activator.getDefault().getPreferenceStore().getString("PopupURL");
        String app = Activator.getDefault().getPreferenceStore().getString("PopupApp");
        String appArgs = Activator.getDefault().getPreferenceStore().getString("PopupAppArgs");

        if (popupType.equals("url") && !url.equals(""))
        {
        	String urlAppendage = Activator.getDefault().getPreferenceStore().getString("PopupURL");
	        
        	// Values are URL-encoded before substitution. For example, "John Smith" becomes
        	// "John+Smith" and "&" becomes "%26", so a value cannot break the query string.
        	urlAppendage = urlAppendage.replace("%CID_NAME%", encodeUrlValue(callerIdName));
	        urlAppendage = urlAppendage.replace("%CID_NUMBER%", encodeUrlValue(callerIdNumber));
	        urlAppendage = urlAppendage.replace("%DID%", encodeUrlValue(did));
	        urlAppendage = urlAppendage.replace("%EXTEN%", encodeUrlValue(extension));
	        urlAppendage = urlAppendage.replace("%CUSTOM%", encodeUrlValue(custom));
	        
	        // Program.launch hands the finished URL to the desktop's default handler.
	        Program.launch(urlAppendage);
        }
        else
        {
        	if (popupType.equals("app") && !app.equals(""))
        	{
    	        Vector<String> args = new Vector<String>();
    	        // Index 0 is the program itself and is never substituted.
    	        args.add(app);
    	        // Splits the arguments into tokens. A token is either a double-quoted run, in
    	        // which a doubled quote stays inside the token, or a run with no quotes or
    	        // whitespace. Each match may include one trailing space or line break.
    	        Matcher matcher = Pattern.compile("(\"(?:[^\"]|\"\")*\"|[^\"\\s\\r\\n]*)(\\s|\\r\\n?|\\n)?").matcher(appArgs);

    	        while (matcher.find())
    	        {
    	        	args.add(matcher.group(0));
    	        }
    	        
    	        String[] commands = args.toArray(new String[args.size()]);						        
        	
        	    //for each of the command arguments (other than the program name at index 0) 
        		if (commands.length > 1)
    			{
    				for(int i = 1; i < commands.length; i++)
    				{
    					//replace the following with values
    					commands[i] = commands[i].replace("%CID_NAME%", callerIdName);
    					// Values are inserted raw, not URL-encoded. Each token stays a single
    					// array element, so a value such as "John Smith" reaches the program as
    					// one argument.
    					commands[i] = commands[i].replace("%CID_NUMBER%", callerIdNumber);
    					commands[i] = commands[i].replace("%DID%", did);
    					commands[i] = commands[i].replace("%EXTEN%", extension);
    					commands[i] = commands[i].replace("%CUSTOM%", custom);
    					
    					//remove quotes 
    					commands[i] = commands[i].replace("\"", "");
    				}
    			}
    	        
    	        try 
    	        {
    				// The array form runs the program without a shell, so no shell splitting or
    				// expansion is applied. A failure to start is logged and not rethrown.
    				Runtime.getRuntime().exec(commands);
    			} 
    	        catch (IOException ioe) 
    			{
    				ConnectionCoreLog.logError("Failed to run CID popup application.", ioe);
    			}
        	}
        }
    }

	private static String encodeUrlValue(String value)
	{
		try
		{
			// UTF-8 is always available on the Java platform, so the catch below is unreachable in
			// practice. It is rethrown unchecked rather than returning an unencoded value.
			return URLEncoder.encode(value, "UTF-8");
		}
		catch (UnsupportedEncodingException uee)
		{
			throw new IllegalStateException(uee);
		}
	}
	
}

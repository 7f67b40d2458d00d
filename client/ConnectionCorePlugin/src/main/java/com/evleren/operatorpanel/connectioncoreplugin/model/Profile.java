/*
 * Holds all client-side state for one server profile: its extensions, split into local and remote,
 * plus calls, parked and held calls, queues, conference rooms, contacts, extension directories,
 * voicemail folders, call history, Jabber chat, and the popups tied to them. connect() logs in
 * over a ServerConnection, builds a BroadcastListener and a RequestHandler around this profile,
 * then sends the initial data requests. disconnect() logs out and swaps every collection for an
 * empty one. The public add, update and remove methods change the maps and report each change to
 * the registered listeners through broadcastProfileModification, using a property name string. The
 * action methods forward user commands to the RequestHandler only while the status is CONNECTED. A
 * single fair semaphore makes connect and disconnect run one at a time.
 */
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
import com.evleren.operatorpanel.brandingplugin.BrandingIcon;
import com.evleren.operatorpanel.themeplugin.model.ColorBank;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.ui.PlatformUI;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.PartInitException;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketInterceptor;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.DefaultPacketExtension;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.packet.DiscoverInfo;
import org.jivesoftware.smackx.packet.MessageEvent;
import com.evleren.operatorpanel.themeplugin.model.ImageBank;
import org.eclipse.jface.bindings.keys.ParseException;
import com.evleren.operatorpanel.connectioncoreplugin.alert.ParkedCallAlert;
import com.evleren.operatorpanel.connectioncoreplugin.alert.ParkedCallNoteAlert;
import java.util.ArrayList;
import org.evleren.operatorpanel.alert.AlertManager;
import java.io.StringReader;
import java.util.Collections;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import com.evleren.operatorpanel.brandingplugin.ProgramInfo;
import com.evleren.operatorpanel.isymphonyclientrcp.ErrorCodeLibrary;
import com.evleren.operatorpanel.connectioncoreplugin.alert.ParkedCallHoldTimeAlert;
import java.util.TimerTask;
import org.eclipse.jface.util.PropertyChangeEvent;



/**
 * The Profile class maintains state information for a single 
 * profile
 *
 */
public class Profile implements Preferences.IPropertyChangeListener
{
	/**
	 * Lifecycle of the server link: connect moves DISCONNECTED to CONNECTING and then to
	 * CONNECTED, or back to DISCONNECTED on failure; disconnect moves CONNECTED to DISCONNECTING
	 * and then to DISCONNECTED. Each action method in this class sends only when the status is
	 * CONNECTED.
	 */
	public enum ConnectionStatus
	{
		DISCONNECTED, CONNECTED, CONNECTING, DISCONNECTING
    }
	
	/**
	 * One entry in an incoming, outgoing or missed call log; the log vectors keep these newest
	 * first, and Collections.sort gives the same order through compareTo.
	 */
	public class CallHistoryItem implements Comparable<CallHistoryItem>
	{
		public CallHistoryType type = null;
		/**
		 * Incoming, missed and reloaded entries carry an empty id; only outgoing entries get a
		 * caller-supplied id, which updateOutgoingCallHistoryItemCallerId matches against.
		 */
		public String id = null;
		public String name = null;
		public String number = null;
		public String extension = null;
		/**
		 * Milliseconds since the epoch, as returned by Date.getTime(); it is written to and read
		 * back from the stored XML as a decimal string.
		 */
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
			// The ascending Long comparison is negated so that newer entries come first. For
			// example, 2000 compared with 1000 gives 1, and times -1 that is -1, so the entry at
			// 2000 sorts ahead.
			return (new Long(dateAndTime).compareTo(callHistoryItem.dateAndTime)) * -1;
		}				
	}
	
	/**
	 * One voicemail message in one folder map; the folder field records which of the five maps
	 * owns it, and id is that map's key.
	 */
	public class VoiceMailItem implements Comparable<VoiceMailItem>
	{
		public Profile profile = null;
		public VoiceMailFolder folder = null;
		public String id = null;
		public String callerIdName = null;
		public String callerIdNumber = null;
		public String duration = null;
		public String extension = null;		
		/**
		 * Milliseconds: the add...VoiceMailItem methods multiply the server's seconds value by
		 * 1000 before storing it here, so 90 becomes 90000.
		 */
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
			// Same newest-first rule as CallHistoryItem, applied to voicemail time when
			// getXxxVoiceMail(true) sorts a copy.
			return (new Long(time).compareTo(voiceMailItem.time)) * -1;
		}				
	}
	
	/**
	 * Extensions owned by this profile, keyed by extension number. The field is declared as a Map
	 * but always holds a Hashtable; disconnect replaces it with a fresh one rather than clearing
	 * it.
	 */
	private Map<String, Extension> localExtensions = null;
	/**
	 * Every other tenant extension this profile can see. The overloads that take an Extension
	 * object refuse a number already present in either this map or localExtensions.
	 */
	private Hashtable<String, Extension> remoteExtensions = null;
	/**
	 * Held calls keyed by channel id; addHeldCall and removeHeldCall also flip the onHold flag of
	 * the matching local call.
	 */
	private Hashtable<String, HeldCall> heldCalls = null;
	/**
	 * Parked calls keyed by channel id; updateChannelIdForParking re-keys an entry when its
	 * channel id changes, and the alert timer reads this map every second.
	 */
	private Hashtable<String, ParkedCall> parkedCalls = null;
	private Hashtable<String, ExtensionDirectory> extensionDirectories = null;
	/**
	 * Availability statuses keyed by name. An extension can only be added by name when its status
	 * name is already in this table.
	 */
	private Hashtable<String, UserAvailabilityStatus> userAvailabilityStatus = null;
	private Hashtable<String, Queue> queues = null;
	private Hashtable<String, MeetMeRoom> meetMeRooms = null;
    /**
     * Names of the other profiles on the server; addProfile keeps them unique, and renameProfile
     * and removeProfile mirror changes into each extension directory.
     */
    private Vector<String> profiles = null;
    /**
     * Jabber user name to profile name, read by translateJabberUserName when masking is on.
     */
    private Hashtable<String, String> jabberUserNameToProfileMap = null; 
    /**
     * Open assisted-transfer dialogs keyed by transfer id. Each shell removes its own entry when
     * disposed, so assistedTransferRemoved only finds dialogs that are still open.
     */
    private Hashtable<String, Shell> assistedTransferDialogs = null;
    /**
     * Extension URL table supplied whole through setExtesnionUrls; disconnect does not reset it.
     */
    private Hashtable<String, String> extesnionUrls = null;
	
	private ConcurrentHashMap<String, Contact> contacts = null;
	
	/**
	 * Newest entry at index 0, capped at MAX_CALL_HISTORY_LIST_LENGTH, and written to the
	 * preference store after every change.
	 */
	private Vector<CallHistoryItem> outgoingCallHistoryLog = null;
    private Vector<CallHistoryItem> incomingCallHistoryLog = null;
    private Vector<CallHistoryItem> missedCallHistoryLog = null;
    
    /**
     * Voicemail folders keyed by voicemail id; each has add, remove and clear-by-extension methods
     * that broadcast "<folder>VoiceMailUpdated".
     */
    private Hashtable<String, VoiceMailItem> inboxVoiceMail = null;
    private Hashtable<String, VoiceMailItem> oldVoiceMail = null;
    private Hashtable<String, VoiceMailItem> workVoiceMail = null;
    private Hashtable<String, VoiceMailItem> familyVoiceMail = null;
    private Hashtable<String, VoiceMailItem> friendsVoiceMail = null;
	
    /**
     * Server-controlled flags for the extension action buttons. They default to true, and each
     * setter broadcasts only when the value actually changes.
     */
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
    
    /**
     * Extension state colours parsed from the server. A null field means the getter returns the
     * ColorBank default. Colours held here are disposed by setExtensionStateColors when replaced
     * and by disconnect.
     */
    public Color unregisteredColor = null;
    public Color registeredColor = null;
    public Color ringingColor = null;
    public Color pendingColor = null;
    public Color localLinkedColor = null;
    public Color outsideLinkedColor = null;
    public Color queueLinkedColor = null;
	
    /**
     * Copies of the "bead" image tinted with the matching colour. They are rebuilt on each
     * setExtensionStateColors call and stay null until the first one.
     */
    public Image unregisteredImage = null;
    public Image registeredImage = null;
    public Image ringingImage = null;
    public Image pendingImage = null;
    public Image localLinkedImage = null;
    public Image outsideLinkedImage = null;
    public Image queueLinkedImage = null;
	
	/**
	 * Views currently registered for this profile, keyed by view id; unregisterPluginProfileView
	 * moves an entry to disabledPluginProfileViews, and disconnect re-registers them all.
	 */
	private Hashtable<String, PluginProfileViewDescriptor> pluginProfileViews = null;
	private Hashtable<String, PluginProfileViewDescriptor> disabledPluginProfileViews = null;
	
	/**
	 * Maps a server view-type key such as "viewQueues" to the workbench view id; it is filled once
	 * in the constructor and returned live by its getter.
	 */
	Map<String, String> viewTypeToIdMap;
        
	/**
	 * Upper bound applied after each insertion into a call history log; with 50, the 51st insert
	 * drops the oldest entry from the end.
	 */
	private static int MAX_CALL_HISTORY_LIST_LENGTH = 50;
	
	private String name = null;
	private String host = null;
	private int port = 0;
	private String userName = null;
	private String password = null;
	private String location = null;
	private String tenant = null;
	
	private boolean canViewEveryone = true;
	
	/**
	 * Non-null only between a successful ServerConnection.start() in connect and the teardown in
	 * disconnect or a failed login.
	 */
	private ServerConnection serverConnection = null;
	private BroadcastListener broadcastListener = null;
	/**
	 * Built only after the login is authenticated. The action methods use it without a null check
	 * and rely on the CONNECTED status guard instead.
	 */
	private RequestHandler requestHandler = null;
	private ConnectionStatus connectionStatus = null;
	private String connectionStatusMessage = null;
	
	/**
	 * Extension used as the origin for calls and for listening to voicemail. Its number is saved
	 * in the preference "ConnectionCore.selectedOriginatingExtension.<profile name>" so the next
	 * connect can restore it.
	 */
	private Extension selectedOriginatingExtension = null;
	
	/**
	 * Non-null only while a Jabber connect and login succeeded; connectToJabberServer does nothing
	 * while this is set, so reconnecting must go through disconnectFromJabberServer first.
	 */
	private XMPPConnection jabberConnection = null;
	private PacketListener jabberMessagePacketListener = null;
	private ConnectionListener jabberConnectionListener = null;
	/**
	 * Roster users keyed by the address string the roster reports; it is rebuilt empty on Jabber
	 * disconnect.
	 */
	private Hashtable<String, JabberRosterUser> jabberRosterUserMap = null;
	/**
	 * Jabber user to (extension number to Extension). This lets roster and presence changes reach
	 * every extension linked to that user, and removeExtension and renameExtension keep the inner
	 * tables in step.
	 */
	private Hashtable<String, Hashtable<String, Extension>> jabberUserToExtensionMap = null;
	private Roster jabberRoster = null;
	private RosterListener jabberRosterListener = null;
	/**
	 * Set to "user@domain", or "user@host" when no domain is given, just before login, and reset
	 * to "" when the connection closes.
	 */
	private String jabberUserName = "";
	private boolean maskJabberUserNameWithProfile = false;
	
	/**
	 * Set from the server during connect and reset to false on disconnect; it gates all three
	 * parked-call alerts.
	 */
	private boolean fullLicense = false;
	
	/**
	 * Keeps openReconnectDialog from stacking a second question while the first is showing.
	 */
	private boolean reconnectDialogOpen = false;
	
	/**
	 * Mirrors the preference "AutoConnectProfiles"; it is refreshed by updateAutoConnectFlag
	 * whenever any plugin preference changes.
	 */
	private boolean autoConnectEnabled = false;
	/**
	 * True while connect loads the initial data; the "lockSort" and "unlockSort" broadcasts
	 * bracket that period.
	 */
	private boolean lockSort = false;
	/**
	 * Once set by breakAutoConnect, the failure paths in connect stop starting retry threads;
	 * nothing in this class sets it back to false.
	 */
	private boolean breakAutoConnect  =false;
	/**
	 * Delay in milliseconds before an AutoConnectThread created with sleep=true retries.
	 */
	private static int autoConnectsleepTime = 4000;
	
	/**
	 * One-permit fair semaphore taken by both connect and disconnect, so they never interleave and
	 * waiting callers proceed in arrival order. It is not reentrant, which is why connect releases
	 * it before calling disconnect.
	 */
	private Semaphore connectionSemaphore = null;
	
    private DemoPopupWindow demoPopupWindow = null;
    
    /**
     * Created on each successful connect to tick ParkedCallHoldTimeAlertChecker every second, and
     * cancelled and nulled on disconnect.
     */
    private Timer parkedCallHoldAlertTimer = null;

    private Set<String> pauseReasons = null;

	private static Color green = new Color (Display.getDefault(), 0, 255, 0);
	private static Color blue = new Color (Display.getDefault(), 0, 0, 225);
	/**
	 * Used as the top colour of the gradient backgrounds drawn by both notification popups.
	 */
	private static Color white = new Color (Display.getCurrent(), 255, 255, 255);
	
    /**
     * Receivers of every broadcastProfileModification event; addProfileModificationListener keeps
     * the entries unique.
     */
    private Vector<IPropertyChangeListener> profileModificationListeners = null;
	
	/**
	 * Stores the connection settings, creates every collection empty, starts DISCONNECTED, and
	 * registers this profile as a plugin preference listener. The Activator's preferences keep a
	 * reference to it until removePreferenceListener is called.
	 */
	public Profile(String name, String host, int port, String location, String tenant, String userName, String password)
	{
		this.name = name;
		this.host = host;
		this.port = port;
		this.userName = userName;
		this.password = password;
		this.location = location;
		this.tenant = tenant;
		
		// Constructed as a Hashtable, like the replacement disconnect installs, so both paths hold
		// the same map type.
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
        
        // Fair mode hands the single permit to waiting threads in FIFO order, so an auto-connect
        // thread and a user disconnect run in the order they asked.
        connectionSemaphore = new Semaphore(1, true);
        
		connectionStatus = ConnectionStatus.DISCONNECTED;
		// Starting at "" rather than null lets changeConnectionStatusMessage call equals on the
		// current message without a null check.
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
		
		// Reads the initial auto-connect state before registering for changes; later toggles reach
		// updateAutoConnectFlag through propertyChange.
		autoConnectEnabled = Activator.getDefault().getPreferenceStore().getBoolean("AutoConnectProfiles");
		// The listener fires for any plugin preference change, not only auto-connect, and each one
		// re-reads the flag.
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
	
	/**
	 * Broadcasts "canViewEveryoneUpdated" on every call, even when the value is unchanged.
	 */
	public void setCanViewEveryone(boolean canViewEveryone)
	{
		this.canViewEveryone = canViewEveryone;
	    broadcastProfileModification("canViewEveryoneUpdated", null, canViewEveryone);
	}

	public boolean getLockSort()
	{
		return lockSort;
	}

	/**
	 * Returns the live map, not a copy.
	 */
	public Map<String, String> getViewTypeToIdMap()
	{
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
			// Runs only for an id that is not already registered, so the broadcast
			// "pluginProfileViewAdded" fires at most once per id until the view is unregistered
			// again.
			PluginProfileViewDescriptor profileView = new PluginProfileViewDescriptor(this, id, displayName, image);
			pluginProfileViews.put(id, profileView);		
			broadcastProfileModification("pluginProfileViewAdded", null, profileView);		
		}
	}
	
	/**
	 * Restores a view previously moved aside by unregisterPluginProfileView, reusing its stored
	 * display name and image. The disabled entry is left in place, and registerPluginProfileView
	 * ignores ids that are already registered.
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
		// Moves the view to the disabled table, broadcasts the removal, then closes every open
		// instance of it across all windows and perspectives. The sweep runs on the UI thread, and
		// syncExec blocks the caller until it finishes.
		PluginProfileViewDescriptor profileView = null;

		if ((profileView = pluginProfileViews.get(id)) != null)
		{
            pluginProfileViews.remove(id);
    		// Kept aside so reregisterPluginProfileView and disconnect can register it again with
    		// the same name and image.
    		disabledPluginProfileViews.put(id, profileView);
			
			broadcastProfileModification("pluginProfileViewRemoved", null, profileView);
			
			Display.getDefault().syncExec(new Runnable() {
				public void run() {
					// If opening a perspective in a new window 
					// there is a good chance that the perspective will open with every unregisterd plugin view in it
					// so this method prevents the perspective from being opened in a new window
			    	org.osgi.service.prefs.Preferences node = new InstanceScope().getNode("org.eclipse.ui.workbench");
		
			    	// Reads the workbench preference that the surrounding comments tie to opening
			    	// perspectives in a new window; 1 is the default when the key is absent.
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
	
					// Shows every registered perspective in every window first, so each one is
					// open on a page and the sweep below reaches all of them.
					for (int i = 0; i < windows.length; i++) 
					{
						for (int j = 0; j < perspectives.length; j++) 
						{
							try 
							{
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
							// Remembered so that, after cycling through every open perspective,
							// the page goes back to the one the user was on.
							IPerspectiveDescriptor curPerspective = pages[j].getPerspective();
		
							IPerspectiveDescriptor openPerspectives[] = pages[j].getOpenPerspectives();
							for (int k = 0; k < openPerspectives.length; k++) 
							{
								// A page's view references belong to its active perspective, so
								// each open perspective must be made active before its views can
								// be listed and hidden.
								pages[j].setPerspective(openPerspectives[k]);
		
								// close all open views of the profile with the view secondary id		
								IViewReference views[] = pages[j].getViewReferences();
								
								for (int l = 0; l < views.length; l++) 
								{
									// A view is closed only when its primary id is the
									// unregistered view id and its secondary id starts with this
									// profile's name; the null checks cover views opened without a
									// secondary id.
									if (null != views[l].getSecondaryId()
											&& null != views[l].getId()
											&& views[l].getSecondaryId()
													.startsWith(name)
											&& views[l].getId().equals(id)) 
									{
										pages[j].hideView(views[l]);
									}
								}
								// Saves the perspective without the hidden views, so reopening it
								// does not bring them back.
								pages[j].savePerspectiveAs(openPerspectives[k]);
							}
		
							if (curPerspective != null)
								pages[j].setPerspective(curPerspective);
						}
					}
		
					// Puts the new-window mode back only when the sweep removed it, leaving other
					// settings untouched.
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
	 * Returns the live table of registered views.
	 */
	public Hashtable<String, PluginProfileViewDescriptor> getPluginProfileViews()
	{
		return pluginProfileViews;
	}
		
	public void openCallerIdURLorAppPopup(String callerIdName, String callerIdNumber, String did, String extension, String custom)
    {
        // Reads the popup settings on each call, so preference edits apply to the next popup
        // without a restart.
        String popupType = Activator.getDefault().getPreferenceStore().getString("PopupType");
    	String url = Activator.getDefault().getPreferenceStore().getString("PopupURL");
        String app = Activator.getDefault().getPreferenceStore().getString("PopupApp");
        String appArgs = Activator.getDefault().getPreferenceStore().getString("PopupAppArgs");

        // URL mode runs only when a URL is configured, and app mode only when an application is
        // configured; any other type, or an empty target, does nothing.
        if (popupType.equals("url") && !url.equals(""))
        {
        	// Reads the same "PopupURL" value as url above; every placeholder in it is then
        	// replaced.
        	String urlAppendage = Activator.getDefault().getPreferenceStore().getString("PopupURL");
	        
        	// Each placeholder becomes the UTF-8 URL-encoded value, for example "Amy Lee" becomes
        	// "Amy+Lee". All five values must be non-null, because URLEncoder.encode and
        	// String.replace reject null.
        	urlAppendage = urlAppendage.replace("%CID_NAME%", encodeUrlValue(callerIdName));
	        urlAppendage = urlAppendage.replace("%CID_NUMBER%", encodeUrlValue(callerIdNumber));
	        urlAppendage = urlAppendage.replace("%DID%", encodeUrlValue(did));
	        urlAppendage = urlAppendage.replace("%EXTEN%", encodeUrlValue(extension));
	        urlAppendage = urlAppendage.replace("%CUSTOM%", encodeUrlValue(custom));
	        
	        // Hands the finished string to the platform's default handler for it.
	        Program.launch(urlAppendage);
        }
        else
        {
        	if (popupType.equals("app") && !app.equals(""))
        	{
    	        // Element 0 is the program itself; the parsed arguments follow in order.
    	        Vector<String> args = new Vector<String>();
    	        args.add(app);
    	        // Group 1 is either a double-quoted token, which may contain doubled quotes, or a
    	        // run with no quotes or whitespace, optionally followed by a space or newline. For
    	        // example, "\"%CID_NAME%\" -n %CID_NUMBER%" yields "\"%CID_NAME%\"", "-n" and
    	        // "%CID_NUMBER%".
    	        Matcher matcher = Pattern.compile("(\"(?:[^\"]|\"\")*\"|[^\"\\s\\r\\n]*)(\\s|\\r\\n?|\\n)?").matcher(appArgs);

    	        while (matcher.find())
    	        {
    	        	args.add(matcher.group(1));
    	        }
    	        
    	        String[] commands = args.toArray(new String[args.size()]);						        
        	
        	    //for each of the command arguments (other than the program name at index 0) 
        		if (commands.length > 1)
    			{
    				// Starts at 1 so the program path is never rewritten.
    				for(int i = 1; i < commands.length; i++)
    				{
    					//replace the following with values
    					commands[i] = commands[i].replace("%CID_NAME%", callerIdName);
    					// Plain values are used here, with no URL encoding, because each one
    					// becomes a separate process argument.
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
    				// The array form passes each element as one argument without a shell, so
    				// spaces inside a substituted caller name do not split it.
    				Runtime.getRuntime().exec(commands);
    			} 
    	        catch (IOException ioe) 
    			{
    				ConnectionCoreLog.logError("Failed to run CID popup application.", ioe);
    			}
        	}
        }
    }

	/**
	 * Encodes with UTF-8, which every Java runtime supports, so the checked exception cannot occur
	 * in practice and is rethrown unchecked.
	 */
	private static String encodeUrlValue(String value)
	{
		try
		{
			return URLEncoder.encode(value, "UTF-8");
		}
		catch (UnsupportedEncodingException uee)
		{
			throw new IllegalStateException(uee);
		}
	}

	/**
	 * Builds a caller-id notification on the UI thread at the bottom-right corner of the active
	 * window's monitor. A background thread closes it after "CIDPopupDuration" seconds, clicking
	 * "X" closes it at once, and a left click elsewhere opens the URL or app popup when
	 * "PopupURLOn" is "click".
	 */
	public void openCallerIdPopup(final String extension, final String callerIdName, final String callerIdNumber,
			final String did, final boolean localCall, final String custom) {
		
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				final Image mainIco = BrandingIcon.getBrandingImage();

				// The server's "unknown" is shown as a blank name, and as the localized unknown
				// text for the number; any other number goes through Utilities.maskPhoneNumber.
				String maskedCallerIdName = (callerIdName.equals("unknown")) ? "" : callerIdName;
				
				String maskedCallerIdNumber = (callerIdNumber.equals("unknown")) ? Messages.Utilities_unknown: Utilities
							.maskPhoneNumber(callerIdNumber);

				// The shell is one column with no margins: a header row with icon, title and close
				// "X", above a body grid.
				GridLayout popupShellLayout = new GridLayout();
				popupShellLayout.numColumns = 1;
				popupShellLayout.marginHeight = 0;
				popupShellLayout.marginWidth = 0;
				popupShellLayout.verticalSpacing = 0;


				GridLayout headerCompositeLayout = new GridLayout();
				headerCompositeLayout.numColumns = 3;
				
				GridLayout bodyCompositeLayout = new GridLayout();
				// Four body columns give two rows: name, number, call type label and call type
				// value; then a spacer covering two columns, the "on" label and the extension.
				bodyCompositeLayout.numColumns = 4;

				
				GridData headerCompositeData = new GridData();
				headerCompositeData.grabExcessHorizontalSpace = true;
				headerCompositeData.horizontalAlignment = SWT.FILL;

				GridData iconCanvasData = new GridData();
				// The canvas is sized to the branding icon, because it only paints the icon and
				// has no preferred size of its own.
				iconCanvasData.heightHint = mainIco.getImageData().height;
				iconCanvasData.widthHint = mainIco.getImageData().width;
				
				GridData headerLabelData = new GridData();
				headerLabelData.grabExcessHorizontalSpace = true;
				headerLabelData.horizontalAlignment = SWT.LEFT; 

				GridData closeLabelData = new GridData();
				// Fixed 16x16 cell for the "X" close label.
				closeLabelData.heightHint = 16;
				closeLabelData.widthHint = 16;
				
				GridData bodyCompositeData = new GridData();
				bodyCompositeData.grabExcessHorizontalSpace = true;
				bodyCompositeData.horizontalAlignment = SWT.FILL; 
				bodyCompositeData.grabExcessVerticalSpace = true;
				bodyCompositeData.verticalAlignment = SWT.FILL; 

				GridData cidNameLabelData = new GridData();
	
				GridData cidNumberLabelData = new GridData();
				cidNumberLabelData.grabExcessHorizontalSpace = true;
				
				GridData callTypeLabelData = new GridData();
				callTypeLabelData.horizontalAlignment = SWT.RIGHT; 
				
				GridData callTypeValueLabelData = new GridData();
				
				// Spans the first two columns of the second row, so the "on" label and the
				// extension line up under the call type columns.
				GridData fauxLabelData = new GridData();
				fauxLabelData.horizontalSpan = 2;
				fauxLabelData.grabExcessHorizontalSpace = true;

				GridData onLabelData = new GridData();
				onLabelData.horizontalAlignment = SWT.RIGHT; 
				
				GridData extensionLabelData = new GridData();
							
				//Create the window
				final Shell popupShell = new Shell(Display.getDefault(), SWT.ON_TOP);
				popupShell.setLayout(popupShellLayout);
				// INHERIT_FORCE makes every child draw over the shell's gradient background image
				// instead of its own background colour.
				popupShell.setBackgroundMode(SWT.INHERIT_FORCE);

				//Create the header composite
				final Composite headerComposite = new Composite(popupShell, SWT.NONE);
				headerComposite.setLayout(headerCompositeLayout);
				headerComposite.setLayoutData(headerCompositeData);
				headerComposite.setBackgroundMode(SWT.INHERIT_FORCE);

				final Canvas iconCanvas = new Canvas(headerComposite, SWT.NONE);
				iconCanvas.setLayoutData(iconCanvasData);
				
				iconCanvas.addPaintListener(new PaintListener() {
					public void paintControl(PaintEvent e) {
						e.gc.drawImage(mainIco, 0, 0);
					}
				});
								
				//Create the header label
				final Label headerLabel = new Label(headerComposite, SWT.NONE);
				headerLabel.setLayoutData(headerLabelData);
				headerLabel.setText(Messages.Profile_incoming);
				
				FontData headerLabelFontdata = headerLabel.getFont().getFontData()[0];
				// Each bold font made here is a new native resource; all six are disposed by the
				// DisposeListener added below.
				final Font headerLabelFont = new Font(Display.getDefault(), headerLabelFontdata.getName(), headerLabelFontdata.getHeight() + 1, SWT.BOLD);
				headerLabel.setFont(headerLabelFont);
				
				final Label closeLabel = new Label(headerComposite, SWT.NONE);
				closeLabel.setLayoutData(closeLabelData);
				closeLabel.setText("X");
				
				FontData closeLabelFontdata = closeLabel.getFont().getFontData()[0];
				final Font closeLabelFont = new Font(Display.getDefault(), closeLabelFontdata.getName(), closeLabelFontdata.getHeight() , SWT.BOLD);
				closeLabel.setFont(closeLabelFont);


				//Create the body composite
				final Composite bodyComposite = new Composite(popupShell, SWT.NONE);
				bodyComposite.setLayout(bodyCompositeLayout);
				bodyComposite.setLayoutData(bodyCompositeData);
				bodyComposite.setBackgroundMode(SWT.INHERIT_FORCE);
				
				final Label cidNameLabel = new Label(bodyComposite, SWT.NONE);
				cidNameLabel.setLayoutData(cidNameLabelData);
				cidNameLabel.setText(maskedCallerIdName);
				
				FontData cidNameLabelFontdata = cidNameLabel.getFont().getFontData()[0];
				final Font cidNameLabelFont = new Font(Display.getDefault(), cidNameLabelFontdata.getName(), cidNameLabelFontdata.getHeight() , SWT.BOLD);
				cidNameLabel.setFont(cidNameLabelFont);

				final Label cidNumberLabel = new Label(bodyComposite, SWT.NONE);
				cidNumberLabel.setLayoutData(cidNumberLabelData);
				cidNumberLabel.setText("<" + maskedCallerIdNumber + ">");

				FontData cidNumberLabelFontdata = cidNumberLabel.getFont().getFontData()[0];

				
				cidNumberLabel.setForeground(ColorBank.POPUP_CID_NUMBER_TEXT);
				final Font cidNumberLabelFont = new Font(Display.getDefault(), cidNumberLabelFontdata.getName(), cidNumberLabelFontdata.getHeight() , SWT.BOLD);
				cidNumberLabel.setFont(cidNumberLabelFont);
				
				final Label callTypeLabel = new Label(bodyComposite, SWT.NONE);
				callTypeLabel.setLayoutData(callTypeLabelData);
				callTypeLabel.setText(Messages.Profile_call_type_label);
				
				final Label callTypeValueLabel = new Label(bodyComposite, SWT.NONE);
				callTypeValueLabel.setLayoutData(callTypeValueLabelData);
				callTypeValueLabel.setText(localCall ? Messages.Profile_local: Messages.Profile_outside);
				
				FontData callTypeValueLabelFontData = cidNameLabel.getFont().getFontData()[0];
				final Font callTypeValueLabelFont = new Font(Display.getDefault(), callTypeValueLabelFontData.getName(), callTypeValueLabelFontData.getHeight() , SWT.BOLD);
				callTypeValueLabel.setFont(callTypeValueLabelFont);

				final Label fauxLabel = new Label(bodyComposite, SWT.NONE);
				fauxLabel.setLayoutData(fauxLabelData);

				final Label onLabel = new Label(bodyComposite, SWT.NONE);
				onLabel.setLayoutData(onLabelData);
				onLabel.setText(Messages.Profile_incoming_call_popup_for_extension_label);
				
				final Label extensionLabel = new Label(bodyComposite, SWT.NONE);
				extensionLabel.setLayoutData(extensionLabelData);
				extensionLabel.setText(extension);

				FontData extensionLabelFontdata = extensionLabel.getFont().getFontData()[0];
				final Font extensionLabelFont = new Font(Display.getDefault(), extensionLabelFontdata.getName(), extensionLabelFontdata.getHeight() , SWT.BOLD);
				extensionLabel.setFont(extensionLabelFont);

				//Set the window size
				Point headerSize = headerComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT);
				Point bodySize = bodyComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT);
				// The width is at least 360 and the height is header plus 5 plus body. For
				// example, header 300x40 and body 280x50 give 360x95.
				popupShell.setSize(Math.max(bodySize.x, Math.max(headerSize.x, 360)), headerSize.y + 5 + bodySize.y);
				
				//Position the window
				Monitor primary = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getMonitor();
				Rectangle bounds = primary.getBounds();
				Rectangle rect = popupShell.getBounds();
				// Puts the shell flush with the monitor's bottom-right corner. A 1920x1080 monitor
				// at (0,0) and a 360x95 shell give (1560,985).
				int x = bounds.x + bounds.width - rect.width;
				int y = bounds.y + bounds.height - rect.height;
				popupShell.setLocation(x, y);
				
				//apply the gradient
				rect = popupShell.getClientArea();
				// A 1-pixel-wide image tiles across the shell as its background; the height is at
				// least 1 so an empty client area still yields a valid image.
				final Image newImage = new Image(Display.getDefault(),1, Math.max(1,rect.height));
				GC gc = new GC(newImage);
				gc.setForeground(white);
				gc.setBackground(localCall ? getLocalLinkedColor() : getOutsideLinkedColor());
				// true makes the gradient vertical, from white at the top to the local or outside
				// linked colour at the bottom, matching the call type.
				gc.fillGradientRectangle(rect.x, rect.y, 1, rect.height, true);
				// The GC is released right after drawing; the image lives until the popup closes.
				gc.dispose();
				popupShell.setBackgroundImage(newImage);
				
				popupShell.setVisible(true);
				
				//start the thread to close the window after a period of time
				Thread closeThread =  new Thread() {
					public void run() {
						try {
		        			// The preference is in seconds; for example, 7 sleeps 7000 ms.
		        			Thread.sleep(Activator.getDefault().getPreferenceStore().getInt("CIDPopupDuration")*1000);
		        		} catch  (InterruptedException ie) {
		        			ConnectionCoreLog.logError("Voicemail popup close thread interrupted", ie);
		        			newImage.dispose();
		        			popupShell.close();
		        		}
						
						//kill the window
						Display.getDefault().syncExec(new Runnable() {
							public void run() {
								// Skips the close when the "X" handler already disposed the shell.
								if(!popupShell.isDisposed() ) { //window is still around 
									newImage.dispose();
									popupShell.close();
								}
							}	
						});
					}
				};
				closeThread.start();
				
				closeLabel.addMouseListener(new MouseListener() {
					public void mouseDoubleClick(MouseEvent e) {}
					// Closes on press rather than click, disposing the background image before the
					// shell.
					public void mouseDown(MouseEvent e) {
						newImage.dispose();
						popupShell.close();
					}
					public void mouseUp(MouseEvent e) {}
				});
				
				// One listener is attached to the shell and to every child below, because SWT does
				// not pass a child's mouse events up to its parent. Only button 1 acts.
				MouseAdapter urlPopupListener = new MouseAdapter() {
					public void mouseDown(MouseEvent e) {
						if(e.button == 1 && Activator.getDefault().getPreferenceStore().getString("PopupURLOn").equals("click")) {
							openCallerIdURLorAppPopup(callerIdName, callerIdNumber, did, extension, custom);
						}
					}
				};
				
				// Frees the six bold fonts when the shell is disposed, whichever way it was
				// closed.
				popupShell.addDisposeListener(new DisposeListener(){
					public void widgetDisposed(DisposeEvent e) {
						headerLabelFont.dispose();
						closeLabelFont.dispose();
						cidNameLabelFont.dispose();
						cidNumberLabelFont.dispose();
						callTypeValueLabelFont.dispose();
						extensionLabelFont.dispose();
					}
				});
						
				popupShell.addMouseListener(urlPopupListener);
				
				headerComposite.addMouseListener(urlPopupListener);
				iconCanvas.addMouseListener(urlPopupListener);
				headerLabel.addMouseListener(urlPopupListener);
				
				bodyComposite.addMouseListener(urlPopupListener);
				cidNameLabel.addMouseListener(urlPopupListener);
				cidNumberLabel.addMouseListener(urlPopupListener);
				callTypeLabel.addMouseListener(urlPopupListener);
				callTypeValueLabel.addMouseListener(urlPopupListener);
				onLabel.addMouseListener(urlPopupListener);
				fauxLabel.addMouseListener(urlPopupListener);
				extensionLabel.addMouseListener(urlPopupListener);
							
			}
		});
	}
	
	/**
	 * Opens one application-modal dialog per assisted transfer id. Each of the four buttons sends
	 * resolveAssistedTransferAction with "voicemail", "hold", "cancel" or "transfer" and then
	 * closes the dialog; the call blocks until the dialog is open.
	 */
	public void newAssistedTransfer(final String id, final String from, final String to, final String callerIdName, final String callerIdNumber) {
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				GridLayout shellLayout = new GridLayout();
				shellLayout.numColumns = 2;
				
				GridLayout actionCompositeLayout = new GridLayout();
				actionCompositeLayout.numColumns = 4;
				actionCompositeLayout.makeColumnsEqualWidth = true;
				
				GridData actionCompositeData = new GridData();
				actionCompositeData.horizontalSpan = 2;
				actionCompositeData.horizontalAlignment = SWT.FILL;
				actionCompositeData.grabExcessHorizontalSpace = true;

				GridData voiceMailButtonData = new GridData();
				voiceMailButtonData.grabExcessHorizontalSpace = true;
				voiceMailButtonData.horizontalAlignment = SWT.FILL;
				
				GridData holdButtonData = new GridData();
				holdButtonData.grabExcessHorizontalSpace = true;
				holdButtonData.horizontalAlignment = SWT.FILL;

				GridData cancelButtonData = new GridData();
				cancelButtonData.grabExcessHorizontalSpace = true;
				cancelButtonData.horizontalAlignment = SWT.FILL;
				
				GridData transferButtonData = new GridData();
				transferButtonData.grabExcessHorizontalSpace = true;
				transferButtonData.horizontalAlignment = SWT.FILL;

				
				final Shell shell = new Shell(Display.getDefault(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
				shell.setLayout(shellLayout);
				shell.setText(Messages.Profile_assisted_transfer_lable);
				shell.setImage(BrandingIcon.getBrandingImage());
				// Registered under the transfer id so assistedTransferRemoved can close it; the
				// dispose listener removes the entry again.
				assistedTransferDialogs.put(id, shell);
				
				shell.addDisposeListener(new DisposeListener(){
					public void widgetDisposed(DisposeEvent arg0) {
						assistedTransferDialogs.remove(id);
					}
				});
				

				Label callerIdLabel = new Label(shell, SWT.NONE);
				callerIdLabel.setLayoutData(new GridData());
				callerIdLabel.setText(Messages.Profile_assisted_transfer_caller_lable);

				Label callerIdValue = new Label(shell, SWT.NONE);
				callerIdValue.setLayoutData(new GridData());
				callerIdValue.setText(Utilities.formatCallerId(callerIdName, callerIdNumber));
				FontData fontData = callerIdValue.getFont().getFontData()[0];			
				callerIdValue.setFont(new Font(Display.getDefault(), fontData.getName(), fontData.getHeight(), SWT.BOLD));

				
				Label fromLabel = new Label(shell, SWT.NONE);
				fromLabel.setLayoutData(new GridData());
				fromLabel.setText(Messages.Profile_assisted_transfer_from_lable);
				
				Label fromValue = new Label(shell, SWT.NONE);
				fromValue.setLayoutData(new GridData());
				fromValue.setText(from);
				fontData = fromValue.getFont().getFontData()[0];
				fromValue.setFont(new Font(Display.getDefault(), fontData.getName(), fontData.getHeight(), SWT.BOLD));
				
				Label toLabel = new Label(shell, SWT.NONE);
				toLabel.setLayoutData(new GridData());
				toLabel.setText(Messages.Profile_assisted_transfer_to_lable);
				
				Label toValue = new Label(shell, SWT.NONE);
				toValue.setLayoutData(new GridData());
				toValue.setText(to);
				fontData = fromValue.getFont().getFontData()[0];
				toValue.setFont(new Font(Display.getDefault(), fontData.getName(), fontData.getHeight(), SWT.BOLD));
				
				Composite actionComposite = new Composite(shell, SWT.NONE);
				actionComposite.setLayout(actionCompositeLayout);
				actionComposite.setLayoutData(actionCompositeData);
				
				Button voiceMailButton = new Button(actionComposite, SWT.PUSH);
				voiceMailButton.setLayoutData(voiceMailButtonData);
				voiceMailButton.setText(Messages.Profile_assisted_transfer_voice_lable);
				voiceMailButton.addSelectionListener(new SelectionAdapter(){
					public void widgetSelected(SelectionEvent e) {
						resolveAssistedTransferAction(id, "voicemail");
						shell.close();
					}
				});
				
				Button holdButton = new Button(actionComposite, SWT.PUSH);
				holdButton.setLayoutData(holdButtonData);
				holdButton.setText(Messages.Profile_assisted_transfer_hold_lable);
				holdButton.addSelectionListener(new SelectionAdapter(){
					public void widgetSelected(SelectionEvent e) {
						resolveAssistedTransferAction(id, "hold");
						shell.close();
					}
				});

				Button cancelButton = new Button(actionComposite, SWT.PUSH);
				cancelButton.setLayoutData(cancelButtonData);
				cancelButton.setText(Messages.Profile_assisted_transfer_cancel_lable);
				cancelButton.addSelectionListener(new SelectionAdapter(){
					public void widgetSelected(SelectionEvent e) {
						resolveAssistedTransferAction(id, "cancel");
						shell.close();
					}
				});

				Button transferButton = new Button(actionComposite, SWT.PUSH);
				transferButton.setLayoutData(transferButtonData);
				transferButton.setText(Messages.Profile_assisted_transfer_transfer_lable);
				transferButton.addSelectionListener(new SelectionAdapter(){
					public void widgetSelected(SelectionEvent e) {
						resolveAssistedTransferAction(id, "transfer");
						shell.close();
					}
				});				

			    // pack sizes the shell to its two-column labels and button row before it is shown.
			    shell.pack();
				shell.open();
			}
		});
	}
	
	public void assistedTransferRemoved(String id) {
		// Closing the shell triggers the dispose listener, which removes the id from
		// assistedTransferDialogs.
		final Shell  shell = assistedTransferDialogs.get(id);
		if(shell != null) {
			Display.getDefault().syncExec(new Runnable() {
				public void run() {
					shell.close();
				}
			});
		}
	}

	public void startDemoPopupWindow(int interval) {
		// Replaces any earlier demo window reference without cancelling it; disconnect cancels
		// only the current one.
		demoPopupWindow = new DemoPopupWindow(interval);
		demoPopupWindow.start();	
	}

	public void setFullLicense(boolean fullLicense) {
		this.fullLicense = fullLicense;
	}

	public boolean isFullLicense() {
		return fullLicense;
	}
	
	/**
	 * Payload of the "appendPreviousSession" broadcast: a previous chat transcript for one user.
	 */
	public class ChatSessionDescriptor {
		public String user = null;
		public Date sessionDate = null;
		public String contents = null;
		
		public ChatSessionDescriptor(String user, Date sessionDate, String contents) {
			this.user = user;
			this.sessionDate = sessionDate;
			this.contents = contents;
		}
	}
	
	public static enum JabberTypingState {
		ACTIVE,
		COMPOSING,
		PAUSED
	}
	
	public void connectToJabberServer(String host, String domain, String resource, int port, String userName, String password) {
		// Does nothing when a Jabber connection already exists or when both host and domain are
		// empty; resource and user name must also be non-empty.
		if (jabberConnection == null && (!host.equals("") || (!domain.equals("")))) {
			if (!resource.equals("") && !userName.equals("")) {
				ConnectionConfiguration connectionConfiguration = null;
	
				// Use host and domain together when both are given, otherwise
				// the domain alone, otherwise the host and port.
				if (!domain.equals("") && !host.equals("")) {
					connectionConfiguration = new ConnectionConfiguration(host, port, domain);
				} else if (!domain.equals("")) {
					connectionConfiguration = new ConnectionConfiguration(domain);
				} else {
					connectionConfiguration = new ConnectionConfiguration(host, port);
				}
				// With Smack's SecurityMode.enabled, TLS is used whenever the server offers it,
				// and the connection still proceeds when it does not.
				connectionConfiguration.setSecurityMode(ConnectionConfiguration.SecurityMode.enabled);
	
				jabberConnection = new XMPPConnection(connectionConfiguration);
	
				try {
					jabberConnection.connect();
					// Set between connect and login. For example, user "amy" with an empty domain
					// and host "host1" gives "amy@host1".
					jabberUserName = userName + "@" + (!domain.equals("") ? domain : host);
					jabberConnection.login(userName, password, resource);
				} catch (XMPPException xmppe) {
					xmppe.printStackTrace();
					ConnectionCoreLog.logErrorNoPopup("Jabber Connection Failed", xmppe);
					jabberConnection.disconnect();
					jabberConnection = null;
					return;
				}
	
				// Every close, error or successful reconnect triggers
				// "jabberConnectionStatusChange", so views re-read isJabberHostConnected.
				jabberConnectionListener = new ConnectionListener() {
					@Override
					public void connectionClosed() {
						broadcastProfileModification("jabberConnectionStatusChange", null, null);
						jabberUserName = "";
					}
	
					@Override
					public void connectionClosedOnError(Exception e) {
						ConnectionCoreLog.logErrorNoPopup("Jabber connection lost", e);
						broadcastProfileModification("jabberConnectionStatusChange", null, null);
						jabberUserName = "";
					}
	
					@Override
					public void reconnectingIn(int seconds) { }
	
					@Override
					public void reconnectionFailed(Exception e) { }
	
					@Override
					public void reconnectionSuccessful() {
						broadcastProfileModification("jabberConnectionStatusChange", null, null);
					}
				};
				jabberConnection.addConnectionListener(jabberConnectionListener);
	
				// Forwards roster membership and presence changes to the per-user helpers, which
				// update jabberRosterUserMap and the linked extensions.
				jabberRosterListener = new RosterListener() {
					@Override
					public void entriesAdded(Collection<String> addresses) {
						for (Iterator<String> it = addresses.iterator(); it.hasNext(); ) {
							addJabberRosterUser(it.next());
						}
					}
	
					@Override
					public void entriesDeleted(Collection<String> addresses) {
						for (Iterator<String> it = addresses.iterator(); it.hasNext(); ) {
							removeJabberRosterUser(it.next());
						}
					}
	
					@Override
					public void entriesUpdated(Collection<String> addresses) {
						for (Iterator<String> it = addresses.iterator(); it.hasNext(); ) {
							updateJabberRosterUser(it.next());
						}
					}
	
					@Override
					public void presenceChanged(Presence presence) {
						updateJabberRosterPresence(presence);
					}
				};
				// Adds the roster entries already present, since the listener only reports changes
				// made after it is attached.
				jabberRoster = jabberConnection.getRoster();
				if (jabberRoster != null) {
					jabberRoster.addRosterListener(jabberRosterListener);
					for (Iterator<RosterEntry> it = jabberRoster.getEntries().iterator(); it.hasNext(); ) {
						addJabberRosterUser(it.next().getUser());
					}
				}
	
				jabberMessagePacketListener = new PacketListener() {
					@Override
					public void processPacket(Packet packet) {
						// The packet filter below admits only Message packets, so this cast only
						// ever sees Message instances.
						Message message = (Message) packet;
						if (message.getType() == Message.Type.error) {
							handelIncomingJabberError(message);
						} else {
							handelIncomingJabberMessage(message);
						}
	
						// Defaults to ACTIVE. Body-less messages are searched for paused and
						// composing elements, and composing wins when both appear.
						JabberTypingState jabberTypeingState = JabberTypingState.ACTIVE;
						if (message.getType() != Message.Type.error) {
							if (message.getBody() == null) {
								// The chat state is detected by searching the raw XML.
								boolean isPaused = message.toXML().toLowerCase().contains("<paused");
								boolean isComposing = message.toXML().toLowerCase().contains("<composing");
								if (isComposing) {
									jabberTypeingState = JabberTypingState.COMPOSING;
								} else if (isPaused) {
									jabberTypeingState = JabberTypingState.PAUSED;
								}
							}
						}
	
						// Error messages never change the typing state.
						if (message.getType() != Message.Type.error) {
							updateJabberUserTypingState(StringUtils.parseBareAddress(message.getFrom()), jabberTypeingState);
						}
					}
				};
				PacketFilter jabberMessagePacketFilter = new PacketTypeFilter(Message.class);
				jabberConnection.addPacketListener(jabberMessagePacketListener, jabberMessagePacketFilter);
	
				// Runs on each outgoing IQ. When a disco#info result is sent, the chat states
				// feature is added so peers learn this client understands typing notifications.
				jabberConnection.addPacketWriterInterceptor(new PacketInterceptor() {
					@Override
					public void interceptPacket(Packet packet) {
						IQ iqPacket = (IQ) packet;
						if (iqPacket.getType() == org.jivesoftware.smack.packet.IQ.Type.RESULT) {
							// Disco info replies are detected by searching the raw XML and
							// get the chat states feature added.
							if (iqPacket.toXML().toLowerCase().contains("disco#info")) {
								DiscoverInfo discoverInfoReply = (DiscoverInfo) iqPacket;
								discoverInfoReply.addFeature("http://jabber.org/protocol/chatstates");
							}
						}
					}
				}, new PacketTypeFilter(IQ.class));
	
				// Broadcast only after all listeners are attached, so views that react see a fully
				// wired connection.
				broadcastProfileModification("jabberConnectionStatusChange", null, null);
			}
		}
	}

	private void disconnectFromJabberServer() {
		if (jabberConnection != null) {
			// A NullPointerException from a half-torn connection is swallowed, so the extension
			// and field cleanup below still runs.
			try {
				jabberConnection.removePacketListener(jabberMessagePacketListener);
				jabberConnection.removeConnectionListener(jabberConnectionListener);
				jabberConnection.disconnect();
				if (jabberRoster != null) {
					jabberRoster.removeRosterListener(jabberRosterListener);
				}
			} catch (NullPointerException npe) { }

			// Every extension, local and remote, drops its linked Jabber users, because their
			// roster objects belong to the connection being closed.
			for (Extension e : localExtensions.values()) {
				e.removeAllJabberUsers();
			}
			for (Enumeration<Extension> e = remoteExtensions.elements(); e.hasMoreElements(); ) {
				e.nextElement().removeAllJabberUsers();
			}

			jabberConnection = null;
			jabberMessagePacketListener = null;
			jabberConnectionListener = null;
			jabberRoster = null;
			jabberRosterListener = null;
			// A fresh map rather than a cleared one; anyone still holding the old map keeps its
			// contents.
			jabberRosterUserMap = new Hashtable<String, JabberRosterUser>();

			// Broadcasts "closeChatWindow" before the final status change.
			closeChatWindow();

			broadcastProfileModification("jabberConnectionStatusChange", null, null);
		}
	}

	public void reconnectToJabberServer(String host, String domain, String resource, int port, String userName, String password) {
		// Disconnect must come first, because connectToJabberServer does nothing while
		// jabberConnection is set.
		disconnectFromJabberServer();
		connectToJabberServer(host, domain, resource, port, userName, password);
	}

	public boolean isJabberHostConnected() {
		if (jabberConnection != null && jabberConnection.isConnected()) {
			return true;
		}

		return false;
	}

	public String getJabberUserName() {
		return jabberUserName;
	}

	private void addJabberRosterUser(String user) {
		// Ignores users already tracked and does nothing while no roster is available.
		if (!jabberRosterUserMap.containsKey(user)) {
			if (jabberRoster != null) {
				RosterEntry rosterEntry = jabberRoster.getEntry(user);
				Presence presence = jabberRoster.getPresence(user);
				JabberRosterUser rosterUser = new JabberRosterUser(rosterEntry, presence);
				jabberRosterUserMap.put(user, rosterUser);

				// The broadcast carries the user lower-cased, while the map keeps the roster's
				// original spelling as its key.
				broadcastProfileModification("jabberUserPresenceUpdated", null, user.toLowerCase());

				Hashtable<String, Extension> extensionList = null;
				// Links the new roster user to every extension previously mapped to it by
				// addExtensionJabberUser.
				if ((extensionList = jabberUserToExtensionMap.get(user)) != null) {
					for (Enumeration<Extension> e = extensionList.elements(); e.hasMoreElements(); ) {
						e.nextElement().addJabberUser(user, rosterUser);
					}
				}
			}
		}
	}

	private void removeJabberRosterUser(String user) {
		if (jabberRosterUserMap.containsKey(user)) {
			jabberRosterUserMap.remove(user);

			broadcastProfileModification("jabberUserPresenceUpdated", null, user.toLowerCase());

			Hashtable<String, Extension> extensionList = null;
			if ((extensionList = jabberUserToExtensionMap.get(user)) != null) {
				for (Enumeration<Extension> e = extensionList.elements(); e.hasMoreElements(); ) {
					e.nextElement().removeJabberUser(user);
				}
			}
		}
	}

	/**
	 * Refreshes only the roster entry, not presence, then asks each linked extension to redraw its
	 * presence.
	 */
	private void updateJabberRosterUser(String user) {
		JabberRosterUser rosterUser = null;
		if ((rosterUser = jabberRosterUserMap.get(user)) != null) {
			if (jabberRoster != null) {
				RosterEntry rosterEntry = jabberRoster.getEntry(user);
				rosterUser.entry = rosterEntry;

				Hashtable<String, Extension> extensionList = null;
				if ((extensionList = jabberUserToExtensionMap.get(user)) != null) {
					for (Enumeration<Extension> e = extensionList.elements(); e.hasMoreElements(); ) {
						e.nextElement().updateJabberUserPresence();
					}
				}
			}
		}
	}

	private void updateJabberRosterPresence(Presence presence) {
		// A presence comes from a full address with a resource; parseBareAddress strips that to
		// match roster keys, so "amy@host1/desk" becomes "amy@host1".
		String user = StringUtils.parseBareAddress(presence.getFrom());

		JabberRosterUser jabberRosterUser = null;
		if ((jabberRosterUser = jabberRosterUserMap.get(user)) != null) {
			if (jabberRoster != null) {
				// Takes the roster's combined presence for the user rather than the single
				// packet's, so one resource going offline does not hide another that is online.
				Presence currentPresence = jabberRoster.getPresence(user);
				jabberRosterUser.presence = currentPresence;

				broadcastProfileModification("jabberUserPresenceUpdated", null, user.toLowerCase());

				Hashtable<String, Extension> extensionList = null;
				if ((extensionList = jabberUserToExtensionMap.get(user)) != null) {
					for (Enumeration<Extension> e = extensionList.elements(); e.hasMoreElements(); ) {
						e.nextElement().updateJabberUserPresence();
					}
				}
			}
		}
	}

	private void updateJabberUserTypingState(String user, JabberTypingState jabberTypingState) {
		broadcastProfileModification("jabberUserTypingStateUpdated", jabberTypingState.toString(), user.toLowerCase());
	}

	public Hashtable<String, JabberRosterUser> getJabberRosterUserMap() {
		return jabberRosterUserMap;
	}

	private void handelIncomingJabberMessage(Message message) {
		// Runs on Smack's listener thread for every non-error message, including body-less typing
		// notices, so the broadcast body can be null.
		String user = StringUtils.parseBareAddress(message.getFrom());

		// The chat view and tab are opened before the message event is broadcast, so the tab
		// already exists when the text arrives.
		openChatView();
		openChatTab(user, false);
		broadcastProfileModification("incomingJabberMessage", user.toLowerCase(), message.getBody());
	}

	private void handelIncomingJabberError(Message message) {
		String user = StringUtils.parseBareAddress(message.getFrom());
		String errorMessage = message.getError().getMessage();

		openChatView();
		openChatTab(user, false);
		// Builds text such as "ERROR item-not-found: reason", leaving out the colon part when the
		// error has no message.
		broadcastProfileModification("incomingJabberErrorMessage", user.toLowerCase(), "ERROR " + message.getError().getCondition() + (errorMessage != null ? (": " + errorMessage) : ""));
	}
	
	public void appendPreviousChatSession(String user, Date sessionDate, String contents) {
		broadcastProfileModification("appendPreviousSession", null, new ChatSessionDescriptor(user, sessionDate, contents));
	}

	public void openChatView() {
		// Shows the chat view with this profile's name as the secondary id, so each profile has
		// its own chat view; without a live Jabber link it shows a warning instead.
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				IWorkbenchWindow window = Activator.getDefault().getWorkbench().getActiveWorkbenchWindow();
				if (isJabberHostConnected()) {
					try {
						window.getActivePage().showView("otherextensionsplugin.views.ChatView", name, IWorkbenchPage.VIEW_ACTIVATE);
					} catch (PartInitException pie) { }
				} else {
					MessageDialog.openWarning(window.getShell(), Messages.Profile_no_im_connection_title, Messages.Profile_no_im_connection_body);
				}
			}
		});
	}

	public void openChatTab(String recipiant, boolean forceFocus) {
		// The force-focus flag is carried in the event's old-value slot and the lower-cased
		// recipient in the new-value slot.
		broadcastProfileModification("openChatTab", new Boolean(forceFocus), recipiant.toLowerCase());
	}

	public void sendJabberMessage(String recipiant, String body) {
		// Silently does nothing without a live Jabber connection; the recipient is lower-cased to
		// match roster keys as broadcast.
		if (isJabberHostConnected()) {
			Message message = new Message();
			message.setType(Message.Type.chat);
			message.setTo(recipiant.toLowerCase());
			message.setFrom(jabberConnection.getUser());
			message.setBody(body);

			// The message also carries an "active" chat state and a message event.
			message.addExtension(new DefaultPacketExtension("active", "http://jabber.org/protocol/chatstates"));
			// Adds a MessageEvent extension with its composing and cancelled flags set to the chat
			// message.
			MessageEvent messageEvent = new MessageEvent();
			messageEvent.setComposing(true);
			messageEvent.setCancelled(true);
			message.addExtension(messageEvent);

			jabberConnection.sendPacket(message);
		}
	}

	public void sendJabberTypingStateMessage(String recipiant, JabberTypingState jabberTypingState) {
		// Sends a body-less chat message whose only content is the chat-state element, the same
		// shape the packet listener above detects on receipt.
		if (isJabberHostConnected()) {
			Message message = new Message();
			message.setType(Message.Type.chat);
			message.setFrom(jabberConnection.getUser());
			message.setTo(recipiant.toLowerCase());

			switch (jabberTypingState) {
				case ACTIVE:
					message.addExtension(new DefaultPacketExtension("active", "http://jabber.org/protocol/chatstates"));
					message.addExtension(new MessageEvent());
					break;
				case COMPOSING:
					message.addExtension(new DefaultPacketExtension("composing", "http://jabber.org/protocol/chatstates"));
					MessageEvent messageEvent = new MessageEvent();
					messageEvent.setComposing(true);
					message.addExtension(messageEvent);
					break;
				case PAUSED:
					message.addExtension(new DefaultPacketExtension("paused", "http://jabber.org/protocol/chatstates"));
					message.addExtension(new MessageEvent());
					break;
			}

			jabberConnection.sendPacket(message);
		}
	}
	
	public void openChatList(String extension, Vector<String> profiles) {
		Extension e = null;
		// Only remote extensions can open a chat list; local or unknown numbers are ignored.
		if ((e = remoteExtensions.get(extension)) != null) {
			e.openChatList(profiles);
		}
	}

	public void closeChatWindow() {
		broadcastProfileModification("closeChatWindow", null, null);
	}

	public void addExtensionJabberUser(String extension, String jabberUser) {
		Hashtable<String, Extension> extensionList = null;
		// The user's extension table is created lazily, but it is stored only if the extension is
		// found below.
		if ((extensionList = jabberUserToExtensionMap.get(jabberUser)) == null) {
			extensionList = new Hashtable<String, Extension>();
		}

		Extension e = null;
		// Local extensions are checked first, so a number present in both maps links the local
		// object.
		if ((e = localExtensions.get(extension)) != null || (e = remoteExtensions.get(extension)) != null) {
			extensionList.put(extension, e);
			jabberUserToExtensionMap.put(jabberUser, extensionList);

			JabberRosterUser jabberRosterUser = null;
			// Links immediately when the roster already knows the user; otherwise
			// addJabberRosterUser links it later when the roster reports the user.
			if ((jabberRosterUser = jabberRosterUserMap.get(jabberUser)) != null) {
				e.addJabberUser(jabberUser, jabberRosterUser);
			}
		}
	}

	public void removeExtensionJabberUser(String extension, String jabberUser) {
		Hashtable<String, Extension> extensionList = null;
		if ((extensionList = jabberUserToExtensionMap.get(jabberUser)) != null) {
			Extension e = null;
			if ((e = extensionList.get(extension)) != null) {
				extensionList.remove(extension);
				e.removeJabberUser(jabberUser);

				// Drops the user's table once its last extension is unlinked, so stale keys do not
				// remain in the map.
				if (extensionList.isEmpty()) {
					jabberUserToExtensionMap.remove(jabberUser);
				}
			}
		}
	}
	
	public void setMaskJabberUserNameWithProfile(boolean maskJabberUserNameWithProfile) {
		// Broadcasts "setMaskJabberUserNameWithProfile" only when the flag actually changes.
		if (this.maskJabberUserNameWithProfile != maskJabberUserNameWithProfile) {
			this.maskJabberUserNameWithProfile = maskJabberUserNameWithProfile;
			broadcastProfileModification("setMaskJabberUserNameWithProfile", null, maskJabberUserNameWithProfile);
		}
	}

	public boolean getMaskJabberUserNameWithProfile() {
		return maskJabberUserNameWithProfile;
	}

	public void setJabberUserProfileMapEntry(String profile, String jabberUserName) {
		// A later call for the same Jabber user replaces its profile name.
		jabberUserNameToProfileMap.put(jabberUserName, profile);
		broadcastProfileModification("updateJabberUserProfileMapEntry", null, jabberUserName);
	}

	public void removeJabberUserProfileMapEntry(String profile) {
		String key;
		String val;

		// Removes every Jabber user mapped to this profile name and broadcasts one update per
		// removed key.
		for (Enumeration<String> e = jabberUserNameToProfileMap.keys(); e.hasMoreElements(); ) {
			key = e.nextElement();
			val = jabberUserNameToProfileMap.get(key);
			if (profile.equals(val)) {
				jabberUserNameToProfileMap.remove(key);
				broadcastProfileModification("updateJabberUserProfileMapEntry", null, key);
			}
		}
	}

	public String translateJabberUserName(String jabberUserName) {
		// With masking on and the map {"amy@host1" to "Reception"}, "amy@host1" becomes
		// "Reception"; with masking off or no entry, the name is returned unchanged.
		return (maskJabberUserNameWithProfile == true && jabberUserNameToProfileMap.containsKey(jabberUserName)) ? (jabberUserNameToProfileMap.get(jabberUserName)) : (jabberUserName);
	}
	
	public void setExtensionStateColors(SocketMessageParser message) {
		// The old colours and images are kept so they can be disposed after listeners have
		// switched to the new ones.
		Color oldUnregisteredColor = unregisteredColor;
		Color oldRegisteredColor = registeredColor;
		Color oldRingingColor = ringingColor;
		Color oldPendingColor = pendingColor;
		Color oldLocalLinkedColor = localLinkedColor;
		Color oldOutsideLinkedColor = outsideLinkedColor;
		Color oldQueueLinkedColor = queueLinkedColor;
		Image oldUnregisteredImage = unregisteredImage;
		Image oldRegisteredImage = registeredImage;
		Image oldRingingImage = ringingImage;
		Image oldPendingImage = pendingImage;
		Image oldLocalLinkedImage = localLinkedImage;
		Image oldOutsideLinkedImage = outsideLinkedImage;
		Image oldQueueLinkedImage = queueLinkedImage;
		// If parsing fails part way, fields assigned before the failure keep their new values and
		// the rest keep their old ones.
		try {
			this.unregisteredColor = Utilities.parseColor(message
					.getParam("unregisteredColor"), Display.getDefault());
			this.registeredColor = Utilities.parseColor(message.getParam("registeredColor"),
					Display.getDefault());
			this.ringingColor = Utilities.parseColor(message.getParam("ringingColor"), Display
					.getDefault());
			this.pendingColor = Utilities.parseColor(message.getParam("pendingColor"), Display
					.getDefault());
			this.localLinkedColor = Utilities.parseColor(message.getParam("localLinkedColor"),
					Display.getDefault());
			this.outsideLinkedColor = Utilities.parseColor(message
					.getParam("outsideLinkedColor"), Display.getDefault());
			this.queueLinkedColor = Utilities.parseColor(message.getParam("queueLinkedColor"),
					Display.getDefault());
		} catch (ParseException e) {
			ConnectionCoreLog.logErrorNoPopup("Failed to parse colors", e);
		}
		// The images are built through the getters, so a missing colour falls back to its
		// ColorBank default.
		unregisteredImage = Utilities.makeColorImage(Display.getDefault(),
				ImageBank.getImage("bead"), getUnregisteredColor());
		registeredImage = Utilities.makeColorImage(Display.getDefault(),
				ImageBank.getImage("bead"), getRegisteredColor());
		ringingImage = Utilities.makeColorImage(Display.getDefault(),
				ImageBank.getImage("bead"), getRingingColor());
		pendingImage = Utilities.makeColorImage(Display.getDefault(),
				ImageBank.getImage("bead"), getPendingColor());
		localLinkedImage = Utilities.makeColorImage(Display.getDefault(),
				ImageBank.getImage("bead"), getLocalLinkedColor());
		outsideLinkedImage = Utilities.makeColorImage(Display.getDefault(),
				ImageBank.getImage("bead"), getOutsideLinkedColor());
		queueLinkedImage = Utilities.makeColorImage(Display.getDefault(),
				ImageBank.getImage("bead"), getQueueLinkedColor());
		// The broadcast comes before any disposal, so views repaint with the new resources while
		// the old ones are still valid.
		broadcastProfileModification("extensionStatusColorChange", null, null);
		// The identity check keeps a colour alive when the parse returned the same object that is
		// already held.
		if (oldUnregisteredColor != null && oldUnregisteredColor != unregisteredColor) {
			oldUnregisteredColor.dispose();
		}
		if (oldRegisteredColor != null && oldRegisteredColor != registeredColor) {
			oldRegisteredColor.dispose();
		}
		if (oldRingingColor != null && oldRingingColor != ringingColor) {
			oldRingingColor.dispose();
		}
		if (oldPendingColor != null && oldPendingColor != pendingColor) {
			oldPendingColor.dispose();
		}
		if (oldLocalLinkedColor != null && oldLocalLinkedColor != localLinkedColor) {
			oldLocalLinkedColor.dispose();
		}
		if (oldOutsideLinkedColor != null && oldOutsideLinkedColor != outsideLinkedColor) {
			oldOutsideLinkedColor.dispose();
		}
		if (oldQueueLinkedColor != null && oldQueueLinkedColor != queueLinkedColor) {
			oldQueueLinkedColor.dispose();
		}
		// Every image was just rebuilt, so each non-null old image is disposed unconditionally.
		if(oldUnregisteredImage != null) {
			oldUnregisteredImage.dispose();
		}
		if(oldRegisteredImage != null) {
			oldRegisteredImage.dispose();
		}
		if(oldRingingImage != null) {
			oldRingingImage.dispose();
		}
		if(oldPendingImage != null) {
			oldPendingImage.dispose();
		}
		if(oldLocalLinkedImage != null) {
			oldLocalLinkedImage.dispose();
		}
		if(oldOutsideLinkedImage != null) {
			oldOutsideLinkedImage.dispose();
		}
		if(oldQueueLinkedImage != null) {
			oldQueueLinkedImage.dispose();
		}
	}

	public Color getUnregisteredColor() {
		// These getters never return null: a missing server colour falls back to the ColorBank
		// default.
		return unregisteredColor != null?unregisteredColor:ColorBank.UNREGISTERD_DEFAULT;
	}

	public Color getRegisteredColor() {
		return registeredColor != null?registeredColor:ColorBank.REGISTERD_DEFAULT;
	}

	public Color getRingingColor() {
		return ringingColor != null?ringingColor:ColorBank.RINGING_DEFAULT;
	}

	public Color getPendingColor() {
		return pendingColor != null?pendingColor:ColorBank.PENDING_DEFAULT;
	}

	public Color getLocalLinkedColor() {
		return localLinkedColor != null?localLinkedColor:ColorBank.LOCAL_LINKED_DEFAULT;
	}

	public Color getOutsideLinkedColor() {
		return outsideLinkedColor != null?outsideLinkedColor:ColorBank.OUTSIDE_LINKED_DEFAULT;
	}

	public Color getQueueLinkedColor() {
		return queueLinkedColor != null?queueLinkedColor:ColorBank.QUEUE_LINKED_DEFAULT;
	}

	public Image getUnregisteredImage() {
		// The image getters return null until the first setExtensionStateColors call and again
		// after disconnect.
		return unregisteredImage;
	}

	public Image getRegisteredImage() {
		return registeredImage;
	}

	public Image getRingingImage() {
		return ringingImage;
	}

	public Image getPendingImage() {
		return pendingImage;
	}

	public Image getLocalLinkedImage() {
		return localLinkedImage;
	}

	public Image getOutsideLinkedImage() {
		return outsideLinkedImage;
	}

	public Image getQueueLinkedImage() {
		return queueLinkedImage;
	}

	public void addProfile(String profile, String jabberUserName) {
		// The profile name is added once, but each extension directory is still told about it on
		// every call.
		if (profiles.contains(profile) == false) {
			profiles.add(profile);
		}
		Enumeration<ExtensionDirectory> e = extensionDirectories.elements();
		while (e.hasMoreElements()) {
			e.nextElement().addProfile(profile);
		}
	}

	public void removeProfile(String profile) {
		profiles.remove(profile);
		// Owned directories are collected during the enumeration and removed afterwards, so the
		// table is not changed while it is being walked.
		Vector<String> directoryRemoveList = new Vector<String>();
		Enumeration<ExtensionDirectory> e = extensionDirectories.elements();
		while (e.hasMoreElements()) {
			ExtensionDirectory ed = e.nextElement();
			if (ed.getOwner().equals(profile)) {
				directoryRemoveList.add(ed.getName());
			}
			ed.removeProfile(profile);
		}
		for(int i=0; i<directoryRemoveList.size(); i++) {
			removeExtensionDirectory(directoryRemoveList.get(i));
		}
	}

	public void renameProfile(String oldName, String newName) {
		// Adds the new name before removing the old one; directories owned by the old name get the
		// new owner, and every directory renames its permission entries.
		profiles.add(newName);
		profiles.remove(oldName);
		Enumeration<ExtensionDirectory> e = extensionDirectories.elements();
		while (e.hasMoreElements()) {
			ExtensionDirectory ed = e.nextElement();
			if (ed.getOwner().equals(oldName)) {
				ed.setOwner(newName);
			}
			ed.renameProfile(oldName, newName);
		}
	}

	public Vector<String> getProfiles() {
		return profiles;
	}

	public Hashtable<String, String> getExtesnionUrls() {
		return extesnionUrls;
	}

	public void setExtesnionUrls(Hashtable<String, String> extesnionUrls) {
		this.extesnionUrls = extesnionUrls;
	}

	public void addLocalExtension(String extension, String name, String email, String userAvailabilityStatusName, String note, boolean agentLoggedIn, long returnTime) {
		// Ignored when the number is already local or the status name is unknown. For example,
		// status "Lunch" missing from userAvailabilityStatus means nothing is added.
		if(localExtensions.containsKey(extension) == false && userAvailabilityStatus.containsKey(userAvailabilityStatusName)) {
			Extension localExtension = new Extension(extension, name, email, userAvailabilityStatus.get(userAvailabilityStatusName), note, returnTime, agentLoggedIn, this);
			localExtensions.put(extension, localExtension);
			broadcastProfileModification("localExtensionAdded", null, localExtension);
		}
	}
	
	public void addLocalExtension(Extension extension) {
		// Refuses a number already present in either map, so an object coming from the remote side
		// must be removed there first.
		if(localExtensions.containsKey(extension.getExtension()) == false && remoteExtensions.containsKey(extension.getExtension()) == false) {
			localExtensions.put(extension.getExtension(), extension);
			broadcastProfileModification("localExtensionAdded", null, extension);
		}
	}
	
	public void addLocalExtensionDynamic(String extension) {
		// Moves an extension from the remote map to the local one, broadcasting its removal first
		// and then its addition.
		Extension e = null;
		if ((e = remoteExtensions.get(extension)) != null) {
			remoteExtensions.remove(extension);
			broadcastProfileModification("remoteExtensionRemoved", null, extension);
			addLocalExtension(e);
			
			// Size 1 means this is now the only local extension, so it becomes the originating
			// extension.
			if(localExtensions.size() == 1) {
				setSelectedOriginatingExtension(e);	
			}
			
			// Requests the voicemail of all five folders for the new local extension; a send
			// failure is ignored and the folders stay empty.
			try {
				requestHandler.getExtensionsInboxVoiceMailRequest(extension, true);
				requestHandler.getExtensionsOldVoiceMailRequest(extension, true);
				requestHandler.getExtensionsWorkVoiceMailRequest(extension, true);
				requestHandler.getExtensionsFamilyVoiceMailRequest(extension, true);
				requestHandler.getExtensionsFriendsVoiceMailRequest(extension, true);
			} catch (SendAndReceiveFailedException e1) {
			}
		}
	}
	
	
	public void removeLocalExtension(String extension) {
		Extension e = null;
		// Moves the extension back to the remote map and clears its voicemail from all five
		// folders.
		if((e = localExtensions.get(extension)) != null) {
			Extension removingExtension = localExtensions.get(extension);
			localExtensions.remove(extension);
			broadcastProfileModification("localExtensionRemoved", null, extension);
			addRemoteExtension(e);
			if(removingExtension == selectedOriginatingExtension) {
				Extension newSelectedOriginatingExtension = null; 
				// The replacement is whichever local extension the table yields first, or null
				// when none remain.
				Iterator iterator = localExtensions.values().iterator();
				if(iterator.hasNext()) {
					Extension e2 = (Extension) iterator.next();
					newSelectedOriginatingExtension =  e2;
				}
				
				setSelectedOriginatingExtension(newSelectedOriginatingExtension);
			}
			
			//Clear the extension's voice mails
			clearInboxVoiceMail(extension);
			clearOldVoiceMail(extension);
			clearWorkVoiceMail(extension);
			clearFamilyVoiceMail(extension);
			clearFriendsVoiceMail(extension);
		}
	}
	
	public Map<String, Extension> getLocalExtensions() {
		return localExtensions;
	}
	
	public Extension getLocalExtension(String extension) {
		return localExtensions.get(extension);
	}
	
	public void addRemoteExtension(String extension, String name, String email, String userAvailabilityStatusName, String note, boolean agentLoggedIn, long returnTime) {
		// Ignored when the number is already in either map or the status name is unknown.
		if (remoteExtensions.containsKey(extension) == false && localExtensions.containsKey(extension) == false && userAvailabilityStatus.containsKey(userAvailabilityStatusName)) {
			Extension remoteExtension = new Extension(extension, name, email, userAvailabilityStatus.get(userAvailabilityStatusName), note, returnTime, agentLoggedIn, this);
			remoteExtensions.put(extension, remoteExtension);
			broadcastProfileModification("remoteExtensionAdded", null, remoteExtension);
		}
	}
	
	public void addRemoteExtension(Extension extension) {
		if(remoteExtensions.containsKey(extension.getExtension()) == false && localExtensions.containsKey(extension.getExtension()) == false) {
			remoteExtensions.put(extension.getExtension(), extension);
			// Passes Boolean.TRUE as the old value where the string overload passes null, so
			// listeners can tell which overload added the extension.
			broadcastProfileModification("remoteExtensionAdded", new Boolean(true), extension);
		}
	}
	
	public void removeRemoteExtension(String extension) {
		if (remoteExtensions.containsKey(extension)) {
			remoteExtensions.remove(extension);
			broadcastProfileModification("remoteExtensionRemoved", null, extension);
		}	
	}
	
	public void removeExtension(String extension) {
		// Removes the number from both maps and from every Jabber link table, reselecting the
		// originating extension if needed; its voicemail is left as is.
		if (localExtensions.containsKey(extension)) {
			Extension removingExtension = localExtensions.get(extension);
			localExtensions.remove(extension);
			broadcastProfileModification("localExtensionRemoved", null, extension);
			if(removingExtension == selectedOriginatingExtension) {
				Extension newSelectedOriginatingExtension = null; 
				Iterator iterator = localExtensions.values().iterator();
				if(iterator.hasNext()) {
					Extension e2 = (Extension) iterator.next();
					newSelectedOriginatingExtension =  e2;
				}
				
				setSelectedOriginatingExtension(newSelectedOriginatingExtension);
			}
		}
		
		
		if (remoteExtensions.containsKey(extension)) {
			remoteExtensions.remove(extension);
			broadcastProfileModification("remoteExtensionRemoved", null, extension);
		}
		
		//Remove from the JabberExtensionmap.
		Vector<String> cleanMapEntries = new Vector<String>();
		Enumeration<String> e = jabberUserToExtensionMap.keys();
		while(e.hasMoreElements()) {
			String key = e.nextElement();
			Hashtable<String, Extension> element = jabberUserToExtensionMap.get(key);
			element.remove(extension);
			if(element.isEmpty()) {
				cleanMapEntries.add(key);
			}
		}
		
		Enumeration<String> e1 = cleanMapEntries.elements();
		while(e1.hasMoreElements()) {
			jabberUserToExtensionMap.remove(e1.nextElement());
		}
	}
	
	public void renameExtension(String oldName, String newName) {
		// Re-keys the extension in local and remote maps, voicemail (local only), directories, the
		// saved originating-extension preference, and the Jabber link tables. No broadcast is sent
		// for the rename itself.
		Extension e = null;
		if((e = localExtensions.get(oldName)) != null) {
			e.setExtension(newName);
			localExtensions.put(newName, e);
			localExtensions.remove(oldName);
			renameVoiceMailExtension(oldName, newName);
		}
		
		if((e = remoteExtensions.get(oldName)) != null) {
			e.setExtension(newName);
			remoteExtensions.put(newName, e);
			remoteExtensions.remove(oldName);
		}
		
		Enumeration<ExtensionDirectory> e2 = extensionDirectories.elements();
		while(e2.hasMoreElements()) {
			e2.nextElement().renameExtension(oldName, newName);
		}
		// Rewrites the saved originating-extension number only when it pointed at the old number.
		if(Activator.getDefault().getPreferenceStore().getString("ConnectionCore.selectedOriginatingExtension." + name).equals(oldName)) {
			Activator.getDefault().getPreferenceStore().setValue("ConnectionCore.selectedOriginatingExtension." + name, newName);
		}
		
		Enumeration<Hashtable<String, Extension>> enu = jabberUserToExtensionMap.elements();
		while(enu.hasMoreElements()) {
			Hashtable<String, Extension> extensionList = enu.nextElement();
			if((e = extensionList.get(oldName)) != null) {
				extensionList.put(newName, e);
				extensionList.remove(oldName);
			}
		}
	}
	
	public void updateExtensionName(String extension, String name) {
		Extension e = null;
		if((e = localExtensions.get(extension)) != null) {
			e.setName(name);
		}
		
		if((e = remoteExtensions.get(extension)) != null) {
			e.setName(name);
		}
		
		Enumeration<ExtensionDirectory> e2 = extensionDirectories.elements();
		while(e2.hasMoreElements()) {
			e2.nextElement().updateExtensionName(extension, name);
		}
	}
	
	public Hashtable<String, Extension> getRemoteExtensions() {
		return remoteExtensions;
	}
	
	public Extension getRemoteExtension(String extension) {
		return remoteExtensions.get(extension);
	}

	public void addCallToExtension(String extension, String id, String linkedChannelId, String talkingToName, String talkingToNumber, Call.CallStatus callStatus, boolean recording, long linkedTime, boolean inConference, boolean spy, boolean muted, String userNumber, String roomNumber) {
		// Applies the call to the extension in whichever map holds it. Extension.addCall takes
		// linkedTime before recording, the reverse of this method's parameter order.
		Extension e = null;
		if((e = localExtensions.get(extension)) != null) {
			e.addCall(id, linkedChannelId, talkingToName, talkingToNumber, callStatus, linkedTime, recording, inConference, spy, muted, userNumber, roomNumber);
		}
		
		if((e = remoteExtensions.get(extension)) != null) {
			e.addCall(id, linkedChannelId, talkingToName, talkingToNumber, callStatus, linkedTime, recording, inConference, spy, muted, userNumber, roomNumber);
		}
	}

	public void removeCallFromExtension(String extension, String id, boolean onlyIfPending) {
		Extension e = null;
		if((e = localExtensions.get(extension)) != null) {
			e.removeCall(id, onlyIfPending);
		}
		
		if((e = remoteExtensions.get(extension)) != null) {
			e.removeCall(id, onlyIfPending);
		}
	}

	public void updateLinkedChannelCallerId(String extension, String linkedChannelId, String callerIdName, String callerIdNumber) {
		Extension e = null;
		if((e = localExtensions.get(extension)) != null) {
			e.updateLinkedCallCallerId(linkedChannelId, callerIdName, callerIdNumber);
		}
		
		if((e = remoteExtensions.get(extension)) != null) {
			e.updateLinkedCallCallerId(linkedChannelId, callerIdName, callerIdNumber);
		}
	}

	public void updateExtensionsSipRegistrationStatus(String extension, boolean registerd) {
		Extension e = null;
		if((e = localExtensions.get(extension)) != null) {
			e.setRegisterd(registerd);
		}

		if((e = remoteExtensions.get(extension)) != null) {
			e.setRegisterd(registerd);
		}
	}
	
	public void updateExtensionsDoNotDisturbStatus(String extension, boolean doNotDisturb) {
		Extension e = null;
		if((e = localExtensions.get(extension)) != null) {
			e.setDoNotDisturb(doNotDisturb);
		}
		
		if((e = remoteExtensions.get(extension)) != null) {
			e.setDoNotDisturb(doNotDisturb);
		}
	}
	
	public void updateExtensionsAgentStatus(String extension, boolean agentLoggedIn) {
		Extension e = null;
		if((e = localExtensions.get(extension)) != null) {
			e.setAgentLoggedIn(agentLoggedIn);
		}
		
		if((e = remoteExtensions.get(extension)) != null) {
			e.setAgentLoggedIn(agentLoggedIn);
		}
	}
	
	public void updateExtensionsRingingStatus(String extension, boolean ringing) {
		Extension e = null;
		if((e = localExtensions.get(extension)) != null) {
			e.setRinging(ringing);
		}
		
		if((e = remoteExtensions.get(extension)) != null) {
			e.setRinging(ringing);
		}
	}
	
	public void updateExtensionsCallPendingStatus(String extension, boolean callPending) {
		Extension e = null;
		if((e = localExtensions.get(extension)) != null) {
			e.setCallPending(callPending);
		}
		
		if((e = remoteExtensions.get(extension)) != null) {
			e.setCallPending(callPending);
		}		
	}

	public Extension getSelectedOriginatingExtension() {
		return selectedOriginatingExtension;
	}

	public void setSelectedOriginatingExtension(
			Extension selectedOriginatingExtension) {
		this.selectedOriginatingExtension = selectedOriginatingExtension;
		if(selectedOriginatingExtension != null) {
			Activator.getDefault().getPreferenceStore().setValue("ConnectionCore.selectedOriginatingExtension." + name, selectedOriginatingExtension.getExtension());
		}
		broadcastProfileModification("selectedOriginatingExtensionChnaged", this.selectedOriginatingExtension, selectedOriginatingExtension);
	}
	
	public void setCallRecordingStatus(String extension, String id, boolean recording) {
		Extension e = null;
		if((e = localExtensions.get(extension)) != null) {
			Call call = null;
			if((call = e.getLinkedCall(id)) != null) {
				call.setRecording(recording);
			}
		}
		
		if((e = remoteExtensions.get(extension)) != null) {
			Call call = null;
			if((call = e.getLinkedCall(id)) != null) {
				call.setRecording(recording);
			}
		}
	}
	
	public void setCallMutedStatus(String extension, String id, boolean muted) {
		Extension e = null;
		if((e = localExtensions.get(extension)) != null) {
			Call call = null;
			if((call = e.getLinkedCall(id)) != null) {
				call.setMuted(muted);
			}
		}
		
		if((e = remoteExtensions.get(extension)) != null) {
			Call call = null;
			if((call = e.getLinkedCall(id)) != null) {
				call.setMuted(muted);
			}
		}
	}

	public void updateCallId(String extension, String oldId, String newId) {
		// Renames the channel on the given extension, then rewrites the linked channel id on every
		// call of every extension that pointed at the old id.
		Extension e = null;
		if((e = localExtensions.get(extension)) != null) {
			e.updateChannelId(oldId, newId);
		}
		
		if((e = remoteExtensions.get(extension)) != null) {
			e.updateChannelId(oldId, newId);
		}
		
		for(Extension j : localExtensions.values()) {
			Enumeration<Call> k = j.getLinkedCalls().elements();
			while(k.hasMoreElements()) {
				Call call = k.nextElement();
				if(call.getLinkedChannelId().equals(oldId)) {
					call.setLinkedChannelId(newId);
				}
			}
		}
		
		Enumeration<Extension> j = remoteExtensions.elements();
		while(j.hasMoreElements()) {
			Enumeration<Call> k = j.nextElement().getLinkedCalls().elements();
			while(k.hasMoreElements()) {
				Call call = k.nextElement();
				if(call.getLinkedChannelId().equals(oldId)) {
					call.setLinkedChannelId(newId);
				}
			}
		}
	}

	public void updateChannelId(String oldId, String newId) {
		// Same rename as updateCallId, applied to every extension's own and linked channels
		// without naming one.
		for(Extension extension : localExtensions.values()) {
			extension.updateChannelId(oldId, newId);
			extension.updateLinkedChannelId(oldId, newId);
		}
	
		Enumeration<Extension> j = remoteExtensions.elements();
		while(j.hasMoreElements()) {
			Extension extension = j.nextElement();
			extension.updateChannelId(oldId, newId);
			extension.updateLinkedChannelId(oldId, newId);
		}
	}

	public void updateChannelIdForParking(String oldId, String newId)
	{
		ParkedCall pc = null;

		// Re-keys a parked call under its new channel id; unknown ids are ignored.
		if((pc = parkedCalls.get(oldId)) != null)
		{
			pc.setId(newId);
			parkedCalls.put(newId, pc);
			parkedCalls.remove(oldId);
		}
	}

	public void updateExtensionUserAvailabilityStatus(String extension, String userAvailabilityStatusName)
	{
		Extension e = null;
		UserAvailabilityStatus status = null;

		// Ignored when the status name is unknown, so an extension keeps its previous status.
		if((e = localExtensions.get(extension)) != null && (status = userAvailabilityStatus.get(userAvailabilityStatusName)) != null)
			e.setUserAvailabilityStatus(status);
		if((e = remoteExtensions.get(extension)) != null && (status = userAvailabilityStatus.get(userAvailabilityStatusName)) != null)
			e.setUserAvailabilityStatus(status);
	}

	public void updateExtensionStatusNote(String extension, String note)
	{
		Extension e = null;

		if((e = localExtensions.get(extension)) != null)
			e.setNote(note);
		if((e = remoteExtensions.get(extension)) != null)
			e.setNote(note);
	}

	public void updateExtensionReturnTime(String extension, long returnTime)
	{
		Extension e = null;

		if((e = localExtensions.get(extension)) != null)
			e.setReturnTime(returnTime);
		if((e = remoteExtensions.get(extension)) != null)
			e.setReturnTime(returnTime);
	}

	public void addMemberToExtension(String extension, String queue, String location)
	{
		Extension e = null;

		if((e = localExtensions.get(extension)) != null)
			e.addMember(queue, location);
		if((e = remoteExtensions.get(extension)) != null)
			e.addMember(queue, location);
	}

	public void removeMemberFromExtension(String extension, String queue, String location)
	{
		Extension e = null;

		if((e = localExtensions.get(extension)) != null)
			e.removeMember(queue, location);
		if((e = remoteExtensions.get(extension)) != null)
			e.removeMember(queue, location);
	}

	public void addAgentToExtension(String extension, String agent)
	{
		Extension e = null;

		if((e = localExtensions.get(extension)) != null)
			e.addAgent(agent);
		if((e = remoteExtensions.get(extension)) != null)
			e.addAgent(agent);
	}

	public void removeAgentFromExtension(String extension, String agent)
	{
		Extension e = null;

		if((e = localExtensions.get(extension)) != null)
			e.removeAgent(agent);
		if((e = remoteExtensions.get(extension)) != null)
			e.removeAgent(agent);
	}

	public void updateOutboundCallerID(String extension, String channelId, String callerIdName, String callerIdNumber)
	{
		Extension e = null;
		Call c = null;

		// Updates the caller id of the linked call found by channel id, in whichever map holds the
		// extension.
		if((e = localExtensions.get(extension)) != null && (c = e.getLinkedCall(channelId)) != null)
			c.updateLinkedChannelCallerId(callerIdName, callerIdNumber);
		if((e = remoteExtensions.get(extension)) != null && (c = e.getLinkedCall(channelId)) != null)
			c.updateLinkedChannelCallerId(callerIdName, callerIdNumber);
	}

	public void updatePauseReasons(Set<String> pauseReasons)
	{
		this.pauseReasons = pauseReasons;
	}

	public Set<String> getPauseReasons()
	{
		return pauseReasons;
	}

	public void updateExtensionEmail(String extension, String email)
	{
		Extension e = null;

		if((e = localExtensions.get(extension)) != null)
			e.setEmail(email);
		if((e = remoteExtensions.get(extension)) != null)
			e.setEmail(email);
	}

	public void updateExtensionSetPenaltyOnAgentLogin(String extension, boolean setPenaltyOnAgentLogin)
	{
		Extension e = null;

		if((e = localExtensions.get(extension)) != null)
			e.setSetPenaltyOnAgentLogin(setPenaltyOnAgentLogin);
		if((e = remoteExtensions.get(extension)) != null)
			e.setSetPenaltyOnAgentLogin(setPenaltyOnAgentLogin);
	}

	public void updateExtensionAgentLoginPenalty(String extension, int agentLoginPenalty)
	{
		Extension e = null;

		if((e = localExtensions.get(extension)) != null)
			e.setAgentLoginPenalty(agentLoginPenalty);
		if((e = remoteExtensions.get(extension)) != null)
			e.setAgentLoginPenalty(agentLoginPenalty);
	}

	public void updateExtensionCellPhone(String extension, String cellPhone)
	{
		Extension e = null;

		if((e = localExtensions.get(extension)) != null)
			e.setCellPhone(cellPhone);
		if((e = remoteExtensions.get(extension)) != null)
			e.setCellPhone(cellPhone);
	}

	public void addHeldCall(String id, String name, String number, String note, long heldTime)
	{
		// A duplicate id is ignored. Otherwise the call is stored and broadcast, and every local
		// call whose other side is this channel is marked on hold.
		if(!heldCalls.containsKey(id))
		{
			HeldCall heldCall = new HeldCall(id, name, number, note, heldTime, this);
			heldCalls.put(id, heldCall);
			broadcastProfileModification("heldCallAdded", null, heldCall);

			for(Extension extension : localExtensions.values())
			{
				Call call = null;

				if((call = extension.getOtherSideOfLinkedCall(id)) != null)
					call.setOnHold(true);
			}
		}
	}

	public void removeHeldCall(String id)
	{
		// The onHold flags are cleared even when the id was not tracked, so local calls never stay
		// marked on hold.
		if(heldCalls.containsKey(id))
		{
			heldCalls.remove(id);
			broadcastProfileModification("heldCallRemoved", id, null);
		}

		for(Extension extension : localExtensions.values())
		{
			Call call = null;

			if((call = extension.getOtherSideOfLinkedCall(id)) != null)
				call.setOnHold(false);
		}
	}

	public void updateHeldChannelCallerId(String id, String callerIdName, String callerIdNumber)
	{
		HeldCall hc = null;

		if((hc = heldCalls.get(id)) != null)
			hc.updateCallerId(callerIdName, callerIdNumber);
	}

	public Hashtable<String, HeldCall> getHeldCalls()
	{
		return heldCalls;
	}

	public HeldCall getHeldCall(String id)
	{
		return heldCalls.get(id);
	}

	public void setHeldCallNote(String id, String note)
	{
		HeldCall hc = null;

		if((hc = heldCalls.get(id)) != null)
			hc.setNote(note);
	}

	public void addParkedCall(String id, String name, String number, String parkedByName, String parkedByNumber, String lotNumber, String note, long parkTime)
	{
		// A duplicate id is ignored; otherwise the call is stored, broadcast and possibly alerted.
		if(!parkedCalls.containsKey(id))
		{
			ParkedCall parkedCall = new ParkedCall(id, name, number, parkedByName, parkedByNumber, lotNumber, note, parkTime, this);
			parkedCalls.put(id, parkedCall);
			broadcastProfileModification("parkedCallAdded", null, parkedCall);

			// The alert needs a full license, a parker outside this profile's local extensions,
			// the preference switched on, and status CONNECTED. While connect is still loading
			// initial data the status is CONNECTING, so no alert fires for calls added then.
			if(fullLicense && !localExtensions.containsKey(parkedByNumber) && Activator.getDefault().getPreferenceStore().getBoolean("ParkedCallAlertEnabled") &&
							connectionStatus == ConnectionStatus.CONNECTED)
				AlertManager.openAlert(new ParkedCallAlert(name, number, parkedByName, parkedByNumber, lotNumber));
		}
	}

	public void removeParkedCall(String id)
	{
		if(parkedCalls.containsKey(id))
		{
			parkedCalls.remove(id);
			broadcastProfileModification("parkedCallRemoved", id, null);
		}
	}

	public Hashtable<String, ParkedCall> getParkedCalls()
	{
		return parkedCalls;
	}

	public ParkedCall getParkedCall(String id)
	{
		return parkedCalls.get(id);
	}

	public void setParkedCallNote(String id, String note)
	{
		ParkedCall pc = null;

		if((pc = parkedCalls.get(id)) != null)
		{
			pc.setNote(note);

			// Same licence, preference and CONNECTED gates as the parked-call alert, but it fires
			// for any parker.
			if(fullLicense && Activator.getDefault().getPreferenceStore().getBoolean("ParkedCallNoteAlertEnabled") &&
							connectionStatus == ConnectionStatus.CONNECTED)
				AlertManager.openAlert(new ParkedCallNoteAlert(pc.getName(), pc.getNumber(), note, pc.getLotNumber()));
		}
	}

	public void addUserAvailabilityStatus(String name, UserAvailabilityStatus.UserAvailabilityStatusType type)
	{
		// No broadcast: statuses only matter when extensions are added or updated by status name.
		if(!userAvailabilityStatus.containsKey(name))
			userAvailabilityStatus.put(name, new UserAvailabilityStatus(name, type));
	}

	public void removeUserAvailabilityStatus(String name)
	{
		if(userAvailabilityStatus.containsKey(name))
			userAvailabilityStatus.remove(name);
	}

	public void renameUserAvailabilityStatus(String oldName, String newName)
	{
		UserAvailabilityStatus uas = null;

		// Extensions hold the status object itself, so renaming it here updates their view of it
		// too.
		if((uas = userAvailabilityStatus.get(oldName)) != null)
		{
			uas.setName(newName);
			userAvailabilityStatus.put(newName, uas);
			userAvailabilityStatus.remove(oldName);
		}
	}

	public void updateUserAvailabilityStatusType(String status, UserAvailabilityStatus.UserAvailabilityStatusType type)
	{
		UserAvailabilityStatus uas = null;

		if((uas = userAvailabilityStatus.get(status)) != null)
			uas.setType(type);
	}

	public UserAvailabilityStatus getUserAvailabilityStatus(String name)
	{
		return userAvailabilityStatus.get(name);
	}

	public Hashtable<String, UserAvailabilityStatus> getUserAvailabilityStatuss()
	{
		return userAvailabilityStatus;
	}

	public void addQueue(String name, String extension, int abandonedCallNum, int completedCallNum, int averageHoldTime, int max, int serviceLevel, double serviceLevelPerf, int weight, boolean display)
	{
		// Adds the queue only; addQueueDynamic below also fetches the queue's channels and
		// members.
		if(!queues.containsKey(name))
		{
			Queue queue = new Queue(name, extension, this, abandonedCallNum, completedCallNum, averageHoldTime, max, serviceLevel, serviceLevelPerf, weight, display);
			queues.put(name, queue);
			broadcastProfileModification("queueAdded", null, queue);
		}
	}

	public void addQueueDynamic(String name, String extension, int abandonedCallNum, int completedCallNum, int averageHoldTime, int max, int serviceLevel, double serviceLevelPerf, int weight, boolean display)
	{
		if(!queues.containsKey(name))
		{
			Queue queue = new Queue(name, extension, this, abandonedCallNum, completedCallNum, averageHoldTime, max, serviceLevel, serviceLevelPerf, weight, display);
			queues.put(name, queue);
			broadcastProfileModification("queueAdded", null, queue);

			// Only when already connected; during connect the status is CONNECTING, so only later
			// additions fetch their details here.
			if(connectionStatus == ConnectionStatus.CONNECTED)
			{
				try
				{
					requestHandler.getQueuesChannelsRequest(name, true);
					requestHandler.getQueuesMembersRequest(name, true);
				}
				catch (SendAndReceiveFailedException e) { }
			}
		}
	}

	public void removeQueue(String queue)
	{
		if(queues.containsKey(queue))
		{
			queues.remove(queue);
			broadcastProfileModification("queueRemoved", null, queue);
		}
	}

	public void renameQueue(String oldName, String newName)
	{
		Queue queue = null;

		// Renames the queue and then every extension's queue registry, so member links follow the
		// new name.
		if((queue = queues.get(oldName)) != null)
		{
			queue.setName(newName);
			queues.put(newName, queue);
			queues.remove(oldName);

			for(Extension extension : localExtensions.values())
				extension.renameQueueRegisrty(oldName, newName);

			Enumeration<Extension> e = remoteExtensions.elements();

			while(e.hasMoreElements())
				e.nextElement().renameQueueRegisrty(oldName, newName);
		}
	}

	public void updateQueueExtension(String queue, String extension)
	{
		Queue q = null;
		if((q = queues.get(queue)) != null)
			q.setExtension(extension);
	}

	public void updateQueueStatistics(String queue, int abandonedCallNum, int completedCallNum, int averageHoldTime, int max, int serviceLevel, double serviceLevelPerf, int weight)
	{
		Queue q = null;
		if((q = queues.get(queue)) != null)
			q.updateStatistics(abandonedCallNum, completedCallNum, averageHoldTime, max, serviceLevel, serviceLevelPerf, weight);
	}

	public Queue getQueue(String name)
	{
		return queues.get(name);
	}

	public Hashtable<String, Queue> getQueues()
	{
		return queues;
	}

	public void addChannelToQueue(String queueName, String id, String callerIdName, String callerIdNumber, long duration)
	{
		Queue queue = null;

		if((queue = queues.get(queueName)) != null)
			queue.addChannel(id, callerIdName, callerIdNumber, duration);
	}

	public void removeChannelFromQueue(String queueName, String id)
	{
		Queue queue = null;

		if((queue = queues.get(queueName)) != null)
			queue.removeChannel(id);
	}

	public void updateQueueChannelCallerId(String queueName, String id, String callerIdName, String callerIdNumber)
	{
		Queue queue = null;

		if((queue = queues.get(queueName)) != null)
			queue.updateChannelCallerId(id, callerIdName, callerIdNumber);
	}

	public void addQueueMember(String queue, String location, String agentName, boolean isDynamic, int callsTaken, long lastCallTime, boolean paused, long pausedTime, String pauseReason, int penalty, String status, String extension)
	{
		Queue q = null;

		if((q = queues.get(queue)) != null)
		{
			// Looks the extension up locally first, then remotely; an unknown number gives a null
			// extension. valueOf throws IllegalArgumentException for a status string not in
			// QueueMemberStatus.
			Extension e = localExtensions.containsKey(extension) ? localExtensions.get(extension) : remoteExtensions.get(extension);
			q.addMember(location, agentName, isDynamic, callsTaken, lastCallTime, paused, pausedTime, pauseReason, penalty, QueueMember.QueueMemberStatus.valueOf(status), e);
		}
	}

	public void removeQueueMember(String queue, String location)
	{
		Queue q = null;

		if((q = queues.get(queue)) != null)
			q.removeMember(location);
	}

	public void updateQueueMemberStatistics(String queue, String location, int callsTaken, long lastCallTime, boolean paused, int penalty, String status)
	{
		Queue q = null;
		QueueMember m = null;

		if((q = queues.get(queue)) != null && (m = q.getMember(location)) != null)
			m.updateStatistics(callsTaken, lastCallTime, paused, penalty, QueueMember.QueueMemberStatus.valueOf(status));
	}

	public void updateQueueMemberExtension(String queue, String member, String extension)
	{
		Queue q = null;
		QueueMember m = null;

		if((q = queues.get(queue)) != null && (m = q.getMember(member)) != null)
		{
			// Same local-then-remote lookup as addQueueMember; an unknown number sets the member's
			// extension to null.
			Extension e = localExtensions.containsKey(extension) ? localExtensions.get(extension) : remoteExtensions.get(extension);
			m.setExtension(e);
		}
	}

	public void updateQueueMemberPausedStatus(String queue, String member, boolean paused, long pausedTime, String pauseReason)
	{
		Queue q = null;
		QueueMember m = null;

		if((q = queues.get(queue)) != null && (m = q.getMember(member)) != null)
		{
			m.setPaused(paused);
			m.setPausedTime(pausedTime);
			m.setPauseReason(pauseReason);
		}
	}

	public void updateQueueDisplay(String queue, boolean display)
	{
		Queue q = null;
		if((q = queues.get(queue)) != null)
			q.setDisplay(display);
	}

	public void updateQueueAlarms(String queue, ArrayList<QueueAlarm> alarms)
	{
		Queue q = null;
		if((q = queues.get(queue)) != null)
			q.setAlarms(alarms);
	}

	public void addMeetMeRoom(String number, String name, boolean temp, boolean display, String owner, boolean privateMode)
	{
		if(!meetMeRooms.containsKey(number))
		{
			// Rooms are keyed by room number; a duplicate number is ignored.
			MeetMeRoom room = new MeetMeRoom(number, name, temp, display, owner, privateMode, this);
			meetMeRooms.put(number, room);
			broadcastProfileModification("meetMeRoomAdded", null, room);
		}
	}

	public void addMeetMeRoomDynamic(String number, String name, boolean temp, boolean display, String owner, boolean privateMode)
	{
		if(!meetMeRooms.containsKey(number))
		{
			MeetMeRoom room = new MeetMeRoom(number, name, temp, display, owner, privateMode, this);
			meetMeRooms.put(number, room);
			broadcastProfileModification("meetMeRoomAdded", null, room);

			// Fetches room users only when already connected, as addQueueDynamic does for queues.
			if(connectionStatus == ConnectionStatus.CONNECTED)
			{
				try { requestHandler.getMeetMeRoomUsersRequest(number, true); }
				catch (SendAndReceiveFailedException e) { }
			}
		}
	}

	public void removeMeetmeRoom(String number)
	{
		if(meetMeRooms.containsKey(number))
		{
			meetMeRooms.remove(number);
			broadcastProfileModification("meetMeRoomRemoved", null, number);
		}
	}

	public void renameMeetMeRoom(String number, String name)
	{
		MeetMeRoom room = null;

		if((room = meetMeRooms.get(number)) != null)
			room.setName(name);
	}

	public void renumberMeetMeRoom(String oldNumber, String newNumber)
	{
		MeetMeRoom room = null;

		// Re-keys the room under its new number; no broadcast is sent.
		if((room = meetMeRooms.get(oldNumber)) != null)
		{
			room.setNumber(newNumber);
			meetMeRooms.put(newNumber, room);
			meetMeRooms.remove(oldNumber);
		}
	}

	public void addUserToMeetMeRoom(String roomNumber, String userNumber, String channelId, String callerIdName, String callerIdNumber, long duration, boolean muted, boolean talking)
	{
		MeetMeRoom room = null;

		if((room = meetMeRooms.get(roomNumber)) != null)
			room.addUser(userNumber, channelId, callerIdName, callerIdNumber, duration, muted, talking);
	}

	public void removeUserFromMeetMeRoom(String roomNumber, String userNumber)
	{
		MeetMeRoom room = null;

		if((room = meetMeRooms.get(roomNumber)) != null)
			room.removeUser(userNumber);
	}

	public void updateMeetMeUserCallerId(String roomNumber, String userNumber, String callerIdName, String callerIdNumber)
	{
		MeetMeRoom room = null;

		if((room = meetMeRooms.get(roomNumber)) != null)
			room.updateUserCallerId(userNumber, callerIdName, callerIdNumber);
	}

	public void setMeetMeRoomUserMuteStatus(String roomNumber, String userNumber, boolean muted)
	{
		MeetMeRoom room = null;

		if((room = meetMeRooms.get(roomNumber)) != null)
			room.setUserMuteStatus(userNumber, muted);
	}

	public void setMeetMeRoomUserTalkingStatus(String roomNumber, String userNumber, boolean talking)
	{
		MeetMeRoom room = null;

		if((room = meetMeRooms.get(roomNumber)) != null)
			room.setUserTalkingStatus(userNumber, talking);
	}

	public void reenableCreateMeetMeRoomButton()
	{
		broadcastProfileModification("reenableCreateMeetMeRoomButton", null, null);
	}

	public void openMeetMeRoomOptionWindow(String roomNumber, SocketMessageParser options)
	{
		MeetMeRoom room = null;

		if((room = meetMeRooms.get(roomNumber)) != null)
			room.openMeetMeRoomOptionWindow(options);
	}

	public Hashtable<String, MeetMeRoom> getMeetMeRooms()
	{
		return meetMeRooms;
	}

	public MeetMeRoom getMeetMeRoom(String roomNumber)
	{
		return meetMeRooms.get(roomNumber);
	}

	public void updateMeetMeRoomDisplay(String room, boolean display)
	{
		MeetMeRoom r = null;

		if((r = meetMeRooms.get(room)) != null)
			r.setDisplay(display);
	}

	public void updateMeetMeRoomPrivateMode(String room, boolean privateMode)
	{
		MeetMeRoom r = null;

		if((r = meetMeRooms.get(room)) != null)
			r.setPrivateMode(privateMode);
	}

	public void addContact(String id, String firstName, String lastName, String phoneNumber, String note)
	{
		// A duplicate id is ignored.
		if(!contacts.containsKey(id))
		{
			Contact contact = new Contact(this, id, firstName, lastName, phoneNumber, note);
			contacts.put(id, contact);
			broadcastProfileModification("contactAdded", null, contact);
		}
	}

	public void removeContact(String id)
	{
		if(contacts.containsKey(id))
		{
			// remove returns the Contact object, which is broadcast as the new value so listeners
			// know which entry went away.
			Contact contact = contacts.remove(id);
			broadcastProfileModification("contactRemoved", null, contact);
		}
	}

	public void updateContact(String id, String firstName, String lastName, String phoneNumber, String note)
	{
		Contact contact = contacts.get(id);

		if(contact != null)
		{
			contact.setFirstName(firstName);
			contact.setLastName(lastName);
			contact.setPhoneNumber(phoneNumber);
			contact.setNote(note);
			// All four fields are set before the single update notice, so listeners never see a
			// half-edited contact.
			contact.fireUpdate();
		}
	}

	public ConcurrentHashMap<String, Contact> getContacts()
	{
		return contacts;
	}

	public void addExtensionDirectory(String name, String owner)
	{
		// A duplicate name is ignored.
		if(!extensionDirectories.containsKey(name))
		{
			ExtensionDirectory ed = new ExtensionDirectory(name, owner, this);
			extensionDirectories.put(name, ed);
			broadcastProfileModification("extensionDirectoryAdded", null, ed);
		}
	}

	public void removeExtensionDirectory(String name)
	{
		if(extensionDirectories.containsKey(name))
		{
			extensionDirectories.remove(name);
			broadcastProfileModification("extensionDirectoryRemoved", null, name);
		}
	}

	public void renameExtensionDirectory(String oldName, String newName)
	{
		ExtensionDirectory ed = null;

		if((ed = extensionDirectories.get(oldName)) != null)
		{
			ed.setName(newName);
			// get(oldName) is the same object as ed, re-keyed under the new name before the old
			// key is dropped.
			extensionDirectories.put(newName, extensionDirectories.get(oldName));
			extensionDirectories.remove(oldName);
		}
	}

	public void setExtensionDirectoryOwner(String directoryName, String owner)
	{
		ExtensionDirectory ed = null;

		if((ed = extensionDirectories.get(directoryName)) != null)
			ed.setOwner(owner);
	}

	public Hashtable<String, ExtensionDirectory> getExtensionDirectories()
	{
		return extensionDirectories;
	}

	public ExtensionDirectory getExtensionDirectory(String name)
	{
		return extensionDirectories.get(name);
	}

	public void addExtensionToDirectory(String directoryName, String extension, String name)
	{
		ExtensionDirectory ed = null;

		if((ed = extensionDirectories.get(directoryName)) != null)
			ed.addExtension(extension, name);
	}

/**
 * Which log a CallHistoryItem belongs to.
 */
public enum CallHistoryType {
	INCOMING,
	OUTGOING,
	MISSED;
}

/**
 * The five voicemail folders, each backed by its own map in Profile.
 */
public enum VoiceMailFolder {
	INBOX,
	OLD,
	WORK,
	FAMILY,
	FRIENDS;
}


public void removeExtensionFromDirectory(String directoryName, String extension) {
	ExtensionDirectory ed = null;
	
	if( (ed = extensionDirectories.get(directoryName)) != null ) {	
		ed.removeExtension(extension);
	}
}

public void addPermissionToExtensionDirectory(String directoryName, String profile, boolean admin, boolean addExtension, boolean removeExtension) {
	ExtensionDirectory ed = null;
	
	if( (ed = extensionDirectories.get(directoryName)) != null ) {	
		ed.addPermission(profile, admin, addExtension, removeExtension);
	}
}

public void removePermissionFromExtensionDirectory(String directoryName, String profile) {
	ExtensionDirectory ed = null;
	
	if( (ed = extensionDirectories.get(directoryName)) != null ) {	
		ed.removePermission(profile);
	}
}
	
public void renameExtensionDirectoryPermission(String directoryName, String oldName, String newName) {
	ExtensionDirectory ed = null;
	
	if( (ed = extensionDirectories.get(directoryName)) != null ) {	
		ed.renamePermission(oldName, newName);
	}
}

public void updateExtensionDirectoryPermission(String directoryName, String profile, boolean admin, boolean addExtension, boolean removeExtension) {
	ExtensionDirectory ed = null;
	
	if( (ed = extensionDirectories.get(directoryName)) != null ) {	
		ed.updatePermission(profile, admin, addExtension, removeExtension);
	}
}

private void loadCallHistory() {
	// Reads the preference "Profile.incomingCalls.<profile name>"; an empty value means no saved
	// history.
	String incomingCallsXML = Activator.getDefault().getPreferenceStore().getString("Profile.incomingCalls." + name);
	if(incomingCallsXML != null && !incomingCallsXML.equals("")) {		
		Document incomingCallsDocument = null;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setValidating(false);
			factory.setIgnoringComments(true);
			// Rejecting any DOCTYPE stops the parser from expanding entity definitions in the
			// stored text.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);

			DocumentBuilder builder = factory.newDocumentBuilder();     
			StringReader reader = new StringReader(incomingCallsXML);
			InputSource source = new InputSource(reader);

			// load the XML content
			incomingCallsDocument = builder.parse(source);
		} catch (Exception ex) {
			// A parse failure is logged and the log stays empty; the other two logs still load.
			ConnectionCoreLog.logError("Could not load incoming call history", ex);
		}
		if(incomingCallsDocument != null) {
			Element rootElement = incomingCallsDocument.getDocumentElement();		

	  		NodeList callList = rootElement.getElementsByTagName("CallHistoryItem");
	  		if(callList != null && callList.getLength() > 0) {
	  			for (int i = 0 ; i < callList.getLength() ; i++) {
	         		Element call = (Element)callList.item(i);
	         		// Entries are appended in stored order, which storeIncomingCallHistory wrote
	         		// newest first, so index 0 stays the newest. A bad dateAndTime makes
	         		// Long.parseLong throw NumberFormatException, which is outside the try and
	         		// leaves loadCallHistory.
	         		incomingCallHistoryLog.add(
	  					new CallHistoryItem(CallHistoryType.INCOMING,
								   			"",
								   			call.getAttribute("name"), 
								   			call.getAttribute("number"), 
								   			call.getAttribute("extension"), 
								   			Long.parseLong(call.getAttribute("dateAndTime"))));			
	  			}
	  		}
		}
	}
	
	// Same load for outgoing calls; the ids are not stored, so reloaded outgoing entries get ""
	// and updateOutgoingCallHistoryItemCallerId cannot match them.
	String outgoingCallsXML = Activator.getDefault().getPreferenceStore().getString("Profile.outgoingCalls." + name);
	if(outgoingCallsXML != null && !outgoingCallsXML.equals("")) {		
		Document outgoingCallsDocument = null;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setValidating(false);
			factory.setIgnoringComments(true);
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);

			DocumentBuilder builder = factory.newDocumentBuilder();     
			StringReader reader = new StringReader(outgoingCallsXML);
			InputSource source = new InputSource(reader);

			// load the XML content
			outgoingCallsDocument = builder.parse(source);
		} catch (Exception ex) {
			ConnectionCoreLog.logError("Could not load outgoing call history", ex);
		}
		if(outgoingCallsDocument != null) {
			Element rootElement = outgoingCallsDocument.getDocumentElement();		

	  		NodeList callList = rootElement.getElementsByTagName("CallHistoryItem");
	  		if(callList != null && callList.getLength() > 0) {
	  			for (int i = 0 ; i < callList.getLength() ; i++) {
	         		Element call = (Element)callList.item(i);
	         		outgoingCallHistoryLog.add(
	  					new CallHistoryItem(CallHistoryType.OUTGOING,
								   			"",
								   			call.getAttribute("name"), 
								   			call.getAttribute("number"), 
								   			call.getAttribute("extension"), 
								   			Long.parseLong(call.getAttribute("dateAndTime"))));			
	  			}
	  		}
		}
	}
	
	// Same load for missed calls.
	String missedCallsXML = Activator.getDefault().getPreferenceStore().getString("Profile.missedCalls." + name);
	if(missedCallsXML != null && !missedCallsXML.equals("")) {		
		Document missedCallsDocument = null;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setValidating(false);
			factory.setIgnoringComments(true);
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);

			DocumentBuilder builder = factory.newDocumentBuilder();     
			StringReader reader = new StringReader(missedCallsXML);
			InputSource source = new InputSource(reader);

			// load the XML content
			missedCallsDocument = builder.parse(source);
		} catch (Exception ex) {
			ConnectionCoreLog.logError("Could not load missed call history", ex);
		}
		if(missedCallsDocument != null) {
			Element rootElement = missedCallsDocument.getDocumentElement();		

	  		NodeList callList = rootElement.getElementsByTagName("CallHistoryItem");
	  		if(callList != null && callList.getLength() > 0) {
	  			for (int i = 0 ; i < callList.getLength() ; i++) {
	         		Element call = (Element)callList.item(i);
	         		missedCallHistoryLog.add(
	  					new CallHistoryItem(CallHistoryType.MISSED,
								   			"",
								   			call.getAttribute("name"), 
								   			call.getAttribute("number"), 
								   			call.getAttribute("extension"), 
								   			Long.parseLong(call.getAttribute("dateAndTime"))));			
	  			}
	  		}
		}
	}

}

public void addIncomingCallHistoryItem(String name, String number, String extension) {
	// The timestamp is taken now, on the client, not from the server.
	long nowTimeStamp = new Date().getTime();

	String maskedName = name;
	if(name.equals("unknown")) {
		maskedName = Messages.Utilities_unknown;
	}

	String maskedNumber = number;
	if(number.equals("unknown")) {
		maskedNumber = Messages.Utilities_unknown;
	}
	
	// Inserts at index 0 and trims from the end. With 50 entries, adding one gives 51, removeNum
	// is 1, and the oldest is dropped.
	incomingCallHistoryLog.insertElementAt(new CallHistoryItem(CallHistoryType.INCOMING, "", maskedName, maskedNumber, extension, nowTimeStamp), 0);
	if(incomingCallHistoryLog.size() > MAX_CALL_HISTORY_LIST_LENGTH) {
		int removeNum = incomingCallHistoryLog.size() - MAX_CALL_HISTORY_LIST_LENGTH;
		
		for(int i = 0; i < removeNum; i++) {
			incomingCallHistoryLog.remove(incomingCallHistoryLog.size() - 1);
		}
	}
	
	// Persisted before the broadcast, so a listener that reads the preference sees the new entry.
	storeIncomingCallHistory();				
	
	broadcastProfileModification("incomingCallHistoryUpdated", null, null);
}

public void addOutgoingCallHistoryItem(String id, String number, String extension) {
	long nowTimeStamp = new Date().getTime();

	String maskedNumber = number;
	if(number.equals("unknown")) {
		maskedNumber = Messages.Utilities_unknown;
	}
	
	// Outgoing entries always get the localized unknown name and keep the call id for a later
	// number update.
	outgoingCallHistoryLog.insertElementAt(new CallHistoryItem(CallHistoryType.OUTGOING, id, Messages.Utilities_unknown, maskedNumber, extension, nowTimeStamp), 0);
	if(outgoingCallHistoryLog.size() > MAX_CALL_HISTORY_LIST_LENGTH) {
		int removeNum = outgoingCallHistoryLog.size() - MAX_CALL_HISTORY_LIST_LENGTH;

		for(int i = 0; i < removeNum; i++) {
			outgoingCallHistoryLog.remove(outgoingCallHistoryLog.size() - 1);
		}
	}
	
	storeOutgoingCallHistory();
	
	broadcastProfileModification("outgoingCallHistoryUpdated", null, null);
}

public void addMissedCallHistoryItem(String name, String number, String extension) {
	long nowTimeStamp = new Date().getTime();

	String maskedName = name;
	if(name.equals("unknown")) {
		maskedName = Messages.Utilities_unknown;
	}
	
	String maskedNumber = number;
	if(number.equals("unknown")) {
		maskedNumber = Messages.Utilities_unknown;
	}
	
	missedCallHistoryLog.insertElementAt(new CallHistoryItem(CallHistoryType.MISSED, "", maskedName, maskedNumber, extension, nowTimeStamp), 0);	
	if(missedCallHistoryLog.size() > MAX_CALL_HISTORY_LIST_LENGTH) {
		int removeNum = missedCallHistoryLog.size() - MAX_CALL_HISTORY_LIST_LENGTH;
		
		for(int i = 0; i < removeNum; i++) {
			missedCallHistoryLog.remove(missedCallHistoryLog.size() - 1);
		}
	}
	
	storeMissedCallHistory();
	
	broadcastProfileModification("missedCallHistoryUpdated", null, null);
}

public void updateOutgoingCallHistoryItemCallerId(String id, String number) {
	// Updates only the first entry with this id; an unmatched id still re-stores and broadcasts.
	for(Enumeration<CallHistoryItem> e = outgoingCallHistoryLog.elements(); e.hasMoreElements();) {
		CallHistoryItem callHistoryItem = e.nextElement();
		if(callHistoryItem.id.equals(id)) {
			callHistoryItem.number = number;
			break;
		}
	}
	
	storeOutgoingCallHistory();
	
	broadcastProfileModification("outgoingCallHistoryUpdated", null, null);
}

private void storeIncomingCallHistory() {
	// Builds the XML by string concatenation, escaping each attribute. For example:
	// <IncomingCalls><CallHistoryItem name="Amy" number="100" extension="200"
	// dateAndTime="1000"/></IncomingCalls>.
	String xml = "<IncomingCalls>";
	
	for(Enumeration<CallHistoryItem> e = incomingCallHistoryLog.elements(); e.hasMoreElements();) {
		CallHistoryItem item = e.nextElement();
		xml += "<CallHistoryItem name=\"" + 
		           Utilities.escapeUnparsedXMLString(item.name) + 
		       "\" number=\"" + 
		           Utilities.escapeUnparsedXMLString(item.number) + 
		       "\" extension=\"" + 
		           Utilities.escapeUnparsedXMLString(item.extension) + 
		       "\" dateAndTime=\"" + 
		           item.dateAndTime + "\"/>";
	}
	xml += "</IncomingCalls>";

	// Stored under a key that includes the profile name, so renaming the profile does not carry
	// the history across.
	Activator.getDefault().getPreferenceStore().setValue("Profile.incomingCalls." + name, xml);
}

private void storeOutgoingCallHistory() {
	String xml = "<OutgoingCalls>";
	
	for(Enumeration<CallHistoryItem> e = outgoingCallHistoryLog.elements(); e.hasMoreElements();) {
		CallHistoryItem item = e.nextElement();
		xml += "<CallHistoryItem name=\"" + 
		           Utilities.escapeUnparsedXMLString(item.name) + 
		       "\" number=\"" + 
		           Utilities.escapeUnparsedXMLString(item.number) + 
		       "\" extension=\"" + 
		           Utilities.escapeUnparsedXMLString(item.extension) + 
		       "\" dateAndTime=\"" + 
		           item.dateAndTime + "\"/>";
	}
	xml += "</OutgoingCalls>";

	Activator.getDefault().getPreferenceStore().setValue("Profile.outgoingCalls." + name, xml);
}

private void storeMissedCallHistory() {
	String xml = "<MissedCalls>";
	
	for(Enumeration<CallHistoryItem> e = missedCallHistoryLog.elements(); e.hasMoreElements();) {
		CallHistoryItem item = e.nextElement();
		xml += "<CallHistoryItem name=\"" + 
				   Utilities.escapeUnparsedXMLString(item.name) + 
			   "\" number=\"" + 
			       Utilities.escapeUnparsedXMLString(item.number) + 
			   "\" extension=\"" + 
			       Utilities.escapeUnparsedXMLString(item.extension) + 
			   "\" dateAndTime=\"" + 
			       item.dateAndTime + "\"/>";
	}
	xml += "</MissedCalls>";

	Activator.getDefault().getPreferenceStore().setValue("Profile.missedCalls." + name, xml);
}

public void deleteFromIncomingCallHistoryLog(Vector<CallHistoryItem> deleteList) {
	// removeAll uses equals, which CallHistoryItem does not override, so only the very instances
	// held in the log are removed.
	incomingCallHistoryLog.removeAll(deleteList);
	
	storeIncomingCallHistory();
	
	broadcastProfileModification("incomingCallHistoryUpdated", null, null);
}

public void deleteFromOutgoingCallHistoryLog(Vector<CallHistoryItem> deleteList) {
	outgoingCallHistoryLog.removeAll(deleteList);
	
	storeOutgoingCallHistory();
	
	broadcastProfileModification("outgoingCallHistoryUpdated", null, null);
}

public void deleteFromMissedCallHistoryLog(Vector<CallHistoryItem> deleteList) {
	missedCallHistoryLog.removeAll(deleteList);
	
	storeMissedCallHistory();
	
	broadcastProfileModification("missedCallHistoryUpdated", null, null);
}

public Vector<CallHistoryItem> getIncomingCallHistoryLog() {
	return incomingCallHistoryLog;
}

public Vector<CallHistoryItem> getOutgoingCallHistoryLog() {
	return outgoingCallHistoryLog;
}

public Vector<CallHistoryItem> getMissedCallHistoryLog() {
	return missedCallHistoryLog;
}

public Vector<VoiceMailItem> getInboxVoiceMail(boolean sort) {
	// Returns a new Vector built from the folder's values, so callers can sort it or change it
	// without touching the map; sort=true orders it newest first.
	Vector<VoiceMailItem> listVector = new Vector<VoiceMailItem>(inboxVoiceMail.values());
	
	if(sort) {
		Collections.sort(listVector);
	}
	
	return listVector;
}

public Vector<VoiceMailItem> getOldVoiceMail(boolean sort) {
	Vector<VoiceMailItem> listVector = new Vector<VoiceMailItem>(oldVoiceMail.values());
	
	if(sort) {
		Collections.sort(listVector);		
	}
	
	return listVector;
}

public Vector<VoiceMailItem> getWorkVoiceMail(boolean sort) {
	Vector<VoiceMailItem> listVector = new Vector<VoiceMailItem>(workVoiceMail.values());
	
	if(sort) {
		Collections.sort(listVector);		
	}
	
	return listVector;
}

public Vector<VoiceMailItem> getFamilyVoiceMail(boolean sort) {
	Vector<VoiceMailItem> listVector = new Vector<VoiceMailItem>(familyVoiceMail.values());
	
	if(sort) {
		Collections.sort(listVector);		
	}
	
	return listVector;
}

public Vector<VoiceMailItem> getFriendsVoiceMail(boolean sort) {
	Vector<VoiceMailItem> listVector = new Vector<VoiceMailItem>(friendsVoiceMail.values());
	
	if(sort) {
		Collections.sort(listVector);		
	}
	
	return listVector;
}

public void clearInboxVoiceMail(String extension) {
	// Removes every item of this extension and broadcasts even when nothing matched.
	for(Enumeration<VoiceMailItem> e = inboxVoiceMail.elements(); e.hasMoreElements();) {
		VoiceMailItem voiceMail = e.nextElement();
		if(voiceMail.extension.equals(extension)) {
			inboxVoiceMail.remove(voiceMail.id);
		}
	}
	
	broadcastProfileModification("inboxVoiceMailUpdated", null, null);
}

public void clearOldVoiceMail(String extension) {
	for(Enumeration<VoiceMailItem> e = oldVoiceMail.elements(); e.hasMoreElements();) {
		VoiceMailItem voiceMail = e.nextElement();
		if(voiceMail.extension.equals(extension)) {
			oldVoiceMail.remove(voiceMail.id);
		}
	}
	
	broadcastProfileModification("oldVoiceMailUpdated", null, null);
}

public void clearWorkVoiceMail(String extension) {
	for(Enumeration<VoiceMailItem> e = workVoiceMail.elements(); e.hasMoreElements();) {
		VoiceMailItem voiceMail = e.nextElement();
		if(voiceMail.extension.equals(extension)) {
			workVoiceMail.remove(voiceMail.id);
		}
	}
	
	broadcastProfileModification("workVoiceMailUpdated", null, null);
}

public void clearFamilyVoiceMail(String extension) {
	for(Enumeration<VoiceMailItem> e = familyVoiceMail.elements(); e.hasMoreElements();) {
		VoiceMailItem voiceMail = e.nextElement();
		if(voiceMail.extension.equals(extension)) {
			familyVoiceMail.remove(voiceMail.id);
		}
	}
	
	broadcastProfileModification("familyVoiceMailUpdated", null, null);
}

public void clearFriendsVoiceMail(String extension) {
	for(Enumeration<VoiceMailItem> e = friendsVoiceMail.elements(); e.hasMoreElements();) {
		VoiceMailItem voiceMail = e.nextElement();
		if(voiceMail.extension.equals(extension)) {
			friendsVoiceMail.remove(voiceMail.id);
		}
	}
	
	broadcastProfileModification("friendsVoiceMailUpdated", null, null);
}

public void addInboxVoiceMailItem(String id, String callerIdName, String callerIdNumber, String duration, String extension, long time, boolean popupNotification) {
	if (!inboxVoiceMail.containsKey(id)) {
		String maskedNumber = callerIdNumber;
		// The "unknown" test ignores case here, unlike the call history methods.
		if(callerIdNumber.toLowerCase().equals("unknown")) {
			maskedNumber = Messages.Utilities_unknown;
		}
		// The server time is in seconds and is stored in milliseconds; for example, 90 becomes
		// 90000.
		inboxVoiceMail.put(id, new VoiceMailItem(this, VoiceMailFolder.INBOX, id, callerIdName, maskedNumber, duration, extension, time * 1000));

		broadcastProfileModification("inboxVoiceMailUpdated", null, null);

		if(popupNotification) {
			// The popup is shown only for new inbox items, and only when popupNotification is set;
			// it gets the raw number passed through maskPhoneNumber.
			openVoiceMailPopup(callerIdName, Utilities.maskPhoneNumber(callerIdNumber), duration, extension, id);
		}
	}
}

public void addOldVoiceMailItem(String id, String callerIdName, String callerIdNumber, String duration, String extension, long time) {
	if (!oldVoiceMail.containsKey(id)) {
		String maskedNumber = callerIdNumber;
		if(callerIdNumber.toLowerCase().equals("unknown")) {
			maskedNumber = Messages.Utilities_unknown;
		}
		oldVoiceMail.put(id, new VoiceMailItem(this, VoiceMailFolder.OLD, id, callerIdName, maskedNumber, duration, extension, time * 1000));

		broadcastProfileModification("oldVoiceMailUpdated", null, null);
	}
}

public void addWorkVoiceMailItem(String id, String callerIdName, String callerIdNumber, String duration, String extension, long time) {
	if (!workVoiceMail.containsKey(id)) {
		String maskedNumber = callerIdNumber;
		if(callerIdNumber.toLowerCase().equals("unknown")) {
			maskedNumber = Messages.Utilities_unknown;
		}
		workVoiceMail.put(id, new VoiceMailItem(this, VoiceMailFolder.WORK, id, callerIdName, maskedNumber, duration, extension, time * 1000));

		broadcastProfileModification("workVoiceMailUpdated", null, null);
	}
}

public void addFamilyVoiceMailItem(String id, String callerIdName, String callerIdNumber, String duration, String extension, long time) {
	if (!familyVoiceMail.containsKey(id)) {
		String maskedNumber = callerIdNumber;
		if(callerIdNumber.toLowerCase().equals("unknown")) {
			maskedNumber = Messages.Utilities_unknown;
		}
		familyVoiceMail.put(id, new VoiceMailItem(this, VoiceMailFolder.FAMILY, id, callerIdName, maskedNumber, duration, extension, time * 1000));

		broadcastProfileModification("familyVoiceMailUpdated", null, null);
	}
}

public void addFriendsVoiceMailItem(String id, String callerIdName, String callerIdNumber, String duration, String extension, long time) {
	if (!friendsVoiceMail.containsKey(id)) {
		String maskedNumber = callerIdNumber;
		if(callerIdNumber.toLowerCase().equals("unknown")) {
			maskedNumber = Messages.Utilities_unknown;
		}
		friendsVoiceMail.put(id, new VoiceMailItem(this, VoiceMailFolder.FRIENDS, id, callerIdName, maskedNumber, duration, extension, time * 1000));

		broadcastProfileModification("friendsVoiceMailUpdated", null, null);
	}
}

	// Convenience class for the reconnect/connect background thread
	private class AutoConnectThread extends Thread {
		/**
		 * When true, run waits autoConnectsleepTime before connecting; failure retries use true,
		 * while preference toggles and unclean disconnects use false.
		 */
		private boolean sleep = false;

		public AutoConnectThread(boolean sleep) {
			this.sleep = sleep;
		}

		@Override
		public void run() {

			if (sleep) {
				try {
					Thread.sleep(autoConnectsleepTime);
				} catch (InterruptedException ie) {
					ConnectionCoreLog.logErrorNoPopup(
							"Auto connect thread sleep interrupted.", ie);
				}
			}

			// Passes issuedByAutoConnect=true, so connect does nothing if auto-connect was
			// switched off during the sleep, and shows no error dialogs.
			connect(false, true);
		}
	};

	/**
	 * VoiceMail folder removal methods for list sync operations
	 */
	public void removeInboxVoiceMailItem(String id)	{
		// Per-item removal for keeping the folders in sync with the server; an unknown id sends no
		// broadcast.
		if (inboxVoiceMail.containsKey(id)) {
			inboxVoiceMail.remove(id);
			broadcastProfileModification("inboxVoiceMailUpdated",null,null);
		}
	}

	public void removeOldVoiceMailItem(String id) {
		if (oldVoiceMail.containsKey(id)) {
			oldVoiceMail.remove(id);
			broadcastProfileModification("oldVoiceMailUpdated",null,null);
		}
	}

	public void removeWorkVoiceMailItem(String id) {
		if (workVoiceMail.containsKey(id)) {
			workVoiceMail.remove(id);
			broadcastProfileModification("workVoiceMailUpdated",null,null);
		}
	}

	public void removeFamilyVoiceMailItem(String id) {
		if (familyVoiceMail.containsKey(id)) {
			familyVoiceMail.remove(id);
			broadcastProfileModification("familyVoiceMailUpdated",null,null);
		}
	}

	public void removeFriendsVoiceMailItem(String id) {
		if (friendsVoiceMail.containsKey(id)) {
			friendsVoiceMail.remove(id);
			broadcastProfileModification("friendsVoiceMailUpdated",null,null);
		}
	}

	/**
	 * Renames the mailbox extension of all voice mail items in every folder.
	 * 
	 * @param oldName
	 * @param newName
	 */
	public void renameVoiceMailExtension(String oldName, String newName) {
		// Each folder is rewritten and then broadcast on its own, so views refresh folder by
		// folder.
		for (Enumeration<VoiceMailItem> i = this.inboxVoiceMail.elements(); i.hasMoreElements();) {
			VoiceMailItem voiceMail = i.nextElement();
			if (voiceMail.extension.equals(oldName)) {
				voiceMail.extension = newName;
			}
		}
		broadcastProfileModification("inboxVoiceMailUpdated",null,null);
		for (Enumeration<VoiceMailItem> i = this.oldVoiceMail.elements(); i.hasMoreElements();) {
			VoiceMailItem voiceMail = i.nextElement();
			if (voiceMail.extension.equals(oldName)) {
				voiceMail.extension = newName;
			}
		}
		broadcastProfileModification("oldVoiceMailUpdated",null,null);
		for (Enumeration<VoiceMailItem> i = this.workVoiceMail.elements(); i.hasMoreElements();) {
			VoiceMailItem voiceMail = i.nextElement();
			if (voiceMail.extension.equals(oldName)) {
				voiceMail.extension = newName;
			}
		}
		broadcastProfileModification("workVoiceMailUpdated",null,null);
		for (Enumeration<VoiceMailItem> i = this.familyVoiceMail.elements(); i.hasMoreElements();) {
			VoiceMailItem voiceMail = i.nextElement();
			if (voiceMail.extension.equals(oldName)) {
				voiceMail.extension = newName;
			}
		}
		broadcastProfileModification("familyVoiceMailUpdated",null,null);
		for (Enumeration<VoiceMailItem> i = this.friendsVoiceMail.elements(); i.hasMoreElements();) {
			VoiceMailItem voiceMail = i.nextElement();
			if (voiceMail.extension.equals(oldName)) {
				voiceMail.extension = newName;
			}
		}
		broadcastProfileModification("friendsVoiceMailUpdated",null,null);
	}

	/**
	 * Method called when new voice mail arrives for notification
	 * @param cidName
	 * @param cidNumber
	 * @param duration
	 * @param mailBoxExtension
	 * @param id
	 */
	public void openVoiceMailPopup(final String cidName,
			final String cidNumber, final String duration,
			final String mailBoxExtension, final String id) {
		// Open the notification toaster popup
		Display.getDefault().syncExec(new Runnable() {
			// Same toast layout as the caller-id popup, but it closes after a fixed 5 seconds and
			// sits at the display's bottom-right. A click anywhere starts listening to this inbox
			// message from the selected originating extension.
			public void run() {

				// Image for the popups;
				final Image mainIco = BrandingIcon.getBrandingImage();

				// Layout defs
				GridLayout popupShellLayout = new GridLayout();
				popupShellLayout.numColumns = 1;
				popupShellLayout.marginHeight = 0;
				popupShellLayout.marginWidth = 0;
				popupShellLayout.verticalSpacing = 0;

				GridLayout headerCompositeLayout = new GridLayout();
				headerCompositeLayout.numColumns = 3;

				GridLayout bodyCompositeLayout = new GridLayout();
				bodyCompositeLayout.numColumns = 4;

				// Grid layout data defs
				GridData headerCompositeData = new GridData();
				headerCompositeData.grabExcessHorizontalSpace = true;
				headerCompositeData.horizontalAlignment = GridData.FILL;

				GridData iconCanvasData = new GridData();
				iconCanvasData.heightHint = mainIco.getImageData().height;
				iconCanvasData.widthHint = mainIco.getImageData().width;

				GridData headerLabelData = new GridData();
				headerLabelData.grabExcessHorizontalSpace = true;
				headerLabelData.horizontalAlignment = SWT.LEFT;

				GridData closeLabelData = new GridData();
				closeLabelData.heightHint = 16;
				closeLabelData.widthHint = 16;

				GridData bodyCompositeData = new GridData();
				bodyCompositeData.grabExcessHorizontalSpace = true;
				bodyCompositeData.horizontalAlignment = GridData.FILL;
				bodyCompositeData.grabExcessVerticalSpace = true;
				bodyCompositeData.verticalAlignment = GridData.FILL;

				GridData cidNameLabelData = new GridData();

				GridData cidNumberLabelData = new GridData();
				cidNumberLabelData.grabExcessHorizontalSpace = true;

				GridData durationLabelData = new GridData();
				durationLabelData.horizontalAlignment = SWT.RIGHT;

				GridData durationValueLabelData = new GridData();

				GridData fauxLabelData = new GridData();
				fauxLabelData.horizontalSpan = 2;
				fauxLabelData.grabExcessHorizontalSpace = true;

				GridData onLabelData = new GridData();
				onLabelData.horizontalAlignment = SWT.RIGHT;

				GridData mailBoxExtensionLabelData = new GridData();

				// Define popup shell
				final Shell popupShell = new Shell(Display.getDefault(),
						SWT.ON_TOP);
				popupShell.setLayout(popupShellLayout);
				// INHERIT_DEFAULT only passes the background on to children that keep the default
				// background.
				popupShell.setBackgroundMode(SWT.INHERIT_DEFAULT);

				// Define and add the header composite to the main shell
				Composite headerComposite = new Composite(popupShell, SWT.NONE);
				headerComposite.setLayout(headerCompositeLayout);
				headerComposite.setLayoutData(headerCompositeData);
				headerComposite.setBackgroundMode(SWT.INHERIT_DEFAULT);

				// Define and add the icon canvas (paints icon on paint event)
				final Canvas iconCanvas = new Canvas(headerComposite, SWT.NONE);
				iconCanvas.setLayoutData(iconCanvasData);
				iconCanvas.addPaintListener(new PaintListener() {
					public void paintControl(PaintEvent event) {
						event.gc.drawImage(mainIco, 0, 0);
					}
				});

				// Define and add the header label
				Label headerLabel = new Label(headerComposite, SWT.NONE);
				headerLabel.setLayoutData(headerLabelData);
				headerLabel
						.setText(Messages.Profile_new_voice_mail_popup_header_label);

				FontData headerLabelFontdata = headerLabel.getFont()
						.getFontData()[0];

				// Set the header label font to bold, one point larger
				headerLabel.setFont(new Font(Display.getDefault(),
						headerLabelFontdata.getName(), headerLabelFontdata
								.getHeight() + 1, SWT.BOLD));

				// Define and add the close label
				final Label closeLabel = new Label(headerComposite, SWT.NONE);
				closeLabel.setLayoutData(closeLabelData);
				closeLabel.setText("X");

				FontData closeLabelFontdata = closeLabel.getFont()
						.getFontData()[0];
				closeLabel.setFont(new Font(Display.getDefault(),
						closeLabelFontdata.getName(), closeLabelFontdata
								.getHeight(), SWT.BOLD));

				// Define and add the body composite
				Composite bodyComposite = new Composite(popupShell, SWT.NONE);
				bodyComposite.setLayout(bodyCompositeLayout);
				bodyComposite.setLayoutData(bodyCompositeData);
				bodyComposite.setBackgroundMode(SWT.INHERIT_DEFAULT);

				// Define and add the cidName label
				Label cidNameLabel = new Label(bodyComposite, SWT.NONE);
				cidNameLabel.setLayoutData(cidNameLabelData);
				cidNameLabel.setText(cidName);
				FontData cidNameLabelFontdata = cidNameLabel.getFont()
						.getFontData()[0];
				cidNameLabel.setFont(new Font(Display.getDefault(),
						cidNameLabelFontdata.getName(), cidNameLabelFontdata
								.getHeight(), SWT.BOLD));

				// Define and add the cidNumber label
				Label cidNumberLabel = new Label(bodyComposite, SWT.NONE);
				cidNumberLabel.setLayoutData(cidNumberLabelData);
				cidNumberLabel.setText("<" + cidNumber + ">");
				FontData cidNumberLabelFontdata = cidNumberLabel.getFont()
						.getFontData()[0];
				cidNumberLabel.setForeground(ColorBank.POPUP_CID_NUMBER_TEXT);
				cidNumberLabel.setFont(new Font(Display.getDefault(),
						cidNumberLabelFontdata.getName(),
						cidNumberLabelFontdata.getHeight(), SWT.BOLD));

				// Define and add the durration label
				Label durationLabel = new Label(bodyComposite, SWT.NONE);
				durationLabel.setLayoutData(durationLabelData);
				durationLabel
						.setText(Messages.Profile_new_voice_mail_popup_durration_label);

				// Define and add the durration value label
				Label durationValueLabel = new Label(bodyComposite, SWT.NONE);
				durationValueLabel.setLayoutData(durationValueLabelData);
				durationValueLabel.setText(duration);
				FontData durationValueLabelFontData = cidNameLabel.getFont()
						.getFontData()[0];
				durationValueLabel
						.setFont(new Font(Display.getDefault(),
								durationValueLabelFontData.getName(),
								durationValueLabelFontData.getHeight(),
								SWT.BOLD));

				// Define and add the faux label
				Label fauxLabel = new Label(bodyComposite, SWT.NONE);
				fauxLabel.setLayoutData(fauxLabelData);

				// Define and add the on label
				Label onLabel = new Label(bodyComposite, SWT.NONE);
				onLabel.setLayoutData(onLabelData);
				onLabel.setText(Messages.Profile_new_voice_mail_popup_on_label);

				// Define and add the mailBoxExtension Label
				Label mailBoxExtensionLabel = new Label(bodyComposite, SWT.NONE);
				mailBoxExtensionLabel.setLayoutData(mailBoxExtensionLabelData);
				mailBoxExtensionLabel.setText(mailBoxExtension);
				FontData mailBoxExtensionLabelFontdata = mailBoxExtensionLabel
						.getFont().getFontData()[0];
				mailBoxExtensionLabel.setFont(new Font(Display.getDefault(),
						mailBoxExtensionLabelFontdata.getName(),
						mailBoxExtensionLabelFontdata.getHeight(), SWT.BOLD));
				// Compute and set the size
				Point headerSize = headerComposite.computeSize(SWT.DEFAULT,
						SWT.DEFAULT);
				Point bodySize = bodyComposite.computeSize(SWT.DEFAULT,
						SWT.DEFAULT);

				// Same sizing rule as the caller-id popup: at least 360 wide, header plus 5 plus
				// body high.
				popupShell.setSize(Math.max(bodySize.x,
						Math.max(headerSize.x, 360)), headerSize.y
						+ 5 + bodySize.y);

				// Place the popup in the bottom right corner
				Rectangle r = Display.getDefault().getClientArea();
				Point shellSize = popupShell.getSize();
				// With a client area at (0,0) of 1920x1040 and a 360x95 shell, the popup lands at
				// (1555,940), 5 pixels in from the corner.
				Point bottomRightPoint = new Point(r.width - Math.abs(r.x),
						r.height - Math.abs(r.y));

				popupShell.setLocation(bottomRightPoint.x - shellSize.x
						- 5, bottomRightPoint.y
						- shellSize.y - 5);

				// Now set the gradient background
				Rectangle rect = popupShell.getClientArea();
				final Image newImage = new Image(Display.getDefault(), 1, Math
						.max(1, rect.height));

				GC gc = new GC(newImage);
				gc.setForeground(white);
				// The gradient runs from white to the fixed voicemail colour, whatever the call
				// type.
				gc.setBackground(ColorBank.VOICE_MAIL_POPUP_BACKGROUND);
				gc.fillGradientRectangle(rect.x, rect.y, 1, rect.height, true);
				gc.dispose();

				popupShell.setBackgroundImage(newImage);

				popupShell.setVisible(true);

				// Background thread that closes popup after 5 seconds
				Thread closeThread = new Thread() {
					public void run() {
						try {
							// Fixed 5000 ms, not tied to the "CIDPopupDuration" preference.
							Thread.sleep(5000L);
						} catch (InterruptedException ie) {
							ConnectionCoreLog.logError(
									"Voicemail popup close thread interrupted",
									ie);
							newImage.dispose();
							popupShell.close();
						}
						Display.getDefault().syncExec(new Runnable() {
							public void run() {
								if (!popupShell.isDisposed()) {
									newImage.dispose();
									popupShell.close();
								}
							}
						});
					}
				};
				closeThread.start();

				// Mouse listener for manual close
				closeLabel.addMouseListener(new MouseListener() {
					public void mouseDoubleClick(MouseEvent arg0) {
					}

					public void mouseDown(MouseEvent arg0) {
						newImage.dispose();
						popupShell.close();
					}

					public void mouseUp(MouseEvent arg0) {
					}
				});

				// Mouse listener for listen to voice mail link
				MouseAdapter urlPopupListener = new MouseAdapter() {
					public void mouseDown(MouseEvent e) {
						// Without a selected originating extension the click does nothing;
						// otherwise the message is played from the "inbox" folder by its id.
						Extension selectedOriginatingExtension = getSelectedOriginatingExtension();
						if (selectedOriginatingExtension != null) {
							listenToVoiceMailAction(selectedOriginatingExtension
									.getExtension(), mailBoxExtension, "inbox",
									id);
						}
					}
				};
				popupShell.addMouseListener(urlPopupListener);
				headerComposite.addMouseListener(urlPopupListener);
				iconCanvas.addMouseListener(urlPopupListener);
				headerLabel.addMouseListener(urlPopupListener);
				bodyComposite.addMouseListener(urlPopupListener);
				cidNameLabel.addMouseListener(urlPopupListener);
				cidNumberLabel.addMouseListener(urlPopupListener);
				durationLabel.addMouseListener(urlPopupListener);
				durationValueLabel.addMouseListener(urlPopupListener);
				onLabel.addMouseListener(urlPopupListener);
				fauxLabel.addMouseListener(urlPopupListener);
				mailBoxExtensionLabel.addMouseListener(urlPopupListener);
			}
		});
	}

	/**
	 * Auto-connect control methods.
	 */
	public void breakAutoConnect() {
		// Stops connect's failure paths from spawning more retry threads.
		breakAutoConnect = true;
	}

	public boolean isAutoConnectEnabled() {
		return autoConnectEnabled;
	}

	private void updateAutoConnectFlag() {
		boolean autoConnectNew = Activator.getDefault().getPreferenceStore()
				.getBoolean("AutoConnectProfiles");
		boolean autoConnectOld = autoConnectEnabled;

		autoConnectEnabled = autoConnectNew;
		// Only the off-to-on transition starts an immediate connect attempt; switching off just
		// stops future retries.
		if (!autoConnectOld && autoConnectNew) {
			new AutoConnectThread(false).start();
		}
	}

	/**
	 * Open reconnect dialog
	 */
	public void openReconnectDialog() {
		if (!reconnectDialogOpen) {
			// The flag is set before the async dialog and reset after it closes, so only one
			// question is shown at a time.
			reconnectDialogOpen = true;
			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					if (MessageDialog.openQuestion(Activator.getDefault()
							.getWorkbench().getActiveWorkbenchWindow()
							.getShell(),
							Messages.Profile_server_connection_lost_title,
							Messages.Profile_server_connection_lost_body_1
									+ name
									+ Messages.Profile_server_connection_lost_body_2)) {
						new Thread() {
							public void run() {
								// Connects on a new thread so the UI thread does not wait on the
								// semaphore or the network; errors are shown only when
								// auto-connect is off.
								connect(!autoConnectEnabled, false);
							}
						}.start();
					}
					reconnectDialogOpen = false;
				}
			});
		}
	}

	/**
	 * Reconnect method. Disconnects, shows a countdown popup and connects again
	 */
	public void reconnect() {
		// disconnect(true) is a clean disconnect, so it does not start an auto-connect thread of
		// its own.
		disconnect(true);

		// Open a reconnect popup
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				String systemNewLine = Utilities.getSystemNewLine();

				// The label's starting count; it matches the countdown thread's own counter, which
				// starts at 8.
				int waitTime = 8;
				final int width = 300;
				final int height = 100;

				// Set layout data
				GridLayout popShellLayout = new GridLayout();
				popShellLayout.numColumns = 1;

				GridData popShellLabelData = new GridData();
				popShellLabelData.grabExcessHorizontalSpace = true;
				popShellLabelData.grabExcessVerticalSpace = true;
				popShellLabelData.horizontalAlignment = SWT.CENTER;

				GridData popShellTimerLabelData = new GridData();
				popShellTimerLabelData.grabExcessHorizontalSpace = true;
				popShellTimerLabelData.grabExcessVerticalSpace = true;
				popShellTimerLabelData.horizontalAlignment = SWT.CENTER;

				// Add controls
				Shell popShell = new Shell(Display.getDefault(), SWT.TITLE
						| SWT.BORDER | SWT.APPLICATION_MODAL);
				popShell.setSize(new Point(width, height));
				popShell
						.setText(Messages.Profile_server_configuration_change_title);
				popShell.setLayout(popShellLayout);

				// Center the popup on the display
				Rectangle r = Display.getCurrent().getBounds();
				// Centres the dialog on the display. A 1920x1080 display and a 300x100 shell give
				// (810,490).
				int shellX = (r.width - popShell.getSize().x) / 2;
				int shellY = (r.height - popShell.getSize().y) / 2;
				popShell.setLocation(shellX, shellY);

				Label popShellLabel = new Label(popShell, SWT.CENTER);
				popShellLabel.setLayoutData(popShellLabelData);
				popShellLabel
						.setText(Messages.Profile_server_configuration_change_body_1
								+ systemNewLine
								+ Messages.Profile_server_configuration_change_body_2);
				final Label popShellTimerLabel = new Label(popShell, SWT.NONE);
				popShellTimerLabel.setLayoutData(popShellTimerLabelData);
				popShellTimerLabel
						.setText(Messages.Profile_server_configuration_change_body_3
								+ waitTime
								+ Messages.Profile_server_configuration_change_body_4);

				popShell.open();

				// This needs to be explicitly declared final to give access to
				// threads
				final Shell popShellToClose = popShell;

				// Define and start the timer thread
				Thread timerThread = new Thread() {
					public void run() {

						final Label timerLabel = popShellTimerLabel;

						int waitTime = 8;

						// Eight one-second ticks update the label from 7 down to 0, then the
						// dialog closes.
						while (waitTime > 0) {
							try {
								Thread.sleep(1000);
							} catch (InterruptedException ie) {

							}
							waitTime--;
							final int currentWaitTime = waitTime;
							Display.getDefault().syncExec(new Runnable() {
								public void run() {
									timerLabel
											.setText(Messages.Profile_server_configuration_change_body_3
													+ currentWaitTime
													+ Messages.Profile_server_configuration_change_body_4);
								}
							});
						}

						Display.getDefault().syncExec(new Runnable() {
							public void run() {
								// The dialog is disposed on the UI thread, and the connect runs on
								// a separate thread so the UI is not blocked.
								popShellToClose.dispose();
								new Thread() {
									public void run() {
										connect(!autoConnectEnabled, false);
									}
								}.start();
							}
						});
					}
				};
				timerThread.start();
			}
		});
	}
	
	/**
	 * Connect to the host using the information contained in this profile. A login request is sent
	 * to the server; if the response is authenticated, all the initial data required to fill the
	 * model objects is requested from the server.
	 * 
	 * If an error occurs we set the status to DISCONNECTED, fire a connection modification, and log an
	 * error.
	 * @param displayErrors - if true a popup with be displayed for each error encountered
	 * @param issuedByAutoConnect - if true the connect request was issued by the autoconnect thread
	 */
	public void connect(boolean displayErrors,boolean issuedByAutoConnect) {
		
		try {
			
			// Waits for any running connect or disconnect to finish; an interrupt logs and returns
			// without connecting.
			connectionSemaphore.acquire();
		} catch(InterruptedException ie) {
			
			ConnectionCoreLog.logErrorNoPopup("Connect semaphore interrupted",ie);
			return;
		}
		
		boolean disconnectForCleanup = false;
		
		// Works only from DISCONNECTED. An auto-connect call also needs auto-connect still
		// enabled; otherwise the method just releases the permit.
		if(connectionStatus == ConnectionStatus.DISCONNECTED && (!issuedByAutoConnect || autoConnectEnabled)) {
			
			changeConnectionStatus(ConnectionStatus.CONNECTING);
			changeConnectionStatusMessage(Messages.Profile_atempting_to_connect_status);
			
			try {
				
				// Opening the socket can fail before any login; that path retries like a failed
				// login.
				serverConnection = new ServerConnection(host,port);
				serverConnection.start();				
				
			} catch(Exception exception) {
				changeConnectionStatus(ConnectionStatus.DISCONNECTED);
				changeConnectionStatusMessage(Messages.Profile_could_not_contact_host_status);
				ConnectionCoreLog.logErrorNoPopup("Exception occured while attempting to initilize connection.",exception);
				
				if(displayErrors) {
					
					Display.getDefault().asyncExec(new Runnable() {

						public void run() {
							MessageDialog.openWarning(Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(), Messages.Profile_could_not_contact_host_title,Messages.Profile_could_not_contact_host_body_1+name+Messages.Profile_could_not_contact_host_body_2);
						}
					});
				}
				
				// The permit is released before a retry thread starts, so the retry can acquire
				// it.
				connectionSemaphore.release();
				
				// Retries after autoConnectsleepTime unless breakAutoConnect has been called.
				if(autoConnectEnabled && !breakAutoConnect) {
					new AutoConnectThread(true).start();
				}				
								
				return;
			}				
			
			SocketMessage loginRequest = new SocketMessage("clientLoginRequest");
			
			loginRequest.addParam("location",location);
			loginRequest.addParam("tenant",tenant);
			loginRequest.addParam("login",userName);
			loginRequest.addParam("password",password);
			// The login carries the program's company id and revision and the client clock in
			// milliseconds, along with the profile credentials.
			loginRequest.addParam("companyId", ProgramInfo.companyId);
	        loginRequest.addParam("revision", ProgramInfo.revision);
	        loginRequest.addParam("clientDate", Long.toString((new Date()).getTime()));
			
			SocketMessageParser loginRequestReply = null;
			
			try {
			
				// Waits up to the "RequestTimeout" preference for the reply; a timeout or send
				// error drops the connection and, with auto-connect on, retries.
				loginRequestReply = serverConnection.sendRequest(loginRequest,Activator.getDefault().getPreferenceStore().getInt("RequestTimeout"));
			} catch(Exception exception) {
				serverConnection.stop();
				serverConnection = null;
				
				changeConnectionStatus(ConnectionStatus.DISCONNECTED);
                changeConnectionStatusMessage(Messages.Profile_could_not_contact_host_status);
                
                ConnectionCoreLog.logErrorNoPopup("Exception occured while attempting to send login request.",exception);
                
    			if(displayErrors) {
    				
    				Display.getDefault().asyncExec(new Runnable() {

    					public void run() {
    						MessageDialog.openWarning(Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(), Messages.Profile_could_not_contact_host_title,Messages.Profile_could_not_contact_host_body_1+name+Messages.Profile_could_not_contact_host_body_2);
    					}
    				});
    			}
    			
    			connectionSemaphore.release();
    			
    			if(autoConnectEnabled && !breakAutoConnect) {
    				new AutoConnectThread(true).start();
    			}
    			
                return;
			}
			
			// This rejection has its own error code and, unlike the other failures, starts no
			// retry thread.
			if(loginRequestReply.getParam("authenticated").equals("no") && loginRequestReply.getParam("message").equals("update")) {
				
				serverConnection.stop();
				serverConnection = null;

				changeConnectionStatus(ConnectionStatus.DISCONNECTED);
				changeConnectionStatusMessage(Messages.Profile_connection_faild+ErrorCodeLibrary.lookupError("0082"));
				
				String loginReplyMessage = ErrorCodeLibrary.lookupError("0082");
				
				if(displayErrors) {
					
					Display.getDefault().asyncExec(new Runnable() {

						public void run() {
							MessageDialog.openWarning(Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(), Messages.Profile_could_not_connect_to_server_title,Messages.Profile_could_not_connect_to_server_body_1+name+Messages.Profile_could_not_connect_to_server_body_2+loginReplyMessage);
						}
					});
				}
				
				connectionSemaphore.release();
				
				return;
			}
			
			// Any other rejection looks up the server's "message" as an error code, then retries
			// if auto-connect is on.
			if(loginRequestReply.getParam("authenticated").equals("no")) {
				
				serverConnection.stop();
				serverConnection = null;				
				
				changeConnectionStatus(ConnectionStatus.DISCONNECTED);
                changeConnectionStatusMessage(Messages.Profile_connection_faild + ErrorCodeLibrary.lookupError(loginRequestReply.getParam("message")));
                
                String loginReplyMessage = ErrorCodeLibrary.lookupError(loginRequestReply.getParam("message"));
                
    			if(displayErrors) {
    				
    				Display.getDefault().asyncExec(new Runnable() {

    					public void run() {
    						
    						MessageDialog.openWarning(Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(), Messages.Profile_could_not_connect_to_server_title,Messages.Profile_could_not_connect_to_server_body_1+name+Messages.Profile_could_not_connect_to_server_body_2+loginReplyMessage);
    					}
    				});
    			}
    			
    			connectionSemaphore.release();
    			
                if(autoConnectEnabled && !breakAutoConnect) {               	
                	new AutoConnectThread(true).start();
                }
                
				return;
			}
			
			//lock sorting while the initial data is loaded
			lockSort = true;
			broadcastProfileModification("lockSort",null,null);
			
			broadcastListener = new BroadcastListener(this,serverConnection);
			requestHandler = new RequestHandler(this,serverConnection);
			
			// The requests go out in this fixed order, and the first failure skips the rest. The
			// licence and colours come before the extensions that use them, and availability
			// statuses come before the extensions that name them.
			try {
			
				//get initial data
				
				requestHandler.getIsFullLicenseRequest();
				requestHandler.getProfileExtensionStateColorsRequest();
				requestHandler.getExtensionUrlRequest();
				requestHandler.getExtensionButtonEnabledFlagsRequest();
				requestHandler.getViewEnabledFlagsRequest();
				requestHandler.getQueueWindowEnabledFlagRequest();
				requestHandler.getCanViewEveryoneRequest();
				requestHandler.getUserAvailabilityStatusRequest();
				requestHandler.getProfilesLocalExtensionsRequest();			
				requestHandler.getTenantExtensionsRequest();			        
				requestHandler.getParkedCallsRequest();
				requestHandler.getProfilesHeldCallsRequest();
				requestHandler.getQueuesRequest();
				requestHandler.getMeetMeRoomsRequest();
				requestHandler.getProfilesRequest();
				requestHandler.getExtensionDirectoriesRequest();
				requestHandler.getContactsRequest();
				requestHandler.getMaskJabberUserNameWithProfileRequest();
				requestHandler.getJabberUserProfileMapRequest();
				requestHandler.getDemoPopupIntervalRequest();
				requestHandler.getPauseReasonsRequest();
			} catch(SendAndReceiveFailedException sarf) {
				
				if(displayErrors) {
					
					Display.getDefault().syncExec(new Runnable() {

						public void run() {
							MessageDialog.openWarning(Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(), Messages.Profile_could_not_connect_to_server_title,"Failed to query state from server: "+sarf.getMessage());
						}
					});
				}
				
				// The failure is only recorded here; the teardown runs after the permit is
				// released, because disconnect needs the same permit.
				disconnectForCleanup = true;
			}
			
			// Sent even after a failure above; requestHandler is set whenever this point is
			// reached.
			requestHandler.getJabberConnectionInfoRequest(true);
			
			// Loads after the logs were emptied by the last disconnect, so history is not
			// duplicated across reconnects.
			loadCallHistory();
			//unlock sorting
			lockSort = false;
			broadcastProfileModification("unlockSort",null,null);
			
			// Restores the saved originating extension when it is still local, else the first
			// local extension the table yields, else none.
			String selectedOriginatingExtensionString = Activator.getDefault().getPreferenceStore().getString("ConnectionCore.selectedOriginatingExtension."+name);
			Extension soe = null;
			if((soe = getLocalExtension(selectedOriginatingExtensionString)) != null) {
				setSelectedOriginatingExtension(soe);
			}
			else if(!localExtensions.values().isEmpty()) {
				setSelectedOriginatingExtension(localExtensions.values().toArray(new Extension[localExtensions.values().size()])[0]);
			}
			else {
				setSelectedOriginatingExtension(null);
			}
			
			// CONNECTED is set even when a request failed; disconnect below then tears the session
			// down again.
			changeConnectionStatus(ConnectionStatus.CONNECTED);
			changeConnectionStatusMessage(Messages.Profile_connected_status + loginRequestReply.getParam("message"));
			
			parkedCallHoldAlertTimer = new Timer();
			// Starts with no delay and ticks every 1000 ms on the Timer's own thread until
			// disconnect cancels it.
			parkedCallHoldAlertTimer.schedule(new ParkedCallHoldTimeAlertChecker(), 0, 1000);
		}
		
		// Released before any disconnect, since the semaphore is not reentrant and disconnect
		// would otherwise wait forever for it.
		connectionSemaphore.release();
		
		if(disconnectForCleanup) {
			disconnect(false);
		}
	}

	/**
	 * Logs out and disconnects from the server, then resets the model objects of this profile.
	 * @param cleanDisconnect - if false and auto connect is enabled, a reconnect is started
	 */
	public void disconnect(boolean cleanDisconnect) {
		
		// An interrupt while waiting logs and returns without tearing anything down or starting
		// auto-connect.
		try {
			connectionSemaphore.acquire();
		} catch(InterruptedException ie) {
			
			ConnectionCoreLog.logErrorNoPopup("Connect semaphore interrupted",ie);
			return;
		}
		
		// Only a CONNECTED profile is torn down; otherwise only the auto-connect check below runs.
		if(connectionStatus==ConnectionStatus.CONNECTED) {
									
			if(parkedCallHoldAlertTimer != null) {
				parkedCallHoldAlertTimer.cancel();
				parkedCallHoldAlertTimer = null;
			}
			
			if(demoPopupWindow != null) {
				demoPopupWindow.cancle();
				demoPopupWindow = null;
			}
			
			fullLicense = false;
			
			changeConnectionStatus(ConnectionStatus.DISCONNECTING);
			changeConnectionStatusMessage(Messages.Profile_disconnecting_status);
			// The broadcast listener is detached before logout, so server broadcasts no longer
			// reach this profile during teardown.
			serverConnection.setBroadcastListener(null);
			// The logout reply is not awaited, so disconnect does not block on a server that has
			// stopped answering.
			serverConnection.sendRequestIgnoreReply(new SocketMessage("logout"));
			serverConnection.stop();
			// The Jabber link is dropped together with the server session.
			disconnectFromJabberServer();
			
			serverConnection = null;
			requestHandler = null;
			broadcastListener = null;
			
			// Fresh empty collections replace every model table; pauseReasons, extesnionUrls and
			// the registered views are left as they were.
			localExtensions = new Hashtable<String,Extension>();
			remoteExtensions = new Hashtable<String,Extension>();
			heldCalls = new Hashtable<String,HeldCall>();
			parkedCalls = new Hashtable<String,ParkedCall>();
			extensionDirectories = new Hashtable<String,ExtensionDirectory>();
			contacts = new ConcurrentHashMap<String,Contact>();
			userAvailabilityStatus = new Hashtable<String,UserAvailabilityStatus>();
			queues = new Hashtable<String,Queue>();
			profiles = new Vector<String>();
			meetMeRooms = new Hashtable<String,MeetMeRoom>();
			inboxVoiceMail = new Hashtable<String,VoiceMailItem>();
			oldVoiceMail = new Hashtable<String,VoiceMailItem>();
			workVoiceMail = new Hashtable<String,VoiceMailItem>();
			familyVoiceMail = new Hashtable<String,VoiceMailItem>();
			friendsVoiceMail = new Hashtable<String,VoiceMailItem>();
			jabberUserToExtensionMap = new Hashtable<String,Hashtable<String,Extension>>();
			jabberUserNameToProfileMap = new Hashtable<String,String>();
			outgoingCallHistoryLog = new Vector<CallHistoryItem>();
			incomingCallHistoryLog = new Vector<CallHistoryItem>();
			missedCallHistoryLog = new Vector<CallHistoryItem>();
			
			PluginProfileViewDescriptor profileView = null;
			// Disabled views are registered again and broadcast, so the next session starts with
			// every view enabled.
			Enumeration<PluginProfileViewDescriptor> e = disabledPluginProfileViews.elements();
			while(e.hasMoreElements()) {
				profileView = e.nextElement();
				registerPluginProfileView(profileView.id,profileView.displayName,profileView.image);
			}
			disabledPluginProfileViews = new Hashtable<String,PluginProfileViewDescriptor>();
			
			// DISCONNECTED is broadcast before the colours and images are disposed, while views
			// can still repaint with them.
			changeConnectionStatus(ConnectionStatus.DISCONNECTED);
			changeConnectionStatusMessage(Messages.Profile_disconnected_status);
			
			// These are the parsed server colours owned by this profile; the ColorBank defaults
			// are never held in these fields, so they are not disposed.
			if(unregisteredColor != null)
				unregisteredColor.dispose();
			if(registeredColor != null)
				registeredColor.dispose();
			if(ringingColor != null)
				ringingColor.dispose();
			if(pendingColor != null)
				pendingColor.dispose();
			if(localLinkedColor != null)
				localLinkedColor.dispose();
			if(outsideLinkedColor != null)
				outsideLinkedColor.dispose();
			if(queueLinkedColor != null)
				queueLinkedColor.dispose();	
			
			unregisteredColor = null;
			registeredColor = null;
			ringingColor = null;
			pendingColor = null;
			localLinkedColor = null;
			outsideLinkedColor = null;
			queueLinkedColor = null;
			
			if(unregisteredImage != null)
				unregisteredImage.dispose();
			if(registeredImage != null)
				registeredImage.dispose();
			if(ringingImage != null)
				ringingImage.dispose();
			if(pendingImage != null)
				pendingImage.dispose();
			if(localLinkedImage != null)
				localLinkedImage.dispose();
			if(outsideLinkedImage != null)
				outsideLinkedImage.dispose();
			if(queueLinkedImage != null)
				queueLinkedImage.dispose();
			
			unregisteredImage = null;
			registeredImage = null;
			ringingImage = null;
			pendingImage = null;
			localLinkedImage = null;
			outsideLinkedImage = null;
			queueLinkedImage = null;
		}	
		
		connectionSemaphore.release();
		
		// An unclean disconnect with auto-connect on reconnects at once, with no sleep; it runs
		// after the permit is released.
		if(!cleanDisconnect && autoConnectEnabled) {
			
			new AutoConnectThread(false).start();
		}
		
	}

	/**
	 * Change the state of this profiles connection to the specified status.
	 * A connection modification is then fired.
	 * @param connectionStatus - the newstate
	 */
	private void changeConnectionStatus(ConnectionStatus connectionStatus) {
		
		// Broadcasts "connectionStatusChange" only when the status actually changes.
		if(this.connectionStatus != connectionStatus) {
			
			this.connectionStatus = connectionStatus;
			broadcastProfileModification("connectionStatusChange",this.connectionStatus,connectionStatus);
		}
	}
	
	public ConnectionStatus getConnectionStatus() {
		return connectionStatus;
	}
	
	/**
	 * Sets the status message of this profile to the specified message.
	 * A connection modification is then fired.
	 * @param connectionStatusMessage - the new message
	 */
	private void changeConnectionStatusMessage(String connectionStatusMessage) {
		
		// A new message also broadcasts "connectionStatusChange", so listeners refresh status and
		// message under one property name.
		if(!this.connectionStatusMessage.equals(connectionStatusMessage)) {
			
			this.connectionStatusMessage = connectionStatusMessage;
			broadcastProfileModification("connectionStatusChange",connectionStatus,connectionStatus);
		}
	}
	
	public String getConnectionStatusMessage() {
		return connectionStatusMessage;
	}
		
	/**
	 * Request an origination on the server. The orinating line, and
	 * originating destination is specified.
	 * @param fromExtension - this is the origination line
	 * @param to - this is the originating destination
	 * @param appendOutsideLineNumber - this is true if the outside line number should be appended to the originating endpoint name
	 */
	public void originateInsideAction(String fromExtension,String to,boolean appendOutsideLineNumber) {
		
		// Like every action method below, this is silently ignored unless the status is CONNECTED.
		if(connectionStatus == ConnectionStatus.CONNECTED) {
			requestHandler.origintaeInsideAction(fromExtension, to, appendOutsideLineNumber,true);
		}
	}
	
	/**
	 * This method makes a request to unpark a call from the specified lot number, back to the specified extension, using
	 * the unparkCallAction method in the requestHandler.
	 * @param extension - call back this extension
	 * @param lotNumber - unpark from this lot number
	 */
	public void unparkCallAction(String extension,String lotNumber) {
		
		if(connectionStatus == ConnectionStatus.CONNECTED) {
			
			requestHandler.unparkCallAction(extension,lotNumber, true);
		}
	}
	
	/**
	 * This method uses the requestHandler to start monitoring a call.
	 * @param id - the id passed to the monitor request
	 * @param extension - the extension passed to the monitor request
	 */
	public void monitorCallAction(String id,String extension) {
		
		if(connectionStatus == ConnectionStatus.CONNECTED) {
			
			requestHandler.monitorCallAction(id,extension, true);
		}
	}
	
	/**
	 * This method uses the requestHandler to stop monitoring a call.
	 * @param id - the id passed to the stop monitor request
	 * @param extension - the extension passed to the stop monitor request
	 */
	public void stopMonitorCallAction(String id,String extension) {
		
		if(connectionStatus == ConnectionStatus.CONNECTED) {
			
			requestHandler.stopMonitorCallAction(id,extension, true);
		}
	}
	
	/**
	 * This calls the hangupCallAction method in the requestHandler, requesting a hangup of
	 * the channel specified by the specified id.
	 * @param id - the id of the channel to hangup
	 */
	public void hangupCallAction(String id) {
		
		if(connectionStatus == ConnectionStatus.CONNECTED) {
			
			requestHandler.hangupCallAction(id, true);
		}
	}
	
	/**
	 * This method calls the muteCallAction method in the requestHandler, requesting a mute of
	 * the specified extension.
	 * @param extension - this extension will be muted
	 */
	public void muteCallAction(String extension,String userNumber,String roomNumber) {
		
		if(connectionStatus == ConnectionStatus.CONNECTED) {
			
			requestHandler.muteCallAction(extension,userNumber,roomNumber,true);
		}
	}
	
	/**
	 * This method calls the unmuteCallAction method in the requestHandler, requesting an unmute of
	 * the specified extension.
	 * @param extension - this extension will be unmuted
	 */
	public void unmuteCallAction(String extension, String userNumber,String roomNumber) {
		
		if(connectionStatus == ConnectionStatus.CONNECTED) {
			
			requestHandler.unmuteCallAction(extension,userNumber,roomNumber,true);
		}
	}
	
	/**
	 * This method calls the muteSpyAction method in the requestHandler.
	 * @param id - the id passed to the mute request
	 */
	public void muteSpyAction(String id) {
		
		if(connectionStatus == ConnectionStatus.CONNECTED) {
			
			requestHandler.muteSpyAction(id,true);
		}
	}
	/**
	 * This method calls the unmuteSpyAction method in the requestHandler.
	 * @param id - the id passed to the unmute request
	 */
	public void unmuteSpyAction(String id) {
		
		if(connectionStatus == ConnectionStatus.CONNECTED) {
			
			requestHandler.unmuteSpyAction(id,true);
		}
	}
	
	/**
	 * This method calls the muteMeetMeRoomUserAction method in the requestHandler, requesting
	 * a mute of a MeetMe room user.
	 * @param userNumber - the user to mute
	 * @param roomNumber - the number of the MeetMe room
	 * @param roomName - the name of the MeetMe room
	 */
	public void muteMeetMeRoomUserAction(String userNumber,String roomNumber,String roomName) {
		
		if(connectionStatus == ConnectionStatus.CONNECTED) {
			
			requestHandler.muteMeetMeRoomUserAction(userNumber,roomNumber,roomName,true);
		}
	}
	/**
	 * This method calls the unmuteMeetMeRoomUserAction method in the requestHandler, requesting
	 * an unmute of a MeetMe room user.
	 * 
	 * @param userNumber - the user to unmute
	 * @param roomNumber - the number of the MeetMe room
	 * @param roomName - the name of the MeetMe room
	 */
	public void unmuteMeetMeRoomUserAction(String userNumber,String roomNumber,String roomName) {
		
		if(connectionStatus == ConnectionStatus.CONNECTED) {
			
			requestHandler.unmuteMeetMeRoomUserAction(userNumber,roomNumber,roomName,true);
		}
	}
	
	/**
	 * This method calls the kickMeetMeRoomUserAction method in the requestHandler, requesting
	 * a kick of a MeetMe room user.
	 * 
	 * @param userNumber - the user to kick
	 * @param roomNumber - the number of the MeetMe room
	 * @param roomName - the name of the MeetMe room
	 */
	public void kickMeetMeRoomUserAction(String userNumber,String roomNumber,String roomName) {
		
		if(connectionStatus == ConnectionStatus.CONNECTED) {
			
			requestHandler.kickMeetMeRoomUserAction(userNumber,roomNumber,roomName,true);
		}
	}
	
	/**
	 * This method calls the bargeAction method in the requestHandler.
	 * @param bargerExtension - the extension that is barging in
	 * @param bargieExtension - the extension being barged
	 * @param id - the id for the action
	 */
	public void bargeAction(String bargerExtension,String bargieExtension,String id) {
			
		if(connectionStatus == ConnectionStatus.CONNECTED) {
			
			requestHandler.bargeAction(bargerExtension,bargieExtension,id, true);
		}
	}
	
	/**
	 * This method requests an origination from the specified extension to the
	 * voicemail of the target extension.
	 * @param fromExtension - the extension to originate from
	 * @param toExtension - the target extension
	 */
	public void originateToVoicemailAction(String fromExtension,String toExtension) {
		
		if(connectionStatus == ConnectionStatus.CONNECTED) {
			
			requestHandler.originateToVoicemailAction(fromExtension,toExtension,true);
		}
	}
	
	/**
	 * This method requests an origination from the specified extension to the
	 * cell phone of the target extension.
	 * @param fromExtension - the extension to orignate from
	 * @param toExtension - the target extension
	 */
	public void originateToCellphoneAction(String fromExtension,String toExtension) {
		
		if(connectionStatus == ConnectionStatus.CONNECTED) {
			
			requestHandler.originateToCellphoneAction(fromExtension,toExtension,true);
		}
	}
	
	/**
	 * This method requests an origination from the specified extension to the specified
	 * MeetMe room.
	 * @param roomNumber - the number of the MeetMe room to originate to
	 * @param roomName - the name of the MeetMe room to originate to
	 * @param extension - the extension to orignate from
	 */
	public void originateToMeetMeRoomAction(String roomNumber,String roomName,String extension) {
		
		if(connectionStatus == ConnectionStatus.CONNECTED) {
			
			requestHandler.originateToMeetMeRoomAction(roomNumber,roomName,extension,true);
		}
	}
	
	/**
	 * Sets the note for a held call.
	 * @param id - the id of the held call
	 * @param extension - the extension that has the held call
	 * @param note - the text of the notes
	 */
	public void setHeldCallNoteAction(String id,String extension,String note) {
		
		if(connectionStatus == ConnectionStatus.CONNECTED) {
			
			requestHandler.setHeldCallNoteAction(id,extension,note,true);
		}
	}
	
	/**
	 * Sets the note for a parked call.
	 * @param id - the id of the parked call
	 * @param note - the text of the notes
	 */
	public void setParkedCallNoteAction(String id,String note) {
		
		if(connectionStatus == ConnectionStatus.CONNECTED) {
			
			requestHandler.setParkedCallNoteAction(id,note,true);
		}
	}
	
	/**
	 * Sets the user availability status for the specified extension.
	 * @param extension - the extension to change user state of
	 * @param userAvailabilityStatus - the new user availability status
	 */
	public void setExtensionUserAvailabilityStatusAction(String extension,String userAvailabilityStatus) {
		
		if(connectionStatus == ConnectionStatus.CONNECTED) {
			
			requestHandler.setExtensionUserAvailabilityStatusAction(extension,userAvailabilityStatus,true);
		}
	}
	
	/**
	 * Request a transfer from the specified source to the specified target.
	 * @param id - the id of the call to transfer
	 * @param sourceType - the type of the source
	 * @param source - the source
	 * @param targetType - the type of the target
	 * @param target - the target
	 * @param assisted - true for an assisted transfer
	 */
	public void transferAction(String id,String sourceType,String source,String targetType,String target,boolean assisted) {

		if(connectionStatus == ConnectionStatus.CONNECTED) {
			
			// Passes null as the local id; transferActionWithLocalId supplies one.
			requestHandler.transferAction(id,null,sourceType,source,targetType,target,assisted, true);
		}
	} // Broadcasted listeners
	
	/**
	 * API function for transfers with IDs used.
	 * 
	 * @param id
	 * @param localId
	 * @param sourceType
	 * @param source
	 * @param targetType
	 * @param target
	 * @param assisted
	 */
	public void transferActionWithLocalId(String id, String localId, String sourceType, String source, String targetType, String target, boolean assisted) {
		if(connectionStatus == ConnectionStatus.CONNECTED) 
			requestHandler.transferAction(id, localId, sourceType, source, targetType, target, assisted, true);			
	}	
	
	/**
	 * This can be used to resolve an assisted transfer
	 * 
	 * @param id
	 * @param type
	 */
	public void resolveAssistedTransferAction(String id, String type) {
		if(connectionStatus == ConnectionStatus.CONNECTED) {
			// Sends the type string chosen in the assisted-transfer dialog: "voicemail", "hold",
			// "cancel" or "transfer".
			requestHandler.resolveAssistedTransferAction(id, type, true);
		}
	}

    /**
    * Add extension dir action
    * 
    * @param extensionDir
    */
   public void addExtensionDirectoryAction(String extensionDir, String recipientExtension) {
      if(connectionStatus == ConnectionStatus.CONNECTED)
         requestHandler.addExtensionDirectoryAction(extensionDir, recipientExtension, true);
   }
   
   /**
    * Remove extension dir action
    * 
    * @param extensionDir
    */
   public void removeExtensionDirectoryAction(String extensionDir, String recipientExtension) {
      if(connectionStatus == ConnectionStatus.CONNECTED)
         requestHandler.removeExtensionDirectoryAction(extensionDir, recipientExtension, true);
   }
   
   /**
    * Rename extension dir action
    * 
    * @param oldname
    * @param newname
    * @param recipientExtension
    */
   public void renameExtensionDirectoryAction(String oldname, String newname, String recipientExtension) {
      if(connectionStatus == ConnectionStatus.CONNECTED)
         requestHandler.renameExtensionDirectoryAction(oldname, newname, recipientExtension, true);
   }
   
   /**
    * Add an extension to an extension directory
    * 
    * @param extensionDir
    * @param extension
    * @param recipientExtension
    */
   public void addExtensionToDirectoryAction(String extensionDir, String extension, String recipientExtension) {
      if(connectionStatus == ConnectionStatus.CONNECTED)
         requestHandler.addExtensionToDirectoryAction(extensionDir, extension, recipientExtension, true);
   }
   
   /**
    * Remove an extension from an extension directory
    * 
    * @param extensionDir
    * @param extension
    * @param recipientExtension
    */
   public void removeExtensionFromDirectoryAction(String extensionDir, String extension, String recipientExtension) {
      if(connectionStatus == ConnectionStatus.CONNECTED)
         requestHandler.removeExtensionFromDirectoryAction(extensionDir, extension, recipientExtension, true);
   }
   
   /**
    * Set the owner of an extension directory
    * 
    * @param extensionDir
    * @param owner
    * @param recipientExtension
    */
   public void setExtensionDirectoryOwnerAction(String extensionDir, String owner, String recipientExtension) {
      if(connectionStatus == ConnectionStatus.CONNECTED)
         requestHandler.setExtensionDirectoryOwnerAction(extensionDir, owner, recipientExtension, true);
   }
   
   /**
    * Add a basic permission for an extension directory
    * @param extensionDir
    * @param user
    * @param recipientExtension
    */
   
   public void addPermissionToExtensionDirectoryAction(String extensionDir, String user, String recipientExtension) {
      if(connectionStatus == ConnectionStatus.CONNECTED)
         requestHandler.addPermissionToExtensionDirectoryAction(extensionDir, user, recipientExtension, true);
   }
   
   /**
    *  Remove a permission from an extension directory
    * @param extensionDir
    * @param user
    * @param recipientExtension
    */
   public void removePermissionFromExtensionDirectoryAction(String extensionDir, String user, String recipientExtension) {
      if(connectionStatus == ConnectionStatus.CONNECTED)
         requestHandler.removePermissionFromExtensionDirectoryAction(extensionDir, user, recipientExtension, true);
   }
   
   /** 
    * Update an extension directory permission action
    * 
    * @param extensionDir
    * @param user
    * @param admin
    * @param add
    * @param remove
    * @param recipientExtension
    */
   public void updateExtensionDirectoryPermissionAction(String extensionDir, String user, boolean admin, boolean add, boolean remove, String recipientExtension) {
      if(connectionStatus == ConnectionStatus.CONNECTED)
         requestHandler.updateExtensionDirectoryPermissionAction(extensionDir, user, admin, add, remove, recipientExtension, true);
   }
	
	/**
	 * Fires a message type of chat
	 * @param extension to send to
	 */
	public void chatAction(String extension) {
		if(connectionStatus == ConnectionStatus.CONNECTED) 
			requestHandler.chatAction(extension, true);		
	}
	
	/**
	 * Logs a chat action
	 * 
	 * @param user
	 * @param buddy
	 * @param date
	 * @param chatMessage
	 */
	public void logChatAction(String user, String buddy, Date date, String chatMessage) {
		if(connectionStatus == ConnectionStatus.CONNECTED) 
			requestHandler.logChatAction(user, buddy, date, chatMessage, true);		
	}
	
	/**
	 * Fires a message type of latest chat session
	 * @param user
	 * @param buddy
	 */
	public void getLatestChatSessionAction(String user, String buddy) {
		// Passes false as the last argument where the neighbouring actions pass true.
		if(connectionStatus == ConnectionStatus.CONNECTED) 
			requestHandler.getLatestChatSessionAction(user, buddy, false);		
	}
	
	
	public void emailAction(String extension) {
		if(connectionStatus == ConnectionStatus.CONNECTED) 
			requestHandler.emailAction(extension, true);		
	}
	
	public void setExtensionStatusNoteAction(String extension, String note, long returnTime) {
		if(connectionStatus == ConnectionStatus.CONNECTED) 
			requestHandler.setExtensionStatusNoteAction(extension, note, returnTime, true);		
	}
	
	public void changeAgentLoginStatusAction(String extension, String agent) {
		if(connectionStatus == ConnectionStatus.CONNECTED) 
			requestHandler.changeAgentLoginStatusAction(extension, agent, true);		
	}
	
	public void changeDynamicAgentLoginStatusAction(String extension, String queue) {
		// -1 is the penalty value documented below for logging in without a penalty.
		changeDynamicAgentLoginStatusAction(extension, queue, -1);
	}

	/**
	 * penalty is the one the agent logs in with, -1 for none.
	 */
	public void changeDynamicAgentLoginStatusAction(String extension, String queue, int penalty) {
		if(connectionStatus == ConnectionStatus.CONNECTED) 
			requestHandler.changeDynamicAgentLoginStatusAction(extension, queue, penalty, true);		
	}
	
	public void setAgentPenaltyAction(String extension, String queue, int penalty) {
		if(connectionStatus == ConnectionStatus.CONNECTED) 
			requestHandler.setAgentPenaltyAction(extension, queue, penalty, true);		
	}
	
	public void toggleDoNotDisturbAction(String extension) {
		if(connectionStatus == ConnectionStatus.CONNECTED) 
			requestHandler.toggleDoNotDisturbAction(extension, true);		
	}
	
	/**
	 * Pauses or unpauses without a pause reason.
	 */
	public void pauseUnpauseQueueMemberAction(String queue, String member, String extension) {
		// An empty pause reason means pausing or unpausing without one.
		pauseUnpauseQueueMemberAction(queue, member, extension, "");
	}

	public void pauseUnpauseQueueMemberAction(String queue, String member, String extension, String pauseReason) {
		if(connectionStatus == ConnectionStatus.CONNECTED) 
			requestHandler.pauseUnpauseQueueMemberAction(queue, member, extension, pauseReason, true);		
	}

	/**
	 * Changes the pause reason of a member that stays paused.
	 */
	public void setQueueMemberPauseReasonAction(String queue, String member, String extension, String pauseReason) {
		// Unlike most actions, this passes no trailing flag to the request handler.
		if(connectionStatus == ConnectionStatus.CONNECTED)
			requestHandler.setQueueMemberPauseReasonAction(queue, member, extension, pauseReason);
	}
	
	/**
	 * A room whose users may not originate invites to their peers.
	 */
	public void addTempMeetMeRoomActionCore(String name, boolean announceUserCount, boolean announceJoinOrLeave, boolean musicOnHoldForOneUser, boolean quietMode, boolean allowUserToExitViaPound, boolean record, boolean presentMenuOnStar, boolean privateMode, Vector<String> inviteList) {
		// Forwards with peerOriginate=false, matching the comment's rule that users may not invite
		// their peers.
		addTempMeetMeRoomActionCore(name, announceUserCount, announceJoinOrLeave, musicOnHoldForOneUser, quietMode, allowUserToExitViaPound, record, presentMenuOnStar, privateMode, false, inviteList);
	}

	public void addTempMeetMeRoomActionCore(String name, boolean announceUserCount, boolean announceJoinOrLeave, boolean musicOnHoldForOneUser, boolean quietMode, boolean allowUserToExitViaPound, boolean record, boolean presentMenuOnStar, boolean privateMode, boolean peerOriginate, Vector<String> inviteList) {
		if(connectionStatus == ConnectionStatus.CONNECTED) 
			requestHandler.addTempMeetMeRoomAction(name, announceUserCount, announceJoinOrLeave, musicOnHoldForOneUser, quietMode, allowUserToExitViaPound, record, presentMenuOnStar, privateMode, peerOriginate, inviteList, true);		
	}
	
	public void removeTempMeetMeRoomActionCore(String name, boolean removeAllUsers) {
		if(connectionStatus == ConnectionStatus.CONNECTED) 
			requestHandler.removeTempMeetMeRoomAction(name, removeAllUsers, true);		
	}
	
	public void getTempMeetMeRoomOptionsRequest(String roomNumber) {
		if(connectionStatus == ConnectionStatus.CONNECTED) 
			requestHandler.getTempMeetMeRoomOptionsRequest(roomNumber, true);		
	}
	
	public void updateTempMeetMeRoomOptionsAction(SocketMessage options) {
		if(connectionStatus == ConnectionStatus.CONNECTED) 
			requestHandler.updateTempMeetMeRoomOptionsAction(options, true);		
	}
	
	public void listenToVoiceMailAction(String originatingExtension, String mailBoxExtension, String folder, String voiceMailId) {
		if(connectionStatus == ConnectionStatus.CONNECTED) 
			requestHandler.listenToVoiceMailAction(originatingExtension, mailBoxExtension, folder, voiceMailId, true);		
	}
	
	public void deleteVoiceMailAction(String mailBoxExtension, String folder, String voiceMailId) {
		if(connectionStatus == ConnectionStatus.CONNECTED) 
			requestHandler.deleteVoiceMailAction(mailBoxExtension, folder, voiceMailId, true);		
	}
	
	public void moveVoiceMailAction(String mailBoxExtension, String sourceFolder, String destinationFolder, String voiceMailId) {
		if(connectionStatus == ConnectionStatus.CONNECTED) 
			requestHandler.moveVoiceMailAction(mailBoxExtension, sourceFolder, destinationFolder, voiceMailId, true);		
	}
	
	public void forwardVoiceMailAction(String mailBoxExtension, String destinationExtension, String sourceFolder, String voiceMailId) {
		if(connectionStatus == ConnectionStatus.CONNECTED) 
			requestHandler.forwardVoiceMailAction(mailBoxExtension, destinationExtension, sourceFolder, voiceMailId, true);		
	}
	
	public void addContactAction(Contact contact) {
		// The contact actions pass the Contact object straight through with no trailing flag.
		if(connectionStatus == ConnectionStatus.CONNECTED) 
			requestHandler.addContactAction(contact);		
	}
	
	public void editContactAction(Contact contact) {
		if(connectionStatus == ConnectionStatus.CONNECTED) 
			requestHandler.editContactAction(contact);		
	}
	
	public void removeContactAction(Contact contact) {
		if(connectionStatus == ConnectionStatus.CONNECTED) 
			requestHandler.removeContactAction(contact);		
	}

	/**
	 * Ticks every second on the Timer thread. It alerts for each parked call whose whole seconds
	 * parked is a non-zero multiple of "ParkedCallHoldTimeAlertInterval"; that interval must be
	 * positive, because it is used as a divisor.
	 */
	private class ParkedCallHoldTimeAlertChecker extends TimerTask {
		
		/**
		 * Checks parked calls to see if we're at our interval... then generates
		 * an alert in the alert queue for each
		 */
		public void run() {
			if(fullLicense == true && Activator.getDefault().getPreferenceStore().getBoolean("ParkedCallHoldTimeAlertEnabled") == true) {
				if(connectionStatus == ConnectionStatus.CONNECTED) {
					int interval = Activator.getDefault().getPreferenceStore().getInt("ParkedCallHoldTimeAlertInterval");
					Enumeration<ParkedCall> e = parkedCalls.elements();
					while(e.hasMoreElements()) {
						ParkedCall pc = e.nextElement();
						// getParkTime must be in milliseconds like Date.getTime. For example, a
						// call parked 120500 ms ago gives 120 seconds, and with an interval of 60,
						// 120 % 60 is 0, so an alert fires.
						long secondsParked = Math.abs((pc.getParkTime() - new Date().getTime()) / 1000);
						if(secondsParked != 0 && (secondsParked % interval) == 0) { // Time to fire an alert?
							AlertManager.openAlert(new ParkedCallHoldTimeAlert(pc.getName(), pc.getNumber(), pc.getParkTime(), pc.getLotNumber()));
						}
					}
				}
			}
		}
	}
	
	/**
	 * Preference changes may alter the auto connect setting.
	 * @param event
	 */
	@Override
	public void propertyChange(Preferences.PropertyChangeEvent event) {
		// Any plugin preference change re-reads the auto-connect flag; only an off-to-on change
		// starts a connect.
		updateAutoConnectFlag();
	}

	public void removePreferenceListener() {
		// Must be called when the profile is discarded, because the constructor registered this
		// profile with the plugin preferences.
		Activator.getDefault().getPluginPreferences().removePropertyChangeListener(this);
	}
	
	public void addProfileModificationListener(IPropertyChangeListener profileListener) {
		// The same listener object is never added twice.
		if(!profileModificationListeners.contains(profileListener))
			profileModificationListeners.add(profileListener);
	}

	public void removeProfileModificationListener(IPropertyChangeListener profileListener) {
		profileModificationListeners.remove(profileListener);
	}
	
	private void broadcastProfileModification(String propertyName, Object oldValue, Object newValue) {
		// A copy is walked: a view that closes on the UI thread removes itself meanwhile.
		Enumeration<IPropertyChangeListener> e = new Vector<IPropertyChangeListener>(profileModificationListeners).elements();
		while(e.hasMoreElements()) {
			e.nextElement().propertyChange(new PropertyChangeEvent(this, propertyName, oldValue, newValue));
		}
	}
	
	// ********************************************************
	//  Management of dynamic buttons 
	// ********************************************************
	public boolean isHoldExtensionButtonEnabled() {
		return holdExtensionButtonEnabled;
	}

	public void setHoldExtensionButtonEnabled(boolean holdExtensionButtonEnabled) {
		// Like each setter below, this broadcasts only on a real change, with the old and new
		// values autoboxed to Boolean.
		if(this.holdExtensionButtonEnabled != holdExtensionButtonEnabled) {
			boolean oldValue = this.holdExtensionButtonEnabled;
			this.holdExtensionButtonEnabled = holdExtensionButtonEnabled;
			broadcastProfileModification("setHoldExtensionButtonEnabled", oldValue, holdExtensionButtonEnabled);
		}
	}

	public boolean isParkExtensionButtonEnabled() {
		return parkExtensionButtonEnabled;
	}

	public void setParkExtensionButtonEnabled(boolean parkExtensionButtonEnabled) {
		// Broadcasts "setParkExtensionButtonEnabled" with the old and new values only when the
		// flag flips.
		if(this.parkExtensionButtonEnabled != parkExtensionButtonEnabled) {
			boolean oldValue =  this.parkExtensionButtonEnabled;
			this.parkExtensionButtonEnabled = parkExtensionButtonEnabled;
			broadcastProfileModification("setParkExtensionButtonEnabled", oldValue, parkExtensionButtonEnabled);
		}
	}
	
	public boolean isRecordExtensionButtonEnabled() {
		return recordExtensionButtonEnabled;
	}

	public void setRecordExtensionButtonEnabled(boolean recordExtensionButtonEnabled) {
		// Same change-only broadcast, for the record button flag.
		if(this.recordExtensionButtonEnabled != recordExtensionButtonEnabled) {
			boolean oldValue = this.recordExtensionButtonEnabled;
			this.recordExtensionButtonEnabled = recordExtensionButtonEnabled;
			broadcastProfileModification("setRecordExtensionButtonEnabled", oldValue, recordExtensionButtonEnabled);
		}
	}

	public boolean isHangupExtensionButtonEnabled() {
		return hangupExtensionButtonEnabled;
	}

	public void setHangupExtensionButtonEnabled(boolean hangupExtensionButtonEnabled) {
		// Same change-only broadcast, for the hangup button flag.
		if(this.hangupExtensionButtonEnabled != hangupExtensionButtonEnabled) {
			boolean oldValue = this.hangupExtensionButtonEnabled;
			this.hangupExtensionButtonEnabled = hangupExtensionButtonEnabled;
			broadcastProfileModification("setHangupExtensionButtonEnabled", oldValue, hangupExtensionButtonEnabled);
		}	
	}

	public boolean isCellPhoneExtensionButtonEnabled() {
		return cellPhoneExtensionButtonEnabled;
	}

	public void setCellPhoneExtensionButtonEnabled(boolean cellPhoneExtensionButtonEnabled) {
		// Same change-only broadcast, for the cell phone button flag.
		if(this.cellPhoneExtensionButtonEnabled != cellPhoneExtensionButtonEnabled) {
			boolean oldValue = this.cellPhoneExtensionButtonEnabled;
			this.cellPhoneExtensionButtonEnabled = cellPhoneExtensionButtonEnabled;
			broadcastProfileModification("setCellPhoneExtensionButtonEnabled", oldValue, cellPhoneExtensionButtonEnabled);
		}
	}

	public boolean isVoiceMailExtensionButtonEnabled() {
		return voiceMailExtensionButtonEnabled;
	}

	public void setVoiceMailExtensionButtonEnabled(boolean voiceMailExtensionButtonEnabled) {
		// Same change-only broadcast, for the voicemail button flag.
		if(this.voiceMailExtensionButtonEnabled != voiceMailExtensionButtonEnabled) {
			boolean oldValue = this.voiceMailExtensionButtonEnabled;
			this.voiceMailExtensionButtonEnabled = voiceMailExtensionButtonEnabled;
			broadcastProfileModification("setVoiceMailExtensionButtonEnabled", oldValue, voiceMailExtensionButtonEnabled);						
		}
	}
	
	public boolean isAgentExtensionButtonEnabled() {
		return agentExtensionButtonEnabled;
	}
	
	public void setAgentExtensionButtonEnabled(boolean agentExtensionButtonEnabled) {
		// Same change-only broadcast, for the agent button flag.
		if(this.agentExtensionButtonEnabled != agentExtensionButtonEnabled) {
			boolean oldValue = this.agentExtensionButtonEnabled;
			this.agentExtensionButtonEnabled = agentExtensionButtonEnabled;
			broadcastProfileModification("setAgentExtensionButtonEnabled", oldValue, agentExtensionButtonEnabled);						
		}
	}
	
	public boolean isEmailExtensionButtonEnabled() {
		return emailExtensionButtonEnabled;
	}
	
	public void setEmailExtensionButtonEnabled(boolean emailExtensionButtonEnabled) {
		// Same change-only broadcast, for the email button flag.
		if(this.emailExtensionButtonEnabled != emailExtensionButtonEnabled) {
			boolean oldValue = this.emailExtensionButtonEnabled;
			this.emailExtensionButtonEnabled = emailExtensionButtonEnabled;
			broadcastProfileModification("setEmailExtensionButtonEnabled", oldValue, emailExtensionButtonEnabled);						
		}
	}
	
	public boolean isChatExtensionButtonEnabled() {
		return chatExtensionButtonEnabled;
	}
	
	public void setChatExtensionButtonEnabled(boolean chatExtensionButtonEnabled) {
		// Same change-only broadcast, for the chat button flag.
		if(this.chatExtensionButtonEnabled != chatExtensionButtonEnabled) {
			boolean oldValue = this.chatExtensionButtonEnabled;
			this.chatExtensionButtonEnabled = chatExtensionButtonEnabled;
			broadcastProfileModification("setChatExtensionButtonEnabled", oldValue, chatExtensionButtonEnabled);						
		}
	}
	
	public boolean isMuteExtensionButtonEnabled() {
		return muteExtensionButtonEnabled;
	}
	
	public void setMuteExtensionButtonEnabled(boolean muteExtensionButtonEnabled) {
		// Same change-only broadcast, for the mute button flag.
		if(this.muteExtensionButtonEnabled != muteExtensionButtonEnabled) {
			boolean oldValue = this.muteExtensionButtonEnabled;
			this.muteExtensionButtonEnabled = muteExtensionButtonEnabled;
			broadcastProfileModification("setMuteExtensionButtonEnabled", oldValue, muteExtensionButtonEnabled);						
		}
	}
	
	public boolean isBargeExtensionButtonEnabled() {
		return bargeExtensionButtonEnabled;
	}
	
	public void setBargeExtensionButtonEnabled(boolean bargeExtensionButtonEnabled) {
		// Same change-only broadcast, for the barge button flag.
		if(this.bargeExtensionButtonEnabled != bargeExtensionButtonEnabled) {
			boolean oldValue = this.bargeExtensionButtonEnabled;
			this.bargeExtensionButtonEnabled = bargeExtensionButtonEnabled;
			broadcastProfileModification("setBargeExtensionButtonEnabled", oldValue, bargeExtensionButtonEnabled);						
		}
	}
	
	public boolean isDoNotDisturbExtensionButtonEnabled() {
		return doNotDisturbExtensionButtonEnabled;
	}
	
	public void setDoNotDisturbExtensionButtonEnabled(boolean doNotDisturbButtonEnabled) {
		// Same change-only broadcast; the property name uses the field's full name even though the
		// parameter is spelled differently.
		if(this.doNotDisturbExtensionButtonEnabled != doNotDisturbButtonEnabled) {
			boolean oldValue = this.doNotDisturbExtensionButtonEnabled;
			this.doNotDisturbExtensionButtonEnabled = doNotDisturbButtonEnabled;
			broadcastProfileModification("setDoNotDisturbExtensionButtonEnabled", oldValue, doNotDisturbButtonEnabled);						
		}
	}
	
}

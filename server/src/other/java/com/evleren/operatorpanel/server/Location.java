/*
 * Keeps the live state of one telephony server for the operator panel server. It connects through
 * the Asterisk-Java live and manager APIs and mirrors channels, MeetMe rooms, queues, agents,
 * peers, parked calls and voicemail into per-tenant Tenant2 and Extension2 objects. It also turns
 * panel requests into originate, redirect, hangup and queue actions. The constructor copies a
 * LocationConfig and builds the server object and the tenants; connect() must run next to register
 * listeners, send the first status queries and load the current channels, rooms and queues. After
 * that, new channels and MeetMe users arrive through the AsteriskServerListener callbacks, and raw
 * manager events are queued by onManagerEvent and routed by dispatchManagerEvent. Channel
 * variables set before a redirect or originate are read back when the resulting channels appear,
 * and that is how held calls, assisted transfers and barge rooms get tied to real channels.
 */
package com.evleren.operatorpanel.server;

import java.beans.PropertyChangeListener;
import java.io.File;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

import lombok.SneakyThrows;

import org.asteriskjava.AsteriskVersion;
import org.asteriskjava.live.AsteriskChannel;
import org.asteriskjava.live.AsteriskQueue;
import org.asteriskjava.live.AsteriskQueueEntry;
import org.asteriskjava.live.AsteriskServerListener;
import org.asteriskjava.live.CallerId;
import org.asteriskjava.live.DefaultAsteriskServer;
import org.asteriskjava.live.ManagerCommunicationException;
import org.asteriskjava.live.MeetMeRoom;
import org.asteriskjava.live.MeetMeUser;
import org.asteriskjava.live.NoSuchChannelException;
import org.asteriskjava.live.Voicemailbox;
import org.asteriskjava.live.internal.AsteriskAgentImpl;
import org.asteriskjava.manager.ManagerConnection;
import org.asteriskjava.manager.ManagerEventListener;
import org.asteriskjava.manager.action.AgentCallbackLoginAction;
import org.asteriskjava.manager.action.AgentLogoffAction;
import org.asteriskjava.manager.action.AgentsAction;
import org.asteriskjava.manager.action.CommandAction;
import org.asteriskjava.manager.action.ParkedCallsAction;
import org.asteriskjava.manager.action.QueueAddAction;
import org.asteriskjava.manager.action.QueuePauseAction;
import org.asteriskjava.manager.action.QueueRemoveAction;
import org.asteriskjava.manager.action.QueueStatusAction;
import org.asteriskjava.manager.action.SipPeersAction;
import org.asteriskjava.manager.event.AgentCallbackLoginEvent;
import org.asteriskjava.manager.event.AgentCallbackLogoffEvent;
import org.asteriskjava.manager.event.AgentCalledEvent;
import org.asteriskjava.manager.event.AgentLoginEvent;
import org.asteriskjava.manager.event.AgentLogoffEvent;
import org.asteriskjava.manager.event.AgentsEvent;
import org.asteriskjava.manager.event.ConnectEvent;
import org.asteriskjava.manager.event.DisconnectEvent;
import org.asteriskjava.manager.event.HoldEvent;
import org.asteriskjava.manager.event.ManagerEvent;
import org.asteriskjava.manager.event.MessageWaitingEvent;
import org.asteriskjava.manager.event.ParkedCallEvent;
import org.asteriskjava.manager.event.PeerEntryEvent;
import org.asteriskjava.manager.event.PeerStatusEvent;
import org.asteriskjava.manager.event.QueueMemberAddedEvent;
import org.asteriskjava.manager.event.QueueMemberEvent;
import org.asteriskjava.manager.event.QueueMemberPausedEvent;
import org.asteriskjava.manager.event.QueueMemberRemovedEvent;
import org.asteriskjava.manager.event.QueueMemberStatusEvent;
import org.asteriskjava.manager.event.QueueParamsEvent;
import org.asteriskjava.manager.event.ReloadEvent;
import org.asteriskjava.manager.event.UnholdEvent;
import org.asteriskjava.manager.event.UnparkedCallEvent;
import org.asteriskjava.manager.response.CommandResponse;

/**
 * Listens to both the live-server callbacks and raw manager events. All per-location state lives
 * in the instance fields below, and several of them are package-visible so that helper classes
 * built with this Location can reach them.
 */
public final class Location implements AsteriskServerListener, ManagerEventListener
{
	/**
	 * Built by createAsteriskServer from the host, port and credentials below, plus the servers
	 * list when that list is non-null. connect() initializes it and takes managerConnection from
	 * it.
	 */
	private DefaultAsteriskServer asteriskServer = null;
	private ManagerConnection managerConnection = null;
	private String serverHost = null;
	private int serverPort = -1;
	private String username = null;
	private String password = null;
	
	/**
	 * Maps tenant name to Tenant2. findTenantName matches channel names against these keys by
	 * substring, so a key that occurs inside other keys or inside unrelated channel names can
	 * capture those channels.
	 */
	ConcurrentHashMap tenants = null;
	/**
	 * Maps channel unique id to AsteriskChannel for every channel this location has registered.
	 * Most panel commands look up the channel here by the id the client sends, and
	 * findChannelByName scans its values.
	 */
	ConcurrentHashMap channelsById = null;
	/**
	 * Maps channel name to channel. When registerChannel finds a hit for a new channel's name, it
	 * treats that entry as the old holder of the name and calls replaceChannel.
	 */
	ConcurrentHashMap channelsByName = null;
	
	/**
	 * Holds pending AgentCalled matches, keyed by the tracker's sourcePeer. An entry stays until
	 * registerChannel has seen both its ringing channel and its dialing channel.
	 */
	private ConcurrentHashMap agentCalledTrackers = null;
	/**
	 * Holds assisted transfers by tracker id. assistedTransferChannels maps each bound leg channel
	 * back to its tracker so that replaceChannel can move the link to a successor channel.
	 */
	ConcurrentHashMap assistedTransfers = null;
	private ConcurrentHashMap assistedTransferChannels = null;
	
	/**
	 * Stays null unless the configured mode fills it. When it is non-null, the server object is
	 * built for several addresses, and connect sends the per-server status queries to each
	 * address.
	 */
	private String[] servers = null;
	
	String locationName = null;

	/**
	 * Tracks parked calls. The tenant named default is handed to it as its default tenant by
	 * addTenant, removeTenant and renameTenant.
	 */
	ParkedCallTracker parkedCallTracker = null;
	private String parkingPrefix = null;
	private String defaultDomain = null;
	private String localContext = null;
	private int xmppPort = 5222;
	private boolean secure = false;
	private boolean tls = false;
	private String serverName = null;
	ConnectionMonitor connectionMonitor = null;
	/**
	 * Timeout passed to every originate sent by sendOriginate. The configured value replaces this
	 * default in the constructor.
	 */
	private int originateTimeout = 30000;
	boolean freePbxMode = false;
	
	/**
	 * Unbounded queue, since no capacity is given, filled by onManagerEvent. An offer fails only
	 * once Integer.MAX_VALUE events are waiting.
	 */
	LinkedBlockingQueue managerEvents = null;
	private ManagerEventQueueHandler eventProcessor = null;
	
	/**
	 * A single instance of each property listener is shared by all channels. addChannel and
	 * registerChannel attach these same objects to each channel they register.
	 */
	private PropertyChangeListener nameListener = null;
	private PropertyChangeListener callerIdListener = null;
	private PropertyChangeListener stateListener = null;
	private PropertyChangeListener accountListener = null;
	private PropertyChangeListener currentExtensionListener = null;
	private PropertyChangeListener callDetailRecordListener = null;
	private PropertyChangeListener dialedChannelListener = null;
	private PropertyChangeListener dialingChannelListener = null;
	private PropertyChangeListener linkedChannelListener = null;
	private PropertyChangeListener meetMeUserListener = null;
	
	CopyOnWriteArrayList meetMeChannels = null;
	
	/**
	 * Maps channel name to the TenantConfig that parkChannel records for the extension that parked
	 * the channel.
	 */
	ConcurrentHashMap parkedChannels = null;
	
	/**
	 * Maps room number to BargedRoom. handleMeetMeUser creates the entry when the first user
	 * enters a room listed in pendingBargeRooms.
	 */
	ConcurrentHashMap bargedRooms = null;
	/**
	 * Room numbers generated by bargeCall whose first MeetMe user has not arrived yet.
	 * handleMeetMeUser removes a number once the room exists.
	 */
	private CopyOnWriteArrayList pendingBargeRooms = null;
	/**
	 * Maps room number to the peer name of the barged channel, as returned by extractPeerName.
	 * Each barge into the room overwrites the value.
	 */
	ConcurrentHashMap bargeRoomNames = null;
	/**
	 * Names of the two call legs that bargeCall moved into a new room. handleMeetMeUser uses
	 * membership here to tell call parties from bargers, and it removes each name once it is
	 * matched.
	 */
	private CopyOnWriteArrayList bargeLinkedChannels = null;
	
	/**
	 * pagedRooms maps room number to a Meeting. pagingChannels lists channels whose first MeetMe
	 * join creates such a Meeting; handleMeetMeUser then removes that channel from the list.
	 */
	ConcurrentHashMap pagedRooms = null;
	CopyOnWriteArrayList pagingChannels = null;

	/**
	 * Extension that made the most recent parkChannel request. clearParkingExtension sets it back
	 * to null.
	 */
	Extension2 parkingExtension = null;
	
	private VoicemailManager voicemailManager = null;
	/**
	 * connected mirrors the last status given to setConnectionStatus. hasConnected latches true on
	 * the first successful connect, so that every later connect starts a ReconnectThread.
	 */
	private boolean connected = false;
	private boolean hasConnected = false;
	/**
	 * When true, a ReloadEvent starts a ReloadThread. setAutoReload can change it at run time.
	 */
	boolean autoReload = true;
	private int maxRetries = 4;
	
	/**
	 * Dialplan context that holdCall redirects into. addChannel recognises a held channel by
	 * finding its current extension in this context.
	 */
	static String holdContext = "c-x-operator-panel-hold";
	/**
	 * Contexts used by the originate and redirect helpers below. At their call sites, each is
	 * paired with a fixed extension and priority 1.
	 */
	private static String voiceMailContext = "c-x-operator-panel-voice-mail";
	private static String meetMeContext = "c-x-operator-panel-meetme";
	private static String parkContext = "c-x-operator-panel-park";
	private static String listenVoiceMailContext = "c-x-operator-panel-listen-to-voice-mail";
	private static String spyContext = "c-x-operator-panel-spy";
	static int defaultTimeout = 4000;
	private static String logPrefix = ChannelIdentity.prefix(1);
	
	/**
	 * Copies the configuration and builds every collection and shared channel listener. It then
	 * builds the server object, the parked-call tracker, the voicemail manager and the tenants,
	 * and finally starts the event-processing thread. It does not connect; connect() is a separate
	 * step.
	 */
	public Location(LocationConfig location, boolean verbose)
	{
		if(verbose)
		{
			System.out.println(logPrefix + "Loading Location \"" + location.name + "\"");
		}
		
		// Every map and list is created before anything below runs, so addTenant, the listeners
		// and the tracker find them non-null.
		tenants = new ConcurrentHashMap();
		channelsById = new ConcurrentHashMap();
		channelsByName = new ConcurrentHashMap();
		
		pagedRooms = new ConcurrentHashMap();
		bargedRooms = new ConcurrentHashMap();
		pendingBargeRooms = new CopyOnWriteArrayList();
		bargeRoomNames = new ConcurrentHashMap();
		pagingChannels = new CopyOnWriteArrayList();
		bargeLinkedChannels = new CopyOnWriteArrayList();
		
		meetMeChannels = new CopyOnWriteArrayList();
		
		parkedChannels = new ConcurrentHashMap();
		
		agentCalledTrackers = new ConcurrentHashMap();
		assistedTransfers = new ConcurrentHashMap();
		assistedTransferChannels = new ConcurrentHashMap();
		
		// Each listener is given this Location so that it can call back into the shared maps and
		// helpers.
		nameListener = new ChannelRenameListener(this);
		callerIdListener = new ChannelCallerIdListener(this);
		stateListener = new ChannelStateListener(this);
		accountListener = new ChannelAccountListener(this);
		currentExtensionListener = new ChannelExtensionListener(this);
		callDetailRecordListener = new ChannelCdrListener(this);
		dialedChannelListener = new ChannelDialedListener(this);
		dialingChannelListener = new ChannelDialingListener(this);
		linkedChannelListener = new ChannelLinkedListener(this);
		meetMeUserListener = new ChannelMeetMeUserListener(this);
		connectionMonitor = new ConnectionMonitor();
		
		locationName = location.name;
		parkingPrefix = location.parkingPrefix;
		defaultDomain = location.defaultDomain;
		localContext = location.localContext;
		xmppPort = location.xmppPort;
		secure = location.secure;
		tls = location.tls;
		originateTimeout = location.originateTimeout;
		serverName = location.serverName;
		autoReload = location.autoReload;
		freePbxMode = location.freePbxMode;
		
		serverHost = location.host;
		serverPort = location.port;
		username = location.username;
		password = location.password;
		
		// This is the database-backed mode, where the server address list comes from the database,
		// keyed by location name. servers is first set to an empty array, so a failed query still
		// leaves it non-null. That selects the multi-server constructor and makes the per-server
		// loops in connect send nothing.
		if(Config.current.mode.equals("star2star"))
		{
			servers = new String[0];
			
			try
			{
				servers = queryIpSet(locationName);
			}
			catch (SQLException e)
			{
				Logger.log(e,Logger.ERROR_LOG);
			}
		}
		else if(Config.current.mode.equals("voxshot") || Config.current.mode.equals("ivt"))
		{
			if(location.servers != null)
			{
				servers = location.servers;
			}
		}
		
		// This must come after the servers choice above, because createAsteriskServer branches on
		// whether servers is null.
		createAsteriskServer();
		
		// The tracker is created before the tenant loop because addTenant hands the tenant named
		// default to this tracker.
		parkedCallTracker = new ParkedCallTracker(this,connectionMonitor,null);
		
		voicemailManager = new VoicemailManager(this,location.voicemailPath);
		
		// verbose is passed through and notifyOthers is false, so no status-connection notice is
		// sent for tenants loaded at construction.
		for(Enumeration e = location.tenants.elements();e.hasMoreElements();)
		{
			Tenant thisTenant = (Tenant)e.nextElement();
			
			addTenant(thisTenant,verbose,false);
		}
		
		// The event queue and its handler thread are set up last. onManagerEvent offers into
		// managerEvents, and this object only becomes an event listener in connect.
		managerEvents = new LinkedBlockingQueue();
		eventProcessor = new ManagerEventQueueHandler(this);
		eventProcessor.start();
	}
	
	/**
	 * Picks the multi-server constructor when servers is non-null, even when the array is empty,
	 * and the single-server constructor otherwise.
	 */
	private void createAsteriskServer()
	{
		if(servers != null)
		{
			asteriskServer = new DefaultAsteriskServer(serverHost,serverPort,username,password,servers);
		}
		else
		{
			asteriskServer = new DefaultAsteriskServer(serverHost,serverPort,username,password);
		}
	}
	
	final public boolean isFreePbxMode()
	{
		return freePbxMode;
	}
	
	/**
	 * Brings the live view up to date in a fixed order and marks the location connected. It
	 * catches nothing itself, so failures from initialize or the snapshot calls escape to the
	 * caller. It returns true whenever it reaches the end.
	 */
	final public boolean connect(boolean verbose)
	{
		if(verbose)
		{
			System.out.println(logPrefix + "Connecting to manager.");
		}

		// initialize must run first, because the manager connection taken on the next line comes
		// from the initialized server.
		asteriskServer.initialize();
		
		managerConnection = asteriskServer.getManagerConnection();
		
		// Registering the two user event classes lets the connection build the device-added and
		// device-removed events that dispatchManagerEvent tests for.
		managerConnection.addEventListener(this);
		managerConnection.registerUserEventClass(UserDeviceAddedEvent.class);
		managerConnection.registerUserEventClass(UserDeviceRemovedEvent.class);
		
		// The parked-calls and agents queries only trigger events; their results arrive later
		// through onManagerEvent, handleParkedCall and handleAgents. With a server list in one of
		// the three modes, each query is sent once per server; otherwise it is sent once with
		// server null.
		if(servers != null && (Config.current.mode.equals("star2star") || Config.current.mode.equals("voxshot") || Config.current.mode.equals("ivt")))
		{
			for(String s: servers)
			{
				sendParkedCallsAction(s);
				sendAgentsAction(s);
			}
		}
		else
		{
			sendParkedCallsAction(null);
			sendAgentsAction(null);
		}
		
		// The listener is added before the channel snapshot is taken, so a channel created in
		// between still reaches registerChannel. addChannel skips ids that are already in
		// channelsById, so a channel seen both ways is stored once by this loop.
		asteriskServer.addAsteriskServerListener(this);
		AsteriskChannel[] channels = (AsteriskChannel[])asteriskServer.getChannels().toArray(new AsteriskChannel[0]);
		
		for(int i = 0;i < channels.length;i++)
		{
			addChannel(channels[i]);
		}
		
		// In the database-backed mode, channels held by the remote server object are added to the
		// local map as well.
		if(Config.current.mode.equals("star2star"))
		{
			if(ISymphonyServer.getRemoteServer() != null)
			{
				for(AsteriskChannel ch: (CopyOnWriteArrayList<AsteriskChannel>)ISymphonyServer.getRemoteServer().getChannels())
				{
					addChannel(ch);
				}
			}
		}
		
		// In freePbxMode, each extension's device list and DND flag are read from the PBX
		// database, one query chain per extension. Each device's dial string is linked to its
		// extension through trackPeer.
		if(freePbxMode)
		{
			for(Enumeration e = tenants.elements();e.hasMoreElements();)
			{
				Tenant2 tenant = (Tenant2)e.nextElement();
				
				for(Enumeration pe = tenant.getPeers().elements();pe.hasMoreElements();)
				{
					Extension2 peer = (Extension2)pe.nextElement();
					
					CopyOnWriteArrayList devices = queryUserDevices(peer.getExtension());
					
					for(Iterator itr = devices.iterator();itr.hasNext();)
					{
						String dev = (String)itr.next();
						
						tenant.trackPeer(dev,peer);
					}
					
					peer.setDoNotDisturb(queryUserDndStatus(peer.getExtension()));
				}
			}
		}
		
		// SIP peer status arrives later as PeerEntry events. The IAX query is a CLI command whose
		// text reply is parsed at once by loadIaxPeers.
		if(servers != null && (Config.current.mode.equals("star2star") || Config.current.mode.equals("voxshot") || Config.current.mode.equals("ivt")))
		{
			for(String s: servers)
			{
				sendSipPeersAction(s);
				sendIaxPeersAction(s);
			}
		}
		else
		{
			sendSipPeersAction(null);
			sendIaxPeersAction(null);
		}

		// In the database-backed mode, peer statuses held by the remote server object are also
		// applied to the tenants.
		if(Config.current.mode.equals("star2star"))
		{
			applyStarPeerStatus();
		}
		
		// Channels are attached to extensions only at this point, after tenants and device
		// tracking are in place. addChannel above only stored them and re-linked held calls.
		loadChannels();
		
		// Users already inside live rooms are attached to their extensions and to the tenants'
		// matching MeetMeRoom3 objects.
		MeetMeRoom[] rooms = (MeetMeRoom[])asteriskServer.getMeetMeRooms().toArray(new MeetMeRoom[0]);
		
		for(int i = 0;i < rooms.length;i++)
		{
			loadMeetMeRoom(rooms[i]);
		}
		
		AsteriskQueue[] queues = (AsteriskQueue[])asteriskServer.getQueues().toArray(new AsteriskQueue[0]);
		
		for(int i = 0;i < queues.length;i++)
		{
			loadQueue(queues[i]);
		}
		
		// Queue status is sent per server in only two of the three modes. In every other case, a
		// single request is sent with server null.
		if(servers != null && (Config.current.mode.equals("voxshot") || Config.current.mode.equals("ivt")))
		{
			for(String s: servers)
			{
				sendQueueStatusAction(null,null,s);
			}
		}
		else
		{
			sendQueueStatusAction(null,null,null);
		}
		
		// Mailboxes are loaded before subscriptions are refreshed, so each extension's refresh
		// runs with the voicemail manager already filled.
		Voicemailbox[] voiceMailBoxes = (Voicemailbox[])asteriskServer.getVoicemailboxes().toArray(new Voicemailbox[0]);
		
		voicemailManager.loadMailboxes(voiceMailBoxes);
		
		for(Enumeration e = tenants.elements();e.hasMoreElements();)
		{
			Tenant2 et = (Tenant2)e.nextElement();
			
			for(Enumeration pe = et.getPeers().elements();pe.hasMoreElements();)
			{
				Extension2 xt = (Extension2)pe.nextElement();
			
				xt.refreshSubscriptions();
			}
		}
		
		if(verbose)
		{
			System.out.println(logPrefix + "Manager connected.");
		}
		
		// reconnect only matters when the status is false. With status true, any connect after the
		// first one starts a ReconnectThread.
		setConnectionStatus(true,true);
		return true;
	}
	
	/**
	 * Marks the location disconnected, stops the event thread, detaches both listeners, shuts down
	 * the server and drops any events not yet processed. An IllegalStateException from
	 * asteriskServer.shutdown is logged and not rethrown.
	 */
	final public void shutdown(boolean verbose)
	{
		// With reconnect false, connectionMonitor.connectionLost is skipped, but voicemail is
		// still stopped and extension subscriptions are still refreshed.
		setConnectionStatus(false,false);
		
		Logger.log("Shutting down location " + locationName,0);
		
		if(eventProcessor != null)
		{
			eventProcessor.shutdown();
		}

		if(managerConnection != null)
		{
			managerConnection.removeEventListener(this);
		}
		
		if(asteriskServer != null)
		{
			asteriskServer.removeAsteriskServerListener(this);
		}
		
		try
		{
			asteriskServer.shutdown();
		}
		catch(IllegalStateException e)
		{
			Logger.log(e,Logger.ERROR_LOG);
		}
		
		if(managerEvents != null)
		{
			managerEvents.clear();
		}
	}
	
	/**
	 * startMonitoring, stopMonitoring and restartMonitoring only delegate to the ConnectionMonitor
	 * created in the constructor.
	 */
	final public void startMonitoring()
	{
		connectionMonitor.start();
	}
	
	final public void stopMonitoring()
	{
		connectionMonitor.stop();
	}
	
	final public void restartMonitoring()
	{
		connectionMonitor.restart();
	}
	
	/**
	 * Only enqueues; no event is handled on the connection's callback thread here. The error
	 * branch is taken only if the unbounded queue reports that it is full.
	 */
	final public void onManagerEvent(ManagerEvent event)
	{
		if(!managerEvents.offer(event))
		{
			Logger.log("Manager event queue full",Logger.ERROR_LOG);
		}
	}
	
	/**
	 * Logs the new channel and passes it to registerChannel, which does all of the tracking.
	 */
	final public void onNewAsteriskChannel(AsteriskChannel channel)
	{
		Logger.log("New Channel:---------------" +
				ChannelIdentity.newLine() +
				"Object: " + channel +
				ChannelIdentity.newLine() +
				"Name: " + channel.getName() +
				ChannelIdentity.newLine() +
				"ID: " + channel.getId() +
				ChannelIdentity.newLine() +
				"---------------------------",
				Logger.EVENT_LOG);
		
		registerChannel(channel);
	}
	
	/**
	 * Logs the join and passes the user to handleMeetMeUser, which decides whether the user
	 * belongs to a paged room, a barge room or an ordinary room.
	 */
	final public void onNewMeetMeUser(MeetMeUser user)
	{
		Logger.log("New MeetMeUser:---------------" +
				ChannelIdentity.newLine() +
				"Room: " + user.getRoom().getRoomNumber() +
				ChannelIdentity.newLine() +
				"Channel: " + user.getChannel().getName() +
				ChannelIdentity.newLine() +
				"ChannelId: " + user.getChannel().getId() +
				ChannelIdentity.newLine() +
				"UserNumber: " + user.getUserNumber() +
				ChannelIdentity.newLine() +
				"RoomNumber: " + user.getRoom().getRoomNumber() +
				ChannelIdentity.newLine() +
				"------------------------------",
				Logger.EVENT_LOG);
		
		handleMeetMeUser(user);
	}
	
	/**
	 * Queue entries and agents from the live API are ignored. Queue and agent state comes from the
	 * manager events handled further down.
	 */
	final public void onNewQueueEntry(AsteriskQueueEntry entry)
	{
	}
	
	public final void onNewAgent(AsteriskAgentImpl agent)
	{
	}
	
	/**
	 * Turns a channel name into the extension key that tenants use. A name starting with Agent is
	 * returned unchanged, and a name with no '-' gives an empty string. Otherwise the cut starts
	 * at 0 when the name has at most one '/', or just past the first '/' when it has more. It ends
	 * at the first '@' if there is one, else at the last '-'. For example, SIP/1001-0000004a gives
	 * SIP/1001, Local/1001@ctx-00ab,1 gives Local/1001, and IAX2/1001 gives an empty string.
	 */
	public static String extractExtension(String origExt)
	{
		int firstDash = origExt.indexOf('-');
		int lastDash = origExt.lastIndexOf('-');
		int atSign = origExt.indexOf('@');
		int firstSlash = origExt.indexOf('/');
		int lastSlash = origExt.lastIndexOf('/');
		String extension = "";
		
		if(origExt.startsWith("Agent"))
		{
			return origExt;
		}
		
		if(!(firstDash == -1 || lastDash == -1))
		{
			return origExt.substring(firstSlash == lastSlash?0:firstSlash + 1,atSign == -1?lastDash:atSign);
		}
		
		return extension;
	}
	
	/**
	 * Makes the same cut as extractExtension, except that an Agent name keeps only the text after
	 * its first '/', so Agent/42 gives 42. bargeCall stores this result in bargeRoomNames.
	 */
	private static String extractPeerName(String origExt)
	{
		int firstDash = origExt.indexOf('-');
		int lastDash = origExt.lastIndexOf('-');
		int atSign = origExt.indexOf('@');
		int firstSlash = origExt.indexOf('/');
		int lastSlash = origExt.lastIndexOf('/');
		String extension = "";
		
		if(origExt.startsWith("Agent"))
		{
			return origExt.substring(firstSlash + 1);
		}
		
		if(!(firstDash == -1 || lastDash == -1))
		{
			return origExt.substring(firstSlash == lastSlash?0:firstSlash + 1,atSign == -1?lastDash:atSign);
		}
		
		return extension;
	}
	
	/**
	 * Agent channels are matched first, by asking each tenant whether it owns the agent. Otherwise
	 * the first tenant key found anywhere in the channel name wins, in the map's unspecified
	 * iteration order. With no match the result is default, whether or not such a tenant exists,
	 * so callers null-check getTenant.
	 */
	public final String findTenantName(String chName)
	{
		if(chName.startsWith("Agent"))
		{
			for(Enumeration e = tenants.elements();e.hasMoreElements();)
			{
				Tenant2 tn = (Tenant2)e.nextElement();
				
				if(tn.hasAgent(chName))
				{
					return tn.getName();
				}
			}
		}
	
		for(Enumeration e = tenants.keys();e.hasMoreElements();)
		{
			String tenName = (String)e.nextElement();
			
			if(chName.contains(tenName))
			{
				return tenName;
			}
		}

		return "default";
	}
	
	/**
	 * Drops the text up to the first '/' only when the name contains two or more '/', and cuts off
	 * everything from the first '<'. For example, SIP/1001-0000004a<MASQ> gives SIP/1001-0000004a,
	 * and a/b/c gives b/c. The unique suffix after '-' is kept, so only variants of the same
	 * channel share a base name.
	 */
	private static String channelBaseName(AsteriskChannel channel)
	{
		String chName = new String(channel.getName());
		
		int firstSlash = chName.indexOf('/');
		int lastSlash = chName.lastIndexOf('/');
		
		if(firstSlash != lastSlash)
		{
			chName = chName.substring(firstSlash + 1);
		}
		
		int firstAngle = chName.indexOf('<');
		
		if(firstAngle != -1)
		{
			chName = chName.substring(0,firstAngle);
		}
		
		return chName;
	}
	
	/**
	 * Scans every registered channel and attaches to peer each channel whose tenant and extension,
	 * as computed by findTenantName and extractExtension, equal the given names. If the tenant is
	 * unknown or peer is null, it only logs.
	 */
	public final void collectTenantChannels(String peerName,Extension2 peer,String tenantName)
	{
		if(tenants.containsKey(tenantName) && peer != null)
		{
			for(Enumeration e = channelsById.elements();e.hasMoreElements();)
			{
				AsteriskChannel ch = (AsteriskChannel)e.nextElement();
				
				if(findTenantName(ch.getName()).equals(tenantName) && extractExtension(ch.getName()).equals(peerName))
				{
					peer.attachChannel(ch);
				}
			}
		}
		else
		{
			Logger.log("Unknown tenant \"" + tenantName + "\".",Logger.ERROR_LOG);
		}
	}
	
	/**
	 * Reads the live rooms from the server and attaches matching users to peer. It skips users in
	 * paged rooms and users recorded as call parties of a barged room, while bargers in a barged
	 * room are still attached. Any exception is logged and ends the scan.
	 */
	public final void collectTenantMeetMeUsers(String peerName,Extension2 peer,String tenantName)
	{
		try
		{
			MeetMeRoom[] rooms = (MeetMeRoom[])asteriskServer.getMeetMeRooms().toArray(new MeetMeRoom[0]);
			
			for(int i = 0;i < rooms.length;i++)
			{
				MeetMeUser[] users = (MeetMeUser[])rooms[i].getUsers().toArray(new MeetMeUser[0]);
				
				for(int j = 0;j < users.length;j++)
				{
					MeetMeUser user = users[j];
					
					if(findTenantName(user.getChannel().getName()).equals(tenantName) && extractExtension(user.getChannel().getName()).equals(peerName))
					{
						if(!pagedRooms.containsKey(user.getRoom().getRoomNumber()))
						{
							BargedRoom room = (BargedRoom)bargedRooms.get(user.getRoom().getRoomNumber());
							
							if(room == null || !room.isCallParty(user))
							{
								peer.attachMeetMeUser(user);
							}
						}
					}
				}
			}
		}
		catch(Exception e)
		{
			Logger.log(e,Logger.ERROR_LOG);
		}
	}
	
	/**
	 * Attaches every live queue whose name equals the CallQueue's name. Errors, including
	 * communication failures, are logged.
	 */
	public final void attachQueue(CallQueue queue)
	{
		try
		{
			AsteriskQueue[] queues = (AsteriskQueue[])asteriskServer.getQueues().toArray(new AsteriskQueue[0]);
			
			for(int i = 0;i < queues.length;i++)
			{
				if(queues[i].getName().equals(queue.getName()))
				{
					queue.attachAsteriskQueue(queues[i]);
				}
			}
		}
		catch(Exception e)
		{
			Logger.log(e,Logger.ERROR_LOG);
		}
	}
	
	/**
	 * Adds every current user of the live room with the same number to the MeetMeRoom3. Errors are
	 * logged.
	 */
	public final void attachMeetMeRoom(MeetMeRoom3 room)
	{
		try
		{
			MeetMeRoom[] rooms = (MeetMeRoom[])asteriskServer.getMeetMeRooms().toArray(new MeetMeRoom[0]);
			
			for(int i = 0;i < rooms.length;i++)
			{
				if(rooms[i].getRoomNumber().equals(room.getRoomNumber()))
				{
					MeetMeUser[] users = (MeetMeUser[])rooms[i].getUsers().toArray(new MeetMeUser[0]);
					
					for(int j = 0;j < users.length;j++)
					{
						room.addUser(users[j]);
					}
				}
			}
		}
		catch(Exception e)
		{
			Logger.log(e,Logger.ERROR_LOG);
		}
	}
	
	/**
	 * Re-links the Agent/<name> pseudo-peer to the extension named by the channel's text before
	 * '@'; for example, channel 1001@agents with agent 42 ties Agent/42 to extension 1001. Every
	 * tenant that knows the agent first drops the old link. On login, every tenant that has such
	 * an extension gets the new link. A null channel is treated as an empty one.
	 */
	private void trackAgentLogin(String channel,String agentName,boolean logedIn)
	{
		String peerInterface = "";
		
		if(channel == null)
		{
			channel = "";
		}
		
		String[] chName = channel.split("@");
		
		if(chName.length > 0)
		{
			peerInterface = chName[0];
		}
		else
		{
			peerInterface = channel;
		}
		
		Logger.log("Traking agent extension. Extension:" + peerInterface + " Agent:" + agentName + " LogedIn:" + logedIn,0);
		
		for(Enumeration e = tenants.elements();e.hasMoreElements();)
		{
			Tenant2 tenant = (Tenant2)e.nextElement();
			
			QueueMember member = tenant.findAgent(agentName);
			
			if(member != null)
			{
				tenant.untrackPeer("Agent/" + agentName);
			}
			
			if(logedIn)
			{
				Extension2 peer = tenant.getExtension(peerInterface);
				
				if(peer != null)
				{
					tenant.trackPeer("Agent/" + agentName,peer);
				}
			}
		}
	}
	
	/**
	 * Points every queue member whose interface is Agent/<name>, in every tenant, at the extension
	 * named before '@' in channel. The peer is null when the tenant has no such extension. channel
	 * must be non-null.
	 */
	private void updateAgentChannel(String agentName,String channel)
	{
		String peerInterface = "";
		
		String[] chName = channel.split("@");
		
		if(chName.length > 0)
		{
			peerInterface = chName[0];
		}
		else
		{
			peerInterface = channel;
		}
		
		String agentInterface = "Agent/" + agentName;
		
		for(Enumeration e = tenants.elements();e.hasMoreElements();)
		{
			Tenant2 tenant = (Tenant2)e.nextElement();
			
			for(Enumeration qe = tenant.getQueues().elements();qe.hasMoreElements();)
			{
				CallQueue queue = (CallQueue)qe.nextElement();
				
				QueueMember member = queue.getMember(agentInterface);
				
				if(member != null)
				{
					Extension2 peer = tenant.getExtension(peerInterface);
					
					member.setPeer(peer);
				}
			}
		}
	}
	
	/**
	 * Unlinks the extension from every Agent/<name> queue member in every tenant. The members
	 * themselves stay in their queues.
	 */
	private void clearAgentChannel(String agentName)
	{
		String agentInterface = "Agent/" + agentName;
		
		for(Enumeration e = tenants.elements();e.hasMoreElements();)
		{
			Tenant2 tenant = (Tenant2)e.nextElement();
			
			for(Enumeration qe = tenant.getQueues().elements();qe.hasMoreElements();)
			{
				CallQueue queue = (CallQueue)qe.nextElement();
				
				QueueMember member = queue.getMember(agentInterface);
				
				if(member != null)
				{
					member.setPeer(null);
				}
			}
		}
	}
	
	/**
	 * Reads the user's device list from the PBX key-value database and resolves each device id to
	 * its dial string. For example, a reply of Value: 1001&1002 becomes 1001&1002 and splits into
	 * 1001 and 1002, and each piece is looked up with queryDevicePeer. Every space is removed, not
	 * only the one after the prefix. A missing value gives an empty list.
	 */
	public final CopyOnWriteArrayList queryUserDevices(String user)
	{
		CopyOnWriteArrayList devices = new CopyOnWriteArrayList();
		
		Logger.log("Atempting to query devices User:" + user,0);
		
		String response = getDbValue("AMPUSER",user + "/device",null);
		
		if(response != null)
		{
			response = response.replace("Value:","");
			
			response = response.replace(" ","");
			
			LinkedList parts = ChannelIdentity.split(response, "&");
			
			// A leading empty piece, such as the one from a value that starts with '&', is
			// dropped. Devices whose lookup returns null or an empty string are skipped.
			if(parts.size() > 0 && ((String)parts.get(0)).equals("") )
			{
				parts.remove(0);
			}
			
			for(int i = 0;i < parts.size();i++)
			{
				String device = queryDevicePeer((String)parts.get(i));
				
				if(device != null && !device.equals(""))
				{
					devices.add(device);
				}
			}
		}
		else
		{
			Logger.log("Query devices failed. Returned null User:" + user,0);
			Logger.log("Query devices failed. Returned null User:" + user,Logger.ERROR_LOG);
		}
		
		return devices;
	}
	
	/**
	 * Returns the DEVICE/<id>/dial value with the Value: prefix and every space removed. It
	 * returns null when the database has no value or the query fails.
	 */
	public final String queryDevicePeer(String deviceId)
	{
		Logger.log("Atempting to query device peer Device:" + deviceId,0);
		
		String response = getDbValue("DEVICE",deviceId + "/dial",null);
		
		if(response != null)
		{
			response = response.replace("Value:","");
			response = response.replace(" ","");
		}
		else
		{
			Logger.log("Query device peer failed. Returned null Device:" + deviceId,0);
			Logger.log("Query device peer failed. Returned null Device:" + deviceId,Logger.ERROR_LOG);
		}
		
		return response;
	}
	
	/**
	 * Any stored value counts as DND on, whatever its content. No value, or a failed query, counts
	 * as off.
	 */
	public final boolean queryUserDndStatus(String user)
	{
		Logger.log("Atempting to query user DND status User:" + user,0);
		
		String result = getDbValue("DND",user,null);
		
		if(result != null)
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * Returns the stored QPENALTY/<queue>/agents/<peer> value as an int; a reply of Value: 3 gives
	 * 3. It returns -1 when the value is missing or not numeric. toggleDynamicAgent reads -1 as
	 * meaning the configured penalty should be used, so a stored -1 behaves the same as no value.
	 */
	private int queryAgentPenalty(String queue, String peer)
	{
		Logger.log("Atempting to query agent penalty Queue:" + queue + " Extension:" + peer,0);
		
		String dbPenalty = getDbValue("QPENALTY",queue + "/agents/" + peer,null);
		
		if(dbPenalty != null)
		{
			dbPenalty = dbPenalty.replace("Value:","");
			
			dbPenalty = dbPenalty.replace(" ","");
			
			try
			{
				int penalty = Integer.parseInt(dbPenalty);
				
				return penalty;
			}
			catch(NumberFormatException e)
			{
				new StringBuilder("Query agent penalty failed. Returned non numeric value Queue:").append(queue).append(" Extension:").append(peer);
				
				Logger.log(e,Logger.ERROR_LOG);
				
				return -1;
			}
		}
		else
		{
			Logger.log("Query agent penalty failed. Returned null Queue:" + queue + " Extension:" + peer,0);
			
			return -1;
		}
	}
	
	/**
	 * Moves tracking from ch to newCh when a new channel takes over a name. The parked-call
	 * tracker, each assisted-transfer tracker holding ch as a leg, and the connection monitor are
	 * all switched to newCh.
	 */
	void replaceChannel(AsteriskChannel ch,AsteriskChannel newCh)
	{
		Logger.log("Replacing channel OldChannel:" + ch.getName() + " OldChannelId:" + ch.getId() + "NewChannel:" + newCh.getName() + " NewChannelId:" + newCh.getId(),0);
		
		// The entry that pointed at the old channel is removed; no entry is added for newCh here.
		channelsByName.remove(newCh.getName());
		
		parkedCallTracker.replaceChannel(ch,newCh);
		
		// For each tracker only one leg is swapped: sourceChannel is checked first, and
		// destinationChannel only when sourceChannel did not match.
		for(Enumeration e = assistedTransfers.elements();e.hasMoreElements();)
		{
			AssistedTransferTracker tracker = (AssistedTransferTracker)e.nextElement();
			
			if(tracker.sourceChannel == ch)
			{
				tracker.sourceChannel = newCh;
				assistedTransferChannels.put(newCh,tracker);
				assistedTransferChannels.remove(ch);
			}
			else if(tracker.destinationChannel == ch)
			{
				tracker.destinationChannel = newCh;
				assistedTransferChannels.put(newCh,tracker);
				assistedTransferChannels.remove(ch);
			}
		}
		
		connectionMonitor.channelReplaced(ch.getId(),newCh.getId());
	}
	
	/**
	 * Linear scan over the values of channelsById, comparing full names, so it works even when
	 * channelsByName has no entry. The first match in map order wins, and null means no match.
	 */
	public final AsteriskChannel findChannelByName(String name)
	{
		for(Enumeration e = channelsById.elements();e.hasMoreElements();)
		{
			AsteriskChannel ch = (AsteriskChannel)e.nextElement();
			
			if(ch.getName().equals(name))
			{
				return ch;
			}
		}
		
		return null;
	}
	
	final public String getParkingPrefix()
	{
		return parkingPrefix;
	}

	final public void setParkingPrefix(String newPrefix)
	{
		parkingPrefix = newPrefix;
	}
	
	final public String getDefaultDomain()
	{
		return defaultDomain;
	}

	final public void setDefaultDomain(String newDefaultDomain)
	{
		defaultDomain = newDefaultDomain;
	}
	
	final public String getLocalContext()
	{
		return localContext;
	}

	final public void setLocalContext(String newLocalContext)
	{
		localContext = newLocalContext;
	}
	
	final public int getXmppPort()
	{
		return xmppPort;
	}

	final public void setXmppPort(int newXmppPort)
	{
		xmppPort = newXmppPort;
	}
	
	final public boolean isSecure()
	{
		return secure;
	}

	/**
	 * The monitor is told only when the value actually changes.
	 */
	final public void setSecure(boolean s)
	{
		if(secure != s)
		{
			secure = s;
			connectionMonitor.setSecure(s);
		}
	}
	
	final public boolean isTls()
	{
		return tls;
	}

	final public void setTls(boolean s)
	{
		tls = s;
	}
	
	final public void setAutoReload(boolean autoReload)
	{
		this.autoReload = autoReload;
	}
	
	final public ConcurrentHashMap getParkedCalls()
	{
		return parkedCallTracker.getParkedCalls();
	}
	
	final public Tenant2 getTenant(String name)
	{
		return (Tenant2)tenants.get(name);
	}
	
	final public BargedRoom getBargedRoom(String name)
	{
		return (BargedRoom)bargedRooms.get(name);
	}
	
	final public Meeting getPagedRoom(String name)
	{
		return (Meeting)pagedRooms.get(name);
	}
	
	final public boolean isPagingChannel(AsteriskChannel channel)
	{
		return pagingChannels.contains(channel);
	}
	
	final public boolean isMeetMeChannel(AsteriskChannel channel)
	{
		return meetMeChannels.contains(channel);
	}
	
	final public String getLocationName()
	{
		return locationName;
	}

	/**
	 * The monitor is notified before the field changes. Setting the same name does nothing.
	 */
	final public void setLocationName(String newLocationName)
	{
		if(!locationName.equals(newLocationName))
		{
			connectionMonitor.locationRenamed();
			
			locationName = newLocationName;
		}
	}
	
	final public String getServerName()
	{
		return serverName;
	}

	final public void setServerName(String newServerName)
	{
		serverName = newServerName;
	}
	
	final public void setOriginateTimeout(int newOriginateTimeout)
	{
		originateTimeout = newOriginateTimeout;
	}
	
	final public ConnectionMonitor getConnectionMonitor()
	{
		return connectionMonitor;
	}
	
	final public VoicemailManager getVoicemailManager()
	{
		return voicemailManager;
	}
	
	/**
	 * Takes a new voicemail root path. A different path stops the current manager, builds a new
	 * one on that path, reloads mailboxes from the server and refreshes every extension's
	 * subscriptions. A ManagerCommunicationException while loading is swallowed, which leaves the
	 * new manager in place without mailboxes.
	 */
	final public void setVoicemailManager(String newVoicemailManager)
	{
		if(!voicemailManager.getPath().equals(newVoicemailManager))
		{
			voicemailManager.stop();
			voicemailManager = new VoicemailManager(this,newVoicemailManager);
			
			try
			{
				Voicemailbox[] boxes = (Voicemailbox[])asteriskServer.getVoicemailboxes().toArray(new Voicemailbox[0]);
				
				voicemailManager.loadMailboxes(boxes);
				
				for(Enumeration e = tenants.elements();e.hasMoreElements();)
				{
					Tenant2 et = (Tenant2)e.nextElement();
					
					for(Enumeration pe = et.getPeers().elements();pe.hasMoreElements();)
					{
						Extension2 xt = (Extension2)pe.nextElement();
					
						xt.refreshSubscriptions();
					}
				}
			}
			catch (ManagerCommunicationException e)
			{
			}
		}
	}
	
	final public boolean isConnected()
	{
		return connected;
	}
	
	/**
	 * Records the status and reports it to the remote server object when there is one. A loss with
	 * reconnect true notifies the monitor. Any loss stops the voicemail manager and refreshes
	 * every extension's subscriptions.
	 */
	private void setConnectionStatus(boolean status,boolean reconnect)
	{
		Logger.log("Setting connection status to " + (status?"connected.":"disconnected."),0);
		
		connected = status;
		
		if(ISymphonyServer.remoteServer != null)
		{
			ISymphonyServer.remoteServer.setLocationConnected(locationName,status);
		}
		
		if(!status && reconnect)
		{
			connectionMonitor.connectionLost();
		}
		
		if(!status)
		{
			voicemailManager.stop();
			
			for(Enumeration e = tenants.elements();e.hasMoreElements();)
			{
				Tenant2 et = (Tenant2)e.nextElement();
				
				for(Enumeration pe = et.getPeers().elements();pe.hasMoreElements();)
				{
					Extension2 xt = (Extension2)pe.nextElement();
			
					xt.refreshSubscriptions();
				}
			}
		}
		
		// The ReconnectThread check runs before hasConnected is set, so the first true status only
		// sets the flag and later true statuses each start a thread.
		if(hasConnected && status)
		{
			new ReconnectThread(this).start();
		}
		
		if(!hasConnected && status)
		{
			hasConnected = true;
		}
	}
	
	/**
	 * Rings extension peer of the tenant and sends it to extension in the originate context. That
	 * context is the extension's own when it is non-empty, else the tenant's. Caller ID shows the
	 * extension's name and number, and the call is placed on the extension's server.
	 */
	public final void originateCall(String tenant,String peer,String extension)
	{
		Logger.log("Attempting to originate call. Tenant:" + tenant + " FromExtension:" + peer + " ToExtension:" + extension,0);
		
		Tenant2 ten = (Tenant2)tenants.get(tenant);
		
		if(ten != null)
		{
			Extension2 ext = ten.getExtension(peer);
			
			if(ext != null)
			{
				String peerId = ext.getPeer();
				String peerContext = ext.getDialChannel();
				String peerName = ext.getName();
				
				String contextString = "";

				if(ext.getOriginateContext().equals(""))
				{
					contextString = ten.getOriginateContext();
				}
				else
				{
					contextString = ext.getOriginateContext();
				}

				sendOriginate(peerId,peerContext,extension,contextString,1,peerName,ext.getExtension(),originateTimeout,ext.isAutoAnswer(),null,ext.getServer());
			}
			else
			{
				Logger.log("Originate failed:could not find extension " + peer,0);
			}
		}
		else
		{
			Logger.log("Originate failed:could not find tenant " + tenant,0);
		}
	}
	
	/**
	 * Sends an existing channel, found by id, to sourceExtension at priority 1. It uses peer's
	 * redirect context, or the tenant's when peer is null or its context is empty. Communication
	 * errors and vanished channels are logged.
	 */
	public final void redirectCall(String tenant,String channelId,String sourceExtension,Extension2 peer)
	{
		Logger.log("Attempting to redirect call. Tenant:" + tenant + " ChannelId:" + channelId + " ToExtension:" + sourceExtension,0);

		Tenant2 ten = (Tenant2)tenants.get(tenant);
		
		if(ten != null)
		{
			AsteriskChannel ch = (AsteriskChannel)channelsById.get(channelId);
			
			if(ch != null)
			{
				try
				{
					String contextString = "";
					
					if(peer == null || peer.getRedirectContext().equals(""))
					{
						contextString = ten.getRedirectContext();
					}
					else
					{
						contextString = peer.getRedirectContext();
					}
					
					ch.redirect(contextString,sourceExtension,1);
					
					Logger.log("Redirect successful.",0);
				}
				catch(ManagerCommunicationException e)
				{
					Logger.log(e,0);
				}
				catch(NoSuchChannelException e)
				{
					Logger.log(e,0);
				}
			}
			else
			{
				Logger.log("Redirect failed:could not find channel with id " + channelId,0);
			}
		}
		else
		{
			Logger.log("Redirect failed:could not find tenant " + tenant,0);
		}
	}
	
	/**
	 * Starts an attended transfer. It registers an AssistedTransferTracker, tells the monitor,
	 * tags the caller's channel, puts the caller on hold through holdCall, and then originates
	 * from the source extension to the destination's extension or, with useCellNumber, to its cell
	 * phone. registerChannel binds the resulting legs to the tracker, and resolveCall settles the
	 * transfer later.
	 */
	public final void assistedRedirect(String tenant,String channelId,String sourceExtension,String destinationExtension,String hookStatus,boolean useCellNumber)
	{
		Logger.log("Attempting to redirect call(Assisted). Tenant:" + tenant + " Channel:" + channelId + " SourceExtension:" + sourceExtension + " DestinationExtension:" + destinationExtension + " CellPhone:" + useCellNumber,0);

		Tenant2 ten = (Tenant2)tenants.get(tenant);
		
		if(ten != null)
		{
			AsteriskChannel ch = (AsteriskChannel)channelsById.get(channelId);
			
			if(ch != null)
			{
				Extension2 sourceExt = ten.getExtension(sourceExtension);
				
				if(sourceExt != null)
				{
					Extension2 destExt = ten.getExtension(destinationExtension);
					
					if(destExt != null)
					{
						String trackerId = ChannelIdentity.createId(ch.toString());
						AssistedTransferTracker tracker = new AssistedTransferTracker(this,trackerId,ch,sourceExt,destExt,hookStatus,useCellNumber);
						
						assistedTransfers.put(trackerId,tracker);
						
						String sourceDisplay = sourceExt.getName() + "<" + sourceExt.getExtension() + ">";
						String destinationDisplay = destExt.getName() + "<" + destExt.getExtension() + ">";
						
						connectionMonitor.assistedTransferStarted(sourceExt.getTenant().getName(),hookStatus,trackerId,sourceDisplay,destinationDisplay,ten.getCallerName(ch),ten.getCallerNumber(ch));
						
						// A double underscore prefix is the dialplan convention for a variable
						// inherited by every channel spawned from this one; on those channels the
						// name appears without the underscores.
						ch.setVariable("__XMLNamespaceAssistedTransferChannelTrackerId",trackerId);
						
						// The caller is held before the consultation call is placed, so it waits
						// in holdContext during the consultation.
						holdCall(tenant,sourceExtension,channelId);
						
						ConcurrentHashMap vars = new ConcurrentHashMap();
						
						// registerChannel reads this variable, without underscores, on each new
						// channel the originate creates, and binds that channel to this tracker by
						// matching peer strings in the channel name.
						vars.put("__XMLNamespaceAssistedTransferTrackerId",trackerId);
						
						String peerId = sourceExt.getPeer();
						String peerContext = sourceExt.getDialChannel();
						String peerName = sourceExt.getName();
						
						String contextString = "";

						if(sourceExt.getOriginateContext().equals(""))
						{
							contextString = ten.getOriginateContext();
						}
						else
						{
							contextString = sourceExt.getOriginateContext();
						}

						sendOriginate(peerId,peerContext,!useCellNumber?destExt.getExtension():destExt.getCellPhone(),contextString,1,peerName,sourceExt.getExtension(),originateTimeout,sourceExt.isAutoAnswer(),vars,sourceExt.getServer());
					}
					else
					{
						Logger.log("Redirect failed:could not find destination extension " + destinationExtension,0);
					}
				}
				else
				{
					Logger.log("Redirect failed:could not find source extension " + sourceExtension,0);
				}
			}
			else
			{
				Logger.log("Redirect failed:could not find channel with id " + channelId,0);
			}
		}
		else
		{
			Logger.log("Redirect failed:could not find tenant " + tenant,0);
		}
	}
	
	/**
	 * Ends an assisted transfer. transfer sends the held caller to the destination or its cell
	 * phone, cancel returns the caller to the source extension, voicemail sends it to the
	 * destination's box, and hold leaves it on hold. Each branch first hangs up the bound source
	 * leg, if any. A tracker with a null caller channel is ignored without a log line, and a
	 * resolved tracker stays in assistedTransfers.
	 */
	public final void resolveCall(String trackerId,String resolution)
	{
		Logger.log("Attempting to resolve call(Assisted). Id:" + trackerId + " ResolutionType:" + resolution,0);
		
		AssistedTransferTracker tracker = (AssistedTransferTracker)assistedTransfers.get(trackerId);
		
		if(tracker != null)
		{
			if(tracker.channel != null)
			{
				if(resolution.equals("transfer"))
				{
					if(tracker.sourceChannel != null)
					{
						hangupChannel(tracker.sourceChannel.getId());
					}
					
					if(tracker.useCellNumber)
					{
						redirectToCellphone(tracker.source.getTenant().getName(),tracker.channel.getId(),tracker.destination.getExtension(),tracker.source);
					}
					else
					{
						// These are the same three header variables sendOriginate adds for auto
						// answer. Here they are set as inherited variables on the caller's channel
						// before it is redirected, and only when the destination is marked
						// auto-answer.
						if(tracker.destination.isAutoAnswer())
						{
							tracker.channel.setVariable("__SIPADDHEADER01","Alert-Info: Ring Answer");
							tracker.channel.setVariable("__SIPADDHEADER02","Call-Info: \\;answer-after=0");
							tracker.channel.setVariable("__SIPADDHEADER03","Alert-Info: \\;info=alert-autoanswer");
						}
						
						String contextString = "";
						
						// The redirect context is the source extension's own when it is non-empty,
						// else its tenant's. This applies even though the target is the
						// destination extension.
						if(tracker.source.getRedirectContext().equals(""))
						{
							contextString = tracker.source.getTenant().getRedirectContext();
						}
						else
						{
							contextString = tracker.source.getRedirectContext();
						}
						
						tracker.channel.redirect(contextString,tracker.destination.getExtension(),1);
					}
				}
				else if(resolution.equals("cancel"))
				{
					if(tracker.sourceChannel != null)
					{
						hangupChannel(tracker.sourceChannel.getId());
					}
					
					// On cancel, the auto-answer check uses the source extension, since the caller
					// is sent back to it.
					if(tracker.source.isAutoAnswer())
					{
						tracker.channel.setVariable("__SIPADDHEADER01","Alert-Info: Ring Answer");
						tracker.channel.setVariable("__SIPADDHEADER02","Call-Info: \\;answer-after=0");
						tracker.channel.setVariable("__SIPADDHEADER03","Alert-Info: \\;info=alert-autoanswer");
					}
					
					String contextString = "";
					
					if(tracker.source.getRedirectContext().equals(""))
					{
						contextString = tracker.source.getTenant().getRedirectContext();
					}
					else
					{
						contextString = tracker.source.getRedirectContext();
					}
					
					tracker.channel.redirect(contextString,tracker.source.getExtension(),1);
				}
				else if(resolution.equals("voicemail"))
				{
					if(tracker.sourceChannel != null)
					{
						hangupChannel(tracker.sourceChannel.getId());
					}
					
					// The tenant comes from the source extension and the box from the destination.
					// source is passed as the peer that chooses the redirect context in the
					// database-backed mode.
					redirectToVoicemail(tracker.source.getTenant().getName(),tracker.channel.getId(),tracker.destination.getExtension(),tracker.source);
				}
				else if(resolution.equals("hold"))
				{
					if(tracker.sourceChannel != null)
					{
						hangupChannel(tracker.sourceChannel.getId());
					}
				}
				else
				{
					Logger.log("Resolve failed:invalid resolution type",0);
				}
			}
		}
		else
		{
			Logger.log("Resolve failed:could not find tracker with id " + trackerId,0);
		}
	}
	
	/**
	 * Holds a channel by storing the tenant, the extension and a music-on-hold class as channel
	 * variables, then redirecting the channel into holdContext. The extension's class is used when
	 * non-empty, else the tenant's. When connect loads channels, addChannel reads the tenant and
	 * extension back to re-link held calls.
	 */
	public final void holdCall(String tenant,String sourceExtension,String channelId)
	{
		Logger.log("Attempting to hold call. Tenant:" + tenant + " ChannelId:" + channelId + " Extension:" + sourceExtension,0);
		
		Tenant2 ten = (Tenant2)tenants.get(tenant);
		
		if(ten != null)
		{
			Extension2 sourceExt = ten.getExtension(sourceExtension);
			
			if(sourceExt != null)
			{
				AsteriskChannel ch = (AsteriskChannel)channelsById.get(channelId);
				
				if(ch != null)
				{
					try
					{
						String holdClass = null;
						
						if(!sourceExt.getMusicOnHoldClass().equals(""))
						{
							holdClass = sourceExt.getMusicOnHoldClass();
						}
						else
						{
							holdClass = ten.getMusicOnHoldClass();
						}
						
						ch.setVariable("XMLNamespaceMusicOnHoldTenant",ten.getName());
						ch.setVariable("XMLNamespaceMusicOnHoldExtension",sourceExt.getExtension());
						ch.setVariable("XMLNamespaceMusicOnHoldClass",holdClass);
						ch.redirect(holdContext,"432111",1);
						
						Logger.log("Hold attempt successful.",0);
					}
					catch(ManagerCommunicationException e)
					{
						Logger.log(e,0);
					}
					catch(NoSuchChannelException e)
					{
						Logger.log(e,0);
					}
				}
				else
				{
					Logger.log("Hold attempt failed:could not find channel with id " + channelId,0);
				}
			}
			else
			{
				Logger.log("Hold attempt failed:could not find extension " + sourceExtension,0);
			}
		}
		else
		{
			Logger.log("Hold attempt failed:could not find tenant " + tenant,0);
		}
	}
	
	/**
	 * Delegates to the extension, which keeps the note against the held channel's id. A missing
	 * tenant or extension only logs.
	 */
	public final void setHeldCallNote(String tenant,String extension,String channelId,String note)
	{
		Logger.log("Attempting to set held call note. Tenant:" + tenant + " Extension:" + extension + " ChannelId:" + channelId,0);
		
		Tenant2 ten = (Tenant2)tenants.get(tenant);
		
		if(ten != null)
		{
			Extension2 sourceExt = ten.getExtension(extension);
			
			if(sourceExt != null)
			{
				sourceExt.setHeldCallNote(channelId,note);
			}
			else
			{
				Logger.log("Setting held call note failed:could not find extension " + extension,0);
			}
		}
		else
		{
			Logger.log("Setting held call note failed:could not find tenant " + tenant,0);
		}
	}
	
	/**
	 * Calls the source extension and connects it to the destination's voicemail box, with the box
	 * and its context passed as channel variables. In the database-backed mode the source's
	 * originate context is used; otherwise the fixed voicemail context is used. Caller ID reads
	 * Voicemail <name> with the destination's extension, and a destination with no box only logs.
	 */
	public final void originateToVoicemail(String tenant,String sourceExtension,String destExtension)
	{
		Logger.log("Attempting to originate to voicemail. Tenant:" + tenant + " FromExtension:" + sourceExtension + " ToExtension:" + destExtension,0);
		
		Tenant2 ten = (Tenant2)tenants.get(tenant);
		
		if(ten != null)
		{
			Extension2 destExt = ten.getExtension(destExtension);
			
			if(destExt != null)
			{
				Extension2 sourceExt = ten.getExtension(sourceExtension);
				
				if(sourceExt != null)
				{
					if(!destExt.getVoiceMailBox().equals(""))
					{
						ConcurrentHashMap vars = new ConcurrentHashMap();
						
						vars.put("XMLNamespaceVoiceMailBox",destExt.getVoiceMailBox());
						vars.put("XMLNamespaceVoiceMailBoxContext",destExt.getVoiceMailContext());
						
						String peerId = sourceExt.getPeer();
						String peerContext = sourceExt.getDialChannel();
						
						String ctx = "";
						
						if(ISymphonyServer.getMode().equals("star2star"))
						{
							ctx = sourceExt.getOriginateContext();
						}
						else
						{
							ctx = voiceMailContext;
						}
						
						sendOriginate(peerId,peerContext,"432112",ctx,1,"Voicemail " + destExt.getName(),destExt.getExtension(),originateTimeout,sourceExt.isAutoAnswer(),vars,sourceExt.getServer());
					}
					else
					{
						Logger.log("Originate to voicemail failed:no box set",0);
					}
				}
				else
				{
					Logger.log("Originate to voicemail failed:could not find from extension " + sourceExtension,0);
				}
			}
			else
			{
				Logger.log("Originate to voicemail failed:could not find to extension " + destExtension,0);
			}
		}
		else
		{
			Logger.log("Originate to voicemail failed:could not find tenant " + tenant,0);
		}
	}
	
	/**
	 * Routes an existing channel the same way: the box variables are set on the channel, and the
	 * channel is redirected and then released from the destination extension's held list. In the
	 * database-backed mode with a non-null peer, peer's redirect context is used.
	 */
	public final void redirectToVoicemail(String tenant,String channelId,String destExtension,Extension2 peer)
	{
		Logger.log("Attempting to redirect to voicemail. Tenant:" + tenant + " Channel:" + channelId + " ToExtension:" + destExtension,0);

		Tenant2 ten = (Tenant2)tenants.get(tenant);
		
		if(ten != null)
		{
			Extension2 destExt = ten.getExtension(destExtension);
			
			if(destExt != null)
			{
				AsteriskChannel ch = (AsteriskChannel)channelsById.get(channelId);
				
				if(ch != null)
				{
					if(!destExt.getVoiceMailBox().equals(""))
					{
						try
						{
							ch.setVariable("XMLNamespaceVoiceMailBox",destExt.getVoiceMailBox());
							ch.setVariable("XMLNamespaceVoiceMailBoxContext",destExt.getVoiceMailContext());
							
							String contextString = "";
							
							if(ISymphonyServer.getMode().equals("star2star") && peer != null)
							{
								contextString = peer.getRedirectContext();
							}
							else
							{
								contextString = voiceMailContext;
							}
							
							ch.redirect(contextString,"432112",1);
							
							destExt.releaseHeldChannel(ch);
							
							Logger.log("Redirect to voicemail successful.",0);
						}
						catch(ManagerCommunicationException e)
						{
							Logger.log(e,0);
						}
						catch(NoSuchChannelException e)
						{
							Logger.log(e,0);
						}
					}
					else
					{
						Logger.log("Originate to voicemail failed:no box set",0);
					}
				}
				else
				{
					Logger.log("Redirect to voicemail failed:could not find channel with id " + channelId,0);
				}
			}
			else
			{
				Logger.log("Redirect to voicemail failed:could not find extension " + destExtension,0);
			}
		}
		else
		{
			Logger.log("Redirect to voicemail failed:could not find tenant " + tenant,0);
		}
	}
	
	/**
	 * Rings the source extension and sends it to the destination's cell phone number in the
	 * originate context. Caller ID shows the destination's name and cell number. A destination
	 * with no number set only logs.
	 */
	public final void originateToCellphone(String tenant,String sourceExtension,String destExtension)
	{
		Logger.log("Attempting to originate to cellphone. Tenant:" + tenant + " FromExtension:" + sourceExtension + " ToExtension:" + destExtension,0);

		Tenant2 ten = (Tenant2)tenants.get(tenant);
		
		if(ten != null)
		{
			Extension2 destExt = ten.getExtension(destExtension);
			
			if(destExt != null)
			{
				Extension2 sourceExt = ten.getExtension(sourceExtension);
				
				if(sourceExt != null)
				{
					if(!destExt.getCellPhone().equals(""))
					{
						String peerId = sourceExt.getPeer();
						String peerContext = sourceExt.getDialChannel();
						
						String contextString = "";

						if(sourceExt.getOriginateContext().equals(""))
						{
							contextString = ten.getOriginateContext();
						}
						else
						{
							contextString = sourceExt.getOriginateContext();
						}

						sendOriginate(peerId,peerContext,destExt.getCellPhone(),contextString,1,destExt.getName(),destExt.getCellPhone(),originateTimeout,sourceExt.isAutoAnswer(),null,sourceExt.getServer());
					}
					else
					{
						Logger.log("Originate to cellphone failed:extension has no set cellphone number.",0);
					}
				}
				else
				{
					Logger.log("Originate to cellphone failed:could not find from extension " + sourceExtension,0);
				}
			}
			else
			{
				Logger.log("Originate to cellphone failed:could not find to extension " + destExtension,0);
			}
		}
		else
		{
			Logger.log("Originate to cellphone failed:could not find tenant " + tenant,0);
		}
	}
	
	/**
	 * Redirects an existing channel to the destination's cell phone number, then releases it from
	 * the destination's held list. The context is peer's redirect context, else the tenant's.
	 */
	public final void redirectToCellphone(String tenant,String channelId,String destExtension,Extension2 peer)
	{
		Logger.log("Attempting to redirect to cellphone. Tenant:" + tenant + " Channel:" + channelId + " ToExtension:" + destExtension,0);

		Tenant2 ten = (Tenant2)tenants.get(tenant);
		
		if(ten != null)
		{
			Extension2 destExt = ten.getExtension(destExtension);
			
			if(destExt != null)
			{
				AsteriskChannel ch = (AsteriskChannel)channelsById.get(channelId);
				
				if(ch != null)
				{
					if(!destExt.getCellPhone().equals(""))
					{
						try
						{
							String contextString = "";
							
							if(peer == null || peer.getRedirectContext().equals(""))
							{
								contextString = ten.getRedirectContext();
							}
							else
							{
								contextString = peer.getRedirectContext();
							}
							
							ch.redirect(contextString,destExt.getCellPhone(),1);
							
							destExt.releaseHeldChannel(ch);
							
							Logger.log("Redirect to cellphone successful.",0);
						}
						catch(ManagerCommunicationException e)
						{
							Logger.log(e,0);
						}
						catch(NoSuchChannelException e)
						{
							Logger.log(e,0);
						}
					}
					else
					{
						Logger.log("Originate to cellphone failed:extension has no set cellphone number.",0);
					}
				}
				else
				{
					Logger.log("Redirect to cellphone failed:could not find channel with id " + channelId,0);
				}
			}
			else
			{
				Logger.log("Redirect to cellphone failed:could not find extension " + destExtension,0);
			}
		}
		else
		{
			Logger.log("Redirect to cellphone failed:could not find tenant " + tenant,0);
		}
	}
	
	/**
	 * Hangs up a channel found by id. An unknown id, a communication error or a vanished channel
	 * is logged, and nothing is thrown.
	 */
	public final void hangupChannel(String channelId)
	{
		Logger.log("Attempting to hangup channel. Channel: " + channelId,0);
		
		AsteriskChannel ch = (AsteriskChannel)channelsById.get(channelId);
		
		if(ch != null)
		{
			try
			{
				ch.hangup();
				
				Logger.log("Hangup channel successful.",0);
			}
			catch(ManagerCommunicationException e)
			{
				Logger.log(e,0);
			}
			catch(NoSuchChannelException e)
			{
				Logger.log(e,0);
			}
		}
		else
		{
			Logger.log("Hangup channel failed:could not find channel with id " + channelId,0);
		}
	}
	
	/**
	 * Looks up the tenant, extension and channel and hands the channel to
	 * Extension2.monitorChannel. Each missing piece is logged by name.
	 */
	public final void monitorCall(String tenantName,String peerName,String channelId)
	{
		Logger.log("Attempting to monitor call. Tenant:" + tenantName + " Extension:" + peerName + " Channel:" + channelId,0);
		
		Tenant2 tenant = (Tenant2)tenants.get(tenantName);
		
		if(tenant != null)
		{
			Extension2 peer = tenant.getExtension(peerName);
			
			if(peer != null)
			{
				AsteriskChannel ch = (AsteriskChannel)channelsById.get(channelId);
				
				if(ch != null)
				{
					peer.monitorChannel(ch);
				}
				else
				{
					Logger.log("Monitor call failed:could not find channel with id " + channelId,0);
				}
			}
			else
			{
				Logger.log("Monitor call failed:could not find extension " + peerName,0);
			}
		}
		else
		{
			Logger.log("Monitor call failed:could not find tenant " + tenantName,0);
		}
	}
	
	/**
	 * Mirrors monitorCall and calls stopMonitoringChannel instead.
	 */
	public final void stopMonitoringCall(String tenantName,String peerName,String channelId)
	{
		Logger.log("Attempting to stop monitoring call. Tenant:" + tenantName + " Extension:" + peerName + " Channel:" + channelId,0);
		
		Tenant2 tenant = (Tenant2)tenants.get(tenantName);
		
		if(tenant != null)
		{
			Extension2 peer = tenant.getExtension(peerName);
			
			if(peer != null)
			{
				AsteriskChannel ch = (AsteriskChannel)channelsById.get(channelId);
				
				if(ch != null)
				{
					peer.stopMonitoringChannel(ch);
				}
				else
				{
					Logger.log("Stop monitoring of call failed:could not find channel with id " + channelId,0);
				}
			}
			else
			{
				Logger.log("Stop monitoring of call failed:could not find extension " + peerName,0);
			}
		}
		else
		{
			Logger.log("Stop monitoring of call failed:could not find tenant " + tenantName,0);
		}
	}
	
	/**
	 * Joins sourceExtension into an existing call. If the channel is already in a barge room, the
	 * barger is originated into that room. If the channel is in no room, both legs of its call are
	 * moved into a new room and the barger is originated there. A channel in an ordinary MeetMe
	 * room cannot be barged.
	 */
	public final void bargeCall(String tenantName,String sourceExtension,String channelId)
	{
		Logger.log("Attempting to barge in on call. Tenant:" + tenantName + " BargerExtension:" + sourceExtension + " Channel:" + channelId,0);
		
		Tenant2 tenant = (Tenant2)tenants.get(tenantName);
		
		if(tenant != null)
		{
			Extension2 peer = tenant.getExtension(sourceExtension);
			
			if(peer != null)
			{
				AsteriskChannel ch = (AsteriskChannel)channelsById.get(channelId);
				
				if(ch != null)
				{
					if(ch.getMeetMeUser() != null && ch.getMeetMeUser().getRoom() != null && bargedRooms.containsKey(ch.getMeetMeUser().getRoom().getRoomNumber()))
					{
						bargeRoomNames.put(ch.getMeetMeUser().getRoom().getRoomNumber(),extractPeerName(ch.getName()));
						
						ConcurrentHashMap vars = new ConcurrentHashMap();
						
						vars.put("XMLNamespaceMeetMeRoomNumber",ch.getMeetMeUser().getRoom().getRoomNumber());
						vars.put("XMLNamespaceMeetMeRoomOptions","aq");
						
						String peerId = peer.getPeer();
						String peerContext = peer.getDialChannel();
						
						sendOriginate(peerId,peerContext,"432113",meetMeContext,1,"Barge",ch.getCallerId().getNumber(),originateTimeout,peer.isAutoAnswer(),vars,peer.getServer());
						
						Logger.log("Barge successful.",0);
					}
					else if(ch.getMeetMeUser() == null)
					{
						// The room number is the barger's extension followed by the millisecond
						// clock's digits from index 9 on. For example, extension 1001 at
						// 1700000012345 ms gives 1001 plus 2345, which is room 10012345. For a
						// 13-digit clock that suffix repeats every 10 seconds.
						String roomNumber = sourceExtension + new Long(new Date().getTime()).toString().substring(9);
						
						AsteriskChannel linkedChannel = ch.getLinkedChannel();
						
						if(linkedChannel != null)
						{
							// Both leg names are recorded before the redirect, so that
							// handleMeetMeUser can mark them as call parties. The room number is
							// marked pending, so its first join creates the BargedRoom.
							bargeLinkedChannels.add(ch.getName());
							bargeLinkedChannels.add(linkedChannel.getName());
							
							pendingBargeRooms.add(roomNumber);
							
							// The extension on each leg, when found, has prepareBarge called and
							// records the id of its own leg.
							Extension2 hostPoster = tenant.getPeer(extractExtension(ch.getName()));
							
							if(hostPoster != null)
							{
								hostPoster.prepareBarge();
								hostPoster.setBargedChannelId(channelId);
							}
							
							Extension2 hostPeer = tenant.getPeer(extractExtension(linkedChannel.getName()));
							
							if(hostPeer != null)
							{
								hostPeer.prepareBarge();
								hostPeer.setBargedChannelId(linkedChannel.getId());
							}
							
							bargeRoomNames.put(roomNumber,extractPeerName(ch.getName()));
							
							try
							{
								ConcurrentHashMap vars = new ConcurrentHashMap();
								
								vars.put("XMLNamespaceMeetMeRoomNumber",roomNumber);
								vars.put("XMLNamespaceMeetMeRoomOptions","aq");
								
								// Each leg gets the room number and its own options before
								// redirectBothLegs moves both legs together. The barger gets
								// different options through the originate variables.
								ch.setVariable("XMLNamespaceMeetMeRoomNumber",roomNumber);
								ch.setVariable("XMLNamespaceMeetMeRoomOptions","qd");
								
								linkedChannel.setVariable("XMLNamespaceMeetMeRoomNumber",roomNumber);
								linkedChannel.setVariable("XMLNamespaceMeetMeRoomOptions","qd");
								
								ch.redirectBothLegs(meetMeContext,"432113",1);
								
								String peerId = peer.getPeer();
								String peerContext = peer.getDialChannel();
								
								sendOriginate(peerId,peerContext,"432113",meetMeContext,1,"Barge",ch.getCallerId().getNumber(),originateTimeout,peer.isAutoAnswer(),vars,peer.getServer());
								
								Logger.log("Barge successful.",0);
							}
							catch(ManagerCommunicationException e)
							{
								Logger.log(e,0);
							}
							catch(NoSuchChannelException e)
							{
								Logger.log(e,0);
							}
						}
						else
						{
							Logger.log("Barge failed:could not find linked channel for channel " + ch.getName(),0);
						}
					}
					else
					{
						Logger.log("Barge failed:cannot barge into a normal meet me room",0);
					}
				}
				else
				{
					Logger.log("Barge failed:could not find channel with id " + channelId,0);
				}
			}
			else
			{
				Logger.log("Barge failed:could not find extension " + sourceExtension,0);
			}
		}
		else
		{
			Logger.log("Barge failed:could not find tenant " + tenantName,0);
		}
	}
	
	/**
	 * Originates from the spying extension into the spy context, with the target channel's name
	 * and the spy options passed as variables. Caller ID shows Barge and the target's number. Here
	 * the auto-answer path and the normal path both dial the extension's peer string.
	 */
	public final void spyOnCall(String tenantName,String sourceExtension,String channelId)
	{
		Logger.log("Attempting to barge in on call(spy). Tenant:" + tenantName + " BargerExtension:" + sourceExtension + " Channel:" + channelId,0);
		
		Tenant2 tenant = (Tenant2)tenants.get(tenantName);
		
		if(tenant != null)
		{
			Extension2 peer = tenant.getExtension(sourceExtension);
			
			if(peer != null)
			{
				AsteriskChannel ch = (AsteriskChannel)channelsById.get(channelId);
				
				if(ch != null)
				{
					ConcurrentHashMap vars = new ConcurrentHashMap();
					
					vars.put("XMLNamespaceChanSpyChannel",ch.getName());
					vars.put("XMLNamespaceChanSpyOptions","q");
					
					String peerId = peer.getPeer();
					String peerContext = peer.getPeer();
					
					sendOriginate(peerId,peerContext,"432117",spyContext,1,"Barge",ch.getCallerId().getNumber(),originateTimeout,peer.isAutoAnswer(),vars,peer.getServer());
				}
				else
				{
					Logger.log("Barge failed:could not find channel with id " + channelId,0);
				}
			}
			else
			{
				Logger.log("Barge failed:could not find extension " + sourceExtension,0);
			}
		}
		else
		{
			Logger.log("Barge failed:could not find tenant " + tenantName,0);
		}
	}
	
	/**
	 * Changes the options of an existing spy channel by setting the variable and redirecting the
	 * channel back into the spy context at the same extension. unmuteSpy differs only in the
	 * option string.
	 */
	public final void muteSpy(String channelId)
	{
		Logger.log("Attempting to mute(spy). Channel:" + channelId,0);
		
		AsteriskChannel ch = (AsteriskChannel)channelsById.get(channelId);
		
		if(ch != null)
		{
			ch.setVariable("XMLNamespaceChanSpyOptions","q");
			ch.redirect(spyContext,"432117",1);
		}
		else
		{
			Logger.log("Mute failed:could not find channel with id " + channelId,0);
		}
	}
	
	public final void unmuteSpy(String channelId)
	{
		Logger.log("Attempting to unmute(spy). Channel:" + channelId,0);
		
		AsteriskChannel ch = (AsteriskChannel)channelsById.get(channelId);
		
		if(ch != null)
		{
			ch.setVariable("XMLNamespaceChanSpyOptions","qw");
			ch.redirect(spyContext,"432117",1);
		}
		else
		{
			Logger.log("Mute failed:could not find channel with id " + channelId,0);
		}
	}
	
	/**
	 * Finds the user by room number and user number in the live room list, mutes it and then tells
	 * the tenant. userNumber is parsed as an Integer, so a non-numeric value throws, and the catch
	 * logs it. A match ends the scan of that room's users, but other rooms with the same number
	 * are still checked.
	 */
	public final void muteMeetMeUser(String tenantName,String roomNumber,String userNumber)
	{
		Logger.log("Attempting to mute user. Tenant:" + tenantName + " RoomNumber:" + roomNumber + " UserNumber:" + userNumber,0);
		
		Tenant2 tenant = (Tenant2)tenants.get(tenantName);
		
		if(tenant != null)
		{
			try
			{
				MeetMeRoom[] rooms = (MeetMeRoom[])asteriskServer.getMeetMeRooms().toArray(new MeetMeRoom[0]);
				
				for(int i = 0;i < rooms.length;i++)
				{
					if(rooms[i].getRoomNumber().equals(roomNumber))
					{
						MeetMeUser[] users = (MeetMeUser[])rooms[i].getUsers().toArray(new MeetMeUser[0]);
						
						for(int j = 0;j < users.length;j++)
						{
							MeetMeUser curUser = users[j];
							
							if(curUser.getUserNumber().equals(new Integer(userNumber)))
							{
								curUser.mute();
								
								Logger.log("Mute user sucessfull",0);
								
								tenant.userMuted(curUser);
								
								break;
							}
						}
					}
				}
			}
			catch(Exception e)
			{
				Logger.log(e,0);
			}
		}
		else
		{
			Logger.log("Mute user failed:could not find tenant " + tenantName,0);
		}
	}
	
	/**
	 * Uses the same lookup as muteMeetMeUser, unmutes the user and tells the tenant through
	 * userUnmuted.
	 */
	public final void unmuteMeetMeUser(String tenantName,String roomNumber,String userNumber)
	{
		Logger.log("Attempting to unmute user. Tenant:" + tenantName + " RoomNumber:" + roomNumber + " UserNumber:" + userNumber,0);
		
		Tenant2 tenant = (Tenant2)tenants.get(tenantName);
		
		if(tenant != null)
		{
			try
			{
				MeetMeRoom[] rooms = (MeetMeRoom[])asteriskServer.getMeetMeRooms().toArray(new MeetMeRoom[0]);
				
				for(int i = 0;i < rooms.length;i++)
				{
					if(rooms[i].getRoomNumber().equals(roomNumber))
					{
						MeetMeUser[] users = (MeetMeUser[])rooms[i].getUsers().toArray(new MeetMeUser[0]);
						
						for(int j = 0;j < users.length;j++)
						{
							MeetMeUser curUser = users[j];
							
							if(curUser.getUserNumber().equals(new Integer(userNumber)))
							{
								curUser.unmute();
								
								Logger.log("Unmute user sucessfull",0);
								
								tenant.userUnmuted(curUser);
								
								break;
							}
						}
					}
				}
			}
			catch(Exception e)
			{
				Logger.log(e,0);
			}
		}
		else
		{
			Logger.log("Unmute user failed:could not find tenant " + tenantName,0);
		}
	}
	
	/**
	 * Uses the same lookup as muteMeetMeUser. After a kick the tenant is not notified; it is only
	 * checked to exist.
	 */
	public final void kickMeetMeUser(String tenantName,String roomNumber,String userNumber)
	{
		Logger.log("Attempting to kick user. Tenant:" + tenantName + " RoomNumber:" + roomNumber + " UserNumber:" + userNumber,0);
		
		Tenant2 tenant = (Tenant2)tenants.get(tenantName);
		
		if(tenant != null)
		{
			try
			{
				MeetMeRoom[] rooms = (MeetMeRoom[])asteriskServer.getMeetMeRooms().toArray(new MeetMeRoom[0]);
				
				for(int i = 0;i < rooms.length;i++)
				{
					if(rooms[i].getRoomNumber().equals(roomNumber))
					{
						MeetMeUser[] users = (MeetMeUser[])rooms[i].getUsers().toArray(new MeetMeUser[0]);
						
						for(int j = 0;j < users.length;j++)
						{
							MeetMeUser curUser = users[j];
							
							if(curUser.getUserNumber().equals(new Integer(userNumber)))
							{
								curUser.kick();
								
								Logger.log("Kick user sucessfull",0);
								
								break;
							}
						}
					}
				}
			}
			catch(Exception e)
			{
				Logger.log(e,0);
			}
		}
		else
		{
			Logger.log("Kick user failed:could not find tenant " + tenantName,0);
		}
	}
	
	/**
	 * Logs the agent off if any of the extension's queue-member maps contains Agent/<name>;
	 * otherwise it logs the agent in with callback to the extension. The login context falls back
	 * in this order: extension agent context, tenant agent context, extension redirect context,
	 * tenant redirect context.
	 */
	public final void toggleAgentLogin(String tenantName,String peerName,String agentName)
	{
		Logger.log("Attempting to log in/out agent. Tenant:" + tenantName + " Extension:" + peerName + " Agent" + agentName,0);
		
		Tenant2 tenant = (Tenant2)tenants.get(tenantName);
		
		if(tenant != null)
		{
			Extension2 peer = tenant.getExtension(peerName);
			
			if(peer != null)
			{
				boolean logedIn = false;
				
				for(Enumeration e = peer.getQueueMembers().elements();e.hasMoreElements();)
				{
					ConcurrentHashMap device = (ConcurrentHashMap)e.nextElement();
					
					if(device.containsKey("Agent/" + agentName))
					{
						logedIn = true;
						
						break;
					}
				}
				
				if(logedIn)
				{
					sendAgentLogoffAction(peer.getServer(),agentName);
				}
				else
				{
					String agentExtension = "";
					
					if(!peer.getAgentContext().equals(""))
					{
						agentExtension = peer.getAgentContext();
					}
					else if(!tenant.getAgentContext().equals(""))
					{
						agentExtension = tenant.getAgentContext();
					}
					else if(!peer.getRedirectContext().equals(""))
					{
						agentExtension = peer.getRedirectContext();
					}
					else
					{
						agentExtension = tenant.getRedirectContext();
					}
					
					sendAgentCallbackLoginAction(peer.getServer(),agentName,peer.getExtension(),agentExtension);
				}
			}
			else
			{
				Logger.log("change extension agent status failed:could not find extension " + peerName,0);
			}
		}
		else
		{
			Logger.log("change extension agent status failed:could not find tenant " + tenantName,0);
		}
	}
	
	/**
	 * Adds the extension as a dynamic member of the queue, or removes it when a dynamic member for
	 * that queue is already listed under the extension. The CallQueue must be bound to a live
	 * queue, whose name is what the actions use.
	 */
	public final void toggleDynamicAgent(String tenantName,String peerName,String queueName)
	{
		// invite or boot agent
		
		Logger.log("Attempting to change extension dyanmic agent status. Tenant:" + tenantName + " Extension:" + peerName + " Queue:" + queueName,0);
		
		Tenant2 tenant = (Tenant2)tenants.get(tenantName);
		
		if(tenant != null)
		{
			Extension2 peer = tenant.getExtension(peerName);
			
			if(peer != null)
			{
				CallQueue queue = tenant.getQueue(queueName);
				
				if(queue != null)
				{
					AsteriskQueue asteriskQueue = queue.getAsteriskQueue();
					
					if(asteriskQueue != null)
					{
						boolean logedIn = false;
						
						ConcurrentHashMap members = (ConcurrentHashMap)peer.getQueueMembers().get(queueName);
						
						if(members != null)
						{
							for(Enumeration e = members.elements();e.hasMoreElements();)
							{
								QueueMember member = (QueueMember)e.nextElement();
								
								if(member.isDynamic())
								{
									if(member.getQueue().getQueueName().equals(queueName))
									{
										logedIn = true;
										
										break;
									}
								}
							}
						}
						
						// The interface is the extension's queue interface if set, else its peer
						// string, cut at the first '@'. A Local interface gets the agent context
						// back as @domain, with /n added in freePbxMode, so
						// Local/1001@from-internal becomes Local/1001@<domain>/n. Other
						// technologies, such as SIP/1001, stay bare.
						String peerInterface = peer.getQueueInterface().equals("")?peer.getPeer():peer.getQueueInterface();
						
						String[] splitPeerInterface = peerInterface.split("@");
						
						if(splitPeerInterface.length > 1)
						{
							peerInterface = splitPeerInterface[0];
						}
						
						String domain = peer.getAgentContext().equals("")?tenant.getAgentContext():peer.getAgentContext();
						String interfaceDomain = "";
						
						if(peerInterface.toLowerCase().startsWith("local"))
						{
							if(freePbxMode)
							{
								interfaceDomain = "@" + domain + "/n";
							}
							else
							{
								interfaceDomain = "@" + domain;
							}
						}
						
						peerInterface = peerInterface + interfaceDomain;
						
						// Without a configured state interface, the member interface is also used
						// as the state interface.
						String stateInterface = peer.getStateInterface();
						
						if(stateInterface.equals(""))
						{
							stateInterface = peerInterface;
						}
						
						int penalty = peer.getPenalty();
						
						// In freePbxMode, a penalty stored in the database overrides the
						// configured one. -1 from queryAgentPenalty means none was stored or it
						// was unreadable.
						if(freePbxMode)
						{
							int dbPenalty = queryAgentPenalty(asteriskQueue.getName(),peer.getExtension());
							
							penalty = dbPenalty != -1?dbPenalty:peer.getPenalty();
						}
						
						if(!logedIn)
						{
							sendQueueAddAction(asteriskQueue.getName(),peerInterface,stateInterface,peer.getMemberName(),penalty,peer.getServer());
						}
						else
						{
							sendQueueRemoveAction(asteriskQueue.getName(),peerInterface,peer.getServer());
						}
					}
					else
					{
						Logger.log("Change extension dynamic agent status failed:no set asterisk queue core",0);
					}
				}
				else
				{
					Logger.log("Change extension dynamic agent status failed:queue not found",0);
				}
			}
			else
			{
				Logger.log("Change extension dynamic agent status failed:extension not found",0);
			}
		}
		else
		{
			Logger.log("Change extension dynamic agent status failed:tenant not found",0);
		}
	}
	
	/**
	 * Flips the member's paused flag as cached in QueueMember. The reason and the server are left
	 * null, so the action goes to the default server. queue.getAsteriskQueue() must be bound,
	 * because its name is read without a null check.
	 */
	public final void toggleQueueMemberPause(String tenantName,String queueName,String memberName)
	{
		Logger.log("Attempting to pause/unpause queue member. Tenant:" + tenantName + " Queue:" + queueName + " Member:" + memberName,0);
		
		Tenant2 tenant = (Tenant2)tenants.get(tenantName);
		
		if(tenant != null)
		{
			CallQueue queue = tenant.getQueue(queueName);
			
			if(queue != null)
			{
				QueueMember member = queue.getMember(memberName);
				
				if(member != null)
				{
					String asteriskQueue = queue.getAsteriskQueue().getName();
					String memberInterface = member.getInterface();
					boolean pause = !member.isPaused();
					String reason = null;
					String server = null;
					
					sendPauseQueueMemberAction(asteriskQueue,memberInterface,pause,reason,server);
				}
				else
				{
					Logger.log("Pause/unpause queue member failed:member not found",0);
				}
			}
			else
			{
				Logger.log("Pause/unpause queue member failed:queue not found",0);
			}
		}
		else
		{
			Logger.log("Pause/unpause queue member failed:tenant not found",0);
		}
	}
	
	/**
	 * Records who parked the channel, keyed by channel name, and which extension parked last. It
	 * stores the return context and extension as channel variables, then redirects the channel
	 * into the park context. The return context is the extension's redirect context, else the
	 * tenant's, and any exception is logged.
	 */
	public final void parkChannel(String tenantName,String peerName,String channelId)
	{
		// park the call on the current extnension
		
		Logger.log("Attempting to park channel. ParkieChannelId:" + channelId,0);
		
		Tenant2 tenant = (Tenant2)tenants.get(tenantName);
		
		if(tenant != null)
		{
			Extension2 peer = tenant.getExtension(peerName);
			
			if(peer != null)
			{
				AsteriskChannel parkedCh = (AsteriskChannel)channelsById.get(channelId);
				
				if(parkedCh != null)
				{
					try
					{
						parkedChannels.put(parkedCh.getName(),new TenantConfig(this,peer.getName(),peer.getExtension()));
						
						parkingExtension = peer;
						
						parkedCh.setVariable("XMLNamespaceParkContext",peer.getRedirectContext().equals("")?tenant.getRedirectContext():peer.getRedirectContext());
						parkedCh.setVariable("XMLNamespaceParkExtension",peer.getExtension());
						parkedCh.redirect(parkContext,"432114",1);
						
						Logger.log("Park channel successful.",0);
					}
					catch(Exception e)
					{
						Logger.log(e,0);
					}
				}
				else
				{
					Logger.log("Park channel failed:could not find parkie channel " + channelId,0);
				}
			}
			else
			{
				Logger.log("Park channel failed:could not find extension " + peerName,0);
			}
		}
		else
		{
			Logger.log("Park channel failed:could not find tenant " + tenantName,0);
		}
	}
	
	/**
	 * Redirects the channel to the queue's own context and extension at priority 1.
	 */
	public final void transferToQueue(String tenantName,String queueName,String channelId)
	{
		// transfer the call to the queue
		
		Logger.log("Attempting to transfer to queue. Queue:" + queueName + " ChannleId: " + channelId,0);
		
		Tenant2 tenant = (Tenant2)tenants.get(tenantName);
		
		if(tenant != null)
		{
			CallQueue queue = tenant.getQueue(queueName);
			
			if(queue != null)
			{
				AsteriskChannel queueCh = (AsteriskChannel)channelsById.get(channelId);
				
				if(queueCh != null)
				{
					try
					{
						queueCh.redirect(queue.getContext(),queue.getExtension(),1);
						
						Logger.log("Transfer to queue successful.",0);
					}
					catch(ManagerCommunicationException e)
					{
						Logger.log(e,0);
					}
					catch(NoSuchChannelException e)
					{
						Logger.log(e,0);
					}
				}
				else
				{
					Logger.log("Transfer to queue failed:could not find channel " + channelId,0);
				}
			}
			else
			{
				Logger.log("Transfer to queue failed:could not find queue " + queueName,0);
			}
		}
		else
		{
			Logger.log("Transfer to queue failed:could not find tenant " + tenantName,0);
		}
	}
	
	/**
	 * Calls the extension and joins it to the room. A room with a custom destination is reached
	 * through its own context and extension; otherwise the MeetMe context is used, with the room
	 * number and options as variables. usesPeerChannel chooses the peer string over the dial
	 * channel for the non-auto-answer path.
	 */
	public final void originateToMeetMeRoom(String tenantName,String roomNumber,String peerName)
	{
		Logger.log("Attempting to originate to meetMeRoom. RoomNumber:" + roomNumber + " Extension: " + peerName,0);
		
		Tenant2 tenant = (Tenant2)tenants.get(tenantName);
		
		if(tenant != null)
		{
			MeetMeRoom3 room = tenant.getMeetMeRoom(roomNumber);
			
			if(room != null)
			{
				Extension2 peer = tenant.getExtension(peerName);
				
				if(peer != null)
				{
					
					String peerContext = room.usesPeerChannel()?peer.getPeer():peer.getDialChannel();
					
					if(room.hasCustomDestination())
					{
						sendOriginate(peer.getPeer(),peerContext,room.getExtension(),room.getContext(),1,"MeetMeRoom " + room.getName(),room.getRoomNumber(),originateTimeout,peer.isAutoAnswer(),null,peer.getServer());
					}
					else
					{
						ConcurrentHashMap vars = new ConcurrentHashMap();
						
						vars.put("XMLNamespaceMeetMeRoomNumber",room.getRoomNumber());
						vars.put("XMLNamespaceMeetMeRoomOptions",room.getOptions());
						
						sendOriginate(peer.getPeer(),peerContext,"432113",meetMeContext,1,"MeetMeRoom " + room.getName(),room.getRoomNumber(),originateTimeout,peer.isAutoAnswer(),vars,peer.getServer());
					}
					
					Logger.log("Originate to MeetMeRoom successful",0);
				}
				else
				{
					Logger.log("Originate to MeetMeRoom failed:could not find extension " + peerName,0);
				}
			}
			else
			{
				Logger.log("Originate to MeetMeRoom failed:could not find room " + roomNumber,0);
			}
		}
		else
		{
			Logger.log("Originate to MeetMeRoom failed:could not find tenant " + tenantName,0);
		}
	}
	
	/**
	 * Routes an existing channel the same way as originateToMeetMeRoom: either to the room's
	 * custom destination, or to the MeetMe context with the room variables set on the channel.
	 */
	public final void redirectToMeetMeRoom(String tenantName,String roomNumber,String channelId)
	{
		Logger.log("Attempting to redirect to meetMeRoom. RoomNumber:" + roomNumber + " Channel: " + channelId,0);
		
		Tenant2 tenant = (Tenant2)tenants.get(tenantName);
		
		if(tenant != null)
		{
			MeetMeRoom3 room = tenant.getMeetMeRoom(roomNumber);
			
			if(room != null)
			{
				AsteriskChannel roomCh = (AsteriskChannel)channelsById.get(channelId);
				
				if(roomCh != null)
				{
					try
					{
						if(room.hasCustomDestination())
						{
							roomCh.redirect(room.getContext(),room.getExtension(),1);
						}
						else
						{
							roomCh.setVariable("XMLNamespaceMeetMeRoomNumber",room.getRoomNumber());
							roomCh.setVariable("XMLNamespaceMeetMeRoomOptions",room.getOptions());
							roomCh.redirect(meetMeContext,"432113",1);
						}
						
						Logger.log("Transfer to meetMeRoom successful.",0);
					}
					catch(ManagerCommunicationException e)
					{
						Logger.log(e,0);
					}
					catch(NoSuchChannelException e)
					{
						Logger.log(e,0);
					}
				}
				else
				{
					Logger.log("Redirect to MeetMeRoom failed:could not find channel " + channelId,0);
				}
			}
			else
			{
				Logger.log("Redirect to MeetMeRoom failed:could not find room " + roomNumber,0);
			}
		}
		else
		{
			Logger.log("Redirect to MeetMeRoom failed:could not find tenant " + tenantName,0);
		}
	}
	
	/**
	 * Plays one stored message to an extension. The message is found by id in the mailbox
	 * extension's folder, its file path is built and passed as a variable, and the listening
	 * extension is originated into the listen context. For example, root /vm, context default,
	 * mailbox 1001, folder INBOX and file msg0003.txt give /vm/default/1001/INBOX/msg0003, joined
	 * with the platform separator.
	 */
	public final void listenToVoicemail(String tenantName,String peerName,String accountName,VoiceMailFolder folder,String id,Profile p)
	{
		Logger.log("Attempting to listen to voice mail. Tenant:" + tenantName + " OriginatingExtension:" + peerName + " MailBoxExtension:" + accountName + " Folder:" + folder + " VoiceMailId:" + id,0);
		
		Tenant2 tenant = (Tenant2)tenants.get(tenantName);
		
		if(tenant != null)
		{
			Extension2 peer = tenant.getExtension(peerName);
			
			if(peer != null)
			{
				Extension2 account = tenant.getExtension(accountName);
				
				if(account != null)
				{
					PanelContext context = account.getQueueSubscription();
					
					if(context != null)
					{
						ConcurrentHashMap queue = null;
						String folderName = null;
						
						// These spellings become the folder part of the path. Any folder value not
						// listed leaves queue null, and the method logs not found.
						switch(folder)
						{
							case INBOX:
								
								queue = context.getInbox();
								folderName = "INBOX";
								
								break;
							
							case OLD:
								
								queue = context.getOld();
								folderName = "Old";
								
								break;
								
							case WORK:
								
								queue = context.getWork();
								folderName = "Work";
								
								break;
							
							case FAMILY:
								
								queue = context.getFamily();
								folderName = "Family";
								
								break;
								
							case FRIENDS:
								
								queue = context.getFriends();
								folderName = "Friends";
								
								break;
						}
						
						if(queue != null)
						{
							QueueEntry3 voiceMail = (QueueEntry3)queue.get(id);
							
							if(voiceMail != null)
							{
								ConcurrentHashMap vars = new ConcurrentHashMap();
								
								vars.put("XMLNamespaceVoiceMailPath",voicemailManager.getPath() + File.separator + context.getContext() + File.separator + context.getMailbox() + File.separator + folderName + File.separator + voiceMail.fileName.replace(".txt",""));
								
								// Mark-as-read variables are added only for INBOX messages, and
								// only when the profile lists the listening extension peerName.
								// The mailbox extension accountName is the one named for marking.
								if(folder == VoiceMailFolder.INBOX)
								{
									if(p.getMarkAsReadExtensions().containsKey(peerName))
									{
										Logger.log("Adding mark as read channel flags Id:" + id + " Extension:" + accountName,0);
										
										vars.put("XMLNamespaceVoiceMailMarkAsReadId",id);
										vars.put("XMLNamespaceVoiceMailMarkAsReadExtension",accountName);
									}
								}
								
								String peerId = peer.getPeer();
								String peerContext = peer.getDialChannel();
								
								sendOriginate(peerId,peerContext,"432115",listenVoiceMailContext,1,"Voicemail Listen","",originateTimeout,peer.isAutoAnswer(),vars,peer.getServer());
							}
							else
							{
								Logger.log("Listen to voice mail failed:could not find voice mail " + id,0);
							}
						}
						else
						{
							Logger.log("Listen to voice mail failed:could not find voice mail " + id,0);
						}
					}
					else
					{
						Logger.log("Listen to voice mail failed:extension does not have a mail box " + accountName,0);
					}
				}
				else
				{
					Logger.log("Listen to voice mail failed:could not find mail box extension " + accountName,0);
				}
			}
			else
			{
				Logger.log("Listen to voice mail failed:could not find originating extension " + peerName,0);
			}
		}
		else
		{
			Logger.log("Listen to voice mail failed:could not find tenant " + tenantName,0);
		}
	}
	
	/**
	 * Works only in freePbxMode. DND is flipped from the extension's cached flag. When the flag is
	 * on, the DND database key is deleted and the custom device states are set to NOT_INUSE; when
	 * it is off, the key is set to YES and the states to BUSY. Each of the user's devices gets a
	 * Custom:DEVDND<device> state, then the extension gets Custom:DND<ext>, and finally the cached
	 * flag is inverted. A failed send is logged and does not stop the rest.
	 */
	public final void toggleDoNotDisturb(String tenantName,String peerName)
	{
		Logger.log("Attempting to set DND. Tenant:" + tenantName + " Extension:" + peerName,0);
		
		if(freePbxMode)
		{
			Tenant2 tenant = (Tenant2)tenants.get(tenantName);
			
			if(tenant != null)
			{
				Extension2 peer = tenant.getExtension(peerName);
				
				if(peer != null)
				{
					boolean setDnd = peer.isDoNotDisturb();
					String state = setDnd?"NOT_INUSE":"BUSY";
					String devstate = "DEVSTATE";
					
					// Servers at version 1.6 or later take the DEVICE_STATE function name, and
					// older ones take DEVSTATE.
					if(managerConnection.getVersion().isAtLeast(AsteriskVersion.ASTERISK_1_6))
					{
						devstate = "DEVICE_STATE";
					}
					
					if(setDnd)
					{
						CommandAction action = new CommandAction("database del DND " + peer.getExtension());
						
						try
						{
							managerConnection.sendAction(action);
						}
						catch(Exception e)
						{
							Logger.log(e,Logger.ERROR_LOG);
						}
					}
					else
					{
						CommandAction action = new CommandAction("database put DND " + peer.getExtension() + " YES");
						
						try
						{
							managerConnection.sendAction(action);
						}
						catch(Exception e)
						{
							Logger.log(e,Logger.ERROR_LOG);
						}
					}
					
					LinkedList devices = new LinkedList();
					
					// The device list is read under peerName, while the DND key above uses the
					// extension number.
					String response = getDbValue("AMPUSER",peerName + "/device",null);
					
					if(response != null)
					{
						response = response.replace("Value:","");
						response = response.replace(" ","");
					
						devices = ChannelIdentity.split(response,"&");
						
						if(devices.size() > 0 && ((String)devices.get(0)).equals(""))
						{
							devices.remove(0);
						}
					}
					
					for(Object o: devices)
					{
						String deviceId = (String)o;
						
						CommandAction devAction = new CommandAction("core set global " + devstate + "(Custom:DEVDND" + deviceId + ") " + state);
						
						try
						{
							managerConnection.sendAction(devAction);
						}
						catch(Exception e)
						{
							Logger.log(e,Logger.ERROR_LOG);
						}
					}
					
					CommandAction action = new CommandAction();
					
					action.setCommand("core set global " + devstate + "(Custom:DND" + peer.getExtension() + ") " + state);
					
					try
					{
						managerConnection.sendAction(action);
					}
					catch(Exception e)
					{
						Logger.log(e,Logger.ERROR_LOG);
					}
					
					peer.setDoNotDisturb(!setDnd);
				}
				else
				{
					Logger.log("Set DND failed:could not find extension " + peerName,0);
				}
			}
			else
			{
				Logger.log("Set DND failed:could not find extension " + peerName,0);
			}
		}
		else
		{
			Logger.log("Set DND failed: not in FreePBX mode " + peerName,0);
		}
	}
	
	/**
	 * Sets the extension to one of its tenant's named states. Moving to a different state first
	 * clears the status note and sets its date to 0, so the old note does not carry over to the
	 * new state.
	 */
	public final void setExtensionStatus(String tenantName,String peerName,String objectStateName)
	{
		Logger.log("Attempting to set extension status. Tenant:" + tenantName + " Extension:" + peerName + " Status:" + objectStateName,0);
		
		Tenant2 tenant = (Tenant2)tenants.get(tenantName);
		
		if(tenant != null)
		{
			Extension2 peer = tenant.getExtension(peerName);
			
			if(peer != null)
			{
				ExtensionState state = tenant.getExtensionState(objectStateName);
				
				if(state != null)
				{
					if(peer.getState() != state)
					{
						setExtensionStatusNote(tenantName,peerName,"",0);
					}
					
					peer.setState(state);
					
					Logger.log("Set extension status successful.",0);
				}
				else
				{
					Logger.log("Set extension status failed: could not find userAvailabilityStatus " + objectStateName,0);
				}
			}
			else
			{
				Logger.log("Set extension status failed:could not find extension " + peerName,0);
			}
		}
		else
		{
			Logger.log("Set extension status failed:could not find tenant " + tenantName,0);
		}
	}
	
	/**
	 * Stores the note and its date on the extension. setExtensionStatus calls this with an empty
	 * note and 0 to clear them.
	 */
	public final void setExtensionStatusNote(String tenantName,String peerName,String note,long statusDate)
	{
		Logger.log("Attempting to set extension status note. Tenant:" + tenantName + " Extension:" + peerName,0);
		
		Tenant2 tenant = (Tenant2)tenants.get(tenantName);
		
		if(tenant != null)
		{
			Extension2 peer = tenant.getExtension(peerName);
			
			if(peer != null)
			{
				peer.setStatusNote(note);
				peer.setStatusDate(statusDate);
				
				Logger.log("Set extension status note successful.",0);
			}
			else
			{
				Logger.log("Set extension status note failed:could not find extension " + peerName,0);
			}
		}
		else
		{
			Logger.log("Set extension status note failed:could not find tenant " + tenantName,0);
		}
	}
	
	/**
	 * The note is stored on the parked-call record even when there is no default tenant. Only the
	 * monitor notification depends on that tenant, whose name it carries.
	 */
	public final void setParkedCallNote(String channelName,String statusNote)
	{
		Logger.log("Attempting to set parked call note. Channel: " + channelName,0);
		
		ParkedCallRecord parkedCall = parkedCallTracker.getParkedCall(channelName);
		
		if(parkedCall != null)
		{
			parkedCall.note = statusNote;
			
			if(parkedCall.tracker.defaultTenant != null)
			{
				parkedCall.tracker.connectionMonitor.parkedCallNoteChanged(parkedCall.tracker.defaultTenant.getName(),parkedCall.channel.getId(),statusNote);
				
				Logger.log("Setting parked call note successful",0);
			}
			else
			{
				Logger.log("Setting parked call note failed: No referring tenant",0);
			}
		}
		else
		{
			Logger.log("Setting parked call note failed:could not find parked call " + channelName,0);
		}
	}
	
	/**
	 * Delegates to the extension's PanelContext. An extension without a mailbox only logs.
	 */
	public final void deleteVoicemail(String tenantName,String peerName,VoiceMailFolder folder,String id)
	{
		Logger.log("Attempting to delete voice mail. Tenant:" + tenantName + " Extension:" + peerName + " Folder:" + folder + " Id:" + id,0);
		
		Tenant2 tenant = (Tenant2)tenants.get(tenantName);
		
		if(tenant != null)
		{
			Extension2 peer = tenant.getExtension(peerName);
			
			if(peer != null)
			{
				PanelContext context = peer.getQueueSubscription();
				
				if(context != null)
				{
					context.delete(folder,id);
					
					Logger.log("Delete voice mail sucessful.",0);
				}
				else
				{
					Logger.log("Delete voice mail failed:extension does not have assigned voice mail box",0);
				}
			}
			else
			{
				Logger.log("Delete voice mail failed:could not find extension " + peerName,0);
			}
		}
		else
		{
			Logger.log("Delete voice mail failed:could not find tenant " + tenantName,0);
		}
	}
	
	/**
	 * Moves the message between folders through the extension's PanelContext.
	 */
	public final void moveVoicemail(String tenantName,String peerName,VoiceMailFolder sourceFolder,VoiceMailFolder destFolder,String id)
	{
		Logger.log("Attempting to move voice mail. Tenant:" + tenantName + " Extension:" + peerName + " SourceFolder:" + sourceFolder + " DestinationFolder:" + destFolder + " Id:" + id,0);
		
		Tenant2 tenant = (Tenant2)tenants.get(tenantName);
		
		if(tenant != null)
		{
			Extension2 peer = tenant.getExtension(peerName);
			
			if(peer != null)
			{
				PanelContext context = peer.getQueueSubscription();
				
				if(context != null)
				{
					context.move(sourceFolder,destFolder,id);
					
					Logger.log("Move voice mail sucessful.",0);
				}
				else
				{
					Logger.log("Move voice mail failed:extension does not have assigned voice mail box",0);
				}
			}
			else
			{
				Logger.log("Move voice mail failed:could not find extension " + peerName,0);
			}
		}
		else
		{
			Logger.log("Move voice mail failed:could not find tenant " + tenantName,0);
		}
	}
	
	/**
	 * Both extensions need a PanelContext, and the source's context copies the message into the
	 * destination's.
	 */
	public final void forwardVoicemail(String tenantName,String sourcePeerName,String destPeerName,VoiceMailFolder sourceFolder,String id)
	{
		Logger.log("Attempting to forward voice mail. Tenant:" + tenantName + " SourceExtension:" + sourcePeerName + " DestinationExtension:" + destPeerName + " SourceFolder:" + sourceFolder + " Id:" + id,0);
		
		Tenant2 tenant = (Tenant2)tenants.get(tenantName);
		
		if(tenant != null)
		{
			Extension2 peer = tenant.getExtension(sourcePeerName);
			
			if(peer != null)
			{
				Extension2 destPeer = tenant.getExtension(destPeerName);
				
				if(destPeer != null)
				{
					PanelContext sourceContext = peer.getQueueSubscription();
					
					if(sourceContext != null)
					{
						PanelContext destContext = destPeer.getQueueSubscription();
						
						if(destContext != null)
						{
							sourceContext.forward(sourceFolder,destContext,id);
							
							Logger.log("Forward voice mail sucessful.",0);
						}
						else
						{
							Logger.log("Forward voice mail failed:destination extension does not have assigned voice mail box",0);
						}
					}
					else
					{
						Logger.log("Forward voice mail failed:sorce extension does not have assigned voice mail box",0);
					}
				}
				else
				{
					Logger.log("Forward voice mail failed:could not find destination extension " + destPeerName,0);
				}
			}
			else
			{
				Logger.log("Forward voice mail failed:could not find source extension " + sourcePeerName,0);
			}
		}
		else
		{
			Logger.log("Forward voice mail failed:could not find tenant " + tenantName,0);
		}
	}
	
	/**
	 * Every originate goes through here. In the database-backed mode, a dial channel containing
	 * remote, in any case, is handed to the remote server object unchanged. Otherwise the
	 * variables map is created when null, auto answer adds three SIP header variables, and the
	 * call is placed asynchronously with an OriginateCallback. Errors are only logged, and a map
	 * passed by the caller receives the header entries too.
	 */
	private void sendOriginate(String peerId,String peerContext,String toExtension,String toContext,int priority,String name,String number,long timeout,boolean autoAnswer,Map variables,String server)
	{
		Logger.log("Attempting to send originate action. Peer: " + peerId + " Channel:" + peerContext + " Extension:" + toExtension + " Context:" + toContext + " Priority:" + priority + " CallerIDName:" + name + " CallerIDNumber:" + number,0);
		
		if(Config.current.mode.equals("star2star") && peerContext.toLowerCase().contains("remote"))
		{
			ISymphonyServer.getRemoteServer().originate(peerId,peerContext,toExtension,toContext,priority,name,number,timeout,autoAnswer,variables);
		}
		else
		{
			OriginateCallback callback = new OriginateCallback(this);
			
			try
			{
				if(variables == null)
				{
					variables = new ConcurrentHashMap();
				}
				
				if(autoAnswer)
				{
					variables.put("SIPADDHEADER01","Alert-Info: Ring Answer");
					variables.put("SIPADDHEADER02","Call-Info: \\;answer-after=0");
					variables.put("SIPADDHEADER03","Alert-Info: \\;info=alert-autoanswer");
				}
				
				// With auto answer the peer string is dialled; otherwise the dial channel is. The
				// caller ID is built from the given name and number.
				asteriskServer.originateToExtensionAsync(autoAnswer?peerId:peerContext,toContext,toExtension,priority,timeout,new CallerId(name,number),variables,callback,server);
			}
			catch(Exception e)
			{
				Logger.log(e,0);
			}
		}
	}
	
	/**
	 * Runs database get as a CLI command and returns the first result line as it is, for example
	 * Value: 1001&1002; callers strip the prefix. No result, a first line without Value:, or any
	 * exception gives null.
	 */
	private String getDbValue(String family,String key,String server)
	{
		Logger.log("Attempting to get DB value. Family:" + family + " Key:" + key,0);
		
		// The action is sent with server null.
		CommandAction action = new CommandAction("database get " + family + " " + key);
		action.setServer(null);
		
		try
		{
			CommandResponse dbResponse = (CommandResponse)managerConnection.sendAction(action);
			List response = dbResponse.getResult();

			if(response.size() > 0 && ((String)response.get(0)).startsWith("Value:"))
			{
				Logger.log("Database get successful.",0);
				
				return (String)response.get(0);
			}
			else
			{
				Logger.log("Database get failed: Value does not exists",0);
				Logger.log("Database get failed: Value does not exists",Logger.ERROR_LOG);
			}
		}
		catch(Exception e)
		{
			Logger.log("Database get failed:" + e.getMessage(),0);
			Logger.log("Database get failed:" + e.getMessage(),Logger.ERROR_LOG);
		}
		
		return null;
	}
	
	/**
	 * The answers arrive as PeerEntry events, which handlePeerEntry turns into peer status. Only
	 * the send itself is checked here.
	 */
	public final void sendSipPeersAction(String server)
	{
		Logger.log("Attempting to grab SIP Peer status",0);
		
		SipPeersAction g2Action = new SipPeersAction();
		g2Action.setServer(server);
		
		try
		{
			managerConnection.sendAction(g2Action);
			
			Logger.log("Sip Peers Action successful.",0);
		}
		catch(Exception e)
		{
			Logger.log("Sip Peers Action failed:" + e.getMessage(),0);
			Logger.log("Sip Peers Action failed:" + e.getMessage(),Logger.ERROR_LOG);
		}
	}
	
	/**
	 * Unlike SIP, IAX peers come from a CLI command whose text reply is parsed right away by
	 * loadIaxPeers.
	 */
	public final void sendIaxPeersAction(String server)
	{
		Logger.log("Attempting to grab IAX Peer status",0);
		
		try
		{
			CommandAction action = new CommandAction("iax2 show peers");
			action.setServer(server);
			CommandResponse response = (CommandResponse)managerConnection.sendAction(action);
			
			Logger.log("Iax Peers Action successful.",0);
			
			loadIaxPeers(response);
		}
		catch(Exception e)
		{
			Logger.log("Iax Peers Action failed:" + e.getMessage(),0);
			Logger.log("Iax Peers Action failed:" + e.getMessage(),Logger.ERROR_LOG);
		}
	}
	
	/**
	 * The answers arrive as ParkedCall events, which dispatchManagerEvent passes to
	 * handleParkedCall.
	 */
	private void sendParkedCallsAction(String server)
	{
		Logger.log("Attempting to grab parked channels",0);
		
		ParkedCallsAction g2Action = new ParkedCallsAction();
		g2Action.setServer(server);
		
		try
		{
			managerConnection.sendAction(g2Action);
			
			Logger.log("Parked Calls Action successful.",0);
		}
		catch(Exception e)
		{
			Logger.log(e,0);
		}
	}
	
	/**
	 * The answers arrive as Agents events, which handleAgents turns into agent-to-extension links.
	 */
	public final void sendAgentsAction(String server)
	{
		Logger.log("Attempting to grab agents",0);
		
		AgentsAction g2Action = new AgentsAction();
		g2Action.setServer(server);
		
		try
		{
			managerConnection.sendAction(g2Action);
			
			Logger.log("Agents Action successful.",0);
		}
		catch(Exception e)
		{
			Logger.log("Agents Action failed:" + e.getMessage(),0);
			Logger.log("Agents Action failed:" + e.getMessage(),Logger.ERROR_LOG);
		}
	}
	
	/**
	 * A null queue or member is not set on the action, so the request asks for all of them. The
	 * answers come back as QueueParams and QueueMember events.
	 */
	public final void sendQueueStatusAction(String queue,String member,String server)
	{
		Logger.log("Attempting to query queue statistics",0);
		
		QueueStatusAction g2Action = new QueueStatusAction();
		g2Action.setServer(server);
		
		if(queue != null)
		{
			g2Action.setQueue(queue);
		}
		
		if(member != null)
		{
			g2Action.setMember(member);
		}
		
		try
		{
			managerConnection.sendAction(g2Action);
			
			Logger.log("Queue Status Action successful.",0);
		}
		catch(Exception e)
		{
			Logger.log("Queue Status Action failed:" + e.getMessage(),0);
			Logger.log("Queue Status Action failed:" + e.getMessage(),Logger.ERROR_LOG);
		}
	}
	
	/**
	 * Adds a dynamic queue member, choosing the method by server version. From version 1.6 on, the
	 * AMI action carries the state interface. On older servers, a non-empty state interface is
	 * tried through the CLI first, and if the reply holds a usage: line or the send fails, the AMI
	 * action is sent without it. An empty state interface goes straight to AMI. Members always
	 * start unpaused, and an empty member name is left unset.
	 */
	private void sendQueueAddAction(String queue,String memberInterface,String stateInterface,String memberName,int peneltyLevel,String server)
	{
		Logger.log("Attempting to send Queue Add Action Queue:" + queue + " Name:" + memberName + " Peer:" + memberInterface + " Interface:" + stateInterface + " Penalty:" + peneltyLevel,0);
		
		if(managerConnection.getVersion().isAtLeast(AsteriskVersion.ASTERISK_1_6))
		{
			Logger.log("Using AMI agent login method with state interface property.",0);
			
			QueueAddAction g2Action = new QueueAddAction();
			g2Action.setQueue(queue);
			g2Action.setInterface(memberInterface);
			g2Action.setStateInterface(stateInterface);
			g2Action.setPaused(false);
			g2Action.setPenalty(peneltyLevel);
			g2Action.setServer(server);
			
			if(!memberName.equals(""))
			{
				g2Action.setMemberName(memberName);
			}
			
			try
			{
				managerConnection.sendAction(g2Action);
				
				Logger.log("Queue Add Action successful.",0);
			}
			catch(Exception e)
			{
				Logger.log("Queue Add Action failed:" + e.getMessage(),0);
				Logger.log("Queue Add Action failed:" + e.getMessage(),Logger.ERROR_LOG);
			}
		}
		else
		{
			if(!stateInterface.equals(""))
			{
				Logger.log("Using CLI agent login method with state interface property.",0);
				
				String as = "";
				
				if(!memberName.equals(""))
				{
					// Spaces are escaped so the CLI reads the name as one word: Front Desk becomes
					// Front\ Desk. The full command then reads queue add member SIP/1001 to sales
					// penalty 0 as Front\ Desk state_interface SIP/1001.
					String escapedName = memberName.replace(" ","\\ ");
					
					as = " as " + escapedName;
				}
				
				String stateInterfaceStatement = "";
				
				stateInterfaceStatement = " state_interface " + stateInterface;
				
				CommandAction g2Action = new CommandAction();
				g2Action.setCommand("queue add member " + memberInterface + " to " + queue + " penalty " + peneltyLevel + as + stateInterfaceStatement);
				g2Action.setServer(server);
				
				boolean usage = false;
				
				try
				{
					CommandResponse response = (CommandResponse)managerConnection.sendAction(g2Action);
					List lines = response.getResult();
					
					for(int i = 0;i < lines.size();i++)
					{
						String line = (String)lines.get(i);
						
						// A line starting with usage:, in any case, is taken to mean the CLI
						// rejected the syntax.
						if(line.toLowerCase().startsWith("usage:"))
						{
							usage = true;
							
							break;
						}
					}
				}
				catch(Exception e)
				{
					usage = true;
					Logger.log("Queue Add Action failed:" + e.getMessage(),0);
					Logger.log("Queue Add Action failed:" + e.getMessage(),Logger.ERROR_LOG);
				}
				
				if(usage)
				{
					Logger.log("CLI does not support agent login interface property. Falling back to AMI method with no state interface property.",0);
					
					QueueAddAction g2Action1 = new QueueAddAction();
					g2Action1.setQueue(queue);
					g2Action1.setInterface(memberInterface);
					g2Action1.setPaused(false);
					g2Action1.setPenalty(peneltyLevel);
					g2Action1.setServer(server);
					
					if(!memberName.equals(""))
					{
						g2Action1.setMemberName(memberName);
					}
					
					try
					{
						managerConnection.sendAction(g2Action1);
						
						Logger.log("Queue Add Action successful.",0);
					}
					catch(Exception e)
					{
						Logger.log("Queue Add Action failed:" + e.getMessage(),0);
						Logger.log("Queue Add Action failed:" + e.getMessage(),Logger.ERROR_LOG);
					}
				}
				else
				{
					Logger.log("Queue Add Action successful.",0);
				}
			}
			else
			{
				Logger.log("Using AMI agent login method with no state interface property.",0);
				
				QueueAddAction g2Action1 = new QueueAddAction();
				g2Action1.setQueue(queue);
				g2Action1.setInterface(memberInterface);
				g2Action1.setPaused(false);
				g2Action1.setPenalty(peneltyLevel);
				g2Action1.setServer(server);
				
				if(!memberName.equals(""))
				{
					g2Action1.setMemberName(memberName);
				}
				
				try
				{
					managerConnection.sendAction(g2Action1);
					
					Logger.log("Queue Add Action successful.",0);
				}
				catch(Exception e)
				{
					Logger.log("Queue Add Action failed:" + e.getMessage(),0);
					Logger.log("Queue Add Action failed:" + e.getMessage(),Logger.ERROR_LOG);
				}
			}
		}
	}
	
	/**
	 * Removes the member by its interface string from the queue on the given server. Failures are
	 * logged.
	 */
	private void sendQueueRemoveAction(String queue,String memberInterface,String server)
	{
		Logger.log("Attempting to send Queue Remove Action Queue:" + queue + " Peer:" + memberInterface,0);
		
		QueueRemoveAction g2Action = new QueueRemoveAction();
		g2Action.setQueue(queue);
		g2Action.setInterface(memberInterface);
		g2Action.setServer(server);
		
		try
		{
			managerConnection.sendAction(g2Action);
			
			Logger.log("Queue Remove Action successful.",0);
		}
		catch(Exception e)
		{
			Logger.log("Queue Remove Action failed:" + e.getMessage(),0);
			Logger.log("Queue Remove Action failed:" + e.getMessage(),Logger.ERROR_LOG);
		}
	}
	
	/**
	 * Pauses or unpauses the member by interface. No pause reason is sent.
	 */
	private void sendPauseQueueMemberAction(String queue,String memberInterface,boolean pause,String reason,String server)
	{
		Logger.log("Attempting to send Queue Pause Action Queue:" + queue + " Location:" + memberInterface + " Pause:" + pause,0);
		
		QueuePauseAction g2Action = new QueuePauseAction();
		g2Action.setQueue(queue);
		g2Action.setInterface(memberInterface);
		g2Action.setPaused(pause);
		g2Action.setServer(server != null?server:null);
		
		try
		{
			managerConnection.sendAction(g2Action);
			
			Logger.log("Queue Pause Action successful.",0);
		}
		catch(Exception e)
		{
			Logger.log("Queue Pause Action failed:" + e.getMessage(),0);
			Logger.log("Queue Pause Action failed:" + e.getMessage(),Logger.ERROR_LOG);
		}
	}
	
	/**
	 * Logs the agent in with callback to agentExtension in context. Failures are logged.
	 */
	private void sendAgentCallbackLoginAction(String server,String agentName,String agentExtension,String context)
	{
		Logger.log("Attempting to send agent callback login action. Agent:" + agentName + " Extension:" + agentExtension + " Context:" + context,0);
		
		AgentCallbackLoginAction g1Action = new AgentCallbackLoginAction();
		g1Action.setAgent(agentName);
		g1Action.setExten(agentExtension);
		g1Action.setContext(context);
		g1Action.setServer(server);
		
		try
		{
			managerConnection.sendAction(g1Action);
			
			Logger.log("Agent callback login action successful.",0);
		}
		catch(Exception e)
		{
			Logger.log(e,0);
		}
	}
	
	private void sendAgentLogoffAction(String server, String agentName)
	{
		Logger.log("Attempting to send agent logoff action. Agent:" + agentName,0);
		
		AgentLogoffAction g1Action = new AgentLogoffAction();
		g1Action.setAgent(agentName);
		g1Action.setServer(server);
		
		try
		{
			managerConnection.sendAction(g1Action);
			
			Logger.log("Agent logoff actionsuccessful.",0);
		}
		catch(Exception e)
		{
			Logger.log(e,0);
		}
	}
	
	/**
	 * Registers a tenant once per name; a repeated name is ignored. The license is read and
	 * activated even when it reports an error, and that error is only printed when verbose. The
	 * tenant named default becomes the parked-call tracker's default. The remote server object
	 * gets the license summary, and with notifyOthers the status connection manager is told.
	 */
	public final void addTenant(Tenant tenant,boolean verbose,boolean notifyOthers)
	{
		if(!tenants.containsKey(tenant.name))
		{
			Tenant2 thisTen = new Tenant2(tenant,this,connectionMonitor,verbose);
			
			tenants.put(tenant.name,thisTen);
			
			License adminLicense = LicenseReader.read(tenant.licenseKey);
			
			if(!adminLicense.getError().equals(""))
			{
				if(verbose)
				{
					System.err.println(ErrorMessages.getMessage(adminLicense.getError()));
				}
			}
			
			thisTen.setLicense(adminLicense);
			
			adminLicense.activate();
			
			if(tenant.name.equals("default"))
			{
				parkedCallTracker.setDefaultTenant(thisTen);
			}
			
			if(ISymphonyServer.remoteServer != null)
			{
				// An expiration that is not after the epoch is sent as an empty string. The limits
				// are sent as decimal strings.
				ISymphonyServer.remoteServer.addTenant(locationName,tenant.name,adminLicense.getCompany(),adminLicense.getContact(),adminLicense.getExpiration().after(new Date(0))?adminLicense.getExpiration().toString():"",adminLicense.getEdition(),Integer.toString(adminLicense.getExtensionLimit()),Integer.toString(adminLicense.getOperatorLimit()),Integer.toString(adminLicense.getQueueLimit()),Integer.toString(adminLicense.getRoomLimit()),Integer.toString(adminLicense.getTenantLimit()),adminLicense.getKey());
			}
			
			if(ISymphonyServer.statusConnectionManager != null && notifyOthers)
			{
				ISymphonyServer.statusConnectionManager.tenantAdded(locationName,tenant.name);
			}
		}
	}
	
	/**
	 * Shuts down and clears the tenant before removing it. If it was default, it is unbound from
	 * the parked-call tracker. The monitor, the remote server object and the status connection
	 * manager are then notified. An unknown name does nothing.
	 */
	public final void removeTenant(String tenantName)
	{
		Tenant2 tenant = (Tenant2)tenants.get(tenantName);
		
		if(tenant != null)
		{
			tenant.shutdown();
			tenant.clear();
			
			tenants.remove(tenantName);
			
			if(tenantName.equals("default"))
			{
				parkedCallTracker.setDefaultTenant((Tenant2)null);
			}
			
			connectionMonitor.tenantRemoved(tenantName);
			
			ISymphonyServer.remoteServer.removeTenant(locationName,tenantName);
			
			ISymphonyServer.statusConnectionManager.tenantRemoved(locationName,tenantName);
		}
	}
	
	/**
	 * The new key is added before the old one is removed, so a lookup under either name finds the
	 * tenant in between. Renaming to default makes the tenant the tracker's default; renaming away
	 * from default clears the tracker's default.
	 */
	public final void renameTenant(String oldName,String newName)
	{
		Tenant2 tenant = (Tenant2)tenants.get(oldName);
		
		if(tenant != null)
		{
			if(newName.equals("default"))
			{
				parkedCallTracker.setDefaultTenant(tenant);
			}
			
			if(oldName.equals("default"))
			{
				parkedCallTracker.setDefaultTenant((Tenant2)null);
			}
			
			tenant.setName(newName);
			
			tenants.put(newName,tenant);
			
			tenants.remove(oldName);
			
			ISymphonyServer.remoteServer.renameTenant(locationName,oldName,newName);
			
			ISymphonyServer.statusConnectionManager.tenantRenamed(locationName,oldName,newName);
		}
	}
	
	public final ConcurrentHashMap getTenants()
	{
		return tenants;
	}
	
	/**
	 * Returns true when at least one tenant's license reports it has expired, and false otherwise,
	 * including when there are no tenants.
	 */
	final public boolean hasExpiredTenant()
	{
		for(Iterator itr = tenants.values().iterator();itr.hasNext();)
		{
			Tenant2 t = (Tenant2)itr.next();
			
			if(t.getLicense().isExpired())
			{
				return true;
			}
		}
		
		return false;
	}

	/**
	 * Used for the channel snapshot taken in connect. It stores a channel that is not yet known by
	 * id, re-links it to the holding extension when it sits in holdContext, and attaches the
	 * shared property listeners. Unlike registerChannel, it does not attach the channel to its own
	 * extension, copy caller ID or match trackers; loadChannels does the extension step later.
	 */
	final public void addChannel(AsteriskChannel channel)
	{
		if(!channelsById.containsKey(channel.getId()))
		{
			channelsById.put(channel.getId(),channel);
			
			// The variables read here are the ones holdCall sets before redirecting into
			// holdContext. If either one is missing, or names an unknown tenant or extension, no
			// holder is linked.
			if(channel.getCurrentExtension() != null && channel.getCurrentExtension().getContext().equals(holdContext))
			{
				try
				{
					// channel is sitting in the hold context, tie it to the extension that held it.
					
					String tenantName = channel.getVariable("XMLNamespaceMusicOnHoldTenant");
					
					if(tenantName != null)
					{
						String extensionName = channel.getVariable("XMLNamespaceMusicOnHoldExtension");
						
						if(extensionName != null)
						{
							Tenant2 tenant = (Tenant2)tenants.get(tenantName);
							
							if(tenant != null)
							{
								Extension2 extension = tenant.getExtension(extensionName);
								
								if(extension != null)
								{
									extension.holdChannel(channel);
								}
							}
						}
					}
				}
				catch(ManagerCommunicationException e)
				{
					Logger.log(e,0);
				}
				catch(NoSuchChannelException e)
				{
					Logger.log(e,0);
				}
			}
			
			// Listeners are added only for channels new to channelsById, so a second call for the
			// same id adds nothing.
			channel.addPropertyChangeListener("name",nameListener);
			channel.addPropertyChangeListener("callerId",callerIdListener);
			channel.addPropertyChangeListener("state",stateListener);
			channel.addPropertyChangeListener("account",accountListener);
			channel.addPropertyChangeListener("currentExtension",currentExtensionListener);
			channel.addPropertyChangeListener("callDetailRecord",callDetailRecordListener);
			channel.addPropertyChangeListener("dialedChannel",dialedChannelListener);
			channel.addPropertyChangeListener("dialingChannel",dialingChannelListener);
			channel.addPropertyChangeListener("linkedChannel",linkedChannelListener);
			channel.addPropertyChangeListener("meetMeUser",meetMeUserListener);
		}
	}
	
	/**
	 * Attaches each user of a live room to the extension named by its channel. It also adds every
	 * user to the MeetMeRoom3 with that room number in each tenant that defines one.
	 */
	final public void loadMeetMeRoom(MeetMeRoom room)
	{
		MeetMeUser[] users = (MeetMeUser[])room.getUsers().toArray(new MeetMeUser[0]);
		
		for(int i = 0;i < users.length;i++)
		{
			Tenant2 tenant_ = getTenant(findTenantName(users[i].getChannel().getName()));
			
			if(tenant_ != null)
			{
				Extension2 peer_ = tenant_.getPeer(extractExtension(users[i].getChannel().getName()));
				
				if(peer_ != null)
				{
					peer_.attachMeetMeUser(users[i]);
				}
			}
		}
		
		for(Enumeration e = tenants.elements();e.hasMoreElements();)
		{
			Tenant2 tenant = (Tenant2)e.nextElement();
			
			MeetMeRoom3 mRoom = tenant.getMeetMeRoom(room.getRoomNumber());
			
			if(mRoom != null)
			{
				for(int i = 0;i < users.length;i++)
				{
					mRoom.addUser(users[i]);
				}
			}
		}
	}
	
	/**
	 * Every tenant is given the queue to bind, then a new QueueListener2 is added to the live
	 * queue.
	 */
	final public void loadQueue(AsteriskQueue queue)
	{
		for(Enumeration e = tenants.elements();e.hasMoreElements();)
		{
			Tenant2 tenant = (Tenant2)e.nextElement();
			
			tenant.loadQueue(queue);
		}
		
		queue.addAsteriskQueueListener(new QueueListener2(this));
	}
	
	/**
	 * Attaches each stored channel to the extension named by its channel name, in the tenant found
	 * by findTenantName. Channels with no matching tenant or extension are left unattached.
	 */
	final public void loadChannels()
	{
		for(Enumeration e = channelsById.elements();e.hasMoreElements();)
		{
			AsteriskChannel channel = (AsteriskChannel)e.nextElement();
			
			Tenant2 tenant_ = getTenant(findTenantName(channel.getName()));
			
			if(tenant_ != null)
			{
				Extension2 peer_ = tenant_.getPeer(extractExtension(channel.getName()));
				
				if(peer_ != null)
				{
					peer_.attachChannel(channel);
				}
			}
		}
	}
	
	final public void loadIaxPeers(CommandResponse response)
	{
		List list = response.getResult();
		
		for(int i = 1;i < list.size();i++)
		{
			if(i != list.size() - 1)
			{
				String response_ = (String)list.get(i);
				String[] parts = response_.split("\\s+");
				
				if(parts.length > 1)
				{
					String channelName = "IAX/" + parts[0];
					String channelName2 = "IAX2/" + parts[0];
					Tenant2 tenant = getTenant(findTenantName(channelName));
					
					if(tenant != null)
					{
						tenant.setPeerStatus(channelName,!parts[1].equals("(Unspecified)"));
					}
					
					tenant = getTenant(findTenantName(channelName2));
					
					if(tenant != null)
					{
						tenant.setPeerStatus(channelName2,!parts[1].equals("(Unspecified)"));
					}
				}
			}
		}
	}
	
	/**
	 * Copies the remote server object's map of peer name to online flag into the matching tenants.
	 * Without that object it does nothing.
	 */
	private void applyStarPeerStatus()
	{
		if(ISymphonyServer.getRemoteServer() != null)
		{
			ConcurrentHashMap peerMap = ISymphonyServer.getRemoteServer().getPeerStatuses();
			
			for(Enumeration e = peerMap.keys();e.hasMoreElements();)
			{
				String peerName = (String)e.nextElement();
				
				Tenant2 tenant = getTenant(findTenantName(peerName));
				
				if(tenant != null)
				{
					tenant.setPeerStatus(peerName,(Boolean)peerMap.get(peerName));
				}
			}
		}
	}
	
	/**
	 * Handles each new live channel. It stores the channel by id, fills an empty caller ID from a
	 * sibling with the same base name, attaches the channel to its extension and adds the property
	 * listeners. It then completes pending AgentCalled matches, hands over tracking from an older
	 * channel with the same name, and binds the channel to an assisted transfer when it carries a
	 * tracker id.
	 */
	final public void registerChannel(AsteriskChannel channel)
	{
		Logger.log("Adding channel " + channel.getName() + "(" + channel.getId() + ")",0);
		
		if(!channelsById.containsKey(channel.getId()))
		{
			channelsById.put(channel.getId(),channel);
			
			// copy over caller id from another channel with the same base name if we don't already have one.
			
			CallerId id = channel.getCallerId();
			
			// Only runs when both caller ID fields are null. The last sibling in map order with
			// either field set supplies both fields; for example, SIP/1001-0000004a<MASQ> takes
			// the caller ID of SIP/1001-0000004a.
			if(id.getName() == null && id.getNumber() == null)
			{
				String chName = channelBaseName(channel);
				
				for(Enumeration e = channelsById.elements();e.hasMoreElements();)
				{
					AsteriskChannel ch = (AsteriskChannel)e.nextElement();
					
					String cidName = ch.getCallerId().getName();
					String cidNumber = ch.getCallerId().getNumber();
					
					if(channelBaseName(ch).equals(chName) && (cidName != null || cidNumber != null))
					{
						channel.getCallerId().setName(cidName);
						channel.getCallerId().setNumber(cidNumber);
					}
				}
			}
		}
		
		Tenant2 tenant_ = getTenant(findTenantName(channel.getName()));
					
		if(tenant_ != null)
		{
			Extension2 peer_ = tenant_.getPeer(extractExtension(channel.getName()));
			
			if(peer_ != null)
			{
				peer_.attachChannel(channel);
			}
		}
		
		channel.addPropertyChangeListener("name",nameListener);
		channel.addPropertyChangeListener("callerId",callerIdListener);
		channel.addPropertyChangeListener("state",stateListener);
		channel.addPropertyChangeListener("account",accountListener);
		channel.addPropertyChangeListener("currentExtension",currentExtensionListener);
		channel.addPropertyChangeListener("callDetailRecord",callDetailRecordListener);
		channel.addPropertyChangeListener("dialedChannel",dialedChannelListener);
		channel.addPropertyChangeListener("dialingChannel",dialingChannelListener);
		channel.addPropertyChangeListener("linkedChannel",linkedChannelListener);
		channel.addPropertyChangeListener("meetMeUser",meetMeUserListener);
		
		// A tracker is complete when both its dialing channel, matched by exact name, and its
		// ringing channel are known. The ringing channel is matched by extension, and for Local
		// channels only the ,2 half counts. The pair is then added to the extension and the
		// tracker is removed, which ConcurrentHashMap allows during enumeration.
		for(Enumeration e = agentCalledTrackers.elements();e.hasMoreElements();)
		{
			AgentCalledTracker tracker = (AgentCalledTracker)e.nextElement();
			
			if(tracker.dialingChannel == null)
			{
				if(tracker.dialingChannelName.equals(channel.getName()))
				{
					tracker.dialingChannel = channel;
				}
			}

			if(tracker.ringingChannel == null)
			{
				if(tracker.sourcePeer.equals(extractExtension(channel.getName())))
				{
					if(!channel.getName().toLowerCase().contains("local") || channel.getName().endsWith(",2"))
					{
						tracker.ringingChannel = channel;
					}
				}
			}
			
			if(tracker.ringingChannel != null && tracker.dialingChannel != null)
			{
				Tenant2 tenant = (Tenant2)tenants.get(findTenantName(tracker.ringingChannel.getName()));
				
				if(tenant != null)
				{
					Extension2 peer = tenant.getPeer(extractExtension(tracker.ringingChannel.getName()));
					
					if(peer != null)
					{
						peer.addRingingChannel(tracker.ringingChannel,tracker.dialingChannel);
					}
				}
				
				Logger.log("Removing agent Called Tracker SourcePeer:" + tracker.sourcePeer,0);
				
				agentCalledTrackers.remove(tracker.sourcePeer);
			}
		}
		
		// A known channel with the same name is treated as this channel's predecessor and
		// replaced.
		AsteriskChannel oldChannel = (AsteriskChannel)channelsByName.get(channel.getName());
		
		if(oldChannel != null)
		{
			replaceChannel(oldChannel,channel);
		}
		
		// Local, masquerade and zombie channels are skipped. A real leg carrying the inherited
		// tracker id is bound as sourceChannel when its name contains the source's peer string,
		// else as destinationChannel when it contains the destination's peer string.
		if(!(channel.getName().startsWith("Local") || channel.getName().contains("<MASQ>") || channel.getName().contains("<ZOMBIE>")))
		{
			String trackerId = channel.getVariable("XMLNamespaceAssistedTransferTrackerId");
			
			if(trackerId != null)
			{
				AssistedTransferTracker tracker = (AssistedTransferTracker)assistedTransfers.get(trackerId);
				
				if(tracker != null)
				{
					if(channel.getName().contains(tracker.source.getPeer()))
					{
						assistedTransferChannels.put(channel,tracker);
						
						tracker.sourceChannel = channel;
					}
					else if(channel.getName().contains(tracker.destination.getPeer()))
					{
						assistedTransferChannels.put(channel,tracker);
						
						tracker.destinationChannel = channel;
					}
				}
			}
		}
	}
	
	/**
	 * Sorts a new MeetMe user into a room. The first join to a pending barge room creates the
	 * BargedRoom, a join by a paging channel creates a paged Meeting announced to every tenant,
	 * and other joins go to the matching MeetMeRoom3 objects. Then, in a barged room, a moved leg
	 * becomes a call party and anyone else becomes a barger who is attached to its extension and
	 * muted. Elsewhere, the user goes to the paged room or to its extension.
	 */
	final public void handleMeetMeUser(MeetMeUser user)
	{
		if(bargedRooms.containsKey(user.getRoom().getRoomNumber()) || !pendingBargeRooms.contains(user.getRoom().getRoomNumber()))
		{
			if(pagingChannels.contains(user.getChannel()))
			{
				Logger.log("Adding new paged room " + user.getRoom().getRoomNumber(),0);
				
				Meeting room = new Meeting(this,user);
				pagedRooms.put(user.getRoom().getRoomNumber(),room);
				pagingChannels.remove(user.getChannel());
				
				// Enumerates a copy of the tenants map, so tenants added or removed meanwhile do
				// not affect this loop.
				Enumeration e = new ConcurrentHashMap(tenants).elements();
				
				for(;e.hasMoreElements();)
				{
					((Tenant2)e.nextElement()).addPagedRoom(user.getRoom().getRoomNumber());
				}
			}
			else
			{
				for(Enumeration e = tenants.elements();e.hasMoreElements();)
				{
					Tenant2 tn = (Tenant2)e.nextElement();
					
					MeetMeRoom3 mRoom = tn.getMeetMeRoom(user.getRoom().getRoomNumber());
					
					if(mRoom != null)
					{
						mRoom.addUser(user);
					}
				}
			}
		}
		else
		{
			Logger.log("Adding new barged room " + user.getRoom().getRoomNumber(),0);
			
			BargedRoom room = new BargedRoom(this,user.getRoom());
			bargedRooms.put(user.getRoom().getRoomNumber(),room);
			pendingBargeRooms.remove(user.getRoom().getRoomNumber());
		}
		
		BargedRoom room = (BargedRoom)bargedRooms.get(user.getRoom().getRoomNumber());
		
		if(room != null)
		{
			// this user belongs to the call that was barged
			
			if(bargeLinkedChannels.contains(user.getChannel().getName()))
			{
				room.addCallParty(user);
				bargeLinkedChannels.remove(user.getChannel().getName());
			}
			else
			{
				room.addBarger(user);
				
				Tenant2 tenant = getTenant(findTenantName(user.getChannel().getName()));
				
				if(tenant != null)
				{
					Extension2 peer = tenant.getPeer(extractExtension(user.getChannel().getName()));
					
					if(peer != null)
					{
						peer.attachMeetMeUser(user);
						
						// Bargers enter muted. The mute goes through muteMeetMeUser, so the tenant
						// is told as well.
						muteMeetMeUser(tenant.getName(),user.getRoom().getRoomNumber(),String.valueOf(user.getUserNumber()));
					}
				}
			}
		}
		else
		{
			Meeting paged = (Meeting)pagedRooms.get(user.getRoom().getRoomNumber());
			
			if(paged != null)
			{
				paged.addUser(user);
			}
			else
			{
				Tenant2 tenant = getTenant(findTenantName(user.getChannel().getName()));
				
				if(tenant != null)
				{
					Extension2 peer = tenant.getPeer(extractExtension(user.getChannel().getName()));
					
					if(peer != null)
					{
						peer.attachMeetMeUser(user);
					}
				}
			}
		}
	}
	
	/**
	 * Resolves the parked channel by name or by its <MASQ> variant, and hands it to the tracker
	 * with the parking slot and the parking channel, which may be null. If neither name is found,
	 * it sleeps one second on the calling thread, tries once more, and then gives up with a log
	 * line.
	 */
	final public void handleParkedCall(ParkedCallEvent event)
	{
		try
		{
			AsteriskChannel ch = asteriskServer.getChannelByName(event.getChannel());
			AsteriskChannel originator = asteriskServer.getChannelByName(event.getFrom());
			
			if(ch != null)
			{
				parkedCallTracker.addParkedCall(ch,event.getExten(),originator);
			}
			else
			{
				ch = asteriskServer.getChannelByName(event.getChannel() + "<MASQ>");
				
				if(ch != null)
				{
					parkedCallTracker.addParkedCall(ch,event.getExten(),originator);
				}
				else
				{
					// try again in a second
					
					Logger.log("Parked call event failed to trigger: Channel " + event.getChannel() + " or its <MASQ> could not be found. Trying again in 1 second.",0);
					
					try
					{
						Thread.sleep(1000);
					}
					catch(InterruptedException e1)
					{
						Logger.log(e1,Logger.ERROR_LOG);
					}
					
					ch = asteriskServer.getChannelByName(event.getChannel());
					originator = asteriskServer.getChannelByName(event.getFrom());
					
					if(ch != null)
					{
						parkedCallTracker.addParkedCall(ch,event.getExten(),originator);
					}
					else
					{
						ch = asteriskServer.getChannelByName(event.getChannel() + "<MASQ>");
						
						if(ch != null)
						{
							parkedCallTracker.addParkedCall(ch,event.getExten(),originator);
						}
						else
						{
							Logger.log("Parked call event failed to trigger: Channel " + event.getChannel() + " or its <MASQ> could not be found. Giving up.",0);
						}
					}
				}
			}
		}
		catch(ManagerCommunicationException e)
		{
			Logger.log(e,Logger.ERROR_LOG);
		}
	}
	
	/**
	 * Looks in the local map first, then asks the server. A channel not found either way is
	 * ignored.
	 */
	final public void handleUnparkedCall(UnparkedCallEvent event)
	{
		try
		{
			AsteriskChannel ch = findChannelByName(event.getChannel());
			
			if(ch == null)
			{
				ch = asteriskServer.getChannelByName(event.getChannel());
			}
			
			if(ch != null)
			{
				parkedCallTracker.removeParkedCall(ch);
			}
		}
		catch(ManagerCommunicationException e)
		{
			Logger.log(e,Logger.ERROR_LOG);
		}
	}
	
	/**
	 * Registered, Reachable and Lagged count as online. Any other status, such as Unregistered or
	 * Unreachable, counts as offline.
	 */
	final public void handlePeerStatus(PeerStatusEvent event)
	{
		boolean peerStatus_ = event.getPeerStatus().equals("Registered") || event.getPeerStatus().equals("Reachable") || event.getPeerStatus().equals("Lagged");
		Tenant2 tenant = getTenant(findTenantName(event.getPeer()));
		
		if(tenant != null)
		{
			tenant.setPeerStatus(event.getPeer(),peerStatus_);
		}
	}
	
	/**
	 * Online requires an address that does not contain none and a status containing ok or
	 * unmonitored, both checked ignoring case. For example, status OK (5 ms) with a real address
	 * is online, while an address of (None) is not. The peer key is the channel type plus the
	 * name, such as SIP/1001.
	 */
	final public void handlePeerEntry(PeerEntryEvent event)
	{
		boolean peerStatus_ = (event.getIpAddress() != null && event.getStatus() != null) && (!event.getIpAddress().toLowerCase().contains("none") && (event.getStatus().toLowerCase().contains("ok") || event.getStatus().toLowerCase().contains("unmonitored")));
		
		if(event.getObjectName() != null)
		{
			String peer_ = event.getChannelType() + "/" + event.getObjectName();
			
			Tenant2 tenant_ = getTenant(findTenantName(peer_));
			
			if(tenant_ != null)
			{
				tenant_.setPeerStatus(peer_,peerStatus_);
			}
		}
	}
	
	/**
	 * Agents listed with the channel n/a are skipped. Any status other than AGENT_LOGGEDOFF counts
	 * as logged in.
	 */
	final public void handleAgents(AgentsEvent event)
	{
		if(!event.getLoggedInChan().equals("n/a"))
		{
			boolean logedIn = !event.getStatus().equals("AGENT_LOGGEDOFF");
			
			trackAgentLogin(event.getLoggedInChan(),event.getAgent(),logedIn);
		}
	}
	
	/**
	 * First re-links the agent pseudo-peer, then points the agent's queue members at the login
	 * extension.
	 */
	final public void handleAgentLogin(AgentLoginEvent event)
	{
		trackAgentLogin(event.getChannel(),event.getAgent(),true);
		updateAgentChannel(event.getAgent(),event.getChannel());
	}
	
	/**
	 * Passing an empty channel makes trackAgentLogin only drop the links, and the queue members
	 * are unlinked from any extension.
	 */
	final public void handleAgentLogoff(AgentLogoffEvent event)
	{
		trackAgentLogin("",event.getAgent(),false);
		clearAgentChannel(event.getAgent());
	}
	
	final public void handleAgentCallbackLogin(AgentCallbackLoginEvent event)
	{
		trackAgentLogin(event.getLoginChan(),event.getAgent(),true);
		updateAgentChannel(event.getAgent(),event.getLoginChan());
	}
	
	final public void handleAgentCallbackLogoff(AgentCallbackLogoffEvent event)
	{
		trackAgentLogin(event.getLoginChan(),event.getAgent(),false);
		clearAgentChannel(event.getAgent());
	}
	
	/**
	 * When both the ringing and the calling channel are already known to the server, the ringing
	 * channel is added to its extension at once. Otherwise an AgentCalledTracker, keyed by its
	 * sourcePeer, waits for registerChannel to see the missing channels. The peer name given to
	 * the tracker drops /n and everything from '@', so Local/1001@from-queue/n gives Local/1001.
	 */
	final public void handleAgentCalled(AgentCalledEvent event)
	{
		AsteriskChannel ringingChannel = asteriskServer.getChannelByName(event.getAgentCalled());
		AsteriskChannel dialingChannel = asteriskServer.getChannelByName(event.getChannelCalling());
		
		if(ringingChannel != null && dialingChannel != null)
		{
			Tenant2 tenant = (Tenant2)tenants.get(findTenantName(event.getAgentCalled()));
			
			if(tenant != null)
			{
				Extension2 peer = tenant.getPeer(extractExtension(event.getAgentCalled().replace("/n","")));
				
				if(peer != null)
				{
					peer.addRingingChannel(ringingChannel,dialingChannel);
				}
			}
		}
		else
		{
			String peer = event.getAgentCalled().replace("/n","");
			
			int firstIndex = peer.indexOf('@');
			
			if(firstIndex != -1)
			{
				peer = peer.substring(0,firstIndex);
			}
			
			AgentCalledTracker tracker = new AgentCalledTracker(this,event.getChannelCalling(),dialingChannel,peer,ringingChannel);
			
			String sourcePeer = extractExtension(event.getAgentCalled().replace("/n",""));
			
			Logger.log("Adding agent Called Tracker SourcePeer:" + tracker.sourcePeer + " DialingChannel:" + tracker.dialingChannelName,0);
			
			agentCalledTrackers.put(tracker.sourcePeer,tracker);
		}
	}
	
	/**
	 * Sends the statistics to every CallQueue, in any tenant, that is bound to a live queue with
	 * this name.
	 */
	final public void handleQueueParams(QueueParamsEvent event)
	{
		for(Enumeration e = tenants.elements();e.hasMoreElements();)
		{
			Tenant2 tenant = (Tenant2)e.nextElement();
			
			for(Enumeration qe = tenant.getQueues().elements();qe.hasMoreElements();)
			{
				CallQueue queue = (CallQueue)qe.nextElement();
				
				if(queue.getAsteriskQueue() != null)
				{
					if(queue.getAsteriskQueue().getName().equals(event.getQueue()))
					{
						queue.updateStatistics(event.getAbandoned(),event.getCompleted(),event.getHoldTime(),event.getMax(),event.getServiceLevel(),event.getServiceLevelPerf(),event.getWeight());
					}
				}
			}
		}
	}
	
	/**
	 * A location of Local/1001@from-queue maps to the extension Local/1001. An existing member
	 * only has its extension re-linked; a new member is added with the event's counters and
	 * status, and a membership of dynamic marks it as dynamic.
	 */
	final public void handleQueueMember(QueueMemberEvent event)
	{
		for(Enumeration e = tenants.elements();e.hasMoreElements();)
		{
			Tenant2 tenant = (Tenant2)e.nextElement();
			
			for(Enumeration qe = tenant.getQueues().elements();qe.hasMoreElements();)
			{
				CallQueue queue = (CallQueue)qe.nextElement();
				
				if(queue.getAsteriskQueue() != null)
				{
					if(queue.getAsteriskQueue().getName().equals(event.getQueue()))
					{
						String peerName = event.getLocation();
						
						int firstIndex = peerName.indexOf("@");
						
						if(firstIndex != -1)
						{
							peerName = peerName.substring(0,firstIndex);
						}
						
						QueueMember member = queue.getMember(event.getLocation());
						
						if(member != null)
						{
							member.setPeer(tenant.getPeer(peerName));
						}
						else
						{
							queue.addMember(event.getLocation(),event.getMembership().equals("dynamic"),event.getCallsTaken(),event.getLastCall(),event.getPaused(),event.getPenalty(),event.getStatus(),tenant.getPeer(peerName));
						}
					}
				}
			}
		}
	}
	
	/**
	 * Updates the counters of the member in every matching queue. A status value of 1 also starts
	 * a QueueStatusRefreshThread for the queue.
	 */
	final public void handleQueueMemberStatus(QueueMemberStatusEvent event)
	{
		for(Enumeration e = tenants.elements();e.hasMoreElements();)
		{
			Tenant2 tenant = (Tenant2)e.nextElement();
			
			for(Enumeration qe = tenant.getQueues().elements();qe.hasMoreElements();)
			{
				CallQueue queue = (CallQueue)qe.nextElement();
				
				if(queue.getAsteriskQueue() != null)
				{
					if(queue.getAsteriskQueue().getName().equals(event.getQueue()))
					{
						QueueMember member = queue.getMember(event.getLocation());
						
						if(member != null)
						{
							member.updateStatistics(event.getCallsTaken(),event.getLastCall(),event.getPaused(),event.getPenalty(),event.getStatus());
						}
					}
				}
			}
		}
		
		if(event.getStatus() == 1)
		{
			String queueName = event.getQueue();
			
			new QueueStatusRefreshThread(this,queueName).start();
		}
	}
	
	/**
	 * Adds the member to every matching queue in every tenant, linked to the extension named
	 * before '@' in the location.
	 */
	final public void handleQueueMemberAdded(QueueMemberAddedEvent event)
	{
		for(Enumeration e = tenants.elements();e.hasMoreElements();)
		{
			Tenant2 tenant = (Tenant2)e.nextElement();
			
			for(Enumeration qe = tenant.getQueues().elements();qe.hasMoreElements();)
			{
				CallQueue queue = (CallQueue)qe.nextElement();
				
				if(queue.getAsteriskQueue() != null)
				{
					if(queue.getAsteriskQueue().getName().equals(event.getQueue()))
					{
						String peerName = event.getLocation();
						
						int firstIndex = peerName.indexOf("@");
						
						if(firstIndex != -1)
						{
							peerName = peerName.substring(0,firstIndex);
						}
						
						queue.addMember(event.getLocation(),event.getMembership().equals("dynamic"),event.getCallsTaken(),event.getLastCall(),event.getPaused(),event.getPenalty(),event.getStatus(),tenant.getPeer(peerName));
					}
				}
			}
		}
	}
	
	/**
	 * Removes the member by its full location from every matching queue.
	 */
	final public void handleQueueMemberRemoved(QueueMemberRemovedEvent event)
	{
		for(Enumeration e = tenants.elements();e.hasMoreElements();)
		{
			Tenant2 tenant = (Tenant2)e.nextElement();
			
			for(Enumeration qe = tenant.getQueues().elements();qe.hasMoreElements();)
			{
				CallQueue queue = (CallQueue)qe.nextElement();
				
				if(queue.getAsteriskQueue() != null)
				{
					if(queue.getAsteriskQueue().getName().equals(event.getQueue()))
					{
						queue.removeMember(event.getLocation());
					}
				}
			}
		}
	}
	
	/**
	 * Copies the paused flag onto the member in every matching queue. Members that are not found
	 * are ignored.
	 */
	final public void handleQueueMemberPaused(QueueMemberPausedEvent event)
	{
		for(Enumeration e = tenants.elements();e.hasMoreElements();)
		{
			Tenant2 tenant = (Tenant2)e.nextElement();
			
			for(Enumeration qe = tenant.getQueues().elements();qe.hasMoreElements();)
			{
				CallQueue queue = (CallQueue)qe.nextElement();
				
				if(queue.getAsteriskQueue() != null)
				{
					if(queue.getAsteriskQueue().getName().equals(event.getQueue()))
					{
						QueueMember member = queue.getMember(event.getLocation());
						
						if(member != null)
						{
							member.setPaused(event.getPaused());
						}
					}
				}
			}
		}
	}
	
	/**
	 * Returns the location's server addresses from the database. The customer id is the part of
	 * location after its last underscore, so loc_1234 gives 1234, and only rows with a non-null ip
	 * and any of three addon_mask bits qualify. A count query sizes the array first, then the rows
	 * fill it. ipSet only builds the log line, and SQLException propagates to the caller.
	 */
	private static String[] queryIpSet(String location) throws SQLException
	{
		Logger.log("Query IP set for Location:" + location,0);
		
		String sql = "SELECT ip FROM star2star.locations WHERE locations.customerID = SUBSTRING_INDEX(?,'_',-1) AND ((addon_mask & 2) OR (addon_mask & 4) OR (addon_mask & 8)) AND ip IS NOT NULL";
		String countSql = "SELECT count(ip) FROM star2star.locations WHERE locations.customerID = SUBSTRING_INDEX(?,'_',-1) AND ((addon_mask & 2) OR (addon_mask & 4) OR (addon_mask & 8)) AND ip IS NOT NULL";
		
		PreparedStatement stmt = ISymphonyServer.getDatabaseConnection().prepareStatement(sql);
		
		PreparedStatement stmtCount = ISymphonyServer.getDatabaseConnection().prepareStatement(countSql);
		
		stmtCount.setString(1,location);
		
		ResultSet rsCount = stmtCount.executeQuery();
		rsCount.next();
		int count = rsCount.getInt(1);
		
		stmt.setString(1,location);
		
		ResultSet rs = stmt.executeQuery();
		
		String ipSet = "[";

		String[] ips = new String[count];
		
		int i = 0;
		
		while(rs.next())
		{
			ips[i] = rs.getString("ip");
			
			ipSet = ipSet + ips[i] + " ";
			
			i++;
		}
		
		ipSet = ipSet.trim();
		
		ipSet = ipSet + "]";
		
		Logger.log("Returned: " + ipSet,0);
		
		return ips;
	}
	
	@SneakyThrows
	public static String queryPeerIp(String peer)
	{
		Logger.log("Query IP for Peer:" + peer,0);
		
		String sql = "SELECT b.ip FROM star2star.extensions AS a INNER JOIN star2star.locations AS b ON a.locationid = b.id WHERE a.id = SUBSTRING_INDEX(?,'_',-1)";
		
		PreparedStatement stmt = ISymphonyServer.getDatabaseConnection().prepareStatement(sql);
		
		stmt.setString(1,peer);
		
		ResultSet rs = stmt.executeQuery();
		
		String ip = null;
		
		if(rs.next())
		{
			ip = rs.getString("b.ip");
		}
		
		Logger.log("Returned: " + ip,0);
		
		return ip;
	}
	
	@SneakyThrows
	public static String queryParkingPrefix(String ip)
	{
		Logger.log("Query Parking Prefix for IP:" + ip,0);
		
		String sql = "SELECT prefix FROM locations WHERE ip = ?";
		
		PreparedStatement stmt = ISymphonyServer.getDatabaseConnection().prepareStatement(sql);
		
		stmt.setString(1,ip);
		
		ResultSet rs = stmt.executeQuery();
		
		String prefix = null;
		
		if(rs.next())
		{
			prefix = rs.getString("prefix");
		}
		
		Logger.log("Returned: " + prefix,0);
		
		return prefix;
	}
	
	/**
	 * For a Local channel, finds the other half by swapping the suffix after the last comma (1
	 * becomes 2, anything else becomes 1) and returns what that half is linked to. For example,
	 * Local/1001@ctx-00ab,1 resolves to the partner of Local/1001@ctx-00ab,2. In every other case,
	 * including a missing or unlinked other half, the channel itself is returned; null in gives
	 * null out.
	 */
	private AsteriskChannel resolveLinkedChannel(AsteriskChannel channel)
	{
		if(channel == null)
		{
			return null;
		}
		
		// check and see if this channel is local, if so change the comma value and see if the opposite is linked, if it is return the linked channel.
		
		if(channel.getName().contains("Local/"))
		{
			int lastComma = channel.getName().lastIndexOf(',');
			
			if(lastComma != -1)
			{
				String comma = channel.getName().substring(lastComma + 1);
				
				String chName = channel.getName().substring(0,lastComma);
				
				String newComma = null;
				
				if(comma.equals("1"))
				{
					newComma = "2";
				}
				else
				{
					newComma = "1";
				}
				
				AsteriskChannel testCh = findChannelByName(chName + "," + newComma);
				
				if(testCh != null)
				{
					if(testCh.getLinkedChannel() != null)
					{
						return testCh.getLinkedChannel();
					}
				}
			}
		}
		
		// otherwise the channel itself is the real channel.
		
		return channel;
	}
	
	/**
	 * Routes a queued manager event by its type, logging the event's fields first. Each test
	 * builds a throwaway instance of a candidate type and asks whether it is an instance of the
	 * event's runtime class, so a branch fires when the candidate type equals or extends that
	 * class, and the first such branch in this order wins. Exceptions from any handler are logged
	 * and the event is dropped.
	 */
	void dispatchManagerEvent(ManagerEvent event)
	{
		try
		{
			if(event.getClass().isInstance(new ParkedCallEvent(event.getSource())))
			{
				ParkedCallEvent parkedCall = (ParkedCallEvent)event;

				Logger.log("------Parked Call Event------" +
					ChannelIdentity.newLine() +
					"Channel Id:" + parkedCall.getUniqueId() +
					ChannelIdentity.newLine() +
					"Channel Name:" + parkedCall.getChannel() +
					ChannelIdentity.newLine() +
					"Extension:" + parkedCall.getExten() +
					ChannelIdentity.newLine() +
					"Parked By:" + parkedCall.getFrom() +
					ChannelIdentity.newLine() +
					"-----------------------------",Logger.EVENT_LOG);
			
				handleParkedCall(parkedCall);
			}
			else if(event.getClass().isInstance(new UnparkedCallEvent(event.getSource())))
			{
				UnparkedCallEvent unparkedCall = (UnparkedCallEvent)event;

				Logger.log("------Unparked Call Event------" +
					ChannelIdentity.newLine() +
					"Channel Name:" + unparkedCall.getChannel() +
					ChannelIdentity.newLine() +
					"Extension:" + unparkedCall.getExten() +
					ChannelIdentity.newLine() +
					"Parked By:" + unparkedCall.getFrom() +
					ChannelIdentity.newLine() +
					"-----------------------------",Logger.EVENT_LOG);
			
				handleUnparkedCall(unparkedCall);
			}
			else if(event.getClass().isInstance(new HoldEvent(event.getSource())))
			{
				HoldEvent hold = (HoldEvent)event;
				
				Logger.log("------Hold Event------" +
					ChannelIdentity.newLine() +
					"Channel Name:" + hold.getChannel() +
					ChannelIdentity.newLine() +
					"Is Hold::" + hold.isHold() +
					ChannelIdentity.newLine() +
					"-----------------------------",Logger.EVENT_LOG);

				// The hold event names the holding channel. The held party is found through its
				// linked channel, resolved across Local halves, and recorded on the holder's
				// extension.
				AsteriskChannel ch = findChannelByName(hold.getChannel());
					
				if(ch != null)
				{
					Tenant2 hostTenant = (Tenant2)tenants.get(findTenantName(hold.getChannel()));
	
					if(hostTenant != null)
					{
						Extension2 hostPeer = hostTenant.getPeer(extractExtension(hold.getChannel()));
						
						if(hostPeer != null)
						{
							// report the party on the other side of the held channel.
							
							AsteriskChannel newCh = resolveLinkedChannel(ch.getLinkedChannel());
			
							if(newCh != null)
							{
								hostPeer.holdChannel(newCh);
							}
						}
					}
				}
			}
			else if(event.getClass().isInstance(new UnholdEvent(event.getSource())))
			{
				UnholdEvent unhold = (UnholdEvent)event;
				
				Logger.log("------Unhold Event------" +
					ChannelIdentity.newLine() +
					"Channel Name:" + unhold.getChannel() +
					ChannelIdentity.newLine() +
					"-----------------------------",Logger.EVENT_LOG);

				// Unhold mirrors hold: the same linked party is released from the holder's held
				// list.
				AsteriskChannel ch = findChannelByName(unhold.getChannel());
					
				if(ch != null)
				{
					Tenant2 hostTenant = (Tenant2)tenants.get(findTenantName(unhold.getChannel()));
	
					if(hostTenant != null)
					{
						Extension2 hostPeer = hostTenant.getPeer(extractExtension(unhold.getChannel()));
						
						if(hostPeer != null)
						{
							// report the party on the other side of the held channel.
							
							AsteriskChannel newCh = resolveLinkedChannel(ch.getLinkedChannel());
			
							if(newCh != null)
							{
								hostPeer.releaseHeldChannel(newCh);
							}
						}
					}
				}
			}
			else if(event.getClass().isInstance(new PeerStatusEvent(event.getSource())))
			{
				PeerStatusEvent peerStatus = (PeerStatusEvent)event;
				
				Logger.log("------Peer Status Event------" +
					ChannelIdentity.newLine() +
					"Peer:" + peerStatus.getPeer() +
					ChannelIdentity.newLine() +
					"Status:" + peerStatus.getPeerStatus() +
					ChannelIdentity.newLine() +
					"Ip:" + peerStatus.getAddress() +
					ChannelIdentity.newLine() +
					"-----------------------------",Logger.EVENT_LOG);
				
				handlePeerStatus(peerStatus);
			}
			else if(event.getClass().isInstance(new PeerEntryEvent(event.getSource())))
			{
				PeerEntryEvent peerEntry = (PeerEntryEvent)event;
				
				Logger.log("------Peer Entry Event------" +
					ChannelIdentity.newLine() +
					"Peer:" + peerEntry.getObjectName() +
					ChannelIdentity.newLine() +
					"Status:" + peerEntry.getStatus() +
					ChannelIdentity.newLine() +
					"Ip:" + peerEntry.getIpAddress() +
					ChannelIdentity.newLine() +
					"Type:" + peerEntry.getChannelType() +
					ChannelIdentity.newLine() +
					"-----------------------------",Logger.EVENT_LOG);
				
				handlePeerEntry(peerEntry);
			}
			else if(event.getClass().isInstance(new DisconnectEvent(event.getSource())))
			{
				Logger.log("------Disconnect Event------" +
					ChannelIdentity.newLine() +
					"----------------------------",Logger.EVENT_LOG);
				
				// Disconnect reports the loss with reconnect true, so the monitor is notified.
				// Connect marks the location connected and, after the first time, starts a
				// ReconnectThread.
				setConnectionStatus(false,true);
			}
			else if(event.getClass().isInstance(new ConnectEvent(event.getSource())))
			{
				Logger.log("--------Connect Event-------" +
					ChannelIdentity.newLine() +
					"----------------------------",Logger.EVENT_LOG);
			
				setConnectionStatus(true,true);
			}
			else if(event.getClass().isInstance(new ReloadEvent(event.getSource())))
			{
				Logger.log("--------Reload Event--------" +
					ChannelIdentity.newLine() +
					"----------------------------",Logger.EVENT_LOG);
				
				// When autoReload is false, the reload is logged and no ReloadThread is started.
				if(autoReload)
				{
					new ReloadThread(this).start();
				}
			}
			else if(event.getClass().isInstance(new AgentsEvent(event.getSource())))
			{
				AgentsEvent agent = (AgentsEvent)event;
				
				Logger.log("--------Agents Event--------" +
					ChannelIdentity.newLine() +
					"Agent:" + agent.getAgent() +
					ChannelIdentity.newLine() +
					"Channel:" + agent.getLoggedInChan() +
					ChannelIdentity.newLine() +
					"Name:" + agent.getName() +
					ChannelIdentity.newLine() +
					"Status:" + agent.getStatus() +
					ChannelIdentity.newLine() +
					"Logged In Time:" + agent.getLoggedInTime() +
					ChannelIdentity.newLine() +
					"----------------------------",Logger.EVENT_LOG);
				
				handleAgents(agent);
			}
			else if(event.getClass().isInstance(new AgentLoginEvent(event.getSource())))
			{
				AgentLoginEvent agent = (AgentLoginEvent)event;
				
				Logger.log("--------Agent Login Event--------" +
					ChannelIdentity.newLine() +
					"Agent:" + agent.getAgent() +
					ChannelIdentity.newLine() +
					"Channel:" + agent.getChannel() +
					ChannelIdentity.newLine() +
					"---------------------------------",Logger.EVENT_LOG);
				
				handleAgentLogin(agent);
			}
			else if(event.getClass().isInstance(new AgentLogoffEvent(event.getSource())))
			{
				AgentLogoffEvent agent = (AgentLogoffEvent)event;
				
				Logger.log("--------Agent Logoff Event--------" +
					ChannelIdentity.newLine() +
					"Agent:" + agent.getAgent() +
					ChannelIdentity.newLine() +
					"Login Time:" + agent.getLoginTime() +
					ChannelIdentity.newLine() +
					"----------------------------------",Logger.EVENT_LOG);
				
				handleAgentLogoff(agent);
			}
			else if(event.getClass().isInstance(new AgentCallbackLoginEvent(event.getSource())))
			{
				AgentCallbackLoginEvent agent = (AgentCallbackLoginEvent)event;
				
				Logger.log("--------Agent Callback Login Event--------" +
					ChannelIdentity.newLine() +
					"Agent:" + agent.getAgent() +
					ChannelIdentity.newLine() +
					"Channel:" + agent.getLoginChan() +
					ChannelIdentity.newLine() +
					"------------------------------------------",Logger.EVENT_LOG);
				
				handleAgentCallbackLogin(agent);
			}
			else if(event.getClass().isInstance(new AgentCallbackLogoffEvent(event.getSource())))
			{
				AgentCallbackLogoffEvent agent = (AgentCallbackLogoffEvent)event;
				
				Logger.log("--------Agent Callback Logoff Event--------" +
					ChannelIdentity.newLine() +
					"Agent:" + agent.getAgent() +
					ChannelIdentity.newLine() +
					"Channel:" + agent.getLoginChan() +
					ChannelIdentity.newLine() +
					"Time:" + agent.getLoginTime() +
					ChannelIdentity.newLine() +
					"Reason:" + agent.getReason() +
					ChannelIdentity.newLine() +
					"-------------------------------------------",Logger.EVENT_LOG);
				
				handleAgentCallbackLogoff(agent);
			}
			else if(event.getClass().isInstance(new AgentCalledEvent(event.getSource())))
			{
				AgentCalledEvent called = (AgentCalledEvent)event;
				
				Logger.log("--------Agent Called Event-----------------" +
					ChannelIdentity.newLine() +
					"Agent:" + called.getAgentCalled() +
					ChannelIdentity.newLine() +
					"Channel:" + called.getChannelCalling() +
					ChannelIdentity.newLine() +
					"Queue:" + called.getQueue() +
					ChannelIdentity.newLine() +
					"Agent Name:" + called.getAgentName() +
					ChannelIdentity.newLine() +
					"CID Name:" + called.getCallerIdName() +
					ChannelIdentity.newLine() +
					"CID Number:" + called.getCallerIdNum() +
					ChannelIdentity.newLine() +
					"-------------------------------------------",Logger.EVENT_LOG);
				
				handleAgentCalled(called);
			}
			else if(event.getClass().isInstance(new MessageWaitingEvent(event.getSource())))
			{
				// Message-waiting events are only logged; nothing else reacts to them here.
				MessageWaitingEvent waiting = (MessageWaitingEvent)event;
				
				Logger.log("--------Message Waiting Event--------------" +
					ChannelIdentity.newLine() +
					"MailBox:" + waiting.getMailbox() +
					ChannelIdentity.newLine() +
					"New:" + waiting.getNew() +
					ChannelIdentity.newLine() +
					"Old:" + waiting.getOld() +
					ChannelIdentity.newLine() +
					"Waiting:" + waiting.getWaiting() +
					ChannelIdentity.newLine() +
					"-------------------------------------------",Logger.EVENT_LOG);
			}
			else if(event.getClass().isInstance(new UserDeviceAddedEvent(event.getSource())))
			{
				UserDeviceAddedEvent device = (UserDeviceAddedEvent)event;
				
				Logger.log("--------User Device Added Event--------" +
						ChannelIdentity.newLine() +
						"Data:" + device.getData() +
						ChannelIdentity.newLine() +
						"User:" + device.getUser() +
						ChannelIdentity.newLine() +
						"Device:" + device.getDevice() +
						ChannelIdentity.newLine() +
						"---------------------------------------",Logger.EVENT_LOG);
				
				String user = device.getUser();
				String deviceId = device.getDevice();
				
				// Device changes are handled on separate threads, so this dispatch does not wait
				// for them.
				new UserDeviceAddedThread(this,user,deviceId).start();
			}
			else if(event.getClass().isInstance(new UserDeviceRemovedEvent(event.getSource())))
			{
				UserDeviceRemovedEvent device = (UserDeviceRemovedEvent)event;
				
				Logger.log("--------User Device Removed Event--------" +
						ChannelIdentity.newLine() +
						"Data:" + device.getData() +
						ChannelIdentity.newLine() +
						"User:" + device.getUser() +
						ChannelIdentity.newLine() +
						"Device:" + device.getDevice() +
						ChannelIdentity.newLine() +
						"-----------------------------------------",Logger.EVENT_LOG);
				
				String user = device.getUser();
				String deviceId = device.getDevice();
				
				new ChannelMessageThread(this,user,deviceId).start();
			}
			else if(event.getClass().isInstance(new QueueParamsEvent(event.getSource())))
			{
				QueueParamsEvent queue = (QueueParamsEvent)event;
				
				Logger.log("--------Queue Params Event---------------" +
					ChannelIdentity.newLine() +
					"Queue:" + queue.getQueue() +
					ChannelIdentity.newLine() +
					"Abandond:" + queue.getAbandoned() +
					ChannelIdentity.newLine() +
					"Compleated:" + queue.getCompleted() +
					ChannelIdentity.newLine() +
					"HoldTime:" + queue.getHoldTime() +
					ChannelIdentity.newLine() +
					"Max:" + queue.getMax() +
					ChannelIdentity.newLine() +
					"ServiceLevel:" + queue.getServiceLevel() +
					ChannelIdentity.newLine() +
					"ServiceLevelPerf:" + queue.getServiceLevelPerf() +
					ChannelIdentity.newLine() +
					"Weight:" + queue.getWeight() +
					ChannelIdentity.newLine() +
					"-----------------------------------------",Logger.EVENT_LOG);
				
				handleQueueParams(queue);
			}
			else if(event.getClass().isInstance(new QueueMemberEvent(event.getSource())))
			{
				QueueMemberEvent queueMember = (QueueMemberEvent)event;
				
				Logger.log("--------Queue Member Event---------------" +
					ChannelIdentity.newLine() +
					"Queue:" + queueMember.getQueue() +
					ChannelIdentity.newLine() +
					"Location:" + queueMember.getLocation() +
					ChannelIdentity.newLine() +
					"MemberName:" + queueMember.getMemberName() +
					ChannelIdentity.newLine() +
					"Membership:" + queueMember.getMembership() +
					ChannelIdentity.newLine() +
					"CallsTaken:" + queueMember.getCallsTaken() +
					ChannelIdentity.newLine() +
					"LastCall:" + queueMember.getLastCall() +
					ChannelIdentity.newLine() +
					"Paused:" + queueMember.getPaused() +
					ChannelIdentity.newLine() +
					"Penatly:" + queueMember.getPenalty() +
					ChannelIdentity.newLine() +
					"Status:" + QueueMember.toDeviceStatus(queueMember.getStatus()) +
					ChannelIdentity.newLine() +
					"Dynamic:" + queueMember.isDynamic() +
					ChannelIdentity.newLine() +
					"Static:" + queueMember.isStatic() +
					ChannelIdentity.newLine() +
					"-----------------------------------------",Logger.EVENT_LOG);
				
				handleQueueMember(queueMember);
			}
			else if(event.getClass().isInstance(new QueueMemberStatusEvent(event.getSource())))
			{
				QueueMemberStatusEvent queueMemberStatus = (QueueMemberStatusEvent)event;
				
				Logger.log("--------Queue Member Status Event----------------" +
					ChannelIdentity.newLine() +
					"Queue:" + queueMemberStatus.getQueue() +
					ChannelIdentity.newLine() +
					"Location:" + queueMemberStatus.getLocation() +
					ChannelIdentity.newLine() +
					"MemberName:" + queueMemberStatus.getMemberName() +
					ChannelIdentity.newLine() +
					"Membership:" + queueMemberStatus.getMembership() +
					ChannelIdentity.newLine() +
					"CallsTaken:" + queueMemberStatus.getCallsTaken() +
					ChannelIdentity.newLine() +
					"LastCall:" + queueMemberStatus.getLastCall() +
					ChannelIdentity.newLine() +
					"Paused:" + queueMemberStatus.getPaused() +
					ChannelIdentity.newLine() +
					"Penatly:" + queueMemberStatus.getPenalty() +
					ChannelIdentity.newLine() +
					"Status:" + QueueMember.toDeviceStatus(queueMemberStatus.getStatus()) +
					ChannelIdentity.newLine() +
					"Dynamic:" + queueMemberStatus.isDynamic() +
					ChannelIdentity.newLine() +
					"Static:" + queueMemberStatus.isStatic() +
					ChannelIdentity.newLine() +
					"-------------------------------------------------",Logger.EVENT_LOG);
				
				handleQueueMemberStatus(queueMemberStatus);
			}
			else if(event.getClass().isInstance(new QueueMemberAddedEvent(event.getSource())))
			{
				QueueMemberAddedEvent queueMemberAdded = (QueueMemberAddedEvent)event;
				
				Logger.log("--------Queue Member Added Event-----------------" +
					ChannelIdentity.newLine() +
					"Queue:" + queueMemberAdded.getQueue() +
					ChannelIdentity.newLine() +
					"Location:" + queueMemberAdded.getLocation() +
					ChannelIdentity.newLine() +
					"MemberName:" + queueMemberAdded.getMemberName() +
					ChannelIdentity.newLine() +
					"Membership:" + queueMemberAdded.getMembership() +
					ChannelIdentity.newLine() +
					"CallsTaken:" + queueMemberAdded.getCallsTaken() +
					ChannelIdentity.newLine() +
					"LastCall:" + queueMemberAdded.getLastCall() +
					ChannelIdentity.newLine() +
					"Paused:" + queueMemberAdded.getPaused() +
					ChannelIdentity.newLine() +
					"Penatly:" + queueMemberAdded.getPenalty() +
					ChannelIdentity.newLine() +
					"Status:" + QueueMember.toDeviceStatus(queueMemberAdded.getStatus()) +
					ChannelIdentity.newLine() +
					"-------------------------------------------------",Logger.EVENT_LOG);
				
				handleQueueMemberAdded(queueMemberAdded);
			}
			else if(event.getClass().isInstance(new QueueMemberRemovedEvent(event.getSource())))
			{
				QueueMemberRemovedEvent queueMemberRemoved = (QueueMemberRemovedEvent)event;
				
				Logger.log("--------Queue Member Removed Event----------------" +
					ChannelIdentity.newLine() +
					"Queue:" + queueMemberRemoved.getQueue() +
					ChannelIdentity.newLine() +
					"Location:" + queueMemberRemoved.getLocation() +
					ChannelIdentity.newLine() +
					"-------------------------------------------------",Logger.EVENT_LOG);
				
				handleQueueMemberRemoved(queueMemberRemoved);
			}
			else if(event.getClass().isInstance(new QueueMemberPausedEvent(event.getSource())))
			{
				QueueMemberPausedEvent queueMemberPaused = (QueueMemberPausedEvent)event;
				
				Logger.log("--------Queue Member Paused Event----------------" +
					ChannelIdentity.newLine() +
					"Queue:" + queueMemberPaused.getQueue() +
					ChannelIdentity.newLine() +
					"Location:" + queueMemberPaused.getLocation() +
					ChannelIdentity.newLine() +
					"Paused:" + queueMemberPaused.getPaused() +
					ChannelIdentity.newLine() +
					"-------------------------------------------------",Logger.EVENT_LOG);
				
				handleQueueMemberPaused(queueMemberPaused);
			}
		}
		catch(Exception e)
		{
			Logger.log(e,Logger.ERROR_LOG);
		}
	}
	
	// forgets the extension that last parked a call
	void clearParkingExtension(Extension2 extension)
	{
		// The argument is not compared; any call clears the field.
		parkingExtension = null;
	}
}

/*
 * Connects one location to an Asterisk server through asterisk-java and keeps the panel's tenants,
 * extensions, queues, conference rooms, parked calls and voicemail in step with it. The
 * constructor copies the LocationConfig settings, builds every tenant and starts the event worker.
 * connect must run next: it initializes the server, registers this object as manager and server
 * listener, and pulls in the initial channels, peers, agents, queues, rooms and mailboxes. Raw
 * manager events are only queued by onManagerEvent, and handleManagerEvent routes each one by type
 * to an on... handler. Panel commands resolve a tenant by name, an extension by number and a
 * channel by id in channelsById, then send manager actions, while shared maps of channels,
 * trackers and barge or paged rooms tie these paths together.
 */
package com.evleren.operatorpanel.server;

import java.beans.PropertyChangeListener;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

import com.evleren.operatorpanel.server.agent.AgentClient;
import org.asteriskjava.AsteriskVersion;
import org.asteriskjava.live.AsteriskChannel;
import org.asteriskjava.live.AsteriskQueue;
import org.asteriskjava.live.AsteriskQueueEntry;
import org.asteriskjava.live.AsteriskServerListener;
import org.asteriskjava.live.DefaultAsteriskServer;
import org.asteriskjava.live.MeetMeRoom;
import org.asteriskjava.live.MeetMeUser;
import org.asteriskjava.live.QueueMemberState;
import org.asteriskjava.live.Voicemailbox;
import org.asteriskjava.live.AsteriskAgent;
import org.asteriskjava.live.Extension;
import org.asteriskjava.manager.DefaultManagerConnection;
import org.asteriskjava.manager.ManagerConnection;
import org.asteriskjava.manager.ManagerEventListener;
import org.asteriskjava.manager.event.ManagerEvent;
import java.util.LinkedList;
import org.asteriskjava.live.ManagerCommunicationException;
import org.asteriskjava.live.NoSuchChannelException;
import java.util.Date;
import java.util.HashMap;
import org.asteriskjava.manager.action.AgentCallbackLoginAction;
import org.asteriskjava.manager.action.AgentLogoffAction;
import java.util.Hashtable;
import org.asteriskjava.manager.action.CommandAction;
import org.asteriskjava.manager.action.QueuePenaltyAction;
import java.io.File;
import java.util.List;
import org.asteriskjava.live.CallerId;
import org.asteriskjava.manager.action.AgentsAction;
import org.asteriskjava.manager.action.AtxferAction;
import org.asteriskjava.manager.action.OriginateAction;
import org.asteriskjava.manager.action.ParkedCallsAction;
import org.asteriskjava.manager.action.QueueAddAction;
import org.asteriskjava.manager.action.QueueStatusAction;
import org.asteriskjava.manager.action.SipPeersAction;
import org.asteriskjava.manager.response.CommandResponse;
import com.evleren.operatorpanel.server.mailbox.Mailboxes;
import org.asteriskjava.manager.action.QueuePauseAction;
import org.asteriskjava.manager.action.QueueRemoveAction;
import org.asteriskjava.manager.event.AgentCallbackLoginEvent;
import org.asteriskjava.manager.event.AgentCallbackLogoffEvent;
import org.asteriskjava.manager.event.AgentCalledEvent;
import org.asteriskjava.manager.event.AgentLoginEvent;
import org.asteriskjava.manager.event.AgentLogoffEvent;
import org.asteriskjava.manager.event.AgentsEvent;
import org.asteriskjava.manager.event.ParkedCallEvent;
import org.asteriskjava.manager.event.PeerEntryEvent;
import org.asteriskjava.manager.event.PeerStatusEvent;
import org.asteriskjava.manager.event.QueueParamsEvent;
import org.asteriskjava.manager.event.UnparkedCallEvent;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import org.asteriskjava.manager.event.QueueMemberAddedEvent;
import org.asteriskjava.manager.event.QueueMemberEvent;
import org.asteriskjava.manager.event.QueueMemberPausedEvent;
import org.asteriskjava.manager.event.QueueMemberPenaltyEvent;
import org.asteriskjava.manager.event.QueueMemberRemovedEvent;
import org.asteriskjava.manager.event.QueueMemberStatusEvent;
import org.asteriskjava.manager.event.ConnectEvent;
import org.asteriskjava.manager.event.DisconnectEvent;
import org.asteriskjava.manager.event.ExtensionStatusEvent;
import org.asteriskjava.manager.event.HoldEvent;
import org.asteriskjava.manager.event.MessageWaitingEvent;
import org.asteriskjava.manager.event.ReloadEvent;
import org.asteriskjava.manager.event.UnholdEvent;

/**
 * New channels and MeetMe users arrive directly through the AsteriskServerListener callbacks.
 * Every raw manager event arrives through ManagerEventListener and is only put on actionQueue, so
 * the connection's reader thread does none of the work done later in handleManagerEvent.
 */
public final class AsteriskActionHandler
  implements AsteriskServerListener, ManagerEventListener
{
  /**
   * Built in the constructor from host, port, login and password but not initialized until
   * connect; disconnect shuts it down. Channels, MeetMe rooms, queues and voicemailboxes are all
   * read from it.
   */
  private DefaultAsteriskServer asteriskServer = null;
  /**
   * Taken from asteriskServer in connect and null before that. The methods that send actions use
   * it directly, so they expect connect to have succeeded first.
   */
  private ManagerConnection managerConnection = null;
  /**
   * Connection settings copied from LocationConfig. host is also passed as the last argument of
   * the queue-member originate in toggleDynamicAgent.
   */
  private String host = null;
  private int port = -1;
  private String login = null;
  private String password = null;
  /**
   * Tenants keyed by name. The entry named "default" is special: it backs the parking lot manager
   * and is findTenant's fallback, so a name that matches no other key resolves to it.
   */
  ConcurrentHashMap tenants = null;
  /**
   * Replaced as a whole by setSettings. The constructor loop over it writes each entry back under
   * its own key.
   */
  private ConcurrentHashMap settings = null;

  /**
   * Every known channel, keyed by its Asterisk unique id. registerChannel and addChannel fill it.
   * Nearly every panel command looks up its target channel here by the id the client sent, and
   * getChannelByName scans its values.
   */
  ConcurrentHashMap channelsById = null;
  /**
   * Looked up by channel name in addChannel. A hit means a channel with that name already stood
   * in, so replaceChannel moves references from it to the new channel and drops the name.
   */
  ConcurrentHashMap channelsByName = null;
  /**
   * Agent-called trackers still waiting for their source or dialing channel, keyed by source peer.
   * addChannel completes and removes them when the channels appear.
   */
  private ConcurrentHashMap agentCallTrackers = null;
  /**
   * Assisted-transfer trackers keyed by the hex MD5 of the caller channel's string form. They are
   * created in redirectAssistedCall and looked up by resolveCall and, through the tracker-id
   * channel variable, by addChannel.
   */
  ConcurrentHashMap assistedTransferTrackers = null;
  /**
   * Maps a call-leg channel to the assisted-transfer tracker it belongs to. replaceChannel moves
   * the entry when a leg is replaced.
   */
  private ConcurrentHashMap activeCalls = null;
  /** Channels being dialled by an originate of the panel, keyed by id (OriginateResponseHandler). */
  private final ConcurrentHashMap originatingChannels = new ConcurrentHashMap();
  /**
   * Server names that some requests are repeated over. They stay null unless itspMode is one of
   * the listed values. In the mode whose names come from the database they start as an empty
   * array, so a failed query leaves nothing to loop over.
   */
  private String[] serverNames = null;
  String accountId = null;
  /**
   * Tracks parked calls. Its tenant is the "default" tenant whenever one exists, and addTenant,
   * removeTenant and renameTenant keep it that way.
   */
  ParkingLotManager parkingLotManager = null;

  private String jabberDomain = null;

  private String jabberResource = null;

  private String jabberHost = null;
  private int jabberPort = 5222;
  private boolean maskJabberUserNameWithProfile = false;
  private boolean logJabberMessages = false;
  private String adminPassword = null;
  /**
   * Sends state changes to the connected panel clients. Every tenant and the parking lot manager
   * are built with this same instance.
   */
  ClientBroadcaster notifier = null;
  /**
   * Ring timeout in milliseconds for every originate. The 30000 default is replaced by
   * LocationConfig.originateTimeout in the constructor.
   */
  private int timeoutMillis = 30000;
  /**
   * When set, extensions are linked to their device peers from the AMPUSER and DEVICE database
   * families. Originates also carry __CC_RECALL, and Local queue interfaces get a "/n" suffix.
   */
  boolean deviceUserMode = false;
  /**
   * When set, DND is read at connect time and toggleDnd works even without deviceUserMode.
   */
  boolean forceDND = false;
  /**
   * Unbounded queue between onManagerEvent and the event worker. It is created in the constructor
   * before the worker starts and cleared by disconnect.
   */
  LinkedBlockingQueue actionQueue = null;
  /**
   * Built with this handler and started at the end of the constructor. disconnect shuts it down.
   */
  private ManagerEventQueueHandler eventWorker = null;

  /**
   * Property-change listeners created once in the constructor and shared by every channel.
   * registerChannel and addChannel attach each one under its property name.
   */
  private PropertyChangeListener nameListener = null;
  private PropertyChangeListener callerIdListener = null;
  private PropertyChangeListener stateListener = null;
  private PropertyChangeListener accountListener = null;
  private PropertyChangeListener extensionListener = null;
  private PropertyChangeListener cdrListener = null;
  private PropertyChangeListener dialedChannelListener = null;
  private PropertyChangeListener dialingChannelListener = null;
  private PropertyChangeListener linkedChannelListener = null;
  private PropertyChangeListener meetMeUserListener = null;
  /**
   * Channels created for paging. onMeetMeUserJoined turns the room such a channel joins into a
   * PagedRoom and then drops the channel from this list.
   */
  CopyOnWriteArrayList queueChannels = null;
  /**
   * Parked channel name mapped to the parking extension's display name and number. parkChannel
   * writes it before redirecting.
   */
  ConcurrentHashMap parkedChannels = null;
  /**
   * Rooms made for barging, keyed by room number. A BargeRoom here keeps its bargies out of
   * attachMeetMeUsers and decides bargie or barger in onMeetMeUserJoined.
   */
  ConcurrentHashMap bargedRooms = null;
  /**
   * Room ids created by bargeInCall that no user has joined yet. The first joiner turns the id
   * into a bargedRooms entry.
   */
  private CopyOnWriteArrayList bargeRoomIds = null;
  /**
   * Barge room id mapped to the agent id of the target channel. It is set before the barger is
   * originated.
   */
  ConcurrentHashMap pendingBargeRooms = null;
  /**
   * Names of the two legs bargeInCall moved into a new room. Each name is consumed once its user
   * joins, and that user is recorded as a bargie.
   */
  private CopyOnWriteArrayList bargeChannelNames = null;
  /**
   * Rooms taken over for paging, keyed by room number. attachMeetMeUsers skips their users.
   */
  ConcurrentHashMap pagedRooms = null;
  CopyOnWriteArrayList pageChannels = null;
  /**
   * The extension used by the last parkChannel call. clearActiveSession sets it back to null.
   */
  PbxExtension parkingExtension = null;
  /**
   * Watches the voicemail directory from LocationConfig. switchVoicemailWatcher replaces it when
   * the directory key changes.
   */
  private VoicemailWatcher voiceMailStorage = null;
  /**
   * Chooses the mailbox source for listen, delete, move and forward. When true, Mailboxes reached
   * through voiceMailAgent are used; otherwise VoiceMailbox objects are used.
   */
  private boolean useVoiceMailAgent = false;
  /**
   * Created in every constructor call with its own host, port and credentials. It is only started
   * while useVoiceMailAgent is true.
   */
  AgentClient voiceMailAgent = null;

  /**
   * Set only through setConnectionStatus. A disconnect event handled while this is false starts no
   * ReconnectThread, and disconnect clears it first.
   */
  boolean connected = false;

  /**
   * When false, a reload event is only logged.
   */
  boolean reloadOnDialPlanReload = true;

  /**
   * Marker between a Local channel's base name and its "1" or "2" half number. connect sets ","
   * for an Asterisk 1.4 manager and ";" for any other version. Local-channel matching in
   * trackAgentCall, addChannel, onAgentCalled and resolveLocalChannel depends on it.
   */
  private String separator = ",";

  private boolean confbridgeEnabled = false;

  /**
   * Context that holdCall redirects to. registerChannel treats a channel found in this context as
   * held and reads back the variables holdCall set.
   */
  static String holdContext = "c-x-operator-panel-hold";

  /**
   * Shared voicemail context. It is used for voicemail originates and redirects except where the
   * mode check picks an extension's own context.
   */
  private static String voiceMailContext = "c-x-operator-panel-voice-mail";

  /**
   * Dialplan contexts for joining MeetMe or ConfBridge rooms. The room number and options travel
   * as XMLNamespaceMeetMe... channel variables.
   */
  private static String MEETME_CONTEXT = "c-x-operator-panel-meetme";

  private static String CONFBRIDGE_CONTEXT = "c-x-operator-panel-confbridge";

  /**
   * Context that parkChannel redirects to. The park context and extension are handed over as
   * channel variables.
   */
  private static String parkContext = "c-x-operator-panel-park";

  /**
   * Context of the listen-to-voicemail originate. The file path and any mark-as-read data travel
   * as channel variables.
   */
  private static String listenToVoiceMailHeader = "c-x-operator-panel-listen-to-voice-mail";

  /**
   * Context for ChanSpy originates and mode changes. The target channel and the spy options travel
   * as XMLNamespaceChanSpy... variables.
   */
  private static String spyContext = "c-x-operator-panel-spy";

  /**
   * Contexts used by toggleDynamicAgent in its per-server itspMode. The noop one also forms the
   * originating Local channel, and the add or remove one is the originate's destination context.
   */
  private static String REMOVE_MEMBER_OP = "iv-remove-member";

  private static String ADD_MEMBER_OP = "iv-add-member";

  private static String NOOP_MEMBER_OP = "iv-noop-member";

  static int defaultTimeout = 4000;

  private static String logPrefix = TextFormat.tabs(1);

  /**
   * Cache for folderSwitchMap, filled on its first call.
   */
  private static int[] folderOrdinals;

  /**
   * Copies the location settings, builds all maps and shared listeners, adds every tenant and
   * starts the event worker, but does not contact the manager; connect does that. verbose is also
   * passed as the activate flag of each addTenant call, so license errors are printed only in
   * verbose mode.
   */
  public AsteriskActionHandler(LocationConfig settingsLoader, boolean verbose)
  {
    if (verbose) {
      System.out.println(logPrefix + "Loading Location \"" + settingsLoader.name + "\"");
    }
    tenants = new ConcurrentHashMap();
    settings = new ConcurrentHashMap();
    channelsById = new ConcurrentHashMap();
    channelsByName = new ConcurrentHashMap();
    pagedRooms = new ConcurrentHashMap();
    bargedRooms = new ConcurrentHashMap();
    bargeRoomIds = new CopyOnWriteArrayList();
    pendingBargeRooms = new ConcurrentHashMap();
    bargeChannelNames = new CopyOnWriteArrayList();
    pageChannels = new CopyOnWriteArrayList();
    queueChannels = new CopyOnWriteArrayList();
    parkedChannels = new ConcurrentHashMap();
    agentCallTrackers = new ConcurrentHashMap();
    assistedTransferTrackers = new ConcurrentHashMap();
    activeCalls = new ConcurrentHashMap();
    // One instance per property is shared by all channels, so registering a channel creates no new
    // listener objects.
    this.nameListener = new ChannelRenameListener(this);
    this.callerIdListener = new ChannelCallerIdListener(this);
    this.stateListener = new ChannelStateListener(this);
    this.accountListener = new ChannelAccountChangeListener(this);
    this.extensionListener = new ChannelExtensionListener(this);
    this.cdrListener = new CallDetailRecordListener(this);
    this.dialedChannelListener = new DialedChannelListener(this);
    this.dialingChannelListener = new DialingChannelListener(this);
    this.linkedChannelListener = new LinkedChannelListener(this);
    this.meetMeUserListener = new MeetMeUserListener(this);
    // Created before any tenant, because addTenant passes it to each Tenant.
    notifier = new ClientBroadcaster();
    this.accountId = settingsLoader.name;
    this.jabberDomain = settingsLoader.jabberDomain;
    this.jabberResource = settingsLoader.jabberResource;
    this.jabberHost = settingsLoader.jabberHost;
    this.jabberPort = settingsLoader.jabberPort;
    this.maskJabberUserNameWithProfile = settingsLoader.maskJabberUserNameWithProfile;
    this.logJabberMessages = settingsLoader.logJabberMessages;
    this.timeoutMillis = settingsLoader.originateTimeout;
    this.adminPassword = settingsLoader.adminPassword;
    this.reloadOnDialPlanReload = settingsLoader.reloadOnDialPlanReload;
    this.deviceUserMode = settingsLoader.deviceUserMode;
    this.forceDND = settingsLoader.forceDND;
    this.useVoiceMailAgent = settingsLoader.useVoiceMailAgent;
    this.confbridgeEnabled = settingsLoader.confBridge;
    this.host = settingsLoader.host;
    this.port = settingsLoader.port;
    this.login = settingsLoader.login;
    this.password = settingsLoader.password;

    // In this mode the server names come from a database query. A SQL failure is logged and leaves
    // the empty array in place.
    if (ServerConfig.settingsLoader.itspMode.equals("star2star"))
    {
      this.serverNames = new String[0];
      try {
        this.serverNames = queryIpsForLocation(this.accountId);
      } catch (SQLException ex) {
        DebugLog.logException(ex, DebugLog.ERROR_LEVEL);
      }

    }
    else if (((ServerConfig.settingsLoader.itspMode.equals("voxshot")) || (ServerConfig.settingsLoader.itspMode.equals("ivt")) || (ServerConfig.settingsLoader.itspMode.equals("schmooze")) || (ServerConfig.settingsLoader.itspMode.equals("bgm")) || (ServerConfig.settingsLoader.itspMode.equals("41e38200500102c4c602700cff847831"))) && (settingsLoader.locationIds != null))
    {
      // For the other listed modes the names come straight from LocationConfig.locationIds, and
      // only when that is not null.
      this.serverNames = settingsLoader.locationIds;
    }

    // asterisk-java 3.41 takes no server list: the names only select per-server requests below.
    this.asteriskServer = new DefaultAsteriskServer(this.host, this.port, this.login, this.password);
    // The parking lot manager starts without a tenant. addTenant assigns it the "default" tenant.
    this.parkingLotManager = new ParkingLotManager(this, this.notifier, null);
    this.voiceMailStorage = new VoicemailWatcher(this, settingsLoader.voiceMailDirectory);
    this.voiceMailAgent = new AgentClient(settingsLoader.voiceMailAgentHost, settingsLoader.voiceMailAgentPort, settingsLoader.voiceMailAgentUserName, settingsLoader.voiceMailAgentPassword);

    // The state callback is attached before the client can be started at the end of the
    // constructor.
    this.voiceMailAgent.addStateListener(new ServerStateCallback(this));
    // Each sub-entry is added with activate equal to verbose and hqVisible false, so no
    // pair-change broadcast is made during construction.
    for (Enumeration en = settingsLoader.subEntries.elements(); en.hasMoreElements(); )
      addTenant((TenantConfig)en.nextElement(), verbose, false);


    Iterator iter = this.settings.entrySet().iterator();
    while (iter.hasNext()) {
      Map.Entry entry = (Map.Entry)iter.next();
      this.settings.put((String)entry.getKey(), (String)entry.getValue());
    }

    // The queue must exist before the worker starts and before connect registers this object as
    // event listener, because onManagerEvent offers straight into it.
    this.actionQueue = new LinkedBlockingQueue();
    this.eventWorker = new ManagerEventQueueHandler(this);
    this.eventWorker.start();

    // The voice-mail agent client is only started with useVoiceMailAgent, but disconnect always stops it.
    if (this.useVoiceMailAgent)
      this.voiceMailAgent.start();
  }

  /**
   * Opens the manager session and loads the location's live state in a fixed order: listeners and
   * user event classes, agent and parked-call requests, channels, DND and devices, peer status,
   * conference rooms, queues and finally mailboxes. Returns true on success. Any exception leads
   * to disconnect(false) and a false result. Synchronized with disconnect so the two do not
   * interleave.
   */
  public final synchronized boolean connect(boolean verbose)
  {
    if (verbose) {
      System.out.println(logPrefix + "Connecting to manager.");
    }

    try
    {
      this.asteriskServer.initialize();
      this.managerConnection = this.asteriskServer.getManagerConnection();

      // Added before any request is sent, so the events answering ParkedCalls, Agents, SipPeers
      // and QueueStatus reach the queue.
      this.managerConnection.addEventListener(this);
      // Registering these user event classes makes the connection build them, so
      // handleManagerEvent can match device add or remove and DND events.
      this.managerConnection.registerUserEventClass(UserDeviceAddedEvent.class);
      this.managerConnection.registerUserEventClass(UserDeviceRemovedEvent.class);
      this.managerConnection.registerUserEventClass(ExtensionDNDOnEvent.class);
      this.managerConnection.registerUserEventClass(ExtensionDNDOffEvent.class);

      // Optional override in milliseconds, applied to both the response and the event timeout. A
      // non-numeric value is logged and the library defaults stay.
      String timeout = System.getProperty("com.evleren.panel.asterisk.responseTimeout");
      if (timeout != null) {
        if (verbose) {
          System.out.println(logPrefix + "Setting " + "com.evleren.panel.asterisk.responseTimeout" + " = " + timeout);
        }

        try
        {
          long timeLong = Long.parseLong(timeout);
          ((DefaultManagerConnection)this.managerConnection).setDefaultResponseTimeout(timeLong);
          ((DefaultManagerConnection)this.managerConnection).setDefaultEventTimeout(timeLong);
        } catch (Exception ex) {
          DebugLog.logException(ex, DebugLog.ERROR_LEVEL);
        }
      }

      // With one of the listed modes and non-null server names, parked calls and agents are
      // requested once per name. Otherwise a single request goes out with a null name.
      if (((ServerConfig.settingsLoader.itspMode.equals("star2star")) || (ServerConfig.settingsLoader.itspMode.equals("voxshot")) || (ServerConfig.settingsLoader.itspMode.equals("ivt")) || (ServerConfig.settingsLoader.itspMode.equals("schmooze")) || (ServerConfig.settingsLoader.itspMode.equals("bgm")) || (ServerConfig.settingsLoader.itspMode.equals("41e38200500102c4c602700cff847831"))) && (this.serverNames != null))
      {
        for (String serverName : this.serverNames) {
          requestParkedCalls(serverName);
          requestAgents(serverName);
        }

      }
      else
      {
        requestParkedCalls(null);
        requestAgents(null);
      }

      this.asteriskServer.addAsteriskServerListener(this);
      // compareTo returns 0 only for exactly 1.4, which gets ","; 1.2, 1.6, 1.8 and later all get
      // ";". Example: on a 1.8 server a Local channel half looks like "Local/201@ctx-1a2b;1".
      this.separator = ((this.asteriskServer.getManagerConnection().getVersion().compareTo(AsteriskVersion.ASTERISK_1_4) == 0) ? "," : ";");
      // Copied into an array, so registration works on a snapshot while the live collection may
      // change.
      AsteriskChannel[] channels = this.asteriskServer.getChannels().toArray(new AsteriskChannel[0]);
      for (int i = 0; i < channels.length; i++) {
        registerChannel(channels[i]);
      }

      // In this mode, channels reported by the remote server are registered as well, so panel
      // commands can address them by id.
      if ((ServerConfig.settingsLoader.itspMode.equals("star2star")) && (ISymphonyServer.getRemoteServer() != null)) {
        CopyOnWriteArrayList sierraChannels = ISymphonyServer.getRemoteServer().getChannels();
        Iterator iter = sierraChannels.iterator();
        while (iter.hasNext()) {
          registerChannel((AsteriskChannel)iter.next());
        }
      }

      // DND is read for every extension whenever either device and user mode or forceDND is set; device
      // lookups run only in device and user mode.
      if ((this.deviceUserMode) || (this.forceDND)) {
        Enumeration ts = this.tenants.elements();
        while (ts.hasMoreElements()) {
          Tenant t = (Tenant)ts.nextElement();
          Enumeration pbxElements = t.getExtensions().elements();
          while (pbxElements.hasMoreElements()) {
            PbxExtension pbx = (PbxExtension)pbxElements.nextElement();
            if (this.deviceUserMode) {
              // Each device peer of the extension, found through AMPUSER/<number>/device and
              // DEVICE/<device>/dial, is tracked so that its channels map back to this extension.
              // The peer IP is passed in the tenant argument.
              CopyOnWriteArrayList agentNumbers = queryDevices(pbx.getNumber(), pbx.getPeerIp());
              Iterator iter = agentNumbers.iterator();
              while (iter.hasNext()) {
                String agentNumber = (String)iter.next();
                t.trackPeer(agentNumber, pbx);
              }
            }
            if ((!(this.deviceUserMode)) && (!this.forceDND)) {
              continue;
            }
            // True exactly when a DND/<number> database key exists.
            pbx.setDnd(isDndEnabled(pbx.getNumber(), pbx.getPeerIp()));
          }

        }

      }

      if (((ServerConfig.settingsLoader.itspMode.equals("star2star")) || (ServerConfig.settingsLoader.itspMode.equals("voxshot")) || (ServerConfig.settingsLoader.itspMode.equals("ivt")) || (ServerConfig.settingsLoader.itspMode.equals("schmooze")) || (ServerConfig.settingsLoader.itspMode.equals("bgm")) || (ServerConfig.settingsLoader.itspMode.equals("41e38200500102c4c602700cff847831"))) && (this.serverNames != null))
      {
        for (String serverName : this.serverNames) {
          requestSipPeerStatus(serverName);
          requestIaxPeerStatus(serverName);
        }

      }
      else
      {
        requestSipPeerStatus(null);
        requestIaxPeerStatus(null);
      }

      if (ServerConfig.settingsLoader.itspMode.equals("star2star")) {
        // Peer states cached by the remote server override what the peer requests above reported.
        restorePeerStatuses();
      }
      // Attaches every channel registered so far to its extension, now that tenants and device
      // peers are known.
      refreshChannels();
      MeetMeRoom[] rooms = this.asteriskServer.getMeetMeRooms().toArray(new MeetMeRoom[0]);
      for (int i = 0; i < rooms.length; i++) {
        // Users already in conference rooms are attached to their extensions and to the tenants'
        // conference rooms.
        syncMeetMeRoom(rooms[i]);
      }
      AsteriskQueue[] queues = this.asteriskServer.getQueues().toArray(new AsteriskQueue[0]);
      for (int i = 0; i < queues.length; i++) {
        // attachQueue also adds a QueueEventListener to each queue.
        attachQueue(queues[i]);
      }

      // Queue status is requested per server only for these listed modes. The mode whose names
      // came from the database sends one unfiltered request instead.
      if (((ServerConfig.settingsLoader.itspMode.equals("voxshot")) || (ServerConfig.settingsLoader.itspMode.equals("ivt")) || (ServerConfig.settingsLoader.itspMode.equals("schmooze")) || (ServerConfig.settingsLoader.itspMode.equals("bgm")) || (ServerConfig.settingsLoader.itspMode.equals("41e38200500102c4c602700cff847831"))) && (this.serverNames != null))
      {
        for (String serverName : this.serverNames) {
          requestQueueStatus(null, null, serverName);
        }

      }
      else
      {
        requestQueueStatus(null, null, null);
      }

      Voicemailbox[] boxes = this.asteriskServer.getVoicemailboxes().toArray(new Voicemailbox[0]);

      // Mailboxes must be registered with the watcher before loadMailbox runs on each extension
      // below.
      this.voiceMailStorage.registerMailboxes(boxes);
      Enumeration ts = this.tenants.elements();

      while (ts.hasMoreElements()) {
        Tenant t = (Tenant)ts.nextElement();
        Enumeration pbxElements = t.getExtensions().elements();
        while (pbxElements.hasMoreElements()) {
          PbxExtension p = (PbxExtension)pbxElements.nextElement();
          p.loadMailbox();
        }

      }

      if (verbose) {
        System.out.println(logPrefix + "Manager connected.");
      }
      // The notify flag matters only for a false status, so this call sends no notice.
      setConnectionStatus(true, true);
    }
    catch (Exception ex) {
      // Any failure tears the location down through disconnect, which also stops the event worker,
      // voiceMailAgent and voicemail watcher started in the constructor.
      DebugLog.logException(ex, DebugLog.ERROR_LEVEL);
      if (verbose) {
        System.out.println(logPrefix + "WARNING!!! Could not connect to manager:" + ex.getMessage());
      }

      // notify is false, so clients get no connection-lost notice for a connect that never
      // succeeded.
      disconnect(false);
      return false;
    }

    return true;
  }

  /**
   * Marks the location disconnected first, telling clients only when notify is true. Then it stops
   * the voicemail agent, the voicemail watcher and the event worker, detaches both listeners and
   * shuts the server down. It can run after a failed connect, when managerConnection may still be
   * null.
   */
  public final synchronized void disconnect(boolean notify) {
    setConnectionStatus(false, notify);
    DebugLog.log("Shutting down location " + this.accountId, DebugLog.CORE_LEVEL);
    this.voiceMailAgent.stop();
    this.voiceMailStorage.stop();
    if (this.eventWorker != null) {
      this.eventWorker.shutdown();
    }
    if (this.managerConnection != null)
    {
      this.managerConnection.removeEventListener(this);
    }

    if (this.asteriskServer != null) {
      this.asteriskServer.removeAsteriskServerListener(this);
    }
    try
    {
      // An IllegalStateException from shutdown is logged rather than thrown, so the queue below is
      // still cleared.
      this.asteriskServer.shutdown();
    }
    catch (IllegalStateException ex) {
      DebugLog.logException(ex, DebugLog.ERROR_LEVEL);
    }
    // Drops events still queued from this session, so they are not handled after the shutdown.
    if (this.actionQueue != null)
      this.actionQueue.clear();
  }

  public final void start3()
  {
    this.notifier.reconnectAll();
  }

  public final void pause() {
    this.notifier.shutdownAll();
  }

  public final void resume() {
    this.notifier.notifyLocationRemoved();
  }

  /**
   * Called on the connection's own thread; offer never blocks. On the unbounded
   * LinkedBlockingQueue it fails only at Integer.MAX_VALUE entries, in which case the event is
   * dropped and logged.
   */
  public final void onManagerEvent(ManagerEvent event) {
    if (!this.actionQueue.offer(event))
      DebugLog.log("Manager event queue full", DebugLog.ERROR_LEVEL);
  }

  /**
   * New channels are added and attached at once through addChannel, on the server listener's
   * thread rather than through the event queue.
   */
  public final void onNewAsteriskChannel(AsteriskChannel channel)
  {
    DebugLog.log("New Channel:---------------" + TextFormat.lineSeparator() + "Object: " + channel + TextFormat.lineSeparator() + "Name: " + channel.getName() + TextFormat.lineSeparator() + "ID: " + channel.getId() + TextFormat.lineSeparator() + "---------------------------", DebugLog.CORE_LEVEL);
    addChannel(channel);
  }

  /**
   * Joining users go straight to onMeetMeUserJoined for barge, page or normal room handling.
   */
  public final void onNewMeetMeUser(MeetMeUser user)
  {
    DebugLog.log("New MeetMeUser:---------------" + TextFormat.lineSeparator() + "Room: " + user.getRoom().getRoomNumber() + TextFormat.lineSeparator() + "Channel: " + user.getChannel().getName() + TextFormat.lineSeparator() + "ChannelId: " + user.getChannel().getId() + TextFormat.lineSeparator() + "UserNumber: " + user.getUserNumber() + TextFormat.lineSeparator() + "RoomNumber: " + user.getRoom().getRoomNumber() + TextFormat.lineSeparator() + "------------------------------", DebugLog.CORE_LEVEL);
    onMeetMeUserJoined(user);
  }

  /**
   * New agents and queue entries get no handling here. Agent state comes from the Agents events
   * and queue state from the QueueMember events.
   */
  public final void onNewAgent(AsteriskAgent agent)
  {
  }

  public final void onNewQueueEntry(AsteriskQueueEntry entry)
  {
  }

  /**
   * Tries to complete an agent-called link at once by scanning the server's current channels. The
   * dialing channel is matched by exact name. The source channel is matched by its stored name, or
   * else by its peer, where a Local channel counts only on its second half. When both are found,
   * the pair is added as a ringing channel on the source extension and nothing is stored;
   * otherwise the tracker waits in agentCallTrackers for addChannel.
   */
  private void trackAgentCall(AgentCallTracker callTracker) {
    DebugLog.log("Adding agent Called Tracker SourcePeer:" + callTracker.sourcePeer + " DialingChannel:" + callTracker.dialingChannelName, DebugLog.CORE_LEVEL);
    Iterator iter = this.asteriskServer.getChannels().iterator();
    while (iter.hasNext()) {
      AsteriskChannel channel = (AsteriskChannel)iter.next();

      if ((callTracker.dialingChannel == null) && (callTracker.dialingChannelName.equals(channel.getName()))) {
        callTracker.dialingChannel = channel;
      }
      if (callTracker.sourceChannel == null) {
        if (callTracker.sourceChannelName != null)
        {
          // With a stored name, the source is looked up on the server directly instead of being
          // matched against this loop's channel.
          callTracker.sourceChannel = this.asteriskServer.getChannelByName(callTracker.sourceChannelName);
        } else if ((callTracker.sourceChannelName == null) && (callTracker.sourcePeer.equals(extractExtension(channel.getName())))
            && ((!channel.getName().toLowerCase().contains("local")) || (channel.getName().endsWith(new StringBuilder(String.valueOf(this.separator)).append("2").toString())))) {
          // local channels only count on their second leg
          callTracker.sourceChannel = channel;
        }
      }

      // Keeps scanning until both channels are known.
      if ((callTracker.sourceChannel == null) || (callTracker.dialingChannel == null))
        continue;
      // The tracker is dropped, not stored, when the source channel's tenant or extension cannot
      // be found.
      Tenant t = (Tenant)this.tenants.get(findTenant(callTracker.sourceChannel.getName()));
      if (t == null) {
        return;
      }
      PbxExtension pbx = t.getExtension(extractExtension(callTracker.sourceChannel.getName()));
      if (pbx == null) {
        return;
      }
      pbx.addAgentRingingChannel(callTracker.sourceChannel, callTracker.dialingChannel);
      return;
    }

    // Keyed by source peer, so a later tracker for the same peer replaces an earlier one.
    this.agentCallTrackers.put(callTracker.sourcePeer, callTracker);
  }

  /**
   * Returns the peer part of a channel name. It starts at the beginning, or after the first '/'
   * when the name has two or more slashes, and ends at the first '@' or else the last '-'. Names
   * starting with "Agent" come back whole, and names with no '-' give "". Examples:
   * "SIP/201-0000a1b2" gives "SIP/201", "Local/201@ctx-ab12;2" gives "Local/201", and
   * "SIP/host/201-1" gives "host/201".
   */
  public static String extractExtension(String channelName) {
    // 45, 64 and 47 are the char codes of '-', '@' and '/'.
    int xslash = channelName.indexOf(45);
    int firstAt = channelName.lastIndexOf(45);
    int lastAt = channelName.indexOf(64);
    int firstSlash = channelName.indexOf(47);
    int lastSlash = channelName.lastIndexOf(47);
    String extension = "";
    if (channelName.startsWith("Agent")) {
      return channelName;
    }
    // A '-' must be present even when an '@' ends the result; "Local/201@ctx;2" gives "".
    if ((xslash != -1) && (firstAt != -1)) {
      extension = channelName.substring((firstSlash != lastSlash) ? firstSlash + 1 : 0, (lastAt != -1) ? lastAt : firstAt);
    }

    return extension;
  }

  /**
   * Same cut as extractExtension, except that for agent channels only the part after the first '/'
   * is kept: "Agent/1001" gives "1001".
   */
  private static String extractAgentId(String channelName) {
    int xslash = channelName.indexOf(45);
    int firstAt = channelName.lastIndexOf(45);
    int lastAt = channelName.indexOf(64);
    int firstSlash = channelName.indexOf(47);
    int lastSlash = channelName.lastIndexOf(47);
    String agentId = "";
    if (channelName.startsWith("Agent")) {
      return channelName.substring(firstSlash + 1);
    }
    if ((xslash != -1) && (firstAt != -1)) {
      agentId = channelName.substring((firstSlash != lastSlash) ? firstSlash + 1 : 0, (lastAt != -1) ? lastAt : firstAt);
    }

    return agentId;
  }

  /**
   * Resolves a tenant name for a channel, peer or queue name. Agent names are first checked
   * against each tenant's tracked peers. Otherwise the longest tenant key contained anywhere in
   * the name wins, and "default" is returned when none is contained. Example: with keys "t1" and
   * "t12", the name "SIP/t12-201-a" contains both and gives "t12". With no match the answer is
   * "default" even if no such tenant exists.
   */
  public final String findTenant(String queueName) {
    if (queueName.startsWith("Agent")) {
      Enumeration ts = this.tenants.elements();
      while (ts.hasMoreElements()) {
        Tenant t = (Tenant)ts.nextElement();
        if (t.hasPeer(queueName)) {
          return t.getName();
        }
      }
    }

    Enumeration keys = this.tenants.keys();
    String key;
    String result = null;
    while (keys.hasMoreElements()) {
      key = (String)keys.nextElement();
      if ((queueName.contains(key)) && ((result == null) || (result.length() < key.length())))
        result = key;
    }
    if (result != null) {
      return result;
    }
    return "default";
  }

  /**
   * Drops everything up to the first '/' when the name has more than one '/', then cuts at the
   * first '<' (char 60). Example: "IAX2/host/201<MASQ>" gives "host/201".
   */
  private static String channelBaseName(AsteriskChannel c)
  {
    String val = new String(c.getName());
    int slashPos = val.indexOf(47);

    if (slashPos != val.lastIndexOf(47)) {
      val = val.substring(slashPos + 1);
    }

    int dashPos = val.indexOf(60);

    if (dashPos != -1) {
      val = val.substring(0, dashPos);
    }
    return val;
  }

  /**
   * Attaches every known channel whose resolved tenant is tenantId and whose extracted peer equals
   * displayName. An unknown tenant or a null extension is logged and nothing is attached.
   */
  public final void attachChannels(String displayName, PbxExtension pbxExtension, String tenantId)
  {
    if ((!(this.tenants.containsKey(tenantId))) || (pbxExtension == null)) {
      DebugLog.log("Unknown tenant \"" + tenantId + "\".", DebugLog.ERROR_LEVEL);
      return;
    }

    Enumeration channels = this.channelsById.elements();
    while (channels.hasMoreElements()) {
      AsteriskChannel channel = (AsteriskChannel)channels.nextElement();
      String tmpTenantId = findTenant(channel.getName());
      if ((!tmpTenantId.equals(tenantId)) || (!(extractExtension(channel.getName()).equals(displayName))))
        continue;
      pbxExtension.attachChannel(channel);
    }
  }

  public final void attachMeetMeUsers(String displayName, PbxExtension pbxExtension, String tenantId) {
    try {
      MeetMeRoom[] rooms = this.asteriskServer.getMeetMeRooms().toArray(new MeetMeRoom[0]);
      for (int i = 0; i < rooms.length; i++)
      {
        MeetMeUser[] users = rooms[i].getUsers().toArray(new MeetMeUser[0]);
        for (int j = 0; j < users.length; j++) {
          MeetMeUser user = users[j];
          BargeRoom d;
          // A user is skipped when it belongs to another tenant or peer, sits in a paged room, or
          // is a bargie of a barge room. Bargers and normal users are added.
          if ((!findTenant(user.getChannel().getName()).equals(tenantId)) || (!extractExtension(user.getChannel().getName()).equals(displayName)) || (this.pagedRooms.containsKey(user.getRoom().getRoomNumber())) || (((d = (BargeRoom)this.bargedRooms.get(user.getRoom().getRoomNumber())) != null) && (d.isBargie(user)))) {
            continue;
          }
          pbxExtension.addMeetMeUser(user);
        }
      }
    }
    catch (Exception ex) {
      DebugLog.logException(ex, DebugLog.ERROR_LEVEL);
    }
  }

  /**
   * Links the operator queue to every Asterisk queue whose name equals its display name. Manager
   * failures are logged.
   */
  public final void attachQueue(OperatorQueue q) {
    try {
      AsteriskQueue[] queues = this.asteriskServer.getQueues().toArray(new AsteriskQueue[0]);
      for (int i = 0; i < queues.length; i++)
        if (queues[i].getName().equals(q.getDisplayName()))
          q.attachQueue(queues[i]);
    }
    catch (Exception ex) {
      DebugLog.logException(ex, DebugLog.ERROR_LEVEL);
    }
  }

  /**
   * Adds every current user of the MeetMe room with the same number to the conference room.
   */
  public final void attachRoom(ConferenceRoom room) {
    try {
      MeetMeRoom[] rooms = this.asteriskServer.getMeetMeRooms().toArray(new MeetMeRoom[0]);
      for (int i = 0; i < rooms.length; i++) {
        if (rooms[i].getRoomNumber().equals(room.getRoomNumber())) {
          MeetMeUser[] users = rooms[i].getUsers().toArray(new MeetMeUser[0]);
          for (int j = 0; j < users.length; j++)
            room.addUser(users[j]);
        }
      }
    }
    catch (Exception ex) {
      DebugLog.logException(ex, DebugLog.ERROR_LEVEL);
    }
  }

  /**
   * Updates which extension an agent is tracked under, in every tenant. Any tenant that knows the
   * agent untracks "Agent/<id>". When logged in, each tenant that has an extension numbered like
   * the part before '@' tracks it again. Example: channel "201@from-internal" with id "1001" ties
   * "Agent/1001" to extension 201. A null channel is treated as "".
   */
  private void trackAgentLogin(String channel, String id, boolean loggedIn)
  {
    if (channel == null) channel = "";
    String[] parts = channel.split("@");
    // split drops trailing empty strings, so a channel made only of '@' characters yields an empty
    // array; the guard then falls back to the whole string.
    String extId = parts.length > 0 ? parts[0] : channel;
    DebugLog.log("Traking agent extension. Extension:" + extId + " Agent:" + id + " LogedIn:" + loggedIn, DebugLog.CORE_LEVEL);
    Enumeration ts = this.tenants.elements();
    while (ts.hasMoreElements()) {
      Tenant t = (Tenant)ts.nextElement();
      if (t.getAgentExtension(id) != null) {
        t.untrackPeer(new StringBuilder("Agent/").append(id).toString());
      }
      PbxExtension ext;
      if ((!(loggedIn)) || ((ext = t.getExtension(extId)) == null))
        continue;
      t.trackPeer(new StringBuilder("Agent/").append(id).toString(), ext);
    }
  }

  /**
   * Sets the extension of the "Agent/<agentId>" member in every queue of every tenant. The
   * extension is looked up by the part before '@' and is null when that tenant has no such
   * extension.
   */
  private void notifyAgentChannel(String agentId, String channel)
  {
    String[] parts = channel.split("@");
    String extId = parts.length > 0 ? parts[0] : channel;

    String id = new StringBuilder("Agent/").append(agentId).toString();
    Enumeration ts = this.tenants.elements();

    while (ts.hasMoreElements()) {
      Tenant t = (Tenant)ts.nextElement();
      Enumeration qs = t.getQueues().elements();
      while (qs.hasMoreElements()) {
        OperatorQueue q = (OperatorQueue)qs.nextElement();
        QueueMember m;
        if ((m = q.getMember(id)) == null) {
          continue;
        }
        m.setExtension(t.getExtension(extId));
      }
    }
  }

  /**
   * After a logoff, clears the extension of the "Agent/<id>" member in every queue of every
   * tenant.
   */
  private void clearAgentChannel(String id) {
    String agentId = new StringBuilder("Agent/").append(id).toString();
    Enumeration ts = this.tenants.elements();
    while (ts.hasMoreElements()) {
      Tenant t = (Tenant)ts.nextElement();
      Enumeration qs = t.getQueues().elements();
      while (qs.hasMoreElements()) {
        OperatorQueue q = (OperatorQueue)qs.nextElement();
        QueueMember m;
        if ((m = q.getMember(agentId)) == null)
          continue;
        m.setExtension(null);
      }
    }
  }


	/**
	 * Lists the dial peers of a user's devices. An AMPUSER/<ext>/device value such as "Value:
	 * 201&202" is stripped to "201&202" and split on '&', and each device is resolved through
	 * queryDevicePeer. Null and empty peers are skipped. A missing key gives an empty list.
	 */
	public final CopyOnWriteArrayList queryDevices(String paramExtension,
			String paramTenant) {
		CopyOnWriteArrayList localCopyOnWriteArrayList = new CopyOnWriteArrayList();

		DebugLog.log("Atempting to query devices User:"
				+ paramExtension, DebugLog.CORE_LEVEL);

		String dbValue;
		if ((dbValue = getDbValue("AMPUSER", paramExtension + "/device", paramTenant)) != null) {
			String value = dbValue.replace("Value:", "");
			value = value.replace(" ", "");
			// An empty device value marks the "default" tenant's extension with setZapOrSccp and
			// returns no peers. When that tenant or extension is absent, the empty value goes on
			// to the split below.
			if (value.equals(""))
			{
				Tenant localTenant;
				if ((localTenant = (Tenant) tenants.get("default")) != null) {
					PbxExtension localPbxExtension;
					if ((localPbxExtension = localTenant
							.getExtension(paramExtension)) != null) {
						localPbxExtension.setZapOrSccp(true);
						return new CopyOnWriteArrayList();
					}
				}
			}
			LinkedList localLinkedList = TextFormat.splitBy(value, "&");
			// A leading empty element, as produced by a value starting with '&', is dropped.
			if ((localLinkedList.size() > 0)
					&& (((String) localLinkedList.get(0)).equals(""))) {
				localLinkedList.remove(0);
			}
			for (int i = 0; i < localLinkedList.size(); i++) {
				String peer;
				if ((peer = queryDevicePeer((String) localLinkedList.get(i),
						paramTenant)) != null) {
					if (!peer.equals("")) {
						localCopyOnWriteArrayList.add(peer);
					}
				}
			}
			return localCopyOnWriteArrayList;
		}
		DebugLog.log("Query devices failed. Returned null User:"
				+ paramExtension, DebugLog.CORE_LEVEL);
		DebugLog.log("Query devices failed. Returned null User:"
				+ paramExtension, DebugLog.ERROR_LEVEL);

		return localCopyOnWriteArrayList;
	}

	/**
	 * Returns the DEVICE/<device>/dial value with "Value:" and all spaces removed, so "Value:
	 * SIP/201" gives "SIP/201". Returns null when the key is absent.
	 */
	public final String queryDevicePeer(String paramDevice,
			String paramTenant) {
		DebugLog.log("Atempting to query device peer Device:" + paramDevice,
				DebugLog.CORE_LEVEL);
		String dbValue;
		if ((dbValue = getDbValue("DEVICE", paramDevice + "/dial", paramTenant)) != null) {
			String value = dbValue.replace("Value:", "");
			value = value.replace(" ", "");
			return value;
		}

		DebugLog.log("Query device peer failed. Returned null Device:"
				+ paramDevice, DebugLog.CORE_LEVEL);
		DebugLog.log("Query device peer failed. Returned null Device:"
				+ paramDevice, DebugLog.ERROR_LEVEL);

		return dbValue;
	}

	/**
	 * True when the DND/<ext> key exists at all, whatever its value. toggleDnd writes "YES" to
	 * turn DND on and deletes the key to turn it off.
	 */
	public final boolean isDndEnabled(String paramExtension,
			String paramTenant) {
		DebugLog.log("Atempting to query user DND status User:"
				+ paramExtension, DebugLog.CORE_LEVEL);
		if (getDbValue("DND", paramExtension, paramTenant) != null) {
			return true;
		}

		return false;
	}

	/**
	 * Reads QPENALTY/<queue>/agents/<ext>, so "Value: 3" gives 3. A missing key or a non-numeric
	 * value gives -1, which toggleDynamicAgent treats as having no tracked penalty.
	 */
	private int queryAgentPenalty(String paramLocationId, String paramSource) {
		DebugLog.log("Atempting to query agent penalty Queue:"
				+ paramLocationId + " Extension:" + paramSource, DebugLog.CORE_LEVEL);
		String dbValue;
		if ((dbValue = getDbValue("QPENALTY", paramLocationId + "/agents/"
				+ paramSource, null)) != null) {
			String value = dbValue.replace("Value:", "");
			value = value.replace(" ", "");
			int i = -1;
			try {
				i = Integer.parseInt(value);
			} catch (NumberFormatException localNumberFormatException) {
				new StringBuilder("Query agent penalty failed. Returned non numeric value Queue:").append(paramLocationId)
						.append(" Extension:").append(paramSource);
				DebugLog.logException(localNumberFormatException,
						DebugLog.ERROR_LEVEL);
			}
			return i;
		}
		DebugLog.log("Query agent penalty failed. Returned null Queue:"
				+ paramLocationId + " Extension:" + paramSource, DebugLog.CORE_LEVEL);
		return -1;
	}

	/**
	 * Moves references from paramChannel1 to its replacement paramChannel2. The new name leaves
	 * channelsByName, parked calls are updated, and every assisted-transfer tracker holding the
	 * old channel as local or peer leg is re-pointed, with its activeCalls entry rekeyed. Clients
	 * hear of the id change only when the two names give different peers, but the parking id
	 * update is always sent.
	 */
	void replaceChannel(AsteriskChannel paramChannel1,
			AsteriskChannel paramChannel2) {
		DebugLog.log("Replacing channel OldChannel:" + paramChannel1.getName() + " OldChannelId:" + paramChannel1.getId() + "NewChannel:" + paramChannel2.getName() + " NewChannelId:" + paramChannel2.getId(), DebugLog.CORE_LEVEL);
		channelsByName.remove(paramChannel2.getName());
		parkingLotManager.replaceChannel(paramChannel1, paramChannel2);
		for (Enumeration localEnumeration = assistedTransferTrackers.elements(); localEnumeration.hasMoreElements();) {
			AssistedTransferTracker localAssistedTransferTracker;
			if ((localAssistedTransferTracker = (AssistedTransferTracker) localEnumeration.nextElement()).localChannel == paramChannel1) {
				localAssistedTransferTracker.localChannel = paramChannel2;
				activeCalls.put(paramChannel2, localAssistedTransferTracker);
				activeCalls.remove(paramChannel1);
			}
			else if (localAssistedTransferTracker.peerChannel == paramChannel1) {
				localAssistedTransferTracker.peerChannel = paramChannel2;
				activeCalls.put(paramChannel2, localAssistedTransferTracker);
				activeCalls.remove(paramChannel1);
			}
		}
		if (!extractExtension(paramChannel1.getName()).equals(extractExtension(paramChannel2.getName()))) {
			notifier.notifyChannelIdUpdated(paramChannel1.getId(), paramChannel2.getId());
		}

		notifier.notifyChannelIdUpdatedForParking(paramChannel1.getId(), paramChannel2.getId());
	}

	/**
	 * Returns the live map, not a copy, so callers see and can change the current set.
	 */
	public final ConcurrentHashMap getChannels() {
		return channelsById;
	}

	/**
	 * Linear scan over channelsById for the first channel with exactly this name; null when none
	 * matches. Unlike asteriskServer.getChannelByName, it only sees channels this handler
	 * registered.
	 */
	public final AsteriskChannel getChannelByName(String paramChannel) {
		for (Enumeration localEnumeration = channelsById.elements(); localEnumeration.hasMoreElements();) {
			AsteriskChannel localAsteriskChannel;
			if ((localAsteriskChannel = (AsteriskChannel) localEnumeration.nextElement()).getName()
					.equals(paramChannel)) {
				return localAsteriskChannel;
			}
		}
		return null;
	}

	/**
	 * Clients are notified only when the id actually changes, and the notice goes out before
	 * accountId is replaced.
	 */
	public final void setServerId(String paramAccountId) {
		if (!accountId.equals(paramAccountId)) {
			notifier.notifyLocationRenamed();
			accountId = paramAccountId;
		}
	}

	public final void setAdminPassword(String paramAdminPassword) {
		adminPassword = paramAdminPassword;
	}

	public final String getJabberDomain() {
		return jabberDomain;
	}

	public final void setJabberDomain(String paramJabberDomain) {
		jabberDomain = paramJabberDomain;
	}

	public final String getJabberResource() {
		return jabberResource;
	}

	public final void setTimeout(int paramTimeout) {
		timeoutMillis = paramTimeout;
	}

	public final void setJabberResource(String paramJabberResource) {
		jabberResource = paramJabberResource;
	}

	public final String getJabberHost() {
		return jabberHost;
	}

	public final void setJabberHost(String paramJabberHost) {
		jabberHost = paramJabberHost;
	}

	public final int getJabberPort() {
		return jabberPort;
	}

	public final void setJabberPort(int paramJabberPort) {
		jabberPort = paramJabberPort;
	}

	public final boolean isDeviceUserMode() {
		return deviceUserMode;
	}

	public final boolean isForceDND() {
		return forceDND;
	}

	public final ClientBroadcaster getNotifier() {
		return notifier;
	}

	public final String getSeparator() {
		return separator;
	}

	/**
	 * Stores the given map itself and pushes it to clients.
	 */
	public final void setSettings(ConcurrentHashMap paramConcurrentHashMap) {
		settings = paramConcurrentHashMap;
		notifier.notifyExtensionUrls(paramConcurrentHashMap);
	}

	public final ConcurrentHashMap getParkedChannels() {
		return parkingLotManager.getParkedChannels();
	}

	public final VoicemailWatcher getVoicemailManager() {
		return voiceMailStorage;
	}

	public final boolean isMaskJabberUserNameWithProfile() {
		return maskJabberUserNameWithProfile;
	}

	/**
	 * Clients are told only when the value really changes.
	 */
	public final void setMaskJabberUserNameWithProfile(boolean paramMask) {
		if (maskJabberUserNameWithProfile != paramMask) {
			maskJabberUserNameWithProfile = paramMask;
			notifier.setMaskJabberUserNameWithProfile(paramMask);
		}
	}

	public final void setConfbridgeEnabled(boolean paramBoolean) {
		confbridgeEnabled = paramBoolean;
	}

	public final Tenant getTenant(String paramLocation) {
		return (Tenant) tenants.get(paramLocation);
	}

	public final BargeRoom getBargeRoom(String paramRoom) {
		return (BargeRoom) bargedRooms.get(paramRoom);
	}

	public final PagedRoom getPagedRoom(String paramRoom) {
		return (PagedRoom) pagedRooms.get(paramRoom);
	}

	public final boolean isPageChannel(AsteriskChannel paramChannel) {
		return pageChannels.contains(paramChannel);
	}

	public final boolean isQueueChannel(AsteriskChannel paramChannel) {
		return queueChannels.contains(paramChannel);
	}

	public final String getServerId() {
		return accountId;
	}

	public final String getAdminPassword() {
		return adminPassword;
	}

	/**
	 * Replaces the voicemail watcher only when the directory key differs. The old watcher is
	 * stopped, a new one gets the server's current mailboxes, and every extension reloads its
	 * mailbox. A manager failure while reading mailboxes returns quietly and leaves the new
	 * watcher in place without them.
	 */
	public final void switchVoicemailWatcher(String paramKey) {
		if (!voiceMailStorage.getKey().equals(paramKey)) {
			voiceMailStorage.stop();
			voiceMailStorage = new VoicemailWatcher(this, paramKey);
			try {
				Voicemailbox[] localVoicemailboxes = asteriskServer.getVoicemailboxes()
						.toArray(new Voicemailbox[0]);
				voiceMailStorage.setMailboxes(localVoicemailboxes);
				// let every extension pick up the new voicemail watcher
				Enumeration localEnumeration = tenants.elements();
				while (localEnumeration.hasMoreElements()) {
					Enumeration localExtensions = ((Tenant) localEnumeration.nextElement()).getExtensions().elements();
					while (localExtensions.hasMoreElements()) {
						((PbxExtension) localExtensions.nextElement()).loadMailbox();
					}
				}
			} catch (ManagerCommunicationException localManagerCommunicationException) {
				return;
			}
		}
	}

	public final com.evleren.operatorpanel.server.agent.AgentClient getVoiceMailAgent() {
		return voiceMailAgent;
	}

	/**
	 * The voiceMailAgent is started or stopped only when the flag changes, so repeated calls with the
	 * same value do nothing.
	 */
	public final void setUseVoiceMailAgent(boolean paramUseVoiceMailAgent) {
		if (useVoiceMailAgent != paramUseVoiceMailAgent) {
			useVoiceMailAgent = paramUseVoiceMailAgent;
			if (paramUseVoiceMailAgent) {
				voiceMailAgent.start();
			} else {
				voiceMailAgent.stop();
			}
		}
	}

	public final boolean isUseVoiceMailAgent() {
		return useVoiceMailAgent;
	}

	public final boolean isLogJabberMessages() {
		return logJabberMessages;
	}

	public final void setLogJabberMessages(boolean paramLogJabberMessages) {
		logJabberMessages = paramLogJabberMessages;
	}

	public final void setReloadOnDialPlanReload(boolean paramReloadOnDialPlanReload) {
		reloadOnDialPlanReload = paramReloadOnDialPlanReload;
	}

	public final boolean isConnected() {
		return connected;
	}

	/**
	 * Updates the flag and reports it to the location monitor when one exists. The connection-lost
	 * notice is sent only for a disconnect with notify set.
	 */
	private void setConnectionStatus(boolean paramConnected, boolean paramNotify) {
		DebugLog.log("Setting connection status to "
				+ (paramConnected ? "connected." : "disconnected."), DebugLog.CORE_LEVEL);
		connected = paramConnected;
		if (ISymphonyServer.locationMonitor != null) {
			ISymphonyServer.locationMonitor.notifyLocationConnectionStatus(accountId, paramConnected);
		}
		if ((!paramConnected) && (paramNotify)) {
			notifier.notifyAsteriskConnectionLost();
		}
	}

	/**
	 * Dials paramDestination from the source extension's phone. The context is the extension's
	 * originating context, or the tenant's when that is empty. Caller id shows the extension's
	 * display name and number. A missing tenant or extension is only logged.
	 */
	public final void originateCall(String paramTenant,
			String paramSource, String paramDestination) {
		DebugLog.log("Attempting to originate call. Tenant:" + paramTenant
				+ " FromExtension:" + paramSource + " ToExtension:"
				+ paramDestination, DebugLog.CORE_LEVEL);
		Tenant localTenant;
		if ((localTenant = (Tenant) tenants.get(paramTenant)) != null) {
			PbxExtension localPbxExtension;
			if ((localPbxExtension = localTenant.getExtension(paramSource)) != null) {
				String localContext;
				if ((localPbxExtension.getOriginatingContext()).equals("")) {
					localContext = localTenant.getOriginatingContext();
				} else {
					localContext = localPbxExtension.getOriginatingContext();
				}
				// Both the peer name and the originate target are passed; sendOriginateAction
				// rings the peer when auto answer is on and the target otherwise.
				sendOriginateAction(localPbxExtension.getPeerName(),
					    localPbxExtension.getOriginateTarget(), paramDestination, localContext,
					    1, localPbxExtension.getDisplayName(), localPbxExtension.getNumber(),
					    timeoutMillis, localPbxExtension.isAutoAnswer(),
					    localPbxExtension.getAccountCode(), null, localPbxExtension.getPeerIp());

				return;
			}
			DebugLog.log("Originate failed:could not find extension "
					+ paramSource, DebugLog.CORE_LEVEL);

			return;
		}
		DebugLog.log("Originate failed:could not find tenant "
				+ paramTenant, DebugLog.CORE_LEVEL);
	}

	/**
	 * Sends the channel with id paramSession to paramDestination at priority 1. The extension's
	 * redirecting context is used, or the tenant's when the extension is null or its context is
	 * empty. Manager and missing-channel errors are logged.
	 */
	public final void redirectCall(String paramTenant,
			String paramSession, String paramDestination,
			PbxExtension paramPbxExtension) {
		DebugLog.log("Attempting to redirect call. Tenant:" + paramTenant
				+ " ChannelId:" + paramSession + " ToExtension:"
				+ paramDestination, DebugLog.CORE_LEVEL);
		Tenant localTenant;
		if ((localTenant = (Tenant) tenants.get(paramTenant)) != null) {
			AsteriskChannel localAsteriskChannel = null;
			if ((localAsteriskChannel = (AsteriskChannel) channelsById
					.get(paramSession)) != null) {
				try {
					String redirectContext;
					if ((paramPbxExtension == null)
							|| (paramPbxExtension.getRedirectingContext().equals(""))) {
						redirectContext = localTenant.getRedirectingContext();
					} else {
						redirectContext = paramPbxExtension.getRedirectingContext();
					}
					localAsteriskChannel.redirect(redirectContext, paramDestination, 1);
					DebugLog.log("Redirect successful.", DebugLog.CORE_LEVEL);
				} catch (ManagerCommunicationException localManagerCommunicationException) {
					DebugLog.logException(
							localManagerCommunicationException, DebugLog.CORE_LEVEL);
				} catch (NoSuchChannelException localNoSuchChannelException) {
					DebugLog.logException(localNoSuchChannelException, DebugLog.CORE_LEVEL);

					return;
				}
			} else {
				DebugLog.log(
						"Redirect failed:could not find channel with id "
								+ paramSession, DebugLog.CORE_LEVEL);
			}
		} else {
			DebugLog.log("Redirect failed:could not find tenant "
					+ paramTenant, DebugLog.CORE_LEVEL);
		}
	}

	/**
	 * Starts an assisted transfer of the call in paramSession from the source to the destination
	 * extension, either to its number or to its cell phone. With native assisted transfer on the
	 * tenant and Asterisk 1.6 or later, an Atxfer is sent on paramChannel. Otherwise a tracker is
	 * created and announced to clients, the caller is put on hold, and the source phone is rung
	 * toward the destination; resolveCall finishes the transfer.
	 */
	public final void redirectAssistedCall(String paramTenant,
			String paramSession, String paramChannel,
			String paramSource, String paramDestination,
			String paramState, boolean paramCellPhone) {
		DebugLog.log("Attempting to redirect call(Assisted). Tenant:"
				+ paramTenant + " Channel:" + paramSession + "LocalChannel:"
				+ paramChannel + " SourceExtension:" + paramSource
				+ " DestinationExtension:" + paramDestination + " CellPhone:" + paramCellPhone, DebugLog.CORE_LEVEL);
		Tenant localTenant;
		if ((localTenant = (Tenant) tenants.get(paramTenant)) != null) {
			AsteriskChannel localAsteriskChannel = null;
			if ((localAsteriskChannel = (AsteriskChannel) channelsById
					.get(paramSession)) != null) {
				PbxExtension localSourceExtension;
				if ((localSourceExtension = localTenant.getExtension(paramSource)) != null) {
					PbxExtension localDestinationExtension;
					if ((localDestinationExtension = localTenant.getExtension(paramDestination)) != null) {
						ConcurrentHashMap localConcurrentHashMap;
						if ((localTenant.isNativeAssistedTransfer())
								&& (managerConnection.getVersion()
										.isAtLeast(AsteriskVersion.ASTERISK_1_6))) {
							String redirectContext;
							if ((localDestinationExtension.getRedirectingContext().equals(""))) {
								redirectContext = localTenant.getRedirectingContext();
							} else {
								redirectContext = localDestinationExtension.getRedirectingContext();
							}
							String dialNumber;
							if (!paramCellPhone) {
								dialNumber = localDestinationExtension.getNumber();
							} else {
								dialNumber = localDestinationExtension.getCellPhone();
							}
							// Atxfer acts on paramChannel by name, not on the channel found by id.
							// The destination's redirecting context is used, or the tenant's when
							// it is empty.
							sendAssistedTransfer(paramChannel, redirectContext, dialNumber,
									1, localDestinationExtension.getPeerIp());
						} else {
							// older servers: hold the caller and ring the destination from the source extension
							String trackerId = TextFormat
									.md5Hex(localAsteriskChannel.toString());
							// The id is the hex MD5 of the channel's toString, so a second
							// transfer of the same channel replaces the first tracker in the map.
							AssistedTransferTracker localAssistedTransferTracker = new AssistedTransferTracker(
									this, trackerId, localAsteriskChannel,
									localSourceExtension, localDestinationExtension,
									paramState, paramCellPhone);
							assistedTransferTrackers.put(trackerId,
									localAssistedTransferTracker);
							notifier.notifyAssistedTransfer(localSourceExtension.getServer()
									.getName(), paramState, trackerId,
									localSourceExtension.getDisplayName() + "<"
											+ localSourceExtension.getNumber() + ">",
									localDestinationExtension.getDisplayName() + "<"
											+ localDestinationExtension.getNumber() + ">",
									localTenant.getChannelDisplayName(localAsteriskChannel),
									localTenant.getChannelNumber(localAsteriskChannel));

							// Tags the held caller with the tracker id under its own variable
							// name. The double-underscore prefix makes Asterisk pass the variable
							// on to channels created from this one.
							localAsteriskChannel.setVariable("__XMLNamespaceAssistedTransferChannelTrackerId", trackerId);
							// Hold goes through holdCall, so the caller sits in holdContext while
							// the source extension calls the destination.
							holdCall(paramTenant, paramSource, paramSession);
							// The originate carries the id under the name addChannel reads back
							// without the prefix, so the new legs get tied to the tracker as local
							// or peer leg.
							localConcurrentHashMap = new ConcurrentHashMap();
							localConcurrentHashMap.put("__XMLNamespaceAssistedTransferTrackerId", trackerId);

							String localContext;
							if ((localSourceExtension.getOriginatingContext()).equals("")) {
								localContext = localTenant.getOriginatingContext();
							} else {
								localContext = localSourceExtension.getOriginatingContext();
							}
							sendOriginateAction(localSourceExtension.getPeerName(),
									localSourceExtension.getOriginateTarget(),
									paramCellPhone ? localDestinationExtension.getCellPhone() : localDestinationExtension.getNumber(),
									localContext,
									1, localSourceExtension.getDisplayName(),
									localSourceExtension.getNumber(), timeoutMillis,
									localSourceExtension.isAutoAnswer(),
									localSourceExtension.getAccountCode(),
									localConcurrentHashMap,
									localSourceExtension.getPeerIp());
						}
					} else {
						DebugLog.log(
								"Redirect failed:could not find destination extension "
										+ paramDestination, DebugLog.CORE_LEVEL);
					}
				} else {
					DebugLog.log(
							"Redirect failed:could not find source extension "
									+ paramSource, DebugLog.CORE_LEVEL);
				}
			} else {
				DebugLog.log(
						"Redirect failed:could not find channel with id "
								+ paramSession, DebugLog.CORE_LEVEL);
			}
		} else {
			DebugLog.log("Redirect failed:could not find tenant "
					+ paramTenant, DebugLog.CORE_LEVEL);
		}
	}

	/**
	 * Transfers to any number with Atxfer on paramLocalChannel, in the tenant's redirecting
	 * context. Unlike redirectAssistedCall, there is no version or tenant check and no tracker;
	 * the channel id only has to exist.
	 */
	public final void redirectAssistedCallToNumber(String paramTenant,
			String paramSession, String paramLocalChannel,
			String paramSource, String paramDestination) {
		DebugLog.log("Attempting to redirect call(Assisted). Tenant:"
				+ paramTenant + " Channel:" + paramSession
				+ "LocalChannel:" + paramLocalChannel + " SourceExtension:"
				+ paramSource + " DestinationNumber:" + paramDestination, DebugLog.CORE_LEVEL);

		Tenant localTenant;
		if ((localTenant = (Tenant) tenants.get(paramTenant)) != null) {
			AsteriskChannel localAsteriskChannel = null;
			if ((localAsteriskChannel = (AsteriskChannel) channelsById
					.get(paramSession)) != null) {
				PbxExtension localSourceExtension;
				if ((localSourceExtension = localTenant.getExtension(paramSource)) != null) {
					sendAssistedTransfer(paramLocalChannel,
							localTenant.getRedirectingContext(), paramDestination, 1,
							localSourceExtension.getPeerIp());
				} else {
					DebugLog.log(
							"Redirect failed:could not find source extension "
									+ paramSource, DebugLog.CORE_LEVEL);
				}
			} else {
				DebugLog.log(
						"Redirect failed:could not find channel with id "
								+ paramSession, DebugLog.CORE_LEVEL);
			}
		} else {
			DebugLog.log("Redirect failed:could not find tenant "
					+ paramTenant, DebugLog.CORE_LEVEL);
		}
	}

	/**
	 * Ends an assisted transfer created by the tracker path of redirectAssistedCall. "transfer"
	 * hangs up the consultation leg and sends the held caller to the destination or its cell
	 * phone. "cancel" sends the caller back to the source number, and "voicemail" sends it to the
	 * destination's voicemail. "hold" only hangs up the consultation leg, and other types are
	 * logged. The tracker stays in assistedTransferTrackers in every case, and a tracker without a
	 * channel does nothing.
	 */
	public final void resolveCall(String paramId,
			String paramResolutionType) {
		DebugLog.log("Attempting to resolve call(Assisted). Id:" + paramId
				+ " ResolutionType:" + paramResolutionType, DebugLog.CORE_LEVEL);
		AssistedTransferTracker localAssistedTransferTracker;
		if ((localAssistedTransferTracker = (AssistedTransferTracker) assistedTransferTrackers
				.get(paramId)) != null) {
			if (localAssistedTransferTracker.channel != null) {
				if (paramResolutionType.equals("transfer")) {
					// The consultation leg, set by addChannel, is hung up before the caller is
					// redirected.
					if (localAssistedTransferTracker.localChannel != null) {
						hangupChannel(localAssistedTransferTracker.localChannel
								.getId());
					}
					String redirectContext;
					if (localAssistedTransferTracker.cellPhone) {
						// Cell-phone transfers go through redirectToCellphone with the source
						// extension as the context source, without the auto-answer headers below.
						redirectToCellphone(localAssistedTransferTracker.sourceExtension.getServer()
										.getName(),
								localAssistedTransferTracker.channel.getId(),
								localAssistedTransferTracker.destinationExtension.getNumber(),
								localAssistedTransferTracker.sourceExtension);

						return;
					}
					// SIP headers that make the phone answer automatically
					if (localAssistedTransferTracker.destinationExtension.isAutoAnswer()) {
						localAssistedTransferTracker.channel.setVariable("__SIPADDHEADER01",	"Alert-Info: Ring Answer");
						localAssistedTransferTracker.channel.setVariable("__SIPADDHEADER02",	"Call-Info: \\;answer-after=0");

						localAssistedTransferTracker.channel
								.setVariable(
										"__SIPADDHEADER03",
										"Alert-Info: <http://www.notused.com>\\;info=alert-autoanswer\\;delay=0");

						localAssistedTransferTracker.channel.setVariable("__SIPADDHEADER04",	"Alert-Info: info=Auto Answer");
					}
					// The context is the source extension's redirecting context, or its tenant's
					// when empty, even though the call goes to the destination number.
					if (!localAssistedTransferTracker.sourceExtension.getRedirectingContext()
							.equals("")) {
						redirectContext = localAssistedTransferTracker.sourceExtension
								.getRedirectingContext();
					} else {
						redirectContext = localAssistedTransferTracker.sourceExtension.getServer()
								.getRedirectingContext();
					}
					localAssistedTransferTracker.channel.redirect(redirectContext,
							localAssistedTransferTracker.destinationExtension.getNumber(), 1);
				} else {
					if (paramResolutionType.equals("cancel")) {
						if ((localAssistedTransferTracker.localChannel != null)) {
							hangupChannel(localAssistedTransferTracker.localChannel
									.getId());
						}
						String redirectContext;
						// Here the auto-answer headers follow the source extension, since the
						// caller is being returned to it.
						if (localAssistedTransferTracker.sourceExtension.isAutoAnswer()) {
							localAssistedTransferTracker.channel.setVariable(	"__SIPADDHEADER01", "Alert-Info: Ring Answer");
							localAssistedTransferTracker.channel.setVariable(	"__SIPADDHEADER02", "Call-Info: \\;answer-after=0");

							localAssistedTransferTracker.channel
									.setVariable(
											"__SIPADDHEADER03",
											"Alert-Info: <http://www.notused.com>\\;info=alert-autoanswer\\;delay=0");

							localAssistedTransferTracker.channel.setVariable(	"__SIPADDHEADER04", "Alert-Info: info=Auto Answer");
						}
						if (!localAssistedTransferTracker.sourceExtension.getRedirectingContext().equals("")) {
							redirectContext = localAssistedTransferTracker.sourceExtension.getRedirectingContext();
						} else {
							redirectContext = localAssistedTransferTracker.sourceExtension.getServer()
									.getRedirectingContext();
						}
						localAssistedTransferTracker.channel.redirect(
								redirectContext,
								localAssistedTransferTracker.sourceExtension.getNumber(), 1);
					} else {
						if (paramResolutionType.equals("voicemail")) {
							if ((localAssistedTransferTracker.localChannel != null)) {
								hangupChannel(localAssistedTransferTracker.localChannel
										.getId());
							}

							redirectToVoiceMail(localAssistedTransferTracker.sourceExtension
									.getServer().getName(),
									localAssistedTransferTracker.channel.getId(),
									localAssistedTransferTracker.destinationExtension.getNumber(),
									localAssistedTransferTracker.sourceExtension);

							return;
						}
						// Any type other than the four known ones is rejected before the call is
						// touched.
						if (!paramResolutionType.equals("hold")) {
							DebugLog.log("Resolve failed:invalid resolution type", DebugLog.CORE_LEVEL);
							return;
						}
						// For "hold" the caller is left where holdCall put it.
						if ((localAssistedTransferTracker.localChannel != null)) {
							hangupChannel(localAssistedTransferTracker.localChannel
									.getId());
						}
					}
				}
			}
		} else {
			DebugLog.log("Resolve failed:could not find tracker with id " + paramId, DebugLog.CORE_LEVEL);
		}
	}

	/**
	 * Puts a channel on hold by tagging it with the tenant name, the extension number and the
	 * music class, then redirecting it to holdContext. The tags let registerChannel recognise a
	 * held channel and hand it back to the extension after a reconnect. The extension's music
	 * class is used, or the tenant's when the extension's is empty.
	 */
	public final void holdCall(String paramTenant,
			String paramSource, String paramSession) {
		DebugLog.log("Attempting to hold call. Tenant:" + paramTenant
				+ " ChannelId:" + paramSession + " Extension:"
				+ paramSource, DebugLog.CORE_LEVEL);
		Tenant localTenant;
		if ((localTenant = (Tenant) tenants.get(paramTenant)) != null) {
			PbxExtension localPbxExtension;
			if ((localPbxExtension = localTenant.getExtension(paramSource)) != null) {
				AsteriskChannel localAsteriskChannel = null;
				if ((localAsteriskChannel = (AsteriskChannel) channelsById.get(paramSession)) != null) {
					try {
						String musicOnHoldClass;
						if (!localPbxExtension.getMusicOnHoldClass().equals("")) {
							musicOnHoldClass = localPbxExtension.getMusicOnHoldClass();
						} else {
							musicOnHoldClass = localTenant.getMusicOnHoldClass();
						}
						localAsteriskChannel.setVariable("XMLNamespaceMusicOnHoldTenant", localTenant.getName());

						localAsteriskChannel.setVariable("XMLNamespaceMusicOnHoldExtension", localPbxExtension.getNumber());

						localAsteriskChannel.setVariable("XMLNamespaceMusicOnHoldClass", musicOnHoldClass);

						localAsteriskChannel.redirect(holdContext, "432111", 1);
						DebugLog.log("Hold attempt successful.", DebugLog.CORE_LEVEL);
					} catch (ManagerCommunicationException localManagerCommunicationException) {
						DebugLog.logException(localManagerCommunicationException, DebugLog.CORE_LEVEL);
					} catch (NoSuchChannelException localNoSuchChannelException) {
						DebugLog.logException(localNoSuchChannelException, DebugLog.CORE_LEVEL);

						return;
					}
				} else {
					DebugLog.log("Hold attempt failed:could not find channel with id " + paramSession, DebugLog.CORE_LEVEL);
				}
			} else {
				DebugLog.log("Hold attempt failed:could not find extension " + paramSource, DebugLog.CORE_LEVEL);
			}
		} else {
			DebugLog.log("Hold attempt failed:could not find tenant " + paramTenant, DebugLog.CORE_LEVEL);
		}
	}

	/**
	 * Only passes the note to the extension; the channel id is not checked against channelsById.
	 */
	public final void setHeldCallNote(String paramTenant,
			String paramSource, String paramSession, String paramNote) {
		DebugLog.log("Attempting to set held call note. Tenant:" + paramTenant + " Extension:" + paramSource + " ChannelId:" + paramSession, DebugLog.CORE_LEVEL);
		Tenant localTenant;
		if ((localTenant = (Tenant) tenants.get(paramTenant)) != null) {
			PbxExtension localPbxExtension;
			if ((localPbxExtension = localTenant.getExtension(paramSource)) != null) {
				localPbxExtension.setHeldCallNote(paramSession, paramNote);
			} else {
				DebugLog.log("Setting held call note failed:could not find extension " + paramSource, DebugLog.CORE_LEVEL);
			}
		} else {
			DebugLog.log("Setting held call note failed:could not find tenant " + paramTenant, DebugLog.CORE_LEVEL);
		}
	}

	/**
	 * Rings the source phone and, once answered, connects it to the destination's voicemail box by
	 * originating to the fixed voicemail extension. The box and its context travel as variables.
	 * Caller id reads "Voicemail <name>" with the destination number. An empty voicemail box is
	 * logged and nothing is sent.
	 */
	public final void originateToVoicemail(String paramTenant,
			String paramSource, String paramDestination) {
		DebugLog.log("Attempting to originate to voicemail. Tenant:"
				+ paramTenant + " FromExtension:" + paramSource
				+ " ToExtension:" + paramDestination, DebugLog.CORE_LEVEL);
		Tenant localTenant;
		if ((localTenant = (Tenant) tenants.get(paramTenant)) != null) {
			PbxExtension localDestinationExtension;
			if ((localDestinationExtension = localTenant.getExtension(paramDestination)) != null) {
				PbxExtension localPbxExtension;
				if ((localPbxExtension = localTenant.getExtension(paramSource)) != null) {
					if (!localDestinationExtension.getVoiceMail().equals("")) {
						ConcurrentHashMap localConcurrentHashMap = new ConcurrentHashMap();
						localConcurrentHashMap.put("XMLNamespaceVoiceMailBox", localDestinationExtension.getVoiceMail());

						localConcurrentHashMap.put("XMLNamespaceVoiceMailBoxContext", localDestinationExtension.getMailboxId());

						String localVoiceMailContext = null;
						// In this mode the source extension's originating context is used instead
						// of the shared voicemail context.
						if (ISymphonyServer.getMode().equals("star2star")) {
							localVoiceMailContext = localPbxExtension.getOriginatingContext();
						} else {
							localVoiceMailContext = voiceMailContext;
						}
						sendOriginateAction(localPbxExtension.getPeerName(), localPbxExtension.getOriginateTarget(), "432112", localVoiceMailContext, 1, "Voicemail " + localDestinationExtension.getDisplayName(), localDestinationExtension.getNumber(), timeoutMillis, localPbxExtension.isAutoAnswer(),  localPbxExtension.getAccountCode(), localConcurrentHashMap, localPbxExtension.getPeerIp());
					} else {
						DebugLog.log("Originate to voicemail failed:no box set", DebugLog.CORE_LEVEL);
					}
				} else {
					DebugLog.log("Originate to voicemail failed:could not find from extension " + paramSource, DebugLog.CORE_LEVEL);
				}
			} else {
				DebugLog.log("Originate to voicemail failed:could not find to extension " + paramDestination, DebugLog.CORE_LEVEL);
			}
		} else {
			DebugLog.log("Originate to voicemail failed:could not find tenant " + paramTenant, DebugLog.CORE_LEVEL);
		}
	}

	
	
	/**
	 * Redirects a channel to the voice-mail box of the given extension.
	 *
	 * @see PbxExtension#getVoiceMailBox()
	 */
	public final void redirectToVoiceMail(String tenant, String channelId,String toExtension, PbxExtension parkingExtension){
		// Sets the box variables on the channel and redirects it. In the mode tested below, a
		// non-null parkingExtension supplies its redirecting context even when that context is
		// empty; otherwise voiceMailContext is used.
		DebugLog.log("Attempting to redirect to voicemail. Tenant:"+tenant+" Channel:"+channelId+" ToExtension:"+toExtension, DebugLog.CORE_LEVEL);
		Tenant tenantImpl=null;
		if((tenantImpl=(Tenant)tenants.get(tenant))!=null){
			PbxExtension toExt=null;
			if((toExt=tenantImpl.getExtension(toExtension))!=null){
				AsteriskChannel targetChannel=null;
				if((targetChannel=(AsteriskChannel)channelsById.get(channelId))!=null){
					if(!toExt.getVoiceMail().equals("")){
						try {
							
							targetChannel.setVariable("XMLNamespaceVoiceMailBox", toExt.getVoiceMail());
							targetChannel.setVariable("XMLNamespaceVoiceMailBoxContext", toExt.getMailboxId());
							String context=voiceMailContext;
							if(!ISymphonyServer.getMode().equals("star2star"))
								 context=voiceMailContext;
							else{
								//in star2star mode a given parking extension supplies the context
								if(parkingExtension!=null){
									String myContext=parkingExtension.getRedirectingContext();
									context=myContext;
								}
							}
							targetChannel.redirect(context, "432112", 1);
							// Detaching comes after the redirect, so a failed redirect leaves the
							// channel attached to the extension.
							toExt.detachChannel(targetChannel);
							DebugLog.log("Redirect to voicemail successful.", DebugLog.CORE_LEVEL);
						} catch (ManagerCommunicationException e) {
							DebugLog.logException(e, DebugLog.CORE_LEVEL);
						} catch (NoSuchChannelException e) {
							DebugLog.logException(e, DebugLog.CORE_LEVEL);
						}
					}
					else
						DebugLog.log("Originate to voicemail failed:no box set", DebugLog.CORE_LEVEL);						
				}
				else
					DebugLog.log("Redirect to voicemail failed:could not find channel with id "+channelId, DebugLog.CORE_LEVEL);				
			}
			else
				DebugLog.log("Redirect to voicemail failed:could not find extension "+toExtension, DebugLog.CORE_LEVEL);
		}
		else
			DebugLog.log("Redirect to voicemail failed:could not find tenant "+tenant, DebugLog.CORE_LEVEL);
	}

	
	/**
	 * Originates a call from the given extension to the cellphone number of the
	 * target extension.
	 *
	 * @see PbxExtension#getCellPhone()
	 */
	public final void originateToCellphone(String tenant, String fromExtension,String toExtension){
		// Dials the destination's cell phone from the source phone. An empty cell phone number is
		// logged and nothing is sent.
		DebugLog.log("Attempting to originate to cellphone. Tenant:"+tenant+" FromExtension:"+fromExtension+" ToExtension:"+toExtension, DebugLog.CORE_LEVEL);
		Tenant tenantImpl=null;
		if((tenantImpl=(Tenant)tenants.get(tenant))!=null){
			PbxExtension toExt=null;
			if((toExt=tenantImpl.getExtension(toExtension))!=null){
				PbxExtension fromExt=null;
				if((fromExt=tenantImpl.getExtension(fromExtension))!=null){
					if(!toExt.getCellPhone().equals("")){
						// Despite its name, this variable holds the originating context: the
						// source extension's, or the tenant's when that is empty.
						String callerId=fromExt.getOriginatingContext().equals("")?tenantImpl.getOriginatingContext():fromExt.getOriginatingContext();
						sendOriginateAction(fromExt.getPeerName(),fromExt.getOriginateTarget(), toExt.getCellPhone(), callerId, 1, fromExt.getDisplayName(), fromExt.getNumber(), timeoutMillis, fromExt.isAutoAnswer(),fromExt.getAccountCode(),null,fromExt.getPeerIp());
					}
					else
						DebugLog.log("Originate to cellphone failed:extension has no set cellphone number.", DebugLog.CORE_LEVEL);						
				}
				else
					DebugLog.log("Originate to cellphone failed:could not find from extension "+fromExtension, DebugLog.CORE_LEVEL);				
			}
			else
				DebugLog.log("Originate to cellphone failed:could not find to extension "+toExtension, DebugLog.CORE_LEVEL);
		}
		else
			DebugLog.log("Originate to cellphone failed:could not find tenant "+tenant, DebugLog.CORE_LEVEL);
	}
	
	/**
	 * Redirects a channel to the cellphone number of the given extension.
	 * The context is taken from the parking extension when it has one, else
	 * from the tenant.
	 *
	 * @see PbxExtension#getCellPhone()
	 */
	public final void redirectToCellphone(String tenant, String channelId,String toExtension,PbxExtension parkingExtension){
		// Redirects the channel to the destination's cell phone number. The tenant's redirecting
		// context is used unless a parking extension with a non-empty one is given. After a
		// successful redirect the channel is detached from the destination extension.
		DebugLog.log("Attempting to redirect to cellphone. Tenant:"+tenant+" Channel:"+channelId+" ToExtension:"+toExtension, DebugLog.CORE_LEVEL);
		Tenant tenantImpl=null;
		if((tenantImpl=(Tenant)tenants.get(tenant))!=null){
			PbxExtension toExt=null;
			if((toExt=tenantImpl.getExtension(toExtension))!=null){
				AsteriskChannel targetChannel=null;
				if((targetChannel=(AsteriskChannel)channelsById.get(channelId))!=null){
					if(!toExt.getCellPhone().equals("")){
						try {
							String context=tenantImpl.getRedirectingContext();
							if(parkingExtension!=null && !parkingExtension.getRedirectingContext().equals("")){
								String myContext=parkingExtension.getRedirectingContext();
								context=myContext;
							}
							targetChannel.redirect(context, toExt.getCellPhone(), 1);
							toExt.detachChannel(targetChannel);
							DebugLog.log("Redirect to cellphone successful.", DebugLog.CORE_LEVEL);
						} catch (ManagerCommunicationException e) {
							DebugLog.logException(e, DebugLog.CORE_LEVEL);
						} catch (NoSuchChannelException e) {
							DebugLog.logException(e, DebugLog.CORE_LEVEL);
						}
					}
					else
						DebugLog.log("Originate to cellphone failed:extension has no set cellphone number.", DebugLog.CORE_LEVEL);						
				}
				else
					DebugLog.log("Redirect to cellphone failed:could not find channel with id "+channelId, DebugLog.CORE_LEVEL);				
			}
			else
				DebugLog.log("Redirect to cellphone failed:could not find extension "+toExtension, DebugLog.CORE_LEVEL);
		}
		else
			DebugLog.log("Redirect to cellphone failed:could not find tenant "+tenant, DebugLog.CORE_LEVEL);
	}
	
	
	/**
	 * Hangs up a single channel by issuing a hangup asterisk action for that channel
	 * @see org.asteriskjava.live.AsteriskChannel#hangup()
	 */
	public final void hangupChannel(String channelId){
		// Hangs up a channel found by id among registered channels. Failures and unknown ids are
		// logged, never thrown.
		DebugLog.log("Attempting to hangup channel. Channel: "+channelId, DebugLog.CORE_LEVEL);
		AsteriskChannel targetChannel=null;
		if((targetChannel=(AsteriskChannel)channelsById.get(channelId))!=null){
			try {
				targetChannel.hangup();
				DebugLog.log("Hangup channel successful.", DebugLog.CORE_LEVEL);
			} catch (ManagerCommunicationException e) {
				DebugLog.logException(e, DebugLog.CORE_LEVEL);
			} catch (NoSuchChannelException e) {
				DebugLog.logException(e, DebugLog.CORE_LEVEL);
			}
		}
		else
			DebugLog.log("Hangup channel failed:could not find channel with id "+channelId, DebugLog.CORE_LEVEL);		
	}

	
	
	
	
	/**
	 * Starts monitoring of the given channel for the given extension.
	 */
	public final void monitorCall(String tenant,String extension,String targetChannelId){
		// Recording is started through the extension. A missing tenant, extension or channel is
		// logged.
		DebugLog.log("Attempting to monitor call. Tenant:"+tenant+" Extension:"+extension+" Channel:"+targetChannelId, DebugLog.CORE_LEVEL);
		Tenant tenantImpl=null;
		if((tenantImpl=(Tenant)tenants.get(tenant))!=null){
			PbxExtension pbx=null;
			if((pbx=tenantImpl.getExtension(extension))!=null){
				AsteriskChannel targetChannel=null;
				if((targetChannel=(AsteriskChannel)channelsById.get(targetChannelId))!=null){
					pbx.startRecording(targetChannel);
				}
				else
					DebugLog.log("Monitor call failed:could not find channel with id "+targetChannelId, DebugLog.CORE_LEVEL);		
			}
			else
				DebugLog.log("Monitor call failed:could not find extension "+extension, DebugLog.CORE_LEVEL);
		}
		else
			DebugLog.log("Monitor call failed:could not find tenant "+tenant, DebugLog.CORE_LEVEL);
	}

	/**
	 * Removes a call monitoring registration from the given channel.
	 * 
	 */
	public final void stopMonitoringCall(String tenant,String extension,String targetChannelId){
		DebugLog.log("Attempting to stop monitoring call. Tenant:"+tenant+" Extension:"+extension+" Channel:"+targetChannelId, DebugLog.CORE_LEVEL);
		Tenant tenantImpl=null;
		if((tenantImpl=(Tenant)tenants.get(tenant))!=null){
			PbxExtension pbx=null;
			if((pbx=tenantImpl.getExtension(extension))!=null){
				AsteriskChannel targetChannel=null;
				if((targetChannel=(AsteriskChannel)channelsById.get(targetChannelId))!=null){
					pbx.stopRecording(targetChannel);
				}
				else
					DebugLog.log("Stop monitoring of call failed:could not find channel with id "+targetChannelId, DebugLog.CORE_LEVEL);		
			}
			else
				DebugLog.log("Stop monitoring of call failed:could not find extension "+extension, DebugLog.CORE_LEVEL);
		}
		else
			DebugLog.log("Stop monitoring of call failed:could not find tenant "+tenant, DebugLog.CORE_LEVEL);
	}

	
	/**
	 * Issues a barge action to the given channel.
	 * If the channel already sits in a room made for barging, the barger is
	 * originated into that room. If the channel is a plain bridged call, both
	 * legs are redirected into a new room and the barger is originated into it.
	 * Confbridge or meetme is used depending on the server's capabilities.
	 */
	public final void bargeInCall(String tenant,String bargerExtension,String targetChannelId){
		DebugLog.log("Attempting to barge in on call. Tenant:"+tenant+" BargerExtension:"+bargerExtension+" Channel:"+targetChannelId, DebugLog.CORE_LEVEL);
		Tenant tenantImpl=null;
		if((tenantImpl=(Tenant)tenants.get(tenant))!=null){
			PbxExtension pbx=null;
			if((pbx=tenantImpl.getExtension(bargerExtension))!=null){
				AsteriskChannel targetChannel=null;
				if((targetChannel=(AsteriskChannel)channelsById.get(targetChannelId))!=null){
					//the channel is already in a room created for barging: join that room
					if(targetChannel.getMeetMeUser()!=null && targetChannel.getMeetMeUser().getRoom()!=null && bargedRooms.containsKey(targetChannel.getMeetMeUser().getRoom().getRoomNumber())){
						// Records the target's agent id for this room before the barger is
						// originated.
						pendingBargeRooms.put(targetChannel.getMeetMeUser().getRoom().getRoomNumber(),extractAgentId(targetChannel.getName()));
						// ConfBridge bargers join as quiet admins, and MeetMe bargers get the
						// options "aq". The barger is rung with caller id "Barge" and the target's
						// number.
						if(confbridgeEnabled){
							HashMap variables=new HashMap();
							variables.put("CONFBRIDGE(user,admin)","yes");
							variables.put("CONFBRIDGE(user,quiet)","yes");
							variables.put("XMLNamespaceMeetMeRoomNumber",targetChannel.getMeetMeUser().getRoom().getRoomNumber());
							sendOriginateAction(pbx.getPeerName(),pbx.getOriginateTarget(), "432113", CONFBRIDGE_CONTEXT, 1, "Barge", targetChannel.getCallerId().getNumber(),timeoutMillis,pbx.isAutoAnswer(),pbx.getAccountCode(),variables,pbx.getPeerIp());
						}
						else{
							ConcurrentHashMap variables=new ConcurrentHashMap();
							variables.put("XMLNamespaceMeetMeRoomNumber",targetChannel.getMeetMeUser().getRoom().getRoomNumber());
							variables.put("XMLNamespaceMeetMeRoomOptions","aq");
							
							sendOriginateAction(pbx.getPeerName(),pbx.getOriginateTarget(), "432113", MEETME_CONTEXT, 1, "Barge", targetChannel.getCallerId().getNumber(),timeoutMillis,pbx.isAutoAnswer(),pbx.getAccountCode(),variables,pbx.getPeerIp());
						}
						DebugLog.log("Barge successful.", DebugLog.CORE_LEVEL);
					}
					else{
						// A channel already in a room that is not a barge room is refused; only a
						// plain bridged call is turned into a barge room.
						if(targetChannel.getMeetMeUser()==null){
							//a plain bridged call: move both legs into a new room and join it
							String id=bargerExtension+(new Long(new Date().getTime()).toString().substring(9));
							
							// Without a linked partner there is no bridge to move, so the barge is
							// refused.
							AsteriskChannel targetChannelPartner=targetChannel.getLinkedChannel();
							if(targetChannelPartner!=null){					
								// The room id is the barger extension plus the characters from
								// index 9 of the millisecond clock; a 13-digit count ending in
								// 4567 gives room "2014567" for barger 201. Both leg names and the
								// id are recorded so that onMeetMeUserJoined makes the room a
								// BargeRoom and files these two legs as bargies.
								bargeChannelNames.add(targetChannel.getName());
								bargeChannelNames.add(targetChannelPartner.getName());
								bargeRoomIds.add(id);
								PbxExtension pbx1=null;
								// Each leg's extension, when found by peer, is locked and given
								// that leg's id as forced channel id before the legs are moved.
								if((pbx1=tenantImpl.getPeerExtension(extractExtension(targetChannel.getName())))!=null){
									pbx1.lock();
									pbx1.setForcedChannelId(targetChannelId);
								}
								PbxExtension pbx2=null;
								if((pbx2=tenantImpl.getPeerExtension(extractExtension(targetChannelPartner.getName())))!=null){
									pbx2.lock();
									pbx2.setForcedChannelId(targetChannelPartner.getId());
								}
								pendingBargeRooms.put(id,extractAgentId(targetChannel.getName()));
								
								try {
									if(confbridgeEnabled){
										HashMap variables=new HashMap();
										variables.put("CONFBRIDGE(user,admin)","yes");
										variables.put("CONFBRIDGE(user,quiet)","yes");
										variables.put("XMLNamespaceMeetMeRoomNumber",id);
										// Both legs join quietly; the room number travels as a
										// channel variable read by the ConfBridge context.
										targetChannel.setVariable("CONFBRIDGE(user,quiet)", "yes");
										targetChannel.setVariable("XMLNamespaceMeetMeRoomNumber", id);
										targetChannelPartner.setVariable("CONFBRIDGE(user,quiet)", "yes");
										targetChannelPartner.setVariable("XMLNamespaceMeetMeRoomNumber", id);
										// Both legs are redirected together before the barger is
										// rung, so the room already holds the call when the barger
										// joins.
										targetChannel.redirectBothLegs(CONFBRIDGE_CONTEXT, "432113", 1);
										sendOriginateAction(pbx.getPeerName(), pbx.getOriginateTarget(), "432113", CONFBRIDGE_CONTEXT, 1, "Barge", targetChannel.getCallerId().getNumber(),timeoutMillis,pbx.isAutoAnswer(),pbx.getAccountCode(),variables,pbx.getPeerIp());
									}
									else{
										ConcurrentHashMap variables=new ConcurrentHashMap();
										variables.put("XMLNamespaceMeetMeRoomNumber",id);
										variables.put("XMLNamespaceMeetMeRoomOptions","aq");
										targetChannel.setVariable("XMLNamespaceMeetMeRoomNumber", id);
										// The MeetMe legs join with "qd", while the barger gets
										// "aq".
										targetChannel.setVariable("XMLNamespaceMeetMeRoomOptions", "qd");
										targetChannelPartner.setVariable("XMLNamespaceMeetMeRoomNumber", id);
										targetChannelPartner.setVariable("XMLNamespaceMeetMeRoomOptions", "qd");
										targetChannel.redirectBothLegs(MEETME_CONTEXT, "432113", 1);
										sendOriginateAction(pbx.getPeerName(), pbx.getOriginateTarget(), "432113", MEETME_CONTEXT, 1, "Barge", targetChannel.getCallerId().getNumber(),timeoutMillis,pbx.isAutoAnswer(),pbx.getAccountCode(),variables,pbx.getPeerIp());
									}
									DebugLog.log("Barge successful.", DebugLog.CORE_LEVEL);
								
								}
								catch (ManagerCommunicationException e) {
									DebugLog.logException(e, DebugLog.CORE_LEVEL);
								} catch (NoSuchChannelException e) {
									DebugLog.logException(e, DebugLog.CORE_LEVEL);
								}	
							}
							else{
								DebugLog.log("Barge failed:could not find linked channel for channel "+targetChannel.getName(), DebugLog.CORE_LEVEL);		
							}
							
						}
						else{
							DebugLog.log("Barge failed:cannot barge into a normal meet me room", DebugLog.CORE_LEVEL);								
						}
					}
				}
				else
					DebugLog.log("Barge failed:could not find channel with id "+targetChannelId, DebugLog.CORE_LEVEL);		
			}
			else
				DebugLog.log("Barge failed:could not find extension "+bargerExtension, DebugLog.CORE_LEVEL);
		}
		else
			DebugLog.log("Barge failed:could not find tenant "+tenant, DebugLog.CORE_LEVEL);
	}

	
	/**
	 * Issues a barge action to the given channel using a chan spy generated channel.
	 * See {@link #bargeInCall(String, String, String)}
	 *
	 */
	public final void bargeInSpy(String tenant,String bargerExtension,String targetChannelId){
		DebugLog.log("Attempting to barge in on call(spy). Tenant:"+tenant+" BargerExtension:"+bargerExtension+" Channel:"+targetChannelId, DebugLog.CORE_LEVEL);
		Tenant tenantImpl=null;
		if((tenantImpl=(Tenant)tenants.get(tenant))!=null){
			PbxExtension pbx=null;
			if((pbx=tenantImpl.getExtension(bargerExtension))!=null){
				AsteriskChannel targetChannel=null;
				if((targetChannel=(AsteriskChannel)channelsById.get(targetChannelId))!=null){
					ConcurrentHashMap variables=new ConcurrentHashMap();
					//the spy context takes the channel to spy on and the ChanSpy options from these variables
					variables.put("XMLNamespaceChanSpyChannel",targetChannel.getName());
					variables.put("XMLNamespaceChanSpyOptions","q");
					// The device name is passed as both peer and channel, so the barger's own peer
					// is rung whether or not auto answer is set.
					String serverName=pbx.getPeerIp();
					String device=pbx.getPeerName();
					sendOriginateAction(device,device, "432117",spyContext, 1, "Barge", targetChannel.getCallerId().getNumber(),timeoutMillis,pbx.isAutoAnswer(),pbx.getAccountCode(),variables,serverName);
					
				}
				else
					DebugLog.log("Barge failed:could not find channel with id "+targetChannelId, DebugLog.CORE_LEVEL);		
			}
			else
				DebugLog.log("Barge failed:could not find extension "+bargerExtension, DebugLog.CORE_LEVEL);
		}
		else
			DebugLog.log("Barge failed:could not find tenant "+tenant, DebugLog.CORE_LEVEL);
	}

	/**
	 * Changes the ChanSpy mode of the given channel by setting its options
	 * and redirecting it to the spy context again.
	 *
	 */
	public final void setChanSpyMode(String targetChannelId,String mode){
		DebugLog.log("Attempting to set ChanSpy mode. Channel:"+targetChannelId+" Mode:"+mode, DebugLog.CORE_LEVEL);
		AsteriskChannel targetChannel=null;
		if((targetChannel=(AsteriskChannel)channelsById.get(targetChannelId))!=null){
						
			// "whisper" gives the options "qw", "barge" gives "qBw", and anything else gives "q".
			// The channel then re-enters the spy context with the new options.
			String modeFlag="";
			if(mode.equals("whisper"))
				modeFlag="w";
			else
				if(mode.equals("barge"))
					modeFlag="Bw";
			String options="q"+modeFlag;
			targetChannel.setVariable("XMLNamespaceChanSpyOptions", options);
			targetChannel.redirect(spyContext, "432117", 1);
		}
		else
			DebugLog.log("ChanSpy mode set failed:could not find channel with id "+targetChannelId, DebugLog.CORE_LEVEL);						
	}


	/**
	 * Mutes the first user in the room whose user number, as a string, equals userNumber. The
	 * tenant must exist but does not restrict the search. With ConfBridge the tenant is also told
	 * of the mute. Any exception is logged.
	 */
	public final void muteUser(String tenant,String roomNumber,String userNumber){
		DebugLog.log("Attempting to mute user. Tenant:"+tenant+" RoomNumber:"+roomNumber+" UserNumber:"+userNumber, DebugLog.CORE_LEVEL);		
		Tenant tenantImpl=null;
		if((tenantImpl=(Tenant)tenants.get(tenant))!=null){
			
			try{
				MeetMeRoom[] rooms=asteriskServer.getMeetMeRooms().toArray(new MeetMeRoom[]{});
				for(int i=0;i<rooms.length;i++){
					if(rooms[i].getRoomNumber().equals(roomNumber)){
						MeetMeUser[] users=rooms[i].getUsers().toArray(new MeetMeUser[]{});
						for(int j=0;j<users.length;j++){
							MeetMeUser user=users[j];
							if(user.getUserNumber().toString().equals(userNumber)){
								user.mute();
								DebugLog.log("Mute user sucessfull",DebugLog.CORE_LEVEL);
								if(confbridgeEnabled)
									tenantImpl.userMuted(user);
								// break ends only the user loop; any further rooms with the same
								// number are still scanned.
								break;
							}
						}
					}
				}
			}
			catch(Exception e){
				DebugLog.logException(e, DebugLog.CORE_LEVEL);
			}
		}
		else
			DebugLog.log("Mute user failed:could not find tenant "+tenant, DebugLog.CORE_LEVEL);				
	}

	
	/**
	 * Mirror of muteUser: unmutes the first matching user and, with ConfBridge, tells the tenant.
	 */
	public final void unmuteUser(String tenant,String roomNumber,String userNumber){
		DebugLog.log("Attempting to unmute user. Tenant:"+tenant+" RoomNumber:"+roomNumber+" UserNumber:"+userNumber, DebugLog.CORE_LEVEL);		
		Tenant tenantImpl=null;
		if((tenantImpl=(Tenant)tenants.get(tenant))!=null){
			try{
				MeetMeRoom[] rooms=asteriskServer.getMeetMeRooms().toArray(new MeetMeRoom[]{});
				for(int i=0;i<rooms.length;i++){
					if(rooms[i].getRoomNumber().equals(roomNumber)){
						MeetMeUser[] users=rooms[i].getUsers().toArray(new MeetMeUser[]{});
						for(int j=0;j<users.length;j++){
							MeetMeUser user=users[j];
							if(user.getUserNumber().toString().equals(userNumber)){					
								user.unmute();
								DebugLog.log("Unmute user sucessfull",DebugLog.CORE_LEVEL);			
								if(confbridgeEnabled)
									tenantImpl.userUnmuted(user);
								break;
							}
						}
					}
				}
			}
			catch(Exception e){
				DebugLog.logException(e, DebugLog.CORE_LEVEL);
			}
		}
		else
			DebugLog.log("Unmute user failed:could not find tenant "+tenant, DebugLog.CORE_LEVEL);				
	}

	
	
	
	/**
	 * Kicks the first matching user; no tenant notice is sent for kicks.
	 */
	public final void kickUser(String tenant,String roomNumber,String userNumber){
		DebugLog.log("Attempting to kick user. Tenant:"+tenant+" RoomNumber:"+roomNumber+" UserNumber:"+userNumber, DebugLog.CORE_LEVEL);		
		Tenant tenantImpl=null;
		if((tenantImpl=(Tenant)tenants.get(tenant))!=null){
			try{
				MeetMeRoom[] rooms=asteriskServer.getMeetMeRooms().toArray(new MeetMeRoom[]{});
				for(int i=0;i<rooms.length;i++){
					if(rooms[i].getRoomNumber().equals(roomNumber)){
						MeetMeUser[] users=rooms[i].getUsers().toArray(new MeetMeUser[]{});
						for(int j=0;j<users.length;j++){
							MeetMeUser user=users[j];
							if(user.getUserNumber().toString().equals(userNumber)){					
								user.kick();
								DebugLog.log("Kick user sucessfull",DebugLog.CORE_LEVEL);			
								break;
							}
						}
					}
				}
			}
			catch(Exception e){
				DebugLog.logException(e, DebugLog.CORE_LEVEL);
			}
		}
		else
			DebugLog.log("Kick user failed:could not find tenant "+tenant, DebugLog.CORE_LEVEL);				
	}

	

	
	
	/**
	 * Toggles an agent. If any of the extension's queue-member tables has the key
	 * "Agent/<agentNumber>", an AgentLogoff is sent; otherwise an AgentCallbackLogin to the
	 * extension's number is sent. The login context is the first non-empty of the extension's
	 * agent login context, the tenant's, the extension's redirecting context, and finally the
	 * tenant's. Local state changes come later through the agent events.
	 */
	public final void setAgentLoginStatus(String tenant,String extensionNumber,String agentNumber){
		DebugLog.log("Attempting to log in/out agent. Tenant:"+tenant+" Extension:"+extensionNumber+" Agent"+agentNumber, DebugLog.CORE_LEVEL);		
		Tenant tenantImpl=null;
		if((tenantImpl=(Tenant)tenants.get(tenant))!=null){
			PbxExtension pbx=null;
			if((pbx=tenantImpl.getExtension(extensionNumber))!=null){
				boolean wasFound=false;
				Enumeration gotEnum=pbx.getQueueMembers().elements();
				while(gotEnum.hasMoreElements()){
					ConcurrentHashMap table=(ConcurrentHashMap)gotEnum.nextElement();
					if(table.containsKey("Agent/"+agentNumber)){
						wasFound=true;
						break;
					}
				}
				if(wasFound){
					//log out the agent
					String serverName=pbx.getPeerIp();
					String agent=agentNumber;
					
					DebugLog.log("Attempting to send agent logoff action. Agent:"+agent, DebugLog.CORE_LEVEL);		
		        	AgentLogoffAction aAction=new AgentLogoffAction();
		        	aAction.setAgent(agent);
					try{
			        	managerConnection.sendAction(aAction);
						DebugLog.log("Agent logoff actionsuccessful.", DebugLog.CORE_LEVEL);		
					}
					catch(Exception e){
						DebugLog.logException(e, DebugLog.CORE_LEVEL);
					}
				}
				else{
					//we log the agent in as callback style
					String context;
					if(!pbx.getAgentLoginContext().equals(""))
						//extension has a preset agent login context
						//use that one
						context=pbx.getAgentLoginContext();
					else if(!tenantImpl.getAgentLoginContext().equals("")){
						//tenant has a preset agent login context
						//use that one
						context=tenantImpl.getAgentLoginContext();							
					}
					else{
						if(!pbx.getRedirectingContext().equals(""))
							//extension has a preset context
							//use that one
							context=pbx.getRedirectingContext();
						else
							context=tenantImpl.getRedirectingContext();
					}
					
					String exten=pbx.getNumber();
					String serverName=pbx.getPeerIp();
					String agent=agentNumber;
					
					DebugLog.log("Attempting to send agent callback login action. Agent:"+agent+" Extension:"+exten+" Context:"+context, DebugLog.CORE_LEVEL);		
					AgentCallbackLoginAction aAction=new AgentCallbackLoginAction();
		        	aAction.setAgent(agent);
		        	aAction.setExten(exten);
		        	aAction.setContext(context);
		        	try {
						managerConnection.sendAction(aAction);
						DebugLog.log("Agent callback login action successful.", DebugLog.CORE_LEVEL);		
					} catch (Exception e) {
						DebugLog.logException(e, DebugLog.CORE_LEVEL);
					}		
				}
			}
			else
				DebugLog.log("change extension agent status failed:could not find extension "+extensionNumber, DebugLog.CORE_LEVEL);				
		}
		else
			DebugLog.log("change extension agent status failed:could not find tenant "+tenant, DebugLog.CORE_LEVEL);				
	}
	
	/**
	 * Adds the extension as a dynamic member of the named queue, or removes it when a dynamic
	 * member of that queue already shows in its queue-member table. The tenant, extension,
	 * operator queue and Asterisk queue must all exist, or the failure is logged.
	 */
	public final void toggleDynamicAgent(String tenantName, String extension, String firstName, int maxCalls)
	{	
		String str = "";
		DebugLog.log
		(
			"Attempting to change extension dyanmic agent status. " +
			"Tenant:" + tenantName + " " +
			"Extension:" + extension + " " +
			"Queue:" + firstName, 
			0
		);
		
		Tenant tenant = null;
		AsteriskQueue asteriskQueue = null;
		PbxExtension pbxExtension = null;
		boolean exists = false;
		OperatorQueue operatorQueue = null;
		
		if ((tenant = (Tenant)tenants.get(tenantName)) != null)
		{
			if ((pbxExtension = tenant.getExtension(extension)) != null)
			{
				if ((operatorQueue = tenant.getQueue(firstName)) != null)
				{
					asteriskQueue = operatorQueue.getAsteriskQueue();
					
					if (asteriskQueue != null)
					{
						ConcurrentHashMap hashMap = null;
						
						// Check whether the extension is already a dynamic member of this queue
						if ((hashMap = (ConcurrentHashMap)(pbxExtension.getQueueMembers().get(firstName))) != null)
						{
							// Only a dynamic member whose queue name equals the requested one
							// counts; static members do not.
							for (Enumeration enumeration = hashMap.elements(); enumeration.hasMoreElements();) 
							{
								QueueMember queueMember = (QueueMember)enumeration.nextElement();
																
								if (queueMember.isDynamic() && queueMember.getQueue().getName().equals(firstName)) 
								{
									exists = true;
									break;
								}
							}
						}
						
						String result = "";
						
						// In this mode each server gets its own add or remove. The server whose
						// name equals the extension's peer IP uses the tolocalext Local interface
						// with state "SIP/<n>", and every other server uses the toremoteq one with
						// state "SIP/<n>_R". The extension's configured penalty is used, and
						// maxCalls is ignored.
						if (ServerConfig.settingsLoader.itspMode.equals("ivt"))
						{
							if (serverNames != null)
							{
								String[] serverNames = this.serverNames;
								int length = serverNames.length;
								
								for (int index = 0; index < length; index++)
								{
									result = serverNames[index];
									
									if(result.equals(pbxExtension.getPeerIp()))
									{
										if(exists)
										{
											removeQueueMember(asteriskQueue.getName(), "LOCAL/" + pbxExtension.getNumber() + "@tolocalext/n", result);									
										}
										else
										{
											sendQueueAdd(asteriskQueue.getName(), "LOCAL/" + pbxExtension.getNumber() + "@tolocalext/n", "SIP/" + pbxExtension.getNumber(), pbxExtension.getAgentLoginInterface(), pbxExtension.getAgentLoginPenalty(), result);																							
										}
									}
									else
									{
										if(exists)
										{
											removeQueueMember(asteriskQueue.getName(), "LOCAL/" + pbxExtension.getNumber() + "@toremoteq/n", result);						
										}
										else
										{
											sendQueueAdd(asteriskQueue.getName(), "LOCAL/" + pbxExtension.getNumber() + "@toremoteq/n", "SIP/" + pbxExtension.getNumber() + "_R", pbxExtension.getAgentLoginInterface(), pbxExtension.getAgentLoginPenalty(), result);																							
										}
									}
								}
							}
							
							Map context = new Hashtable();
							
							context.put("__queue", asteriskQueue.getName());
							context.put("__extension", pbxExtension.getNumber());
							
							// After the per-server actions, one originate runs from a Local
							// channel in the noop context to the remove or add context. The queue
							// and extension go along as inherited variables, with caller id
							// "Internal".
							sendOriginateAction("Local/" + pbxExtension.getNumber() + "@" + NOOP_MEMBER_OP + "/n", "Local/" + pbxExtension.getNumber() + "@" + NOOP_MEMBER_OP + "/n", pbxExtension.getNumber(), exists ? REMOVE_MEMBER_OP : ADD_MEMBER_OP, 1, "Internal", "0000000000", timeoutMillis, false, "", context, host);
						} 
						else 
						{
                            // The member interface starts from the dial target, or the peer name
                            // when that is empty, with any "@..." part dropped: "Local/201@from-x"
                            // becomes "Local/201".
                            String targetLine = !pbxExtension.getDialTarget().equals("") ? pbxExtension.getDialTarget() : pbxExtension.getPeerName();
                            String[] targetParts = targetLine.split("@");
                            if (targetParts.length > 1) {
                                targetLine = targetParts[0];
                            }
     
							// The extension's agent login context, or the tenant's when empty, is
							// what gets appended after '@' for Local targets.
							String location = !pbxExtension.getAgentLoginContext().equals("") ? pbxExtension.getAgentLoginContext() : tenant.getAgentLoginContext();
							
							location = "@" + location;
							// Only targets starting with "local" (any case) get "@" plus the
							// mobile number or tenant default suffix, and "/n" when deviceUserMode
							// is on. Example: "Local/201@x", empty mobile, suffix "q1", tracking
							// on gives "Local/201@q1/n". "SIP/201" stays "SIP/201".
							location = targetLine + (targetLine.toLowerCase().startsWith("local") ? location + (deviceUserMode ? "/n" : "") : "");
							// result becomes the state-interface argument of sendQueueAdd: the
							// configured agent login name, or the interface itself when that is
							// empty. The agent login interface value is passed as the member name.
							result = pbxExtension.getAgentLoginName().equals("") ? location : pbxExtension.getAgentLoginName();
							
							// Penalty precedence from lowest to highest: the extension's
							// getAgentLoginPenalty value, then the tracked penalty unless it is -1, then
							// the maxCalls argument unless it is -1.
							int penaltyOrder = pbxExtension.getAgentLoginPenalty();
							
							if(deviceUserMode)
							{
								// The tracked penalty is read only in device and user mode.
								int trackedPenalty = this.queryAgentPenalty(asteriskQueue.getName(), pbxExtension.getNumber());
								
								if(trackedPenalty != -1)
								{
									penaltyOrder = trackedPenalty;
								}
							}
								
							if(maxCalls != -1)
							{
								penaltyOrder = maxCalls;
							}
								
							// Removal uses the same computed interface, so it only matches a
							// member that was added with it.
							if(exists)
							{
								removeQueueMember(asteriskQueue.getName(), location, pbxExtension.getPeerIp());
								return;
							}
							sendQueueAdd(asteriskQueue.getName(), location, result, pbxExtension.getAgentLoginInterface(), penaltyOrder, pbxExtension.getPeerIp());														
						}
					}
					else
					{
						str = "Change extension dynamic agent status failed:no set asterisk queue core";
						DebugLog.log(str, DebugLog.CORE_LEVEL);
					}
				}
				else
				{
					str = "Change extension dynamic agent status failed:queue not found";
					DebugLog.log(str, DebugLog.CORE_LEVEL);
				}
			}
			else
			{
				str = "Change extension dynamic agent status failed:extension not found";
				DebugLog.log(str, DebugLog.CORE_LEVEL);
			}
		}
		else
		{
			str = "Change extension dynamic agent status failed:tenant not found";
			DebugLog.log(str, DebugLog.CORE_LEVEL);
		}
	}
	
	/**
	 * Sets the penalty of the extension's queue interface to maxCalls with a QueuePenalty action,
	 * deriving the interface exactly as toggleDynamicAgent does. Membership is not checked, so the
	 * interface is sent to Asterisk as it is.
	 */
	public final void setDynamicAgentPenalty(String tenantName, String extension, String firstName, int maxCalls)
	{			
		String str = "";
		DebugLog.log
		(
			"Attempting to change extension dyanmic agent penalty. " +
			"Tenant:" + tenantName + " " +
			"Extension:" + extension + " " +
			"Queue:" + firstName + " " +
			"Penalty:" + maxCalls, 
			0
		);
		
		Tenant tenant = null;
		PbxExtension pbxExtension = null;
		OperatorQueue operatorQueue = null;
		AsteriskQueue asteriskQueue = null;
		
		if ((tenant = (Tenant)tenants.get(tenantName)) != null)
		{
			if ((pbxExtension = tenant.getExtension(extension)) == null)
			{
				str = "Change extension dynamic agent penalty failed:extension not found";
				DebugLog.log(str, DebugLog.CORE_LEVEL);
				return;
			}
			
			if ((operatorQueue = tenant.getQueue(firstName)) == null)
			{
				str = "Change extension dynamic agent penalty failed:queue not found";
				DebugLog.log(str, DebugLog.CORE_LEVEL);
				return;
			}
				
			if ((asteriskQueue = operatorQueue.getAsteriskQueue()) != null)
			{					
				String targetLine = !pbxExtension.getDialTarget().equals("") ? pbxExtension.getDialTarget() : pbxExtension.getPeerName();
                String[] targetParts = targetLine.split("@");
                if (targetParts.length > 1) {
                    targetLine = targetParts[0];
                }
				
				String location = !pbxExtension.getAgentLoginContext().equals("") ? pbxExtension.getAgentLoginContext() : tenant.getAgentLoginContext();
					
				location = "@" + location;
				location = targetLine + (targetLine.toLowerCase().startsWith("local") ? location + (deviceUserMode ? "/n" : "") : "");
						
				DebugLog.log
				(
					"Attempting to send Queue Penalty Action " +
					"Queue:" + asteriskQueue.getName() + " " +
					"Location:" + location + " " + 
					"Penalty:" + maxCalls, 
					0
				);
				
				final QueuePenaltyAction penaltyAction = new QueuePenaltyAction();
					
				penaltyAction.setQueue(asteriskQueue.getName());
				penaltyAction.setInterface(location);
				penaltyAction.setPenalty(maxCalls);
				
				try
				{										
					managerConnection.sendAction(penaltyAction);
									
					str = "Queue Penalty Action successful.";
					DebugLog.log(str, DebugLog.CORE_LEVEL);
				}
				catch (Exception exception)
				{
					str = "Queue Penalty Action failed:" + exception.getMessage();
					DebugLog.log(str, DebugLog.CORE_LEVEL);
					DebugLog.log(str, DebugLog.ERROR_LEVEL);
					return;
				}
			}
			else
			{
				str = "Change extension dynamic agent penalty failed:no set asterisk queue core";
				DebugLog.log(str, DebugLog.CORE_LEVEL);
				return;
			}
		}
		else
		{
			str = "Change extension dynamic agent status failed:tenant not found";
			DebugLog.log(str, DebugLog.CORE_LEVEL);
			return;
		}
	}
	
	/**
	 * Flips the pause state of a queue member: the new state is the inverse of the member's cached
	 * isPaused, and string is the reason. Outside that per-server mode, the member's own interface
	 * is paused once per server name, or once when there are none. In that mode each server gets
	 * the tolocalext or toremoteq interface as in toggleDynamicAgent, and nothing is sent when the
	 * server names are null.
	 */
	public final void toggleQueueMemberPause(String tenantName, String queue, String interfaceName, String string)
	{
		String str = "";
		DebugLog.log
		(
            "Attempting to pause/unpause queue member. " +
            "Tenant:" + tenantName + " " +
            "Queue:" + queue + " " +
            "Member:" + interfaceName,
            0
        );
            
        Tenant tenant = null;
        OperatorQueue operatorQueue = null;
        
        if ((tenant = (Tenant)tenants.get(tenantName)) != null)
        {
			if ((operatorQueue = tenant.getQueue(queue)) == null)
			{
				str = "Pause/unpause queue member failed:queue not found";
				DebugLog.log(str, DebugLog.CORE_LEVEL);
				return;
			}
	                
			QueueMember queueMember = operatorQueue.getMember(interfaceName);
	                
			if (queueMember == null)
			{
				str = "Pause/unpause queue member failed:member not found";
				DebugLog.log(str, DebugLog.CORE_LEVEL);
				return;
			}
	                
			if (!ServerConfig.settingsLoader.itspMode.equals("ivt"))
			{
				if (serverNames != null)
				{
					String[] serverNames = this.serverNames;
					int length = serverNames.length;
					
					for (int index = 0; index < length; index++)
					{
						pauseQueueMember
						(
							operatorQueue.getAsteriskQueue().getName(),
							queueMember.getInterfaceName(),
							!queueMember.isPaused(),
							string,
							serverNames[index]
						);
					}
				}
				else
				{
					pauseQueueMember
					(
						operatorQueue.getAsteriskQueue().getName(),
						queueMember.getInterfaceName(),
						!queueMember.isPaused(),
						string,
						null
					);
				} 
			}		
			else
			{
				PbxExtension pbxExtension = queueMember.getExtension();
		                
				if (pbxExtension == null)
				{
					str = "Pause/unpause queue member failed:member extension not found";
					DebugLog.log(str, DebugLog.CORE_LEVEL);
					return;
				}
		                
				if (serverNames != null)
				{
					String[] serverNames = this.serverNames;
					int length = serverNames.length;
					
					for (int index = 0; index < length; index++)
					{
						String result = serverNames[index];
						
						if(result.equals(pbxExtension.getPeerIp()))
						{
							pauseQueueMember
							(
								operatorQueue.getAsteriskQueue().getName(),
								"LOCAL/" + pbxExtension.getNumber() + "@tolocalext/n",
								!queueMember.isPaused(),
								string,
								result
							);									
						}
						else
						{
							pauseQueueMember
							(
								operatorQueue.getAsteriskQueue().getName(),
								"LOCAL/" + pbxExtension.getNumber() + "@toremoteq/n",
								!queueMember.isPaused(),
								string,
								result
							);		
						}		
					}
				}
			}
        }
		else
		{
			str = "Pause/unpause queue member failed:tenant not found";
			DebugLog.log(str, DebugLog.CORE_LEVEL);
			return;
		}
	}			
			
	/**
	 * Re-sends a pause with the new reason, but only for a member that is already paused; an
	 * unpaused member is logged as an error and left alone. One action goes out per server name,
	 * or one with no names.
	 */
	public final void setQueueMemberPauseReason(String tenantName, String queue, String interfaceName, String string)
	{
		String str = "";
		DebugLog.log
		(
            "Attempting to set pause reason on queue member. " +
            "Tenant:" + tenantName + " " +
            "Queue:" + queue + " " +
            "Member:" + interfaceName + " " +
            "Reason:" + string,
            0
        );
            
        Tenant tenant = null;
        OperatorQueue operatorQueue = null;
        
        if ((tenant = (Tenant)tenants.get(tenantName)) != null)
        {
			if ((operatorQueue = tenant.getQueue(queue)) != null)
			{
				QueueMember queueMember = operatorQueue.getMember(interfaceName);
	                
				if (queueMember != null)
				{				
					if(queueMember.isPaused())
					{
						if (serverNames != null)
						{
							String[] serverNames = this.serverNames;
							int length = serverNames.length;
							
							for (int index = 0; index < length; index++)
							{
								pauseQueueMember
								(
									operatorQueue.getAsteriskQueue().getName(),
									queueMember.getInterfaceName(),
									true,
									string,
									serverNames[index]
								);
							}
						}
						else
						{
							pauseQueueMember
							(
								operatorQueue.getAsteriskQueue().getName(),
								queueMember.getInterfaceName(),
								true,
								string,
								null
							);
						}							
					}
					else
					{
						DebugLog.log("Cannot set pause reason on member: Member is not paused", DebugLog.ERROR_LEVEL);
						return;
					}
				}
				else
				{
					str = "Pause/unpause queue member failed:member not found";
					DebugLog.log(str, DebugLog.CORE_LEVEL);
					return;
				}
			}
			else
			{
				str = "Pause/unpause queue member failed:queue not found";
				DebugLog.log(str, DebugLog.CORE_LEVEL); 
				return;
			}
		}
		else
		{
			str = "Pause/unpause queue member failed:tenant not found";
			DebugLog.log(str, DebugLog.CORE_LEVEL);
			return;
		}
	}	
	
	/**
	 * Records the parking extension in parkedChannels, keyed by channel name, and sets
	 * parkingExtension before redirecting. Both stay in place if the redirect throws.
	 */
	public final void parkChannel(String tenantName, String extension, String channelId)
	{

		String str = "";
		DebugLog.log("Attempting to park channel." + " ParkieChannelId:" + channelId, DebugLog.CORE_LEVEL);

		Tenant tenant = null;
		PbxExtension pbxExtension = null;
		AsteriskChannel channel = null;
		
		if ((tenant = (Tenant)tenants.get(tenantName)) != null)
		{
			if ((pbxExtension = tenant.getExtension(extension)) != null)
			{
		
				if ((channel = (AsteriskChannel)channelsById.get(channelId)) != null)
				{
					try
					{
						parkedChannels.put(channel.getName(), new NameValuePair(this, pbxExtension.getDisplayName(), pbxExtension.getNumber()));
						parkingExtension = pbxExtension;
							
						// A non-empty getRedirectingContext() value replaces the tenant's park context.
						// Both values are handed to the parkContext dialplan as channel variables.
						String context = pbxExtension.getRedirectingContext().equals("") ? tenant.getRedirectingContext() : pbxExtension.getRedirectingContext();
						channel.setVariable("XMLNamespaceParkContext", context);
						channel.setVariable("XMLNamespaceParkExtension", pbxExtension.getNumber());
							
						channel.redirect(parkContext, "432114", 1);
					
						str = "Park channel successful.";
						DebugLog.log(str, DebugLog.CORE_LEVEL);
						return;
					}
					catch (Exception exception)
					{
						DebugLog.logException(exception, DebugLog.CORE_LEVEL);
						return;
					}
				}
				else
				{
					str = "Park channel failed:could not find parkie channel " + channelId;
					DebugLog.log(str, DebugLog.CORE_LEVEL);
					return;
				}
			}
			else
			{
				str = "Park channel failed:could not find extension " + extension;
				DebugLog.log(str, DebugLog.CORE_LEVEL);
				return;
			}
		}
		else
		{
			str = "Park channel failed:could not find tenant " + tenantName;
			DebugLog.log(str, DebugLog.CORE_LEVEL);
			return;
		}
	}
	
	/**
	 * Redirects the channel at priority 1, with the operator queue's extension value as the
	 * context and its description value as the extension.
	 */
	public final void transferToQueue(String tenantName, String switchboardName, String channelId)
	{
		String str = "";
		DebugLog.log("Attempting to transfer to queue." + " Queue:" + switchboardName + " ChannleId: " + channelId, DebugLog.CORE_LEVEL);

		Tenant tenant = null;
		OperatorQueue operatorQueue = null;
		AsteriskChannel channel = null;
		
		if ((tenant = (Tenant)tenants.get(tenantName)) != null)
		{
			if ((operatorQueue = tenant.getQueue(switchboardName)) != null)
			{	
				if ((channel = (AsteriskChannel)channelsById.get(channelId)) != null)
				{
					try
					{					
						channel.redirect(operatorQueue.getExtension(), operatorQueue.getDescription(), 1);
						
						str = "Transfer to queue successful.";
						DebugLog.log(str, DebugLog.CORE_LEVEL);
						return;
					}
					catch (ManagerCommunicationException managerCommunicationException)
					{
						DebugLog.logException(managerCommunicationException, DebugLog.CORE_LEVEL);
						return;						
					}
					catch (NoSuchChannelException noSuchChannelException)
					{
						DebugLog.logException(noSuchChannelException, DebugLog.CORE_LEVEL);
						return;
					}
				}
				else
				{
					str = "Transfer to queue failed:could not find channel " + channelId;
					DebugLog.log(str, DebugLog.CORE_LEVEL);
					return;
				}
			}
			else
			{
				str = "Transfer to queue failed:could not find queue " + switchboardName;
				DebugLog.log(str, DebugLog.CORE_LEVEL);
				return;
			}
		}
		else
		{
			str = "Transfer to queue failed:could not find tenant " + tenantName;
			DebugLog.log(str, DebugLog.CORE_LEVEL);
			return;
		}
	}		
		
	/**
	 * Rings the extension and puts it into the conference room. A room whose isEnabled is true
	 * uses its pin as the extension and its secondary pin as the context. Otherwise the extension
	 * joins through the ConfBridge context with the room's options, or through the MeetMe context
	 * with its flag summary. A missing tenant, room or extension is logged.
	 */
	public final void originateToMeetMeRoom(String tenantName, String roomNumber, String extension)
	{
		DebugLog.log("Attempting to originate to meetMeRoom." + " RoomNumber:" + roomNumber + " Extension: " + extension, DebugLog.CORE_LEVEL);
		Tenant tenant = null;
		PbxExtension pbxExtension = null;
		ConferenceRoom meetMeRoom = null;

		if ((tenant = (Tenant)tenants.get(tenantName)) != null)
		{
			if ((meetMeRoom = tenant.getConference(roomNumber)) != null)
			{							
				if ((pbxExtension = tenant.getExtension(extension)) != null)
				{	
					String channel = pbxExtension.getOriginateTarget();
												
					// Waiting rooms ring the peer instead of the call address. With deviceUserMode
					// on, the tenant's caller location is preferred when it is not null.
					if (meetMeRoom.isWaitingRoom())
					{
						if(deviceUserMode)
						{
							String str2 = tenant.getPeerName(pbxExtension);
							
							if(str2 != null)
							{
								channel = str2;
							}
							else
							{
								channel = pbxExtension.getPeerName();
							}
						}
						else
						{
							channel = pbxExtension.getPeerName();
						}				
					}
					
					if(meetMeRoom.isEnabled())
					{										
						sendOriginateAction(pbxExtension.getPeerName(), channel, meetMeRoom.getPin(), meetMeRoom.getSecondaryPin(), 1, "MeetMeRoom " + meetMeRoom.getRoomName(), meetMeRoom.getRoomNumber(), timeoutMillis, pbxExtension.isAutoAnswer(), pbxExtension.getAccountCode(), null, pbxExtension.getPeerIp());															
					}
					else 
					{	
						//If the confbridge application is enabled attempt to use it.
						if(confbridgeEnabled)
						{								
							Map variables = meetMeRoom.getConfBridgeOptions();
							
							// The room number is added to the options map the room returns before
							// the originate.
							variables.put("XMLNamespaceMeetMeRoomNumber", meetMeRoom.getRoomNumber());	
							
							sendOriginateAction(pbxExtension.getPeerName(), channel, "432113", CONFBRIDGE_CONTEXT, 1, "MeetMeRoom " + meetMeRoom.getRoomName(), meetMeRoom.getRoomNumber(), timeoutMillis, pbxExtension.isAutoAnswer(), pbxExtension.getAccountCode(), variables, pbxExtension.getPeerIp());									
						}
						//Otherwise use the standard asterisk meetme application
						else
						{									
							ConcurrentHashMap hashMap = new ConcurrentHashMap();
							
							hashMap.put("XMLNamespaceMeetMeRoomNumber", meetMeRoom.getRoomNumber());	
							hashMap.put("XMLNamespaceMeetMeRoomOptions", meetMeRoom.flagSummary());	
							
							sendOriginateAction(pbxExtension.getPeerName(), channel, "432113", MEETME_CONTEXT, 1, "MeetMeRoom " + meetMeRoom.getRoomName(), meetMeRoom.getRoomNumber(), timeoutMillis, pbxExtension.isAutoAnswer(), pbxExtension.getAccountCode(), hashMap, pbxExtension.getPeerIp());								
						}							
					}	
					
					DebugLog.log("Originate to MeetMeRoom successful", DebugLog.CORE_LEVEL);
					return;
				}
				else 
				{
					DebugLog.log("Originate to MeetMeRoom failed:could not find extension " + extension, DebugLog.CORE_LEVEL);
					return;
				}
			}
			else
			{
				DebugLog.log("Originate to MeetMeRoom failed:could not find room " + roomNumber, DebugLog.CORE_LEVEL);
				return;						
			}
		}
		else 
		{
			DebugLog.log("Originate to MeetMeRoom failed:could not find tenant " + tenantName, DebugLog.CORE_LEVEL);
		}	
	}	
	
	/**
	 * Routes like originateToMeetMeRoom but redirects an existing channel. For ConfBridge, each
	 * option first becomes a channel variable.
	 */
	public final void redirectToMeetMeRoom(String tenantName, String roomNumber, String channelId)
	{

		DebugLog.log("Attempting to redirect to meetMeRoom." + " RoomNumber:" + roomNumber + " Channel: " + channelId, DebugLog.CORE_LEVEL);

		Tenant tenant = null;
		ConferenceRoom meetMeRoom = null;
		AsteriskChannel channel = null;
		
		if ((tenant = (Tenant)tenants.get(tenantName)) != null)
		{
			if ((meetMeRoom = tenant.getConference(roomNumber)) != null)
			{
				if ((channel = (AsteriskChannel)channelsById.get(channelId)) != null)
				{
					try
					{
						if(meetMeRoom.isEnabled())
						{								
							channel.redirect(meetMeRoom.getPin(), meetMeRoom.getSecondaryPin(), 1);
						}
						else 
						{									
							//If the confbridge application is enabled attempt to use it.
							if(confbridgeEnabled)
							{								
								Map mapValue = meetMeRoom.getConfBridgeOptions();
								
								for(Iterator it = mapValue.entrySet().iterator(); it.hasNext(); )
								{
									Map.Entry entry = (Map.Entry) it.next();
									
									channel.setVariable((String)entry.getKey(), (String)entry.getValue());
								}								
								
								channel.setVariable("XMLNamespaceMeetMeRoomNumber", meetMeRoom.getRoomNumber());									
								channel.redirect(CONFBRIDGE_CONTEXT, "432113", 1);								
							}
							//Otherwise use the standard asterisk meetme application
							else
							{									
								channel.setVariable("XMLNamespaceMeetMeRoomNumber", meetMeRoom.getRoomNumber());								
								channel.setVariable("XMLNamespaceMeetMeRoomOptions", meetMeRoom.flagSummary());								
								channel.redirect(MEETME_CONTEXT, "432113", 1);
							}							
						}

						DebugLog.log("Transfer to meetMeRoom successful.", DebugLog.CORE_LEVEL);
						return;						
					}			
					catch (ManagerCommunicationException managerCommunicationException)
					{
						DebugLog.logException(managerCommunicationException, DebugLog.CORE_LEVEL);
						return;						
					}
					catch (NoSuchChannelException noSuchChannelException)
					{
						DebugLog.logException(noSuchChannelException, DebugLog.CORE_LEVEL);
						return;
					}
				}
				else
				{
					DebugLog.log("Redirect to MeetMeRoom failed:could not find channel " + channelId, DebugLog.CORE_LEVEL);
					return;
				}
			}
			else
			{
				DebugLog.log("Redirect to MeetMeRoom failed:could not find room " + roomNumber, DebugLog.CORE_LEVEL);
				return;
			}
		}
		else 
		{
			DebugLog.log("Redirect to MeetMeRoom failed:could not find tenant " + tenantName, DebugLog.CORE_LEVEL);
		}	
		return;
	}	
	
	/**
	 * Toggles DND for an extension in the Asterisk database and in the custom device states.
	 * Turning it on runs "database put DND <n> YES" and sets the state BUSY; turning it off runs
	 * "database del DND <n>" and sets NOT_INUSE. Each device from AMPUSER/<ext>/device gets
	 * Custom:DEVDND<device>, and the extension gets Custom:DND<n>. Example: turning on 201 with
	 * device 201 on 1.8 runs put DND 201 YES, devstate change Custom:DEVDND201 BUSY and devstate
	 * change Custom:DND201 BUSY.
	 */
	public final void toggleDnd(String tenantName, String extension)
	{	
		DebugLog.log("Attempting to set DND. Tenant:" + tenantName + " Extension:" + extension, DebugLog.CORE_LEVEL);
				
		// Runs only when deviceUserMode or forceDND is set.
		if(!deviceUserMode && !forceDND)
		{
			DebugLog.log("Set DND failed: not in FreePBX mode " + extension, DebugLog.CORE_LEVEL);
			return;
		}
		
		Tenant tenant = null;
		PbxExtension pbxExtension = null;
		
		if ((tenant = (Tenant)tenants.get(tenantName)) != null)
		{
			if ((pbxExtension = tenant.getExtension(extension)) != null)
			{
				boolean dnd = pbxExtension.isDnd();
				String state = dnd ? "NOT_INUSE" : "BUSY";
				// Before 1.8 the state is set with core set global on DEVICE_STATE (1.6 and later)
				// or DEVSTATE (older).
				String deviceStr = managerConnection.getVersion().isAtLeast(AsteriskVersion.ASTERISK_1_6) ? "DEVICE_STATE" : "DEVSTATE";
				
				if(dnd)
				{
					CommandAction commandAction = new CommandAction("database del DND " + pbxExtension.getNumber());
									
					try
					{
						managerConnection.sendAction(commandAction);
					}
					catch (Exception exception)
					{
						DebugLog.logException(exception, DebugLog.ERROR_LEVEL);
					}				
				}
				else
				{
					CommandAction commandAction = new CommandAction("database put DND " + pbxExtension.getNumber() + " YES");
									
					try
					{
						managerConnection.sendAction(commandAction);
					}
					catch (Exception exception)
					{
						DebugLog.logException(exception, DebugLog.ERROR_LEVEL);
					}	
				}
								
				String string = "";
				String patchVersion = "";
				LinkedList ringGroups = new LinkedList();
				
				// The device lookup uses the extension argument, not the extension's number.
				if ((string = getDbValue("AMPUSER", extension + "/device", null)) != null)
				{
					// Strip the 'Value:' prefix and all spaces from the database value
					patchVersion = string.replace("Value:", "");
					patchVersion = patchVersion.replace(" ", "");
					//Split the string by '&'
					ringGroups = TextFormat.splitBy(patchVersion, "&");
					
					if(ringGroups.size() > 0 && ((String)ringGroups.get(0)).equals("")){ringGroups.remove(0);}
				}
							
				for (String pattern : (LinkedList<String>) ringGroups)
				{
					CommandAction commandAction = null;
						
					if(managerConnection.getVersion().isAtLeast(AsteriskVersion.ASTERISK_1_8)) 
					{
						commandAction = new CommandAction("devstate change Custom:DEVDND" + pattern + " " + state);
					}
					else
					{
						commandAction = new CommandAction("core set global " + deviceStr + "(Custom:DEVDND" + pattern + ") " + state);
					}	
								
					try
					{
						managerConnection.sendAction(commandAction);
					}
					catch (Exception exception)
					{
						DebugLog.logException(exception, DebugLog.ERROR_LEVEL);
					}				
				}
					
				// Set the state of the extension's custom DND device
				CommandAction commandAction2 = null;
					
				if(managerConnection.getVersion().isAtLeast(AsteriskVersion.ASTERISK_1_8)) 
				{
					commandAction2 = new CommandAction("devstate change Custom:DND" + pbxExtension.getNumber() + " " + state);
				}
				else
				{
					commandAction2 = new CommandAction("core set global " + deviceStr + "(Custom:DND" + pbxExtension.getNumber() + ") " + state);
				}
							
				try
				{
					managerConnection.sendAction(commandAction2);
				}
				catch (Exception exception)
				{
					DebugLog.logException(exception, DebugLog.ERROR_LEVEL);
				}
					
				// The local flag flips even when commands failed, because each failure is only
				// logged.
				pbxExtension.setDnd(!dnd);
			}
			else
			{
				DebugLog.log("Set DND failed:could not find extension " + extension, DebugLog.CORE_LEVEL);
			}
		}
		else
		{
			DebugLog.log("Set DND failed:could not find extension " + extension, DebugLog.CORE_LEVEL);
		}
	}		
	
	/**
	 * Sets the extension's presence to the tenant's state named string3. A change of state also
	 * clears the status note and time through setExtensionStatusNote, while setting the same state
	 * keeps them.
	 */
	public final void setExtensionStatus(String tenantName, String extension, String string3)
	{

		DebugLog.log("Attempting to set extension status." + " Tenant:" + tenantName + " Extension:" + extension + " Status:" + string3, DebugLog.CORE_LEVEL);

		Tenant tenant = null;
		PbxExtension pbxExtension1 = null;
		ExtensionState userAvailabilityStatus1 = null;
		
		if ((tenant = (Tenant)tenants.get(tenantName)) != null)
		{
			if ((pbxExtension1 = tenant.getExtension(extension)) != null)
			{
				if ((userAvailabilityStatus1 = tenant.getUserStatus(string3)) != null)
				{						
					if(pbxExtension1.getPresence() != userAvailabilityStatus1)
					{
						setExtensionStatusNote(tenantName, extension, "", 0L);
					}
					
					pbxExtension1.setPresence(userAvailabilityStatus1);
					
					DebugLog.log("Set extension status successful.", DebugLog.CORE_LEVEL);
					return;					
				}
				else
				{
					DebugLog.log("Set extension status failed: could not find userAvailabilityStatus " + string3, DebugLog.CORE_LEVEL);
					return;
				}
			}
			else
			{
				DebugLog.log("Set extension status failed:could not find extension " + extension, DebugLog.CORE_LEVEL);
				return;				
			}
		}
		else
		{
			DebugLog.log("Set extension status failed:could not find tenant " + tenantName, DebugLog.CORE_LEVEL);
		}	
	}

	/**
	 * The note is stored through setPeer together with the time. An empty note with time 0 is what
	 * setExtensionStatus uses to clear them.
	 */
	public final void setExtensionStatusNote(String tenantName, String extensionName, String statusNote, long statusTime)
	{
		DebugLog.log("Attempting to set extension status note. " + "Tenant:" + tenantName + " Extension:" + extensionName, DebugLog.CORE_LEVEL);

		Tenant tenant = (Tenant) tenants.get(tenantName);
		if (tenant != null)
		{
			PbxExtension pbxExtension = tenant.getExtension(extensionName);
			if (pbxExtension != null)
			{
				pbxExtension.setPeer(statusNote);
				pbxExtension.setStatusTime(statusTime);
				DebugLog.log("Set extension status note successful.", DebugLog.CORE_LEVEL);
			}
			else
			{
				DebugLog.log("Set extension status note failed:could not find extension " + extensionName, DebugLog.CORE_LEVEL);
			}
		}
		else
		{
			DebugLog.log("Set extension status note failed:could not find tenant " + tenantName, DebugLog.CORE_LEVEL);
		}
	}

	/**
	 * The note is stored on the parked call before the tenant check, so it is kept even when no
	 * client is told.
	 */
	public final void setParkedCallNote(String channelId, String note)
	{
		DebugLog.log("Attempting to set parked call note. " + "Channel: " + channelId, DebugLog.CORE_LEVEL);

		ParkedCall parkedCall = parkingLotManager.getParkedCall(channelId);
		if (parkedCall != null)
		{
			parkedCall.note = note;
			if (parkedCall.parkingLot.tenant == null)
			{
				DebugLog.log("Setting parked call note failed: No referring tenant", DebugLog.CORE_LEVEL);
				return;
			}
			else
			{
				parkedCall.parkingLot.broadcaster.notifyParkedCallNote(parkedCall.parkingLot.tenant.getName(), parkedCall.channel.getId(), note);
				DebugLog.log("Setting parked call note successful", DebugLog.CORE_LEVEL);
			}
		}
		else
		{
			DebugLog.log("Setting parked call note failed:could not find parked call " + channelId, DebugLog.CORE_LEVEL);
		}
	}

	/**
	 * Rings the originating phone and plays a stored message to it. With the voicemail agent, the
	 * path is the message file name without ".txt". Otherwise the path is built from the watcher's
	 * directory, the mailbox context, the mailbox, the folder name and the file name: directory D,
	 * context default, box 201, INBOX and "msg0001.txt" give D/default/201/INBOX/msg0001 with the
	 * platform separator. An INBOX message is marked read only when the client's profile owns the
	 * originating extension.
	 */
	public final void listenToVoiceMail(String tenantName, String originatingExtensionName, String mailBoxName, MailboxFolder folder, String id, Profile client)
	{
		DebugLog.log("Attempting to listen to voice mail. " + "Tenant:" + tenantName + " OriginatingExtension:" + originatingExtensionName + " MailBoxExtension:" + mailBoxName +" Folder:" + folder + " VoiceMailId:" + id, DebugLog.CORE_LEVEL);

		Tenant tenant = (Tenant) tenants.get(tenantName);
		if (tenant != null)
		{
			PbxExtension originatingExtension = tenant.getExtension(originatingExtensionName);
			if (originatingExtension != null)
			{
				PbxExtension mailboxExtension = tenant.getExtension(mailBoxName);
				if (mailboxExtension != null)
				{					
					if (useVoiceMailAgent)
					{
						Mailboxes mailbox = mailboxExtension.getMailbox();
						if (mailbox != null)
						{
							VoiceMail msg = (VoiceMail) mailbox.getFolder(folder).get(id);
							if (msg != null)
							{
								ConcurrentHashMap originateChannelFlags = new ConcurrentHashMap();
								originateChannelFlags.put("XMLNamespaceVoiceMailPath", msg.fileName.replace(".txt", ""));
								
								if (folder == MailboxFolder.INBOX)
								{
									if (client.getExtensions().containsKey(originatingExtensionName))
									{
										DebugLog.log("Adding mark as read channel flags Id:" + id + " Extension:" + mailBoxName, DebugLog.CORE_LEVEL);
										
										originateChannelFlags.put("XMLNamespaceVoiceMailMarkAsReadId", id);
										originateChannelFlags.put("XMLNamespaceVoiceMailMarkAsReadExtension", mailBoxName);
									}
								}
								
								sendOriginateAction(originatingExtension.getPeerName(), originatingExtension.getOriginateTarget(), "432115", listenToVoiceMailHeader, 1, "Voicemail Listen", "", timeoutMillis, originatingExtension.isAutoAnswer(), originatingExtension.getAccountCode(), originateChannelFlags, originatingExtension.getPeerIp());
							}
							else
							{
								DebugLog.log("Listen to voice mail failed:could not find voice mail " + id, DebugLog.CORE_LEVEL);
							}
						}
						else
						{
							DebugLog.log("Listen to voice mail failed:extension does not have a mail box " + mailBoxName, DebugLog.CORE_LEVEL);
						}
					}
					else
					{
						VoiceMailbox mailbox = mailboxExtension.getVoicemailInbox();
						if (mailbox != null)
						{
							ConcurrentHashMap voiceMailIdMap = null;
							
							String folderText = null;
							// Folder names as written on disk: "INBOX" in upper case and the
							// others capitalised. An unlisted folder leaves the map null and is
							// logged as not found.
							switch(folder)
							{
								case INBOX:
									voiceMailIdMap = mailbox.getInboxIdMap();
									folderText = "INBOX";
									break;
								case OLD:
									voiceMailIdMap = mailbox.getOldIdMap();
									folderText = "Old";
									break;
								case WORK:
									voiceMailIdMap = mailbox.getWorkIdMap();
									folderText = "Work";
									break;
								case FAMILY:
									voiceMailIdMap = mailbox.getFamilyIdMap();
									folderText = "Family";
									break;
								case FRIENDS:
									voiceMailIdMap = mailbox.getFriendsIdMap();
									folderText = "Friends";
									break;
								default:
									break;
							}

							if (voiceMailIdMap != null)
							{
								VoiceMail msg = (VoiceMail) voiceMailIdMap.get(id);
								if (msg != null)
								{
									ConcurrentHashMap originateChannelFlags = new ConcurrentHashMap();
									String voiceMailPath = voiceMailStorage.getDirectoryPath() + File.separator + mailbox.getContext() + File.separator + mailbox.getMailBox() + File.separator + folderText + File.separator + msg.fileName.replace(".txt", "");
									originateChannelFlags.put("XMLNamespaceVoiceMailPath", voiceMailPath);
									
									if (folder == MailboxFolder.INBOX)
									{
										if (client.getExtensions().containsKey(originatingExtensionName))
										{
											DebugLog.log("Adding mark as read channel flags Id:" + id + " Extension:" + mailBoxName, DebugLog.CORE_LEVEL);
										
											originateChannelFlags.put("XMLNamespaceVoiceMailMarkAsReadId", id);
											originateChannelFlags.put("XMLNamespaceVoiceMailMarkAsReadExtension", mailBoxName);
										}
									}
									
									sendOriginateAction(originatingExtension.getPeerName(), originatingExtension.getOriginateTarget(), "432115", listenToVoiceMailHeader, 1, "Voicemail Listen", "", timeoutMillis, originatingExtension.isAutoAnswer(), originatingExtension.getAccountCode(), originateChannelFlags, originatingExtension.getPeerIp());
								}
								else
								{
									DebugLog.log("Listen to voice mail failed:could not find voice mail " + id, DebugLog.CORE_LEVEL);
								}
							}
							else
							{
								DebugLog.log("Listen to voice mail failed:could not find voice mail " + id, DebugLog.CORE_LEVEL);
							}
						}
						else
						{
							DebugLog.log("Listen to voice mail failed:extension does not have a mail box " + mailBoxName, DebugLog.CORE_LEVEL);
						}
					}
				}
				else
				{
					DebugLog.log("Listen to voice mail failed:could not find mail box extension " + mailBoxName, DebugLog.CORE_LEVEL);
				}
			}
			else
			{
				DebugLog.log("Listen to voice mail failed:could not find originating extension " + originatingExtensionName, DebugLog.CORE_LEVEL);
			}
		}
		else
		{
			DebugLog.log("Listen to voice mail failed:could not find tenant " + tenantName, DebugLog.CORE_LEVEL);
		}
	}

	/**
	 * Deletes a message. With the voicemail agent a DeleteVoiceMailTask runs on its own thread;
	 * otherwise the VoiceMailbox deletes it directly. A missing message, box, extension or tenant
	 * is logged.
	 */
	public final void deleteVoiceMail(String tenantName, String extensionName, MailboxFolder folder, String id)
	{
		DebugLog.log("Attempting to delete voice mail. " + "Tenant:" + tenantName + " Extension:" + extensionName + " Folder:" + folder + " Id:" + id, DebugLog.CORE_LEVEL);

		Tenant tenant = (Tenant) tenants.get(tenantName);
		if (tenant != null)
		{
			PbxExtension pbxExtension = tenant.getExtension(extensionName);
			if (pbxExtension != null)
			{
				if (useVoiceMailAgent)
				{
					Mailboxes mailbox = pbxExtension.getMailbox();
					if (mailbox != null)
					{
						VoiceMail msg = (VoiceMail) mailbox.getFolder(folder).get(id);
						if (msg != null)
						{
							DeleteVoiceMailTask task = new DeleteVoiceMailTask(this, msg);
							task.start();
						}
						else
						{
							DebugLog.log("Delete voice mail failed:could not find voice mail", DebugLog.CORE_LEVEL);
						}
					}
					else
					{
						DebugLog.log("Delete voice mail failed:extension does not have assigned voice mail box", DebugLog.CORE_LEVEL);
					}
				}
				else
				{
					VoiceMailbox mailbox = pbxExtension.getVoicemailInbox();
					if (mailbox != null)
					{
						mailbox.deleteMessage(folder, id);
						DebugLog.log("Delete voice mail sucessful.", DebugLog.CORE_LEVEL);
					}
					else
					{
						DebugLog.log("Delete voice mail failed:extension does not have assigned voice mail box", DebugLog.CORE_LEVEL);
					}
				}
			}
			else
			{
				DebugLog.log("Delete voice mail failed:could not find extension " + extensionName, DebugLog.CORE_LEVEL);
			}
		}
		else
		{
			DebugLog.log("Delete voice mail failed:could not find tenant " + tenantName, DebugLog.CORE_LEVEL);
		}
	}

	/**
	 * Moves a message between folders, through a MoveVoiceMailTask thread with the agent or
	 * directly through the VoiceMailbox without it.
	 */
	public final void moveVoiceMail(String tenantName, String extensionName, MailboxFolder sourceFolder, MailboxFolder destinationFolder, String id)
	{
		DebugLog.log("Attempting to move voice mail. " + "Tenant:" + tenantName + " Extension:" + extensionName + " SourceFolder:" + sourceFolder + " DestinationFolder:" + destinationFolder + " Id:" + id, DebugLog.CORE_LEVEL);

		Tenant tenant = (Tenant) tenants.get(tenantName);
		if (tenant != null)
		{
			PbxExtension pbxExtension = tenant.getExtension(extensionName);
			if (pbxExtension != null)
			{
				if (useVoiceMailAgent)
				{
					Mailboxes mailbox = pbxExtension.getMailbox();
					if (mailbox != null)
					{
						VoiceMail msg = (VoiceMail) mailbox.getFolder(sourceFolder).get(id);
						if (msg != null)
						{
							MoveVoiceMailTask task = new MoveVoiceMailTask(this, msg, pbxExtension, destinationFolder);
							task.start();
						}
						else
						{
							DebugLog.log("Move voice mail failed:could not find voice mail", DebugLog.CORE_LEVEL);
						}
					}
					else
					{
						DebugLog.log("Move voice mail failed:extension does not have assigned voice mail box", DebugLog.CORE_LEVEL);
					}
				}
				else
				{
					VoiceMailbox mailbox = pbxExtension.getVoicemailInbox();
					if (mailbox != null)
					{
						mailbox.moveMessage(sourceFolder, destinationFolder, id);
						DebugLog.log("Move voice mail sucessful.", DebugLog.CORE_LEVEL);
					}
					else
					{
						DebugLog.log("Move voice mail failed:extension does not have assigned voice mail box", DebugLog.CORE_LEVEL);
					}
				}
			}
			else
			{
				DebugLog.log("Move voice mail failed:could not find extension " + extensionName, DebugLog.CORE_LEVEL);
			}
		}
		else
		{
			DebugLog.log("Move voice mail failed:could not find tenant " + tenantName, DebugLog.CORE_LEVEL);
		}
	}

	/**
	 * Forwards a message to another extension's box. Without the agent, both extensions need a
	 * VoiceMailbox.
	 */
	public final void forwardVoiceMail(String tenantName, String sourceExtensionName, String destinationExtensionName, MailboxFolder sourceFolder, String id)
	{
		DebugLog.log("Attempting to forward voice mail. " + "Tenant:" + tenantName + " SourceExtension:" + sourceExtensionName + " DestinationExtension:" + destinationExtensionName + " SourceFolder:" + sourceFolder + " Id:" + id, DebugLog.CORE_LEVEL);

		Tenant tenant = (Tenant) tenants.get(tenantName);
		if (tenant != null)
		{
			PbxExtension sourcePbxExtension = tenant.getExtension(sourceExtensionName);
			if (sourcePbxExtension != null)
			{
				PbxExtension destinationPbxExtension = tenant.getExtension(destinationExtensionName);
				if (destinationPbxExtension != null)
				{
					if (useVoiceMailAgent)
					{
						Mailboxes sourceMailbox = sourcePbxExtension.getMailbox();
						if (sourceMailbox != null)
						{
							VoiceMail msg = (VoiceMail) sourceMailbox.getFolder(sourceFolder).get(id);
							if (msg != null)
							{
								ForwardVoiceMailTask task = new ForwardVoiceMailTask(this, msg, destinationPbxExtension);
								task.start();
							}
							else
							{
								DebugLog.log("Forward voice mail failed:could not find voice mail", DebugLog.CORE_LEVEL);
							}
						}
						else
						{
							DebugLog.log("Forward voice mail failed:extension does not have assigned voice mail box", DebugLog.CORE_LEVEL);
						}
					}
					else
					{
						VoiceMailbox sourceMailbox = sourcePbxExtension.getVoicemailInbox();
						if (sourceMailbox != null)
						{
							VoiceMailbox destinationMailbox = destinationPbxExtension.getVoicemailInbox();
							if (destinationMailbox != null)
							{
								sourceMailbox.forwardMessage(sourceFolder, destinationMailbox, id);
								DebugLog.log("Forward voice mail sucessful.", DebugLog.CORE_LEVEL);
							}
							else
							{
								DebugLog.log("Forward voice mail failed:destination extension does not have assigned voice mail box", DebugLog.CORE_LEVEL);
							}
						}
						else
						{
							DebugLog.log("Forward voice mail failed:sorce extension does not have assigned voice mail box", DebugLog.CORE_LEVEL);
						}
					}
				}
				else
				{
					DebugLog.log("Forward voice mail failed:could not find destination extension " + destinationExtensionName, DebugLog.CORE_LEVEL);
				}
			}
			else
			{
				DebugLog.log("Forward voice mail failed:could not find source extension " + sourceExtensionName, DebugLog.CORE_LEVEL);
			}
		}
		else
		{
			DebugLog.log("Forward voice mail failed:could not find tenant " + tenantName, DebugLog.CORE_LEVEL);
		}
	}

	/**
	 * Sends every panel originate. In the remote-server mode, a channel containing "remote" (any
	 * case) is originated by the remote server. Otherwise the variables map is created when null
	 * and changed in place when given: it gains __CC_RECALL in device and user mode and the
	 * auto-answer headers when auto is set. The peer is rung when auto is set, otherwise the
	 * channel, always at priority 1. Errors are only logged.
	 */
	private void sendOriginateAction(String peer, String channel, String extension, String context, int priority, String callerIdName, String callerIdNumber, long timeout, boolean auto, String account, Map variables, String peerIp)
	{
		DebugLog.log("Attempting to send originate action. " + "Peer: " + peer + " Channel:" + channel + " Extension:" + extension + " Context:" + context + " Priority:" + 1 + " CallerIDName:" + callerIdName + " CallerIDNumber:" + callerIdNumber, DebugLog.CORE_LEVEL);

		if (ServerConfig.settingsLoader.itspMode.equals("star2star") && channel.toLowerCase().contains("remote"))
		{
			ISymphonyServer.getRemoteServer().originate(peer, channel, extension, context, 1, callerIdName, callerIdNumber, timeout, auto, variables);
		}
		else
		{
			OriginateResponseHandler originateHandler = new OriginateResponseHandler(this);

			try
			{
				if (variables == null)
					variables = new ConcurrentHashMap();

				if (deviceUserMode) 
					variables.put("__CC_RECALL", "1");

				// Headers asking the phone to answer automatically
				if (auto)
				{
					// These headers have no double-underscore prefix, so they stay on the
					// originated channel, unlike the inherited ones resolveCall sets.
					variables.put("SIPADDHEADER01", "Alert-Info: Ring Answer");
					variables.put("SIPADDHEADER02", "Call-Info: \\;answer-after=0");
					variables.put("SIPADDHEADER03", "Alert-Info: \\;info=alert-autoanswer");
					variables.put("SIPADDHEADER04", "Alert-Info: info=Auto Answer");
				}

				// A non-empty account code needs the raw async action, because
				// originateToExtensionAsync takes no account. That path does not use the response
				// handler.
				if (!account.equals(""))
				{
					OriginateAction originateAction = new OriginateAction();
					originateAction.setAsync(true);
					originateAction.setChannel(auto ? peer : channel);
					originateAction.setContext(context);
					originateAction.setExten(extension);
					originateAction.setPriority(1);
					originateAction.setTimeout(timeout);
					originateAction.setCallerId(new CallerId(callerIdName, callerIdNumber).toString());
					originateAction.setAccount(account);
					originateAction.setVariables(variables);
					asteriskServer.getManagerConnection().sendAction(originateAction);
				}
				else
				{
					asteriskServer.originateToExtensionAsync(auto ? peer : channel, context, extension, 1, timeout, new CallerId(callerIdName, callerIdNumber), variables, originateHandler);
				}
			}
			catch (Exception e)
			{
				DebugLog.logException(e, DebugLog.CORE_LEVEL);
			}
		}
	}

	/**
	 * Sends an Atxfer at priority 1 on the named channel; failures are logged.
	 */
	private void sendAssistedTransfer(String channel, String context, String extension, int priority, String peerIp)
	{
		DebugLog.log("Attempting to send assisted transfer action. " + "Channel:" + channel + " Context:" + context + " Extension:" + extension, DebugLog.CORE_LEVEL);

		AtxferAction atxfAction = new AtxferAction();
		atxfAction.setChannel(channel);
		atxfAction.setContext(context);
		atxfAction.setExten(extension);
		atxfAction.setPriority(1);

		try
		{
			managerConnection.sendAction(atxfAction);
			DebugLog.log("Assisted transfer action successful.", DebugLog.CORE_LEVEL);
		}
		catch (Exception e)
		{
			DebugLog.logException(e, DebugLog.CORE_LEVEL);
		}
	}

	/**
	 * Runs "database get <family> <key>" as a CLI command and returns the first output line when
	 * it starts with "Value:", such as "Value: 201&202"; callers strip the prefix and spaces
	 * themselves. Any other first line, empty output or exception gives null.
	 */
	private String getDbValue(String family, String key, String peerIp)
	{
		DebugLog.log("Attempting to get DB value. Family:" + family + " Key:" + key, DebugLog.CORE_LEVEL);

		CommandAction dbGetAction = new CommandAction("database get " + family + " " + key);
		try
		{
			CommandResponse cliResponse = (CommandResponse)managerConnection.sendAction(dbGetAction);

			List cliResponseValues = cliResponse.getResult();

			if (cliResponseValues.size() > 0)
			{
				if (((String)cliResponseValues.get(0)).startsWith("Value:"))
				{
					DebugLog.log("Database get successful.", DebugLog.CORE_LEVEL);
					return (String)cliResponseValues.get(0);
				}
			}

			DebugLog.log("Database get failed: Value does not exists", DebugLog.CORE_LEVEL);
			DebugLog.log("Database get failed: Value does not exists", DebugLog.ERROR_LEVEL);
		}
		catch (Exception e)
		{
			DebugLog.log("Database get failed:" + e.getMessage(), DebugLog.CORE_LEVEL);
			DebugLog.log("Database get failed:" + e.getMessage(), DebugLog.ERROR_LEVEL);
		}

		return null;
	}

	/**
	 * Only sends SipPeers; the answers come back as PeerEntry events, which onPeerEntry turns into
	 * peer states.
	 */
	public final void requestSipPeerStatus(String peerIp)
	{
		DebugLog.log("Attempting to grab SIP Peer status", DebugLog.CORE_LEVEL);

		SipPeersAction sipPeersAction = new SipPeersAction();
		try
		{
			managerConnection.sendAction(sipPeersAction);
			DebugLog.log("Sip Peers Action successful.", DebugLog.CORE_LEVEL);
		}
		catch (Exception e)
		{
			DebugLog.log("Sip Peers Action failed:" + e.getMessage(), DebugLog.CORE_LEVEL);
			DebugLog.log("Sip Peers Action failed:" + e.getMessage(), DebugLog.ERROR_LEVEL);
		}
	}

	/**
	 * IAX peers are read from the CLI output of "iax2 show peers", which updateIaxPeers parses
	 * line by line.
	 */
	public final void requestIaxPeerStatus(String peerIp)
	{
		DebugLog.log("Attempting to grab IAX Peer status", DebugLog.CORE_LEVEL);

		try
		{
			CommandAction command = new CommandAction("iax2 show peers");
			CommandResponse cliResponse = (CommandResponse)managerConnection.sendAction(command);
			DebugLog.log("Iax Peers Action successful.", DebugLog.CORE_LEVEL);
			updateIaxPeers(cliResponse);
		}
		catch (Exception e)
		{
			DebugLog.log("Iax Peers Action failed:" + e.getMessage(), DebugLog.CORE_LEVEL);
			DebugLog.log("Iax Peers Action failed:" + e.getMessage(), DebugLog.ERROR_LEVEL);
		}
	}

	/**
	 * The ParkedCall events this brings back go through the event queue to onParkedCall.
	 */
	void requestParkedCalls(String peerIp)
	{
		DebugLog.log("Attempting to grab parked channels", DebugLog.CORE_LEVEL);

		ParkedCallsAction parkedAction = new ParkedCallsAction();
		try
		{
			managerConnection.sendAction(parkedAction);
			DebugLog.log("Parked Calls Action successful.", DebugLog.CORE_LEVEL);
		}
		catch (Exception e)
		{
			DebugLog.logException(e, DebugLog.CORE_LEVEL);
		}
	}

	/**
	 * Answers arrive as Agents events, which onAgentsStatus handles.
	 */
	public final void requestAgents(String peerIp)
	{
		DebugLog.log("Attempting to grab agents", DebugLog.CORE_LEVEL);

		AgentsAction agentsAction = new AgentsAction();
		try
		{
			managerConnection.sendAction(agentsAction);
			DebugLog.log("Agents Action successful.", DebugLog.CORE_LEVEL);
		}
		catch (Exception e)
		{
			DebugLog.log("Agents Action failed:" + e.getMessage(), DebugLog.CORE_LEVEL);
			DebugLog.log("Agents Action failed:" + e.getMessage(), DebugLog.ERROR_LEVEL);
		}
	}

	/**
	 * A null queue and a null member mean all queues and all members. Answers arrive as
	 * QueueParams and QueueMember events.
	 */
	public final void requestQueueStatus(String queueName, String interfaceQueueName, String peerIp)
	{
		DebugLog.log("Attempting to query queue statistics", DebugLog.CORE_LEVEL);

		QueueStatusAction queueStatusAction = new QueueStatusAction();
		if (queueName != null)
		{
			queueStatusAction.setQueue(queueName);
		}
		if (interfaceQueueName != null)
		{
			queueStatusAction.setMember(interfaceQueueName);
		}
		try
		{
			managerConnection.sendAction(queueStatusAction);
			DebugLog.log("Queue Status Action successful.", DebugLog.CORE_LEVEL);
		}
		catch (Exception e)
		{
			DebugLog.log("Queue Status Action failed:" + e.getMessage(), DebugLog.CORE_LEVEL);
			DebugLog.log("Queue Status Action failed:" + e.getMessage(), DebugLog.ERROR_LEVEL);
		}
	}

	/**
	 * Adds an unpaused queue member with interface peer, state interface channel, member name
	 * queueName and the given penalty. On 1.6 or later a QueueAdd action carries all of them.
	 * Older servers get a CLI command when a state interface is given, such as "queue add member
	 * Local/201@q1/n to sales penalty 0 as Jo\ Ann state_interface SIP/201". If that fails or
	 * prints a usage line, a QueueAdd without state interface follows. With no state interface,
	 * the plain QueueAdd is used directly.
	 */
	private void sendQueueAdd(String queue, String peer, String channel, String queueName, int penalty, String peerIp)
	{
		DebugLog.log("Attempting to send Queue Add Action " + "Queue:" + queue + " Name:" + queueName + " Peer:" + peer + " Interface:" + channel + " Penalty:" + penalty, DebugLog.CORE_LEVEL);

		if (managerConnection.getVersion().isAtLeast(AsteriskVersion.ASTERISK_1_6))
		{
			DebugLog.log("Using AMI agent login method with state interface property.", DebugLog.CORE_LEVEL);

			QueueAddAction queueAction = new QueueAddAction();
			queueAction.setQueue(queue);
			queueAction.setInterface(peer);
			queueAction.setStateInterface(channel);
			queueAction.setPaused(false);
			queueAction.setPenalty(penalty);

			if (!queueName.equals(""))
			{
				queueAction.setMemberName(queueName);
			}

			try
			{
				managerConnection.sendAction(queueAction);
				DebugLog.log("Queue Add Action successful.", DebugLog.CORE_LEVEL);
			}
			catch (Exception e)
			{
				DebugLog.log("Queue Add Action failed:" + e.getMessage(), DebugLog.CORE_LEVEL);
				DebugLog.log("Queue Add Action failed:" + e.getMessage(), DebugLog.ERROR_LEVEL);
			}
		}
		else
		{
			if (!channel.equals(""))
			{
				DebugLog.log("Using CLI agent login method with state interface property.", DebugLog.CORE_LEVEL);

				String queueCommand = "queue add member " + peer + " to " + queue + " penalty " + penalty;
				if (!queueName.equals(""))
				{
					// Spaces in the member name are escaped so the CLI reads it as one argument.
					String queueNameSpaceSafe = queueName.replace(" ", "\\ ");
					queueCommand = queueCommand + " as " + queueNameSpaceSafe;
				}

				queueCommand = queueCommand + " state_interface " + channel;
				CommandAction loginAction = new CommandAction();
				loginAction.setCommand(queueCommand);

				boolean cliFailed = false;
				try
				{
					CommandResponse cliResponse = (CommandResponse)managerConnection.sendAction(loginAction);
					List cliResponseValues = cliResponse.getResult();
					for (int i = 0; i < cliResponseValues.size(); i++)
					{
						// A line starting with "usage:" (any case) means the CLI rejected the
						// syntax.
						if (((String)cliResponseValues.get(i)).toLowerCase().startsWith("usage:"))
						{
							cliFailed = true;
							break;
						}
					}
				}
				catch (Exception e)
				{
					cliFailed = true;

					DebugLog.log("Queue Add Action failed:" + e.getMessage(), DebugLog.CORE_LEVEL);
					DebugLog.log("Queue Add Action failed:" + e.getMessage(), DebugLog.ERROR_LEVEL);
				}

				if (cliFailed)
				{
					DebugLog.log("CLI does not support agent login interface property. Falling back to AMI method with no state interface property.", DebugLog.CORE_LEVEL);

					QueueAddAction queueAction = new QueueAddAction();
					queueAction.setQueue(queue);
					queueAction.setInterface(peer);
					queueAction.setPaused(false);
					queueAction.setPenalty(penalty);
					if (!queueName.equals(""))
					{
						queueAction.setMemberName(queueName);
					}
					try
					{
						managerConnection.sendAction(queueAction);
						DebugLog.log("Queue Add Action successful.", DebugLog.CORE_LEVEL);
					}
					catch (Exception e)
					{
						DebugLog.log("Queue Add Action failed:" + e.getMessage(), DebugLog.CORE_LEVEL);
						DebugLog.log("Queue Add Action failed:" + e.getMessage(), DebugLog.ERROR_LEVEL);
					}
				}
				else
				{
					DebugLog.log("Queue Add Action successful.", DebugLog.CORE_LEVEL);
				}
			}
			else
			{
				DebugLog.log("Using AMI agent login method with no state interface property.", DebugLog.CORE_LEVEL);

				QueueAddAction queueAction = new QueueAddAction();
				queueAction.setQueue(queue);
				queueAction.setInterface(peer);
				queueAction.setPaused(false);
				queueAction.setPenalty(penalty);
				if (!queueName.equals(""))
				{
					queueAction.setMemberName(queueName);
				}
				try
				{
					managerConnection.sendAction(queueAction);
					DebugLog.log("Queue Add Action successful.", DebugLog.CORE_LEVEL);
				}
				catch (Exception e)
				{
					DebugLog.log("Queue Add Action failed:" + e.getMessage(), DebugLog.CORE_LEVEL);
					DebugLog.log("Queue Add Action failed:" + e.getMessage(), DebugLog.ERROR_LEVEL);
				}
			}
		}
	}

  /**
   * Removes interface peerName from the queue; peerChannel is not part of the action.
   */
  private void removeQueueMember(String queueName, String peerName, String peerChannel)
  {
    DebugLog.log("Attempting to send Queue Remove Action Queue:" + queueName + " Peer:" + peerName, DebugLog.CORE_LEVEL);

    QueueRemoveAction action = new QueueRemoveAction();
    action.setQueue(queueName);
    action.setInterface(peerName);

    try
    {
      this.managerConnection.sendAction(action);
      DebugLog.log("Queue Remove Action successful.", DebugLog.CORE_LEVEL);
    }
    catch (Exception e)
    {
      DebugLog.log("Queue Remove Action failed:" + e.getMessage(), DebugLog.CORE_LEVEL);
      DebugLog.log("Queue Remove Action failed:" + e.getMessage(), DebugLog.ERROR_LEVEL);
    }
  }

  /**
   * Sends one QueuePause with the paused flag and the reason; failures are logged.
   */
  private void pauseQueueMember(String queueName, String peerName, boolean isPaused, String reason, String server)
  {
    DebugLog.log("Attempting to send Queue Pause Action Queue:" + queueName + " Location:" + peerName + " Pause:" + isPaused + " Reason:" + reason, DebugLog.CORE_LEVEL);

    QueuePauseAction action = new QueuePauseAction();
    action.setQueue(queueName);
    action.setInterface(peerName);
    action.setPaused(isPaused);
    action.setReason(reason);

    try
    {
      this.managerConnection.sendAction(action);
      DebugLog.log("Queue Pause Action successful.", DebugLog.CORE_LEVEL);
    }
    catch (Exception e)
    {
      DebugLog.log("Queue Pause Action failed:" + e.getMessage(), DebugLog.CORE_LEVEL);
      DebugLog.log("Queue Pause Action failed:" + e.getMessage(), DebugLog.ERROR_LEVEL);
    }
  }

  /**
   * Adds a tenant only when its name is new, so a duplicate definition is ignored. Its license is
   * loaded and installed, and license errors are printed only when activate is set. A tenant named
   * "default" becomes the parking lot's tenant. The location monitor, when present, gets the
   * license details, with empty expiration text for a date not after the epoch. A pair change is
   * broadcast only when hqVisible is set.
   */
  public final void addTenant(TenantConfig definition, boolean activate, boolean hqVisible)
  {
    if (!this.tenants.containsKey(definition.name))
    {
      Tenant tenant = new Tenant(definition, this, this.notifier, activate);
      this.tenants.put(definition.name, tenant);
      License license = LicenseUtils.loadLicense(definition.license);

      if ((!license.getErrorCode().equals("")) && (activate))
      {
        System.err.println(ErrorMessages.lookupMessage(license.getErrorCode()));
      }

      tenant.installLicense(license);
      license.fireChanges();

      if (definition.name.equals("default"))
      {
        this.parkingLotManager.setTenant(tenant);
      }

      if (ISymphonyServer.locationMonitor != null)
      {
        ISymphonyServer.locationMonitor.notifyTenantAdded(this.accountId, definition.name, license.getTypeName(), license.getHolderName(), license.getExpirationDate().after(new Date(0L)) ? license.getExpirationDate().toString() : "", license.getProductId(), Integer.toString(license.getMaxClients()), Integer.toString(license.getMaxQueues()), Integer.toString(license.getPersonalEditionClients()), Integer.toString(license.getOperatorEditionClients()), Integer.toString(license.getCallCenterEditionClients()), license.isActive());
      }

      if ((ISymphonyServer.statusConnectionManager != null) && (hqVisible))
        ISymphonyServer.statusConnectionManager.broadcastPairChange(this.accountId, definition.name);
    }
  }

  /**
   * Removes a tenant after reconnecting its clients and disposing of its extensions. It clears the
   * parking tenant when the name was "default", then tells clients, the location monitor and the
   * status manager. An unknown name does nothing.
   */
  public final void removeTenant(String tenantName)
  {
    Tenant tenant = (Tenant)this.tenants.get(tenantName);
    if (tenant != null)
    {
      tenant.reconnect();
      tenant.disposeExtensions();
      this.tenants.remove(tenantName);
      if (tenantName.equals("default"))
      {
        this.parkingLotManager.setTenant((Tenant)null);
      }
      this.notifier.notifyTenantRemoved(tenantName);
      ISymphonyServer.locationMonitor.notifyTenantRemoved(this.accountId, tenantName);
      ISymphonyServer.statusConnectionManager.broadcastPairUpdate(this.accountId, tenantName);
    }
  }

  /**
   * Renames a tenant in place and keeps the parking tenant on the "default" name. The parking
   * tenant is cleared first if the old name was "default" and set afterwards if the new one is, so
   * renaming "default" to itself ends with the tenant still set.
   */
  public final void renameTenant(String tenantName, String newName)
  {
    Tenant tenant = (Tenant)this.tenants.get(tenantName);
    if (tenant != null)
    {
      if (tenantName.equals("default"))
      {
        this.parkingLotManager.setTenant((Tenant)null);
      }
      if (newName.equals("default"))
      {
        this.parkingLotManager.setTenant(tenant);
      }
      tenant.setName(newName);
      // The tenant is stored under the new name before the old key is removed, so it stays
      // reachable under at least one key. An existing tenant with the new name is overwritten,
      // and a rename to the same name keeps the key.
      this.tenants.put(newName, tenant);
      if (!newName.equals(tenantName))
        this.tenants.remove(tenantName);
      ISymphonyServer.locationMonitor.notifyTenantRenamed(this.accountId, tenantName, newName);
      ISymphonyServer.statusConnectionManager.broadcastState(this.accountId, tenantName, newName);
    }
  }

  public final ConcurrentHashMap getTenants()
  {
    return this.tenants;
  }

  /**
   * True when any tenant's license is full; false when there are no tenants.
   */
  public final boolean hasActiveTenant()
  {
    for (Iterator iterator = this.tenants.values().iterator(); iterator.hasNext(); )
    {
      Tenant tenant = (Tenant)iterator.next();
      if (tenant.getLicense().isFull())
        return true;
    }
    return false;
  }

  /**
   * Registers a channel once per id: it stores the channel, re-holds it when it sits in
   * holdContext, and attaches the shared property listeners. A known id is skipped entirely, so
   * this path never attaches listeners twice. Unlike addChannel, it does not attach the channel to
   * an extension; refreshChannels does that.
   */
  public final void registerChannel(AsteriskChannel channel)
  {
    if (!this.channelsById.containsKey(channel.getId()))
    {
      this.channelsById.put(channel.getId(), channel);

      // A channel found in holdContext at connect time was held earlier. Its tenant and extension
      // are read from the variables holdCall set, so the extension shows it as held again.
      if ((channel.getCurrentExtension() != null) && (channel.getCurrentExtension().getContext().equals(holdContext)))
      {
        try
        {
          String tenantName = channel.getVariable("XMLNamespaceMusicOnHoldTenant");
          if (tenantName != null)
          {
            String extension = channel.getVariable("XMLNamespaceMusicOnHoldExtension");
            if (extension != null)
            {
              Tenant tenant = (Tenant)this.tenants.get(tenantName);
              if (tenant != null) {
                PbxExtension ext = tenant.getExtension(extension);
                if (ext != null)
                  ext.holdChannel(channel);
              }
            }
          }
        }
        catch (ManagerCommunicationException e)
        {
          DebugLog.logException(e, DebugLog.CORE_LEVEL);
        }
        catch (NoSuchChannelException e)
        {
          DebugLog.logException(e, DebugLog.CORE_LEVEL);
        }
      }
      channel.addPropertyChangeListener("name", this.nameListener);
      channel.addPropertyChangeListener("callerId", this.callerIdListener);
      channel.addPropertyChangeListener("state", this.stateListener);
      channel.addPropertyChangeListener("account", this.accountListener);
      channel.addPropertyChangeListener("currentExtension", this.extensionListener);
      channel.addPropertyChangeListener("callDetailRecord", this.cdrListener);
      channel.addPropertyChangeListener("dialedChannel", this.dialedChannelListener);
      channel.addPropertyChangeListener("dialingChannel", this.dialingChannelListener);
      channel.addPropertyChangeListener("linkedChannel", this.linkedChannelListener);
      channel.addPropertyChangeListener("meetMeUser", this.meetMeUserListener);
    }
  }

  /**
   * Attaches each user of an existing MeetMe room to the extension of its channel's peer, then
   * adds every user to each tenant's conference with the same room number.
   */
  public final void syncMeetMeRoom(MeetMeRoom room)
  {
    Tenant tenant;
    PbxExtension ext;
    ConferenceRoom mmTenant;
    MeetMeUser[] users = room.getUsers().toArray(new MeetMeUser[0]);
    for (int ii = 0; ii < users.length; ii++)
    {
      tenant = getTenant(findTenant(users[ii].getChannel().getName()));
      if (tenant != null)
      {
        ext = tenant.getPeerExtension(extractExtension(users[ii].getChannel().getName()));
        if (ext != null)
          ext.addMeetMeUser(users[ii]);
      }
    }
    Enumeration tenantEnumerator = this.tenants.elements();
    while (tenantEnumerator.hasMoreElements())
    {
      tenant = (Tenant)tenantEnumerator.nextElement();
      mmTenant = tenant.getConference(room.getRoomNumber());
      if (mmTenant != null)
        for (int ii = 0; ii < users.length; ii++)
          mmTenant.addUser(users[ii]);
    }
  }

  /**
   * Every tenant may attach the queue. A new QueueEventListener is added on each call, so two
   * calls for one queue add two listeners.
   */
  public final void attachQueue(AsteriskQueue queue)
  {
    Enumeration tenantEnumerator = this.tenants.elements();
    while (tenantEnumerator.hasMoreElements())
    {
      Tenant tenant = (Tenant)tenantEnumerator.nextElement();
      tenant.attachQueue(queue);
    }
    QueueEventListener listener = new QueueEventListener(this);
    queue.addAsteriskQueueListener(listener);
  }

  /**
   * Attaches each registered channel to the extension of its peer in its tenant. connect calls it
   * once tenants and device peers are set up.
   */
  public final void refreshChannels()
  {
    Enumeration channelEnumerator = this.channelsById.elements();
    while (channelEnumerator.hasMoreElements())
    {
      AsteriskChannel channel = (AsteriskChannel)channelEnumerator.nextElement();
      Tenant tenant = getTenant(findTenant(channel.getName()));
      if (tenant != null)
      {
        PbxExtension ext = tenant.getPeerExtension(extractExtension(channel.getName()));
        if (ext != null)
          ext.attachChannel(channel);
      }
    }
  }

  /**
   * Parses "iax2 show peers" output. The first line (header), the last line (summary) and any line
   * that splits into fewer than two fields are skipped. The first field is the peer name, tried as
   * both "IAX/<name>" and "IAX2/<name>". A peer counts as connected unless the second field is
   * "(Unspecified)". Example: four lines means only indexes 1 and 2 are processed.
   */
  public final void updateIaxPeers(CommandResponse response)
  {
    List lines = response.getResult();
    for (int lineCount = 1; lineCount < lines.size(); lineCount++)
    {
      if (lineCount == lines.size() - 1)
      {
        break;
      }
      String line = (String)lines.get(lineCount);
      String[] values = line.split("\\s+");
      if (values.length <= 1)
      {
        continue;
      }

      String name = "IAX/" + values[0];
      String name2 = "IAX2/" + values[0];
      Tenant tenant = getTenant(findTenant(name));

      if (tenant != null)
      {
        tenant.setPeerConnected(name, !values[1].equals("(Unspecified)"));
      }

      tenant = getTenant(findTenant(name2));

      if (tenant != null)
      {
        tenant.setPeerConnected(name2, !values[1].equals("(Unspecified)"));
      }
    }
  }

  /**
   * Copies the remote server's cached peer states into the tenants that own those peers.
   */
  private void restorePeerStatuses()
  {
    if (ISymphonyServer.getRemoteServer() != null)
    {
      ConcurrentHashMap peerStore = ISymphonyServer.getRemoteServer().getPeerStatuses();

      Enumeration peers = peerStore.keys();
      while (peers.hasMoreElements())
      {
        String name = (String)peers.nextElement();
        Tenant tenant = getTenant(findTenant(name));
        if (tenant != null)
        {
          tenant.setPeerConnected(name, ((Boolean)peerStore.get(name)).booleanValue());
        }
      }
    }
  }

  /**
   * Stores a new channel, attaches it to its peer's extension and adds the shared listeners. It
   * then completes pending work: agent-called trackers, replacement of a same-named channel, and
   * assisted-transfer legs. Listeners are attached on every call, including for an id that was
   * already stored.
   */
  public final void addChannel(AsteriskChannel channel)
  {
    DebugLog.log(new StringBuilder().append("Adding channel ").append(channel.getName()).append("(").append(channel.getId()).append(")").toString(), DebugLog.CORE_LEVEL);
    if (!this.channelsById.containsKey(channel.getId()))
    {
      this.channelsById.put(channel.getId(), channel);
      // A channel without caller id keeps it: asterisk-java 3.41 does not let it be set here.
    }
    Tenant tenant = (Tenant)this.tenants.get(findTenant(channel.getName()));
    if (tenant != null)
    {
      PbxExtension ext = tenant.getPeerExtension(extractExtension(channel.getName()));
      if (ext != null)
      {
        // A Local channel to the extension's cell phone is attached only on its first half: with
        // ";", "Local/5551234@ctx-ab;1" is attached and the ";2" half is not. All other channels
        // are attached.
        if ((!channel.getName().startsWith(new StringBuilder().append("Local/").append(ext.getCellPhone()).toString())) || (channel.getName().endsWith(new StringBuilder().append(this.separator).append("1").toString())))
        {
          ext.attachChannel(channel);
        }

      }

    }

    channel.addPropertyChangeListener("name", this.nameListener);
    channel.addPropertyChangeListener("callerId", this.callerIdListener);
    channel.addPropertyChangeListener("state", this.stateListener);
    channel.addPropertyChangeListener("account", this.accountListener);
    channel.addPropertyChangeListener("currentExtension", this.extensionListener);
    channel.addPropertyChangeListener("callDetailRecord", this.cdrListener);
    channel.addPropertyChangeListener("dialedChannel", this.dialedChannelListener);
    channel.addPropertyChangeListener("dialingChannel", this.dialingChannelListener);
    channel.addPropertyChangeListener("linkedChannel", this.linkedChannelListener);
    channel.addPropertyChangeListener("meetMeUser", this.meetMeUserListener);

    // Each pending tracker gets a chance to take this channel as its dialing or source channel.
    // ConcurrentHashMap iteration tolerates the removal made below.
    Enumeration trackerEnumerator = this.agentCallTrackers.elements();
    while (trackerEnumerator.hasMoreElements())
    {
      AgentCallTracker tracker = (AgentCallTracker)trackerEnumerator.nextElement();
      if ((tracker.dialingChannel == null) && (tracker.dialingChannelName.equals(channel.getName())))
      {
        tracker.dialingChannel = channel;
      }

      // Same source rules as trackAgentCall: an exact stored name, or, when there is none, the
      // peer, with Local channels counted only on their second half.
      if ((tracker.sourceChannel == null) && (((tracker.sourceChannelName != null) && (channel.getName().equals(tracker.sourceChannelName))) || ((tracker.sourceChannelName == null) && (tracker.sourcePeer.equals(extractExtension(channel.getName())) && (!channel.getName().toLowerCase().contains("local") || channel.getName().endsWith(new StringBuilder().append(this.separator).append("2").toString()))))))
      {
        tracker.sourceChannel = channel;
      }

      if ((tracker.sourceChannel != null) && (tracker.dialingChannel != null))
      {
        tenant = (Tenant)this.tenants.get(findTenant(tracker.sourceChannel.getName()));
        if (tenant != null)
        {
          PbxExtension ext = tenant.getPeerExtension(extractExtension(tracker.sourceChannel.getName()));
          if (ext != null)
          {
            ext.addAgentRingingChannel(tracker.sourceChannel, tracker.dialingChannel);
          }
        }

        String sourcePeer = tracker.sourcePeer;
        DebugLog.log(new StringBuilder().append("Removing agent Called Tracker SourcePeer:").append(sourcePeer).toString(), DebugLog.CORE_LEVEL);
        // A completed tracker is removed even when its tenant or extension was not found.
        this.agentCallTrackers.remove(sourcePeer);
      }
    }
    // A same-named channel kept in channelsByName is replaced by this one.
    AsteriskChannel meetMeChannel = (AsteriskChannel)this.channelsByName.get(channel.getName());
    if (meetMeChannel != null)
    {
      replaceChannel(meetMeChannel, channel);
    }

    String trackerId;
    // Only device channels, not Local, masqueraded or zombie ones, are matched to an assisted
    // transfer through the inherited tracker-id variable.
    if ((!channel.getName().startsWith("Local")) && (!channel.getName().contains("<MASQ>")) && (!channel.getName().contains("<ZOMBIE>")) && ((trackerId = channel.getVariable("XMLNamespaceAssistedTransferTrackerId")) != null))
    {
      AssistedTransferTracker transferTracker = (AssistedTransferTracker)this.assistedTransferTrackers.get(trackerId);
      if (transferTracker != null)
      {
        // A channel whose name contains the source extension's peer name becomes the consultation
        // leg that resolveCall hangs up. One containing the destination's peer name becomes the
        // peer leg.
        if (channel.getName().contains(transferTracker.sourceExtension.getPeerName()))
        {
          this.activeCalls.put(channel, transferTracker);
          transferTracker.localChannel = channel;
        }
        else if (channel.getName().contains(transferTracker.destinationExtension.getPeerName()))
        {
          this.activeCalls.put(channel, transferTracker);
          transferTracker.peerChannel = channel;
        }
      }
    }
  }

  /**
   * Once the room kind is settled, a barge room files the user as a bargie when bargeInCall
   * recorded its channel name. Otherwise the user is a barger, who is also added to its extension
   * and muted. A paged room takes the user, and any other user goes to its peer's extension.
   */
  public final void onMeetMeUserJoined(MeetMeUser user)
  {
    // A room listed in bargeRoomIds and not yet barged becomes a BargeRoom on its first joiner.
    // That room is then removed from bargeRoomIds, so later joiners fall into the first branch. If
    // the joining channel is in pageChannels, the room instead becomes a PagedRoom, and that
    // channel is consumed.
    if ((this.bargedRooms.containsKey(user.getRoom().getRoomNumber())) || (!this.bargeRoomIds.contains(user.getRoom().getRoomNumber())))
    {
      if (this.pageChannels.contains(user.getChannel()))
      {
        DebugLog.log(new StringBuilder().append("Adding new paged room ").append(user.getRoom().getRoomNumber()).toString(), DebugLog.CORE_LEVEL);
        this.pagedRooms.put(user.getRoom().getRoomNumber(), new PagedRoom(this, user));
        this.pageChannels.remove(user.getChannel());
        // The paged room stops being a conference in every tenant; removal runs over a snapshot of
        // the tenant map.
        ConcurrentHashMap tenantsCopy = new ConcurrentHashMap(this.tenants);
        Enumeration tenantEnumerator = tenantsCopy.elements();
        while (tenantEnumerator.hasMoreElements())
        {
          Tenant tenant = (Tenant)tenantEnumerator.nextElement();
          tenant.removeConference(user.getRoom().getRoomNumber(), false);
        }
      }
      else
      {
        Enumeration tenantEnumerator = this.tenants.elements();
        while (tenantEnumerator.hasMoreElements())
        {
          Tenant tenant = (Tenant)tenantEnumerator.nextElement();
          ConferenceRoom extTenant = tenant.getConference(user.getRoom().getRoomNumber());
          if (extTenant == null)
            continue;
          extTenant.addUser(user);
        }
      }
    }
    else {
      DebugLog.log(new StringBuilder().append("Adding new barged room ").append(user.getRoom().getRoomNumber()).toString(), DebugLog.CORE_LEVEL);
      this.bargedRooms.put(user.getRoom().getRoomNumber(), new BargeRoom(this, user.getRoom()));
      this.bargeRoomIds.remove(user.getRoom().getRoomNumber());
    }

    BargeRoom bargeRoom = (BargeRoom)this.bargedRooms.get(user.getRoom().getRoomNumber());
    Tenant tenant;
    if (bargeRoom != null)
    {
      if (this.bargeChannelNames.contains(user.getChannel().getName()))
      {
        bargeRoom.addBargie(user);
        this.bargeChannelNames.remove(user.getChannel().getName());
      }
      else
      {
        bargeRoom.addBarger(user);

        tenant = getTenant(findTenant(user.getChannel().getName()));
        if (tenant != null)
        {
          PbxExtension extension = tenant.getPeerExtension(extractExtension(user.getChannel().getName()));
          if (extension != null)
          {
            extension.addMeetMeUser(user);
            // Bargers are muted by room and user number right after joining.
            muteUser(tenant.getName(), user.getRoom().getRoomNumber(), String.valueOf(user.getUserNumber()));
          }
        }
      }
    }
    else
    {
      PagedRoom pagedRoom = (PagedRoom)this.pagedRooms.get(user.getRoom().getRoomNumber());
      if (pagedRoom != null) {
        pagedRoom.addUser(user);
      } else {
        tenant = getTenant(findTenant(user.getChannel().getName()));
        if (tenant != null)
        {
          PbxExtension extension = tenant.getPeerExtension(extractExtension(user.getChannel().getName()));
          if (extension != null)
            extension.addMeetMeUser(user);
        }
      }
    }
  }

  /**
   * Finds the parked channel by its name, or by its name with "<MASQ>" appended, and parks it
   * together with the channel that parked it. When neither exists yet, it waits one second and
   * tries once more before giving up. Manager failures are logged.
   */
  public final void onParkedCall(ParkedCallEvent event)
  {
    try
    {
      AsteriskChannel source = this.asteriskServer.getChannelByName(event.getChannel());
      AsteriskChannel from = this.asteriskServer.getChannelByName(event.getFrom());
      if (source != null)
      {
        this.parkingLotManager.park(source, event.getExten(), from);
        return;
      }
      source = this.asteriskServer.getChannelByName(new StringBuilder().append(event.getChannel()).append("<MASQ>").toString());
      if (source != null)
      {
        this.parkingLotManager.park(source, event.getExten(), from);
        return;
      }
      DebugLog.log(new StringBuilder().append("Parked call event failed to trigger: Channel ").append(event.getChannel()).append(" or its <MASQ> could not be found. Trying again in 1 second.").toString(), DebugLog.CORE_LEVEL);
      try
      {
        // The pause holds up this thread, and with it any work queued behind this event, for that
        // second.
        Thread.sleep(1000L); } catch (InterruptedException e) {
        DebugLog.logException(e, DebugLog.ERROR_LEVEL);
      }
      source = this.asteriskServer.getChannelByName(event.getChannel());
      from = this.asteriskServer.getChannelByName(event.getFrom());
      if (source != null)
      {
        this.parkingLotManager.park(source, event.getExten(), from);
        return;
      }
      source = this.asteriskServer.getChannelByName(new StringBuilder().append(event.getChannel()).append("<MASQ>").toString());
      if (source != null)
      {
        this.parkingLotManager.park(source, event.getExten(), from);
        return;
      }
      DebugLog.log(new StringBuilder().append("Parked call event failed to trigger: Channel ").append(event.getChannel()).append(" or its <MASQ> could not be found. Giving up.").toString(), DebugLog.CORE_LEVEL);
    }
    catch (ManagerCommunicationException e)
    {
      DebugLog.logException(e, DebugLog.ERROR_LEVEL);
    }
  }

  /**
   * Prefers a channel registered here and then asks the server; an unknown channel is ignored.
   */
  public final void onUnparkedCall(UnparkedCallEvent event)
  {
    try
    {
      AsteriskChannel source = getChannelByName(event.getChannel());
      if (source == null)
        source = this.asteriskServer.getChannelByName(event.getChannel());
      if (source == null)
        return;
      this.parkingLotManager.unpark(source);
    }
    catch (ManagerCommunicationException e)
    {
      DebugLog.logException(e, DebugLog.ERROR_LEVEL); } 
  }

  /**
   * Registered, Reachable and Lagged count as connected. Any other status, such as Unregistered or
   * Unreachable, counts as disconnected.
   */
  public final void onPeerStatus(PeerStatusEvent event) {
    boolean isLoggedIn = (event.getPeerStatus().equals("Registered")) || (event.getPeerStatus().equals("Reachable")) || (event.getPeerStatus().equals("Lagged"));

    Tenant tenant = getTenant(findTenant(event.getPeer()));
    if (tenant != null)
      tenant.setPeerConnected(event.getPeer(), isLoggedIn);
  }

  /**
   * A peer counts as connected when it has an address not containing "none" and a status
   * containing "ok" or "unmonitored" (any case). The peer key is "<type>/<object>", such as
   * "SIP/201".
   */
  public final void onPeerEntry(PeerEntryEvent event)
  {
    boolean isLoggedIn = (event.getIpAddress() != null) && (event.getStatus() != null) && (!event.getIpAddress().toLowerCase().contains("none")) && ((event.getStatus().toLowerCase().contains("ok")) || (event.getStatus().toLowerCase().contains("unmonitored")));

    if (event.getObjectName() != null)
    {
      String channelName = new StringBuilder().append(event.getChannelType()).append("/").append(event.getObjectName()).toString();
      Tenant tenant = getTenant(findTenant(channelName));

      if (tenant != null)
      {
        tenant.setPeerConnected(channelName, isLoggedIn);
      }
    }
  }

  public final void onAgentsStatus(AgentsEvent event)
  {
    // A logged-in channel of "n/a" is ignored (asterisk-java 3 reports it as null). Any status
    // other than "AGENT_LOGGEDOFF" counts as logged in.
    if (event.getLoggedInChan() != null && !event.getLoggedInChan().equals("n/a"))
    {
      trackAgentLogin(event.getLoggedInChan(), event.getAgent(), !event.getStatus().equals("AGENT_LOGGEDOFF"));
    }
  }

  /**
   * Login ties the agent to the extension before its queue members are pointed at it.
   */
  public final void onAgentLogin(AgentLoginEvent event)
  {
    trackAgentLogin(event.getChannel(), event.getAgent(), true);

    notifyAgentChannel(event.getAgent(), event.getChannel());
  }

  /**
   * With an empty channel, logoff only untracks the agent and clears its members' extension.
   */
  public final void onAgentLogoff(AgentLogoffEvent event)
  {
    trackAgentLogin("", event.getAgent(), false);

    clearAgentChannel(event.getAgent());
  }

  public final void onAgentCallbackLogin(AgentCallbackLoginEvent event)
  {
    trackAgentLogin(event.getLoginChan(), event.getAgent(), true);

    notifyAgentChannel(event.getAgent(), event.getLoginChan());
  }

  /**
   * Callback logoff untracks the agent everywhere. The login channel is passed, but
   * trackAgentLogin uses it only for logins.
   */
  public final void onAgentCallbackLogoff(AgentCallbackLogoffEvent event)
  {
    trackAgentLogin(event.getLoginChan(), event.getAgent(), false);

    clearAgentChannel(event.getAgent());
  }

  /**
   * Links a ringing agent channel to the caller on the agent's extension. The destination's
   * first-half marker is rewritten to the second half before lookup, so on a ";" server
   * "Local/201@q;1" becomes "Local/201@q;2". When either channel is not known yet, a tracker waits
   * for addChannel.
   */
  public final void onAgentCalled(AgentCalledEvent event)
  {
    AsteriskChannel agentChannel;
    Tenant tenant;
    PbxExtension ext;
    if (event.getDestinationChannel() != null)
    {
      // replace swaps every occurrence of the separator followed by 1, not only a trailing one.
      event.setDestinationChannel(event.getDestinationChannel().replace(new StringBuilder().append(this.separator).append("1").toString(), new StringBuilder().append(this.separator).append("2").toString()));
      agentChannel = this.asteriskServer.getChannelByName(event.getDestinationChannel());
    }
    else
    {
      agentChannel = this.asteriskServer.getChannelByName(event.getAgentCalled());
    }

    AsteriskChannel callerChannel = this.asteriskServer.getChannelByName(event.getChannelCalling());
    if ((agentChannel != null) && (callerChannel != null))
    {
      tenant = (Tenant)this.tenants.get(findTenant(event.getAgentCalled()));
      if (tenant != null)
      {
        ext = tenant.getPeerExtension(extractExtension(event.getAgentCalled().replace("/n", "")));
        if (ext != null)
          ext.addAgentRingingChannel(agentChannel, callerChannel);
      }
    }
    else
    {
      // the agent's peer name without any "@context" suffix
      String scrubbedAgent = event.getAgentCalled().replace("/n", "");
      int atSign = scrubbedAgent.indexOf('@');

      // Example: the agent "Local/201@from-queue/n" becomes the source peer "Local/201".
      trackAgentCall(new AgentCallTracker(this, event.getChannelCalling(), callerChannel, event.getDestinationChannel(), (atSign != -1) ? scrubbedAgent.substring(0, atSign) : scrubbedAgent, agentChannel));
    }
  }

  /**
   * Copies queue statistics to every operator queue, in every tenant, bound to the Asterisk queue
   * with that name.
   */
  public final void onQueueParams(QueueParamsEvent event)
  {
    Enumeration tenantEnumerator = this.tenants.elements();
    while (tenantEnumerator.hasMoreElements())
    {
      Tenant tenant = (Tenant)tenantEnumerator.nextElement();
      Enumeration queueEnumerator = tenant.getQueues().elements();
      while (queueEnumerator.hasMoreElements())
      {
        OperatorQueue queue = (OperatorQueue)queueEnumerator.nextElement();
        if ((queue.getAsteriskQueue() == null) || (!queue.getAsteriskQueue().getName().equals(event.getQueue())))
          continue;
        queue.updateStatistics(event.getAbandoned().intValue(), event
          .getCompleted().intValue(), event.getHoldTime()
          .intValue(), event.getMax().intValue(), event
          .getServiceLevel().intValue(), event.getServiceLevelPerf().doubleValue(), event
          .getWeight().intValue());
      }
    }
  }

    /**
     * Handles one member entry from a queue status reply. A member already known only gets its
     * extension refreshed; a new one is added with all its fields. The extension is found from the
     * location up to '@', so "Local/201@q/n" gives "Local/201".
     */
    public final void onQueueMemberEvent(QueueMemberEvent event) {

        String callerId;
        Enumeration tenantEnum = tenants.elements();
        while (tenantEnum.hasMoreElements()) {
            Tenant t = (Tenant) tenantEnum.nextElement();
            Enumeration queueEnum = t.getQueues().elements();
            while (queueEnum.hasMoreElements()) {
                OperatorQueue oq = (OperatorQueue) queueEnum.nextElement();
                if (oq.getAsteriskQueue() != null && oq.getAsteriskQueue().getName().equals(event.getQueue())) {
                    callerId = event.getLocation();
                    int i = callerId.indexOf("@");
                    if (i != -1) {
                        callerId = callerId.substring(0, i);
                    }
                    
                    QueueMember member = oq.getMember(event.getLocation());
                    if (member != null) {
                        member.setExtension(t.getPeerExtension(callerId));
                    } else {
                        oq.addMember(event.getLocation(), event.getName(), event.getMembership().equals("dynamic"),
                                event.getCallsTaken().intValue(), event.getLastCall().longValue(), event.getPaused().booleanValue(),
                                event.getPenalty().intValue(), event.getStatus().intValue(), t.getPeerExtension(callerId));
                    }
                }
            }
        }
    }

    /**
     * Updates the cached statistics of the member in every matching operator queue.
     */
    public final void onQueueMemberStatus(QueueMemberStatusEvent event) {

        Enumeration tenantEnum = tenants.elements();
        while (tenantEnum.hasMoreElements()) {
            Tenant t = (Tenant) tenantEnum.nextElement();
            Enumeration queueEnum = t.getQueues().elements();
            while (queueEnum.hasMoreElements()) {
                OperatorQueue oq = (OperatorQueue) queueEnum.nextElement();
                if (oq.getAsteriskQueue() != null && oq.getAsteriskQueue().getName().equals(event.getQueue())) {
                    QueueMember member = oq.getMember(event.getLocation());
                    if (member != null) {
                        member.updateStatistics(event.getCallsTaken().intValue(), event.getLastCall().longValue(),
                                event.getPaused().booleanValue(), event.getPenalty().intValue(), event.getStatus().intValue());
                    }
                }
            }
        }

        // status 1: the member's device is not in use
        if (event.getStatus().intValue() == 1) {
            String queueName = event.getQueue();
            // A fresh queue status for that queue is requested on a separate thread.
            new QueueStatusRequestThread(this, queueName).start();
        }
    }

    /**
     * Adds the member to every matching operator queue, with the extension found from the location
     * up to '@'.
     */
    public final void onQueueMemberAdded(QueueMemberAddedEvent event) {

        String callerId = null;

        Enumeration tenantEnum = tenants.elements();
        while (tenantEnum.hasMoreElements()) {
            Tenant t = (Tenant) tenantEnum.nextElement();
            Enumeration queueEnum = t.getQueues().elements();
            while (queueEnum.hasMoreElements()) {
                OperatorQueue oq = (OperatorQueue) queueEnum.nextElement();
                if (oq.getAsteriskQueue() != null && oq.getAsteriskQueue().getName().equals(event.getQueue())) {
                    callerId = event.getLocation();
                    int i = callerId.indexOf("@");
                    if (i != -1) {
                        callerId = callerId.substring(0, i);
                    }

                    oq.addMember(event.getLocation(), event.getMemberName(), event.getMembership().equals("dynamic"),
                            event.getCallsTaken().intValue(), event.getLastCall().longValue(), event.getPaused().booleanValue(),
                            event.getPenalty().intValue(), event.getStatus().intValue(), t.getPeerExtension(callerId));
                }
            }
        }
    }

    /**
     * Removes the member by location from every matching operator queue.
     */
    public final void onQueueMemberRemoved(QueueMemberRemovedEvent event) {

        Enumeration tenantEnum = tenants.elements();
        while (tenantEnum.hasMoreElements()) {
            Tenant t = (Tenant) tenantEnum.nextElement();
            Enumeration queueEnum = t.getQueues().elements();
            while (queueEnum.hasMoreElements()) {
                OperatorQueue oq = (OperatorQueue) queueEnum.nextElement();
                if (oq.getAsteriskQueue() != null && oq.getAsteriskQueue().getName().equals(event.getQueue())) {
                    oq.removeMember(event.getLocation());
                }
            }
        }
    }

    /**
     * Applies the paused flag and reason to the member in every matching operator queue.
     */
    public final void onQueueMemberPaused(QueueMemberPausedEvent event) {

        Enumeration tenantEnum = tenants.elements();
        while (tenantEnum.hasMoreElements()) {
            Tenant t = (Tenant) tenantEnum.nextElement();
            Enumeration queueEnum = t.getQueues().elements();
            while (queueEnum.hasMoreElements()) {
                OperatorQueue oq = (OperatorQueue) queueEnum.nextElement();
                if (oq.getAsteriskQueue() != null && oq.getAsteriskQueue().getName().equals(event.getQueue())) {
                    QueueMember member = oq.getMember(event.getLocation());
                    if (member != null) {
                        member.setPaused(event.getPaused().booleanValue(), event.getReason());
                    }
                }
            }
        }
    }

    private void onQueueMemberPenalty(QueueMemberPenaltyEvent event) {
        Enumeration tenantEnum = tenants.elements();
        while (tenantEnum.hasMoreElements()) {
            Tenant t = (Tenant) tenantEnum.nextElement();
            Enumeration queueEnum = t.getQueues().elements();
            while (queueEnum.hasMoreElements()) {
                OperatorQueue oq = (OperatorQueue) queueEnum.nextElement();
                if (oq.getAsteriskQueue() != null && oq.getAsteriskQueue().getName().equals(event.getQueue())) {
                    QueueMember member = oq.getMember(event.getLocation());
                    if (member != null) {
                        member.setPenalty(event.getPenalty().intValue());
                    }
                }
            }
        }
    }

    /**
     * Reads a location's server addresses from the database. The customer id is the part after the
     * last '_' (SUBSTRING_INDEX with -1), so "loc_1234" gives "1234". Only rows with a non-null ip
     * and one of three addon_mask bits count. A count query sizes the array first and the list
     * query then fills it, so the two must agree.
     */
    private static String[] queryIpsForLocation(String customer) throws SQLException {
        PreparedStatement ps = null, ps2 = null;
        DebugLog.log("Query IP set for Location:" + customer, DebugLog.CORE_LEVEL);
        // This gets me the data
        ps = ISymphonyServer.getDbConnection().prepareStatement("SELECT ip FROM star2star.locations WHERE locations.customerID = SUBSTRING_INDEX(?,'_',-1) AND ((addon_mask & 2) OR (addon_mask & 4) OR (addon_mask & 8)) AND ip IS NOT NULL");
        ps2 = ISymphonyServer.getDbConnection().prepareStatement("SELECT count(ip) FROM star2star.locations WHERE locations.customerID = SUBSTRING_INDEX(?,'_',-1) AND ((addon_mask & 2) OR (addon_mask & 4) OR (addon_mask & 8)) AND ip IS NOT NULL");

        // First find out the count
        ps2.setString(1, customer);
        ResultSet rs = ps2.executeQuery();
        rs.next();
        int count = rs.getInt(1);

        ps.setString(1, customer);
        rs = ps.executeQuery();

        String tmp = "[";
        int i = 0;
        String[] ips = new String[count];
        while (rs.next()) {
            ips[i] = rs.getString("ip");
            tmp += ips[i] + " ";
            ++i;
        }
        tmp = tmp.trim() + "]";
        DebugLog.log("Returned: " + tmp, DebugLog.CORE_LEVEL);
        return ips;
    }

    /**
     * Returns the address of the location an extension belongs to, keyed by the part of peer after
     * the last '_'; null when no row matches. Any failure is rethrown unchecked through
     * Tenant.rethrowUnchecked, and the statement is closed in finally.
     */
    public static String getPeerIp(String peer) throws SQLException {
        PreparedStatement ps = null;
        try {
            DebugLog.log("Query IP for Peer:" + peer, DebugLog.CORE_LEVEL);
            ps = ISymphonyServer.getDbConnection().prepareStatement("SELECT b.ip FROM star2star.extensions AS a INNER JOIN star2star.locations AS b ON a.locationid = b.id WHERE a.id = SUBSTRING_INDEX(?,'_',-1)");
            ps.setString(1, peer);

            ResultSet rs = ps.executeQuery();
            String ip = rs.next() ? rs.getString("b.ip") : null;
            DebugLog.log("Returned: " + ip, DebugLog.CORE_LEVEL);
            return ip;
        } catch (Throwable thrown) {
            throw Tenant.rethrowUnchecked(thrown);
        } finally {
            if (ps != null) {
                ps.close();
            }
        }
    }

    /**
     * Same pattern for the parking prefix of the location with that address.
     */
    public static String getParkingPrefix(String ip) throws SQLException {
        PreparedStatement ps = null;
        try {
            DebugLog.log("Query Parking Prefix for IP:" + ip, DebugLog.CORE_LEVEL);

            ps = ISymphonyServer.getDbConnection().prepareStatement("SELECT prefix FROM locations WHERE ip = ?");
            ps.setString(1, ip);

            ResultSet rs = ps.executeQuery();
            String prefix = rs.next() ? rs.getString("prefix") : null;
            DebugLog.log("Returned: " + prefix, DebugLog.CORE_LEVEL);
            return prefix;
        } catch (Throwable thrown) {
            throw Tenant.rethrowUnchecked(thrown);
        } finally {
            if (ps != null) {
                ps.close();
            }
        }
    }

    /**
     * Given one half of a Local channel pair, whose name ends in the separator plus "1" or "2",
     * this looks up the other half and returns the channel bridged to it. For example, on Asterisk
     * 1.6 or later "Local/200@ctx-ab12;1" leads to "Local/200@ctx-ab12;2" and then to that
     * channel's linked channel. A name without the separator, a missing counterpart or a
     * counterpart with no link returns the input unchanged.
     */
    private AsteriskChannel resolveLocalChannel(AsteriskChannel channel) {
        if (channel == null) {
            return null;
        }
        //resolve local channel..
        if (channel.getName().contains("Local/")) {
            int i = channel.getName().lastIndexOf(this.separator);
            if (i != -1) {
                String dir = channel.getName().substring(i + 1);
                String baseName = channel.getName().substring(0, i);

                String newDir;
                // Any half number other than "1" is treated as the second half, so it is paired
                // with "1".
                if (dir.equals("1")) {
                    newDir = "2";
                } else {
                    newDir = "1";
                }

                AsteriskChannel newChannel = this.getChannelByName(baseName + this.separator + newDir);
                if (newChannel != null && newChannel.getLinkedChannel() != null) {
                    channel = newChannel.getLinkedChannel();
                }

            }
        }
        return channel;
    }


    /**
     * Sets DND on the extension with that number in every tenant; the DND and extension status
     * events use it.
     */
    private void setLocationFlag(String location, boolean value) {
        Enumeration e = tenants.elements();
        while (e.hasMoreElements()) {
            Tenant t = (Tenant) e.nextElement();
            PbxExtension p = t.getExtension(location);
            if (p != null) {
                p.setDnd(value);
            }
        }
    }

	// Logs each manager event and hands it to the matching handler; the type is tested
	// by checking whether a fresh instance of each event class fits the event's own class.
	static void handleManagerEvent(AsteriskActionHandler handler, ManagerEvent event) {
		// isInstance holds when the fresh instance's class equals or extends the event's runtime
		// class, so the first matching test wins and the order of the tests matters. Anything a
		// handler throws is logged and does not leave this method.
		try {
			if (event.getClass().isInstance(new ParkedCallEvent(event.getSource()))) {
				ParkedCallEvent parked = (ParkedCallEvent) event;
				DebugLog.log(new StringBuilder("------Parked Call Event------").append(TextFormat.lineSeparator()).append("Channel Id:")
						.append(parked.getUniqueId()).append(TextFormat.lineSeparator()).append("Channel Name:").append(parked.getChannel())
						.append(TextFormat.lineSeparator()).append("Extension:").append(parked.getExten()).append(TextFormat.lineSeparator()).append("Parked By:")
						.append(parked.getFrom()).append(TextFormat.lineSeparator()).append("-----------------------------").toString(), DebugLog.CORE_LEVEL);
				handler.onParkedCall(parked);
				return;
			}
			if (event.getClass().isInstance(new UnparkedCallEvent(event.getSource()))) {
				UnparkedCallEvent unparked = (UnparkedCallEvent) event;
				DebugLog.log(new StringBuilder("------Unparked Call Event------").append(TextFormat.lineSeparator()).append("Channel Name:")
						.append(unparked.getChannel()).append(TextFormat.lineSeparator()).append("Extension:").append(unparked.getExten())
						.append(TextFormat.lineSeparator()).append("Parked By:").append(unparked.getFrom()).append(TextFormat.lineSeparator())
						.append("-----------------------------").toString(), DebugLog.CORE_LEVEL);
				handler.onUnparkedCall(unparked);
				return;
			}
			if (event.getClass().isInstance(new HoldEvent(event.getSource()))) {
				HoldEvent hold = (HoldEvent) event;
				DebugLog.log(new StringBuilder("------Hold Event------").append(TextFormat.lineSeparator()).append("Channel Name:")
						.append(hold.getChannel()).append(TextFormat.lineSeparator()).append("Is Hold::").append(hold.isHold())
						.append(TextFormat.lineSeparator()).append("-----------------------------").toString(), DebugLog.CORE_LEVEL);
				AsteriskChannel channel;
				Tenant tenant;
				PbxExtension extension;
				AsteriskChannel linkedChannel;
				// The hold applies to the other side of the call. The holding channel's linked
				// channel, resolved through a Local pair, is held or unheld on the holding
				// channel's extension. Every lookup must succeed, or the event is ignored.
				if ((channel = handler.getChannelByName(hold.getChannel())) != null
						&& (tenant = (Tenant) handler.tenants.get(handler.findTenant(hold.getChannel()))) != null
						&& (extension = tenant.getExtension(extractExtension(hold.getChannel()))) != null
						&& (linkedChannel = handler.resolveLocalChannel(channel.getLinkedChannel())) != null) {
					if (hold.isHold()) {
						extension.holdChannel(linkedChannel);
						return;
					}
					extension.unholdChannel(linkedChannel);
				}
				return;
			}
			if (event.getClass().isInstance(new UnholdEvent(event.getSource()))) {
				UnholdEvent unhold = (UnholdEvent) event;
				DebugLog.log(new StringBuilder("------Unhold Event------").append(TextFormat.lineSeparator()).append("Channel Name:")
						.append(unhold.getChannel()).append(TextFormat.lineSeparator()).append("-----------------------------").toString(),
						DebugLog.CORE_LEVEL);
				AsteriskChannel channel;
				Tenant tenant;
				PbxExtension extension;
				AsteriskChannel linkedChannel;
				if ((channel = handler.getChannelByName(unhold.getChannel())) != null
						&& (tenant = (Tenant) handler.tenants.get(handler.findTenant(unhold.getChannel()))) != null
						&& (extension = tenant.getExtension(extractExtension(unhold.getChannel()))) != null
						&& (linkedChannel = handler.resolveLocalChannel(channel.getLinkedChannel())) != null) {
					extension.unholdChannel(linkedChannel);
				}
				return;
			}
			if (event.getClass().isInstance(new PeerStatusEvent(event.getSource()))) {
				PeerStatusEvent peerStatus = (PeerStatusEvent) event;
				DebugLog.log(new StringBuilder("------Peer Status Event------").append(TextFormat.lineSeparator()).append("Peer:")
						.append(peerStatus.getPeer()).append(TextFormat.lineSeparator()).append("Status:").append(peerStatus.getPeerStatus())
						.append(TextFormat.lineSeparator()).append("Ip:").append(peerStatus.getAddress()).append(TextFormat.lineSeparator())
						.append("-----------------------------").toString(), DebugLog.CORE_LEVEL);
				handler.onPeerStatus(peerStatus);
				return;
			}
			if (event.getClass().isInstance(new PeerEntryEvent(event.getSource()))) {
				PeerEntryEvent peerEntry = (PeerEntryEvent) event;
				DebugLog.log(new StringBuilder("------Peer Entry Event------").append(TextFormat.lineSeparator()).append("Peer:")
						.append(peerEntry.getObjectName()).append(TextFormat.lineSeparator()).append("Status:").append(peerEntry.getStatus())
						.append(TextFormat.lineSeparator()).append("Ip:").append(peerEntry.getIpAddress()).append(TextFormat.lineSeparator()).append("Type:")
						.append(peerEntry.getChannelType()).append(TextFormat.lineSeparator()).append("-----------------------------")
						.toString(), DebugLog.CORE_LEVEL);
				handler.onPeerEntry(peerEntry);
				return;
			}
			if (event.getClass().isInstance(new DisconnectEvent(event.getSource()))) {
				DebugLog.log(new StringBuilder("------Disconnect Event------").append(TextFormat.lineSeparator())
						.append("----------------------------").toString(), DebugLog.CORE_LEVEL);
				// A reconnect is started only while connected is set. A disconnect seen while it
				// is false is just logged. The reconnect runs on its own thread, so the event
				// listener returns without waiting for it.
				if (handler.connected) {
					new ReconnectThread(handler).start();
					return;
				}
				return;
			}
			if (event.getClass().isInstance(new ConnectEvent(event.getSource()))) {
				DebugLog.log(new StringBuilder("--------Connect Event-------").append(TextFormat.lineSeparator())
						.append("----------------------------").toString(), DebugLog.CORE_LEVEL);
				return;
			}
			if (event.getClass().isInstance(new ReloadEvent(event.getSource()))) {
				DebugLog.log(new StringBuilder("--------Reload Event--------").append(TextFormat.lineSeparator())
						.append("----------------------------").toString(), DebugLog.CORE_LEVEL);
				// Reload handling depends on reloadOnDialPlanReload. When it is false, a reload is logged and
				// nothing is reloaded. ReloadThread runs separately from the listener thread.
				if (handler.reloadOnDialPlanReload) {
					new ReloadThread(handler).start();
					return;
				}
				return;
			}
			if (event.getClass().isInstance(new AgentsEvent(event.getSource()))) {
				AgentsEvent agents = (AgentsEvent) event;
				DebugLog.log(new StringBuilder("--------Agents Event--------").append(TextFormat.lineSeparator()).append("Agent:")
						.append(agents.getAgent()).append(TextFormat.lineSeparator()).append("Channel:").append(agents.getLoggedInChan())
						.append(TextFormat.lineSeparator()).append("Name:").append(agents.getName()).append(TextFormat.lineSeparator()).append("Status:")
						.append(agents.getStatus()).append(TextFormat.lineSeparator()).append("Logged In Time:")
						.append(agents.getLoggedInTime()).append(TextFormat.lineSeparator()).append("----------------------------")
						.toString(), DebugLog.CORE_LEVEL);
				handler.onAgentsStatus(agents);
				return;
			}
			if (event.getClass().isInstance(new AgentLoginEvent(event.getSource()))) {
				AgentLoginEvent agentLogin = (AgentLoginEvent) event;
				DebugLog.log(new StringBuilder("--------Agent Login Event--------").append(TextFormat.lineSeparator()).append("Agent:")
						.append(agentLogin.getAgent()).append(TextFormat.lineSeparator()).append("Channel:").append(agentLogin.getChannel())
						.append(TextFormat.lineSeparator()).append("---------------------------------").toString(), DebugLog.CORE_LEVEL);
				handler.onAgentLogin(agentLogin);
				return;
			}
			if (event.getClass().isInstance(new AgentLogoffEvent(event.getSource()))) {
				AgentLogoffEvent agentLogoff = (AgentLogoffEvent) event;
				DebugLog.log(new StringBuilder("--------Agent Logoff Event--------").append(TextFormat.lineSeparator()).append("Agent:")
						.append(agentLogoff.getAgent()).append(TextFormat.lineSeparator()).append("Login Time:").append(agentLogoff.getLoginTime())
						.append(TextFormat.lineSeparator()).append("----------------------------------").toString(), DebugLog.CORE_LEVEL);
				handler.onAgentLogoff(agentLogoff);
				return;
			}
			if (event.getClass().isInstance(new AgentCallbackLoginEvent(event.getSource()))) {
				AgentCallbackLoginEvent callbackLogin = (AgentCallbackLoginEvent) event;
				DebugLog.log(new StringBuilder("--------Agent Callback Login Event--------").append(TextFormat.lineSeparator()).append("Agent:")
						.append(callbackLogin.getAgent()).append(TextFormat.lineSeparator()).append("Channel:").append(callbackLogin.getLoginChan())
						.append(TextFormat.lineSeparator()).append("------------------------------------------").toString(), DebugLog.CORE_LEVEL);
				handler.onAgentCallbackLogin(callbackLogin);
				return;
			}
			if (event.getClass().isInstance(new AgentCallbackLogoffEvent(event.getSource()))) {
				AgentCallbackLogoffEvent callbackLogoff = (AgentCallbackLogoffEvent) event;
				DebugLog.log(new StringBuilder("--------Agent Callback Logoff Event--------").append(TextFormat.lineSeparator()).append("Agent:")
						.append(callbackLogoff.getAgent()).append(TextFormat.lineSeparator()).append("Channel:").append(callbackLogoff.getLoginChan())
						.append(TextFormat.lineSeparator()).append("Time:").append(callbackLogoff.getLoginTime()).append(TextFormat.lineSeparator()).append("Reason:")
						.append(callbackLogoff.getReason()).append(TextFormat.lineSeparator()).append("-------------------------------------------")
						.toString(), DebugLog.CORE_LEVEL);
				handler.onAgentCallbackLogoff(callbackLogoff);
				return;
			}
			if (event.getClass().isInstance(new AgentCalledEvent(event.getSource()))) {
				AgentCalledEvent agentCalled = (AgentCalledEvent) event;
				DebugLog.log(new StringBuilder("--------Agent Called Event-----------------").append(TextFormat.lineSeparator()).append("Agent:")
						.append(agentCalled.getAgentCalled()).append(TextFormat.lineSeparator()).append("Channel:")
						.append(agentCalled.getChannelCalling()).append(TextFormat.lineSeparator()).append("Destination:")
						.append(agentCalled.getDestinationChannel()).append(TextFormat.lineSeparator()).append("Queue:").append(agentCalled.getQueue())
						.append(TextFormat.lineSeparator()).append("Agent Name:").append(agentCalled.getAgentName()).append(TextFormat.lineSeparator())
						.append("CID Name:").append(agentCalled.getCallerIdName()).append(TextFormat.lineSeparator()).append("CID Number:")
						.append(agentCalled.getCallerIdNum()).append(TextFormat.lineSeparator())
						.append("-------------------------------------------").toString(), DebugLog.CORE_LEVEL);
				handler.onAgentCalled(agentCalled);
				return;
			}
			if (event.getClass().isInstance(new MessageWaitingEvent(event.getSource()))) {
				MessageWaitingEvent messageWaiting = (MessageWaitingEvent) event;
				DebugLog.log(new StringBuilder("--------Message Waiting Event--------------").append(TextFormat.lineSeparator())
						.append("MailBox:").append(messageWaiting.getMailbox()).append(TextFormat.lineSeparator()).append("New:")
						.append(messageWaiting.getNew()).append(TextFormat.lineSeparator()).append("Old:").append(messageWaiting.getOld()).append(TextFormat.lineSeparator())
						.append("Waiting:").append(messageWaiting.getWaiting()).append(TextFormat.lineSeparator())
						.append("-------------------------------------------").toString(), DebugLog.CORE_LEVEL);
				return;
			}
			if (event.getClass().isInstance(new UserDeviceAddedEvent(event.getSource()))) {
				UserDeviceAddedEvent deviceAdded = (UserDeviceAddedEvent) event;
				DebugLog.log(new StringBuilder("--------User Device Added Event--------").append(TextFormat.lineSeparator()).append("Data:")
						.append(deviceAdded.getData()).append(TextFormat.lineSeparator()).append("User:").append(deviceAdded.getUser()).append(TextFormat.lineSeparator())
						.append("Device:").append(deviceAdded.getDevice()).append(TextFormat.lineSeparator())
						.append("---------------------------------------").toString(), DebugLog.CORE_LEVEL);
				String user = deviceAdded.getUser();
				String device = deviceAdded.getDevice();
				String server = deviceAdded.getServer();
				// Device attach and detach run on their own threads, with the user, device and
				// server taken from the event.
				new PeerAttachThread(handler, user, device, server).start();
				return;
			}
			if (event.getClass().isInstance(new UserDeviceRemovedEvent(event.getSource()))) {
				UserDeviceRemovedEvent deviceRemoved = (UserDeviceRemovedEvent) event;
				DebugLog.log(new StringBuilder("--------User Device Removed Event--------").append(TextFormat.lineSeparator()).append("Data:")
						.append(deviceRemoved.getData()).append(TextFormat.lineSeparator()).append("User:").append(deviceRemoved.getUser()).append(TextFormat.lineSeparator())
						.append("Device:").append(deviceRemoved.getDevice()).append(TextFormat.lineSeparator())
						.append("-----------------------------------------").toString(), DebugLog.CORE_LEVEL);
				String user = deviceRemoved.getUser();
				String device = deviceRemoved.getDevice();
				String server = deviceRemoved.getServer();
				new PeerDetachThread(handler, user, device, server).start();
				return;
			}
			if (event.getClass().isInstance(new ExtensionDNDOnEvent(event.getSource()))) {
				ExtensionDNDOnEvent dndOn = (ExtensionDNDOnEvent) event;
				DebugLog.log(new StringBuilder("--------Extension DND On Event--------------").append(TextFormat.lineSeparator())
						.append("Extension:").append(dndOn.getExtension()).append(TextFormat.lineSeparator())
						.append("--------------------------------------------").toString(), DebugLog.CORE_LEVEL);
				handler.setLocationFlag(dndOn.getExtension(), true);
				return;
			}
			if (event.getClass().isInstance(new ExtensionDNDOffEvent(event.getSource()))) {
				ExtensionDNDOffEvent dndOff = (ExtensionDNDOffEvent) event;
				DebugLog.log(new StringBuilder("--------Extension DND Off Event--------------").append(TextFormat.lineSeparator())
						.append("Extension:").append(dndOff.getExtension()).append(TextFormat.lineSeparator())
						.append("---------------------------------------------").toString(), DebugLog.CORE_LEVEL);
				handler.setLocationFlag(dndOff.getExtension(), false);
				return;
			}
			if (event.getClass().isInstance(new ExtensionStatusEvent(event.getSource()))) {
				ExtensionStatusEvent extensionStatus = (ExtensionStatusEvent) event;
				DebugLog.log(new StringBuilder("--------Extension Status Event--------------").append(TextFormat.lineSeparator())
						.append("Status:").append(extensionStatus.getStatus()).append(TextFormat.lineSeparator()).append("Extension:")
						.append(extensionStatus.getExten()).append(TextFormat.lineSeparator()).append("---------------------------------------------")
						.toString(), DebugLog.CORE_LEVEL);
				// A status value of 2 sets the DND flag of extensions with that number; any other
				// value clears it.
				handler.setLocationFlag(extensionStatus.getExten(), extensionStatus.getStatus().intValue() == 2);
				return;
			}
			if (event.getClass().isInstance(new QueueParamsEvent(event.getSource()))) {
				QueueParamsEvent queueParams = (QueueParamsEvent) event;
				DebugLog.log(new StringBuilder("--------Queue Params Event---------------").append(TextFormat.lineSeparator()).append("Queue:")
						.append(queueParams.getQueue()).append(TextFormat.lineSeparator()).append("Abandond:").append(queueParams.getAbandoned())
						.append(TextFormat.lineSeparator()).append("Compleated:").append(queueParams.getCompleted()).append(TextFormat.lineSeparator())
						.append("HoldTime:").append(queueParams.getHoldTime()).append(TextFormat.lineSeparator()).append("Max:")
						.append(queueParams.getMax()).append(TextFormat.lineSeparator()).append("ServiceLevel:").append(queueParams.getServiceLevel())
						.append(TextFormat.lineSeparator()).append("ServiceLevelPerf:").append(queueParams.getServiceLevelPerf()).append(TextFormat.lineSeparator())
						.append("Weight:").append(queueParams.getWeight()).append(TextFormat.lineSeparator())
						.append("-----------------------------------------").toString(), DebugLog.CORE_LEVEL);
				handler.onQueueParams(queueParams);
				return;
			}
			if (event.getClass().isInstance(new QueueMemberEvent(event.getSource()))) {
				QueueMemberEvent queueMember = (QueueMemberEvent) event;
				DebugLog.log(new StringBuilder("--------Queue Member Event---------------").append(TextFormat.lineSeparator()).append("Queue:")
						.append(queueMember.getQueue()).append(TextFormat.lineSeparator()).append("Location:").append(queueMember.getLocation())
						.append(TextFormat.lineSeparator()).append("MemberName:").append(queueMember.getMemberName()).append(TextFormat.lineSeparator())
						.append("Membership:").append(queueMember.getMembership()).append(TextFormat.lineSeparator()).append("CallsTaken:")
						.append(queueMember.getCallsTaken()).append(TextFormat.lineSeparator()).append("LastCall:").append(queueMember.getLastCall())
						.append(TextFormat.lineSeparator()).append("Paused:").append(queueMember.getPaused()).append(TextFormat.lineSeparator()).append("Penatly:")
						.append(queueMember.getPenalty()).append(TextFormat.lineSeparator()).append("Status:")
						.append(QueueMemberState.valueOf(queueMember.getStatus().intValue())).append(TextFormat.lineSeparator()).append("Dynamic:")
						.append(queueMember.isDynamic()).append(TextFormat.lineSeparator()).append("Static:").append(queueMember.isStatic())
						.append(TextFormat.lineSeparator()).append("-----------------------------------------").toString(), DebugLog.CORE_LEVEL);
				handler.onQueueMemberEvent(queueMember);
				return;
			}
			if (event.getClass().isInstance(new QueueMemberStatusEvent(event.getSource()))) {
				QueueMemberStatusEvent memberStatus = (QueueMemberStatusEvent) event;
				DebugLog.log(new StringBuilder("--------Queue Member Status Event----------------").append(TextFormat.lineSeparator())
						.append("Queue:").append(memberStatus.getQueue()).append(TextFormat.lineSeparator()).append("Location:")
						.append(memberStatus.getLocation()).append(TextFormat.lineSeparator()).append("MemberName:").append(memberStatus.getMemberName())
						.append(TextFormat.lineSeparator()).append("Membership:").append(memberStatus.getMembership()).append(TextFormat.lineSeparator())
						.append("CallsTaken:").append(memberStatus.getCallsTaken()).append(TextFormat.lineSeparator()).append("LastCall:")
						.append(memberStatus.getLastCall()).append(TextFormat.lineSeparator()).append("Paused:").append(memberStatus.getPaused())
						.append(TextFormat.lineSeparator()).append("Penatly:").append(memberStatus.getPenalty()).append(TextFormat.lineSeparator()).append("Status:")
						.append(QueueMemberState.valueOf(memberStatus.getStatus().intValue())).append(TextFormat.lineSeparator()).append("Dynamic:")
						.append(memberStatus.isDynamic()).append(TextFormat.lineSeparator()).append("Static:").append(memberStatus.isStatic())
						.append(TextFormat.lineSeparator()).append("-------------------------------------------------").toString(), DebugLog.CORE_LEVEL);
				handler.onQueueMemberStatus(memberStatus);
				return;
			}
			if (event.getClass().isInstance(new QueueMemberAddedEvent(event.getSource()))) {
				QueueMemberAddedEvent memberAdded = (QueueMemberAddedEvent) event;
				DebugLog.log(new StringBuilder("--------Queue Member Added Event-----------------").append(TextFormat.lineSeparator())
						.append("Queue:").append(memberAdded.getQueue()).append(TextFormat.lineSeparator()).append("Location:")
						.append(memberAdded.getLocation()).append(TextFormat.lineSeparator()).append("MemberName:").append(memberAdded.getMemberName())
						.append(TextFormat.lineSeparator()).append("Membership:").append(memberAdded.getMembership()).append(TextFormat.lineSeparator())
						.append("CallsTaken:").append(memberAdded.getCallsTaken()).append(TextFormat.lineSeparator()).append("LastCall:")
						.append(memberAdded.getLastCall()).append(TextFormat.lineSeparator()).append("Paused:").append(memberAdded.getPaused())
						.append(TextFormat.lineSeparator()).append("Penatly:").append(memberAdded.getPenalty()).append(TextFormat.lineSeparator()).append("Status:")
						.append(QueueMemberState.valueOf(memberAdded.getStatus().intValue())).append(TextFormat.lineSeparator())
						.append("-------------------------------------------------").toString(), DebugLog.CORE_LEVEL);
				handler.onQueueMemberAdded(memberAdded);
				return;
			}
			if (event.getClass().isInstance(new QueueMemberRemovedEvent(event.getSource()))) {
				QueueMemberRemovedEvent memberRemoved = (QueueMemberRemovedEvent) event;
				DebugLog.log(new StringBuilder("--------Queue Member Removed Event----------------").append(TextFormat.lineSeparator())
						.append("Queue:").append(memberRemoved.getQueue()).append(TextFormat.lineSeparator()).append("Location:")
						.append(memberRemoved.getLocation()).append(TextFormat.lineSeparator())
						.append("-------------------------------------------------").toString(), DebugLog.CORE_LEVEL);
				handler.onQueueMemberRemoved(memberRemoved);
				return;
			}
			if (event.getClass().isInstance(new QueueMemberPausedEvent(event.getSource()))) {
				QueueMemberPausedEvent memberPaused = (QueueMemberPausedEvent) event;
				DebugLog.log(new StringBuilder("--------Queue Member Paused Event----------------").append(TextFormat.lineSeparator())
						.append("Queue:").append(memberPaused.getQueue()).append(TextFormat.lineSeparator()).append("Location:")
						.append(memberPaused.getLocation()).append(TextFormat.lineSeparator()).append("Paused:").append(memberPaused.getPaused())
						.append(TextFormat.lineSeparator()).append("-------------------------------------------------").toString(), DebugLog.CORE_LEVEL);
				handler.onQueueMemberPaused(memberPaused);
				return;
			}
			// This is the last type tested; an event of none of these types is ignored.
			if (!event.getClass().isInstance(new QueueMemberPenaltyEvent(event.getSource()))) {
				return;
			}
			QueueMemberPenaltyEvent memberPenalty = (QueueMemberPenaltyEvent) event;
			DebugLog.log(new StringBuilder("--------Queue Member Penalty Event----------------").append(TextFormat.lineSeparator())
					.append("Queue:").append(memberPenalty.getQueue()).append(TextFormat.lineSeparator()).append("Location:")
					.append(memberPenalty.getLocation()).append(TextFormat.lineSeparator()).append("Penalty:").append(memberPenalty.getPenalty())
					.append(TextFormat.lineSeparator()).append("-------------------------------------------------").toString(), DebugLog.CORE_LEVEL);
			handler.onQueueMemberPenalty(memberPenalty);
			return;
		} catch (Exception e) {
			DebugLog.logException(e, DebugLog.ERROR_LEVEL);
			return;
		}
	}

	/**
	 * Only clears parkingExtension; the extension argument does not affect it.
	 */
	static void clearActiveSession(AsteriskActionHandler handler, PbxExtension extension) {
		handler.parkingExtension = null;
	}

	/**
	 * The first channel is treated as the old one and the second as its replacement.
	 */
	static void linkChannels(AsteriskActionHandler handler, AsteriskChannel channel, AsteriskChannel otherChannel) {
		handler.replaceChannel(channel, otherChannel);
	}

	static void setDoNotDisturb(AsteriskActionHandler handler, String extension, boolean enabled) {
		handler.setLocationFlag(extension, enabled);
	}

	// Lazily builds the lookup from voice mail folder ordinal to switch case number.
	private static int[] folderSwitchMap() {
		// Each constant is set in its own try, so a constant missing at run time leaves 0 at its
		// ordinal without stopping the rest. The static cache is not synchronized, so two threads
		// may both build it, with equal results.
		int[] cached = folderOrdinals;
		if (cached != null) {
			return cached;
		}
		int[] map = new int[MailboxFolder.values().length];
		try {
			map[MailboxFolder.FAMILY.ordinal()] = 4;
		} catch (NoSuchFieldError e) {}
		try {
			map[MailboxFolder.FRIENDS.ordinal()] = 5;
		} catch (NoSuchFieldError e) {}
		try {
			map[MailboxFolder.INBOX.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			map[MailboxFolder.OLD.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			map[MailboxFolder.WORK.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		folderOrdinals = map;
		return map;
	}

  /**
   * The number the channel was called on: asterisk-java 3.41 has no AsteriskChannel.getDID, so
   * it is the extension the channel first entered, or null.
   */
  static String getDID(AsteriskChannel channel)
  {
    Extension first = channel.getFirstExtension();
    return (first == null) ? null : first.getExtension();
  }

  /** The channels an originate of the panel is dialling, keyed by id. */
  final ConcurrentHashMap getOriginatingChannels()
  {
    return originatingChannels;
  }
}

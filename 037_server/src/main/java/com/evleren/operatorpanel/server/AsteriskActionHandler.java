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
import org.asteriskjava.live.Voicemailbox;
import org.asteriskjava.live.internal.AsteriskAgentImpl;
import org.asteriskjava.manager.DefaultManagerConnection;
import org.asteriskjava.manager.ManagerConnection;
import org.asteriskjava.manager.ManagerEventListener;
import org.asteriskjava.manager.event.ManagerEvent;

public final class AsteriskActionHandler
  implements AsteriskServerListener, ManagerEventListener
{
  private DefaultAsteriskServer asteriskServer = null;
  private ManagerConnection managerConnection = null;
  private String serverName = null;
  private int retryCount = -1;
  private String serverHost = null;
  private String password = null;
  ConcurrentHashMap tenants = null;
  private ConcurrentHashMap settings = null;

  ConcurrentHashMap channelsById = null;
  ConcurrentHashMap channelsByName = null;
  private ConcurrentHashMap agentCallTrackers = null;
  ConcurrentHashMap assistedTransferTrackers = null;
  private ConcurrentHashMap activeCalls = null;
  private String[] serverNames = null;
  String accountId = null;
  ParkingLotManager listener = null;

  private String callerId = null;

  private String defaultCallerId = null;

  private String serverAddress = null;
  private int port = 5222;
  private boolean autoLogin = false;
  private boolean loggedIn = false;
  private String accountCode = null;
  ClientBroadcaster notifier = null;
  private int timeoutMillis = 30000;
  boolean agentTracking = false;
  boolean connected = false;
  LinkedBlockingQueue actionQueue = null;
  private ManagerEventQueueHandler eventWorker = null;

  private PropertyChangeListener nameListener = null;
  private PropertyChangeListener callerIdListener = null;
  private PropertyChangeListener meetMeListener = null;
  private PropertyChangeListener accountListener = null;
  private PropertyChangeListener extensionListener = null;
  private PropertyChangeListener cdrListener = null;
  private PropertyChangeListener dialedChannelListener = null;
  private PropertyChangeListener confBridgeListener = null;
  private PropertyChangeListener linkedChannelListener = null;
  private PropertyChangeListener dndListener = null;
  CopyOnWriteArrayList listeners = null;
  ConcurrentHashMap parkedChannels = null;
  ConcurrentHashMap bargedRooms = null;
  private CopyOnWriteArrayList agentQueues = null;
  ConcurrentHashMap pendingBargeRooms = null;
  private CopyOnWriteArrayList bargeChannelNames = null;
  ConcurrentHashMap lockedRooms = null;
  CopyOnWriteArrayList agentHandlers = null;
  PbxExtension activeSession = null;
  private VoicemailWatcher voiceMailStorage = null;
  private boolean assignedMailBoxMode = false;
  AgentClient recorder = null;

  boolean connected2 = false;

  boolean autoConnect = true;

  private String separator = ",";

  private boolean confbridgeEnabled = false;

  static String holdContext = "c-x-operator-panel-hold";

  private static String voiceMailContext = "c-x-operator-panel-voice-mail";

  private static String MEETME_CONTEXT = "c-x-operator-panel-meetme";

  private static String CONFBRIDGE_CONTEXT = "c-x-operator-panel-confbridge";

  private static String parkContext = "c-x-operator-panel-park";

  private static String listenToVoiceMailHeader = "c-x-operator-panel-listen-to-voice-mail";

  private static String spyContext = "c-x-operator-panel-spy";

  private static String REMOVE_MEMBER_OP = "iv-remove-member";

  private static String ADD_MEMBER_OP = "iv-add-member";

  private static String NOOP_MEMBER_OP = "iv-noop-member";

  static int defaultTimeout = 4000;

  private static String logPrefix = TextUtil.tabs(1);

  private static int[] folderOrdinals;

  public AsteriskActionHandler(LocationConfig settingsLoader, boolean verbose)
  {
    if (verbose) {
      System.out.println(logPrefix + "Loading Location \"" + settingsLoader.name + "\"");
    }
    tenants = new ConcurrentHashMap();
    settings = new ConcurrentHashMap();
    channelsById = new ConcurrentHashMap();
    channelsByName = new ConcurrentHashMap();
    lockedRooms = new ConcurrentHashMap();
    bargedRooms = new ConcurrentHashMap();
    agentQueues = new CopyOnWriteArrayList();
    pendingBargeRooms = new ConcurrentHashMap();
    bargeChannelNames = new CopyOnWriteArrayList();
    agentHandlers = new CopyOnWriteArrayList();
    listeners = new CopyOnWriteArrayList();
    parkedChannels = new ConcurrentHashMap();
    agentCallTrackers = new ConcurrentHashMap();
    assistedTransferTrackers = new ConcurrentHashMap();
    activeCalls = new ConcurrentHashMap();
    this.nameListener = new ChannelRenameListener(this);
    this.callerIdListener = new ChannelCallerIdListener(this);
    this.meetMeListener = new ChannelStateListener2(this);
    this.accountListener = new ChannelAccountChangeListener(this);
    this.extensionListener = new ChannelExtensionListener(this);
    this.cdrListener = new CallDetailRecordListener(this);
    this.dialedChannelListener = new DialedChannelListener(this);
    this.confBridgeListener = new DialingChannelListener2(this);
    this.linkedChannelListener = new LinkedChannelListener(this);
    this.dndListener = new MeetMeUserListener(this);
    notifier = new ClientBroadcaster();
    this.accountId = settingsLoader.name;
    this.callerId = settingsLoader.callerId;
    this.defaultCallerId = settingsLoader.defaultCallerId;
    this.serverAddress = settingsLoader.serverAddress;
    this.port = settingsLoader.port;
    this.autoLogin = settingsLoader.autoLogin;
    this.loggedIn = settingsLoader.loggedIn;
    this.timeoutMillis = settingsLoader.timeoutMillis;
    this.accountCode = settingsLoader.accountCode;
    this.autoConnect = settingsLoader.autoConnect;
    this.agentTracking = settingsLoader.agentTracking;
    this.connected = settingsLoader.dndTracking;
    this.assignedMailBoxMode = settingsLoader.assignedMailBoxMode;
    this.confbridgeEnabled = settingsLoader.confbridgeEnabled;
    this.serverName = settingsLoader.managerHost;
    this.retryCount = settingsLoader.managerPort;
    this.serverHost = settingsLoader.managerUsername;
    this.password = settingsLoader.managerPassword;

    // Only the vendors named in these two checks get a server list; for any other vendor
    // serverNames stays null and the single-server constructor is used.
    if (ServerConfig.settingsLoader.vendor.equals("star2star"))
    {
      this.serverNames = new String[0];
      try {
        // On an SQL failure the empty array set above is kept, so the multi-server constructor
        // still runs, with no server names.
        this.serverNames = queryIpsForLocation(this.accountId);
      } catch (SQLException ex) {
        DebugLog.logException(ex, DebugLog.ERROR_LEVEL);
      }

    }
    else if (((ServerConfig.settingsLoader.vendor.equals("voxshot")) || (ServerConfig.settingsLoader.vendor.equals("ivt")) || (ServerConfig.settingsLoader.vendor.equals("schmooze")) || (ServerConfig.settingsLoader.vendor.equals("bgm")) || (ServerConfig.settingsLoader.vendor.equals("41e38200500102c4c602700cff847831"))) && (settingsLoader.serverNames != null))
    {
      this.serverNames = settingsLoader.serverNames;
    }

    // retryCount holds the manager port from the location settings; it and serverHost are passed
    // in that position.
    if (this.serverNames != null)
      this.asteriskServer = new DefaultAsteriskServer(this.serverName, this.retryCount, this.serverHost, this.password, this.serverNames);
    else
      this.asteriskServer = new DefaultAsteriskServer(this.serverName, this.retryCount, this.serverHost, this.password);
    this.listener = new ParkingLotManager(this, this.notifier, null);
    this.voiceMailStorage = new VoicemailWatcher(this, settingsLoader.voicemailSettings);
    this.recorder = new AgentClient(settingsLoader.agentClientHost, settingsLoader.agentClientPort, settingsLoader.agentClientUser, settingsLoader.agentClientPassword);

    this.recorder.addStateListener(new ServerStateCallback(this));
    // Tenants are added before the action queue and event worker exist, so addTenant runs with no
    // manager events being dispatched.
    for (Enumeration en = settingsLoader.tenantConfigs.elements(); en.hasMoreElements(); )
      addTenant((TenantConfig)en.nextElement(), verbose, false);


    Iterator iter = this.settings.entrySet().iterator();
    while (iter.hasNext()) {
      Map.Entry entry = (Map.Entry)iter.next();
      this.settings.put((String)entry.getKey(), (String)entry.getValue());
    }

    // Manager events are only queued by onManagerEvent; the worker started here drains them, so it
    // runs before connect is ever called.
    this.actionQueue = new LinkedBlockingQueue();
    this.eventWorker = new ManagerEventQueueHandler(this);
    this.eventWorker.start();

    // The recorder is only started in assigned-mailbox mode, but disconnect always stops it.
    if (this.assignedMailBoxMode)
      this.recorder.start();
  }

  /**
   * Synchronized with disconnect so a connect cannot overlap a shutdown of the same location.
   * Returns false after any failure, and by then disconnect has already run.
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

      // The listener and user event classes are registered before any request below, so events
      // produced by those requests reach the queue.
      this.managerConnection.addEventListener(this);
      this.managerConnection.registerUserEventClass(UserDeviceAddedEvent.class);
      this.managerConnection.registerUserEventClass(UserDeviceRemovedEvent.class);
      this.managerConnection.registerUserEventClass(ExtensionDNDOnEvent.class);
      this.managerConnection.registerUserEventClass(ExtensionDNDOffEvent.class);

      String timeout = System.getProperty("com.evleren.panel.asterisk.responseTimeout");
      if (timeout != null) {
        if (verbose) {
          System.out.println(logPrefix + "Setting " + "com.evleren.panel.asterisk.responseTimeout" + " = " + timeout);
        }

        try
        {
          // One value sets both the response and the event timeout. A non-numeric value is logged
          // and ignored, and the connection continues with the defaults.
          long timeLong = Long.parseLong(timeout);
          ((DefaultManagerConnection)this.managerConnection).setDefaultResponseTimeout(timeLong);
          ((DefaultManagerConnection)this.managerConnection).setDefaultEventTimeout(timeLong);
        } catch (Exception ex) {
          DebugLog.logException(ex, DebugLog.ERROR_LEVEL);
        }
      }

      // With a server list, parked calls and agents are requested once per server; otherwise a
      // null server name means a single request.
      if (((ServerConfig.settingsLoader.vendor.equals("star2star")) || (ServerConfig.settingsLoader.vendor.equals("voxshot")) || (ServerConfig.settingsLoader.vendor.equals("ivt")) || (ServerConfig.settingsLoader.vendor.equals("schmooze")) || (ServerConfig.settingsLoader.vendor.equals("bgm")) || (ServerConfig.settingsLoader.vendor.equals("41e38200500102c4c602700cff847831"))) && (this.serverNames != null))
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

      // The server listener is added before the snapshot of existing channels is taken, so
      // channels created during the snapshot also reach addChannel.
      this.asteriskServer.addAsteriskServerListener(this);
      // Local channel legs end in this separator plus "2", which trackAgentCall relies on;
      // Asterisk 1.4 uses "," and every other version uses ";".
      this.separator = ((this.asteriskServer.getManagerConnection().getVersion().compareTo(AsteriskVersion.ASTERISK_1_4) == 0) ? "," : ";");
      AsteriskChannel[] channels = (AsteriskChannel[])this.asteriskServer.getChannels().toArray(new AsteriskChannel[0]);
      for (int i = 0; i < channels.length; i++) {
        registerChannel(channels[i]);
      }

      if ((ServerConfig.settingsLoader.vendor.equals("star2star")) && (ISymphonyServer.getInstance() != null)) {
        CopyOnWriteArrayList sierraChannels = ISymphonyServer.getInstance().getChannels();
        Iterator iter = sierraChannels.iterator();
        while (iter.hasNext()) {
          registerChannel((AsteriskChannel)iter.next());
        }
      }

      // DND is read for every extension whenever either agent tracking or connected is set; device
      // lookups run only with agent tracking.
      if ((this.agentTracking) || (this.connected)) {
        Enumeration ts = this.tenants.elements();
        while (ts.hasMoreElements()) {
          Tenant t = (Tenant)ts.nextElement();
          Enumeration pbxElements = t.getExtensions().elements();
          while (pbxElements.hasMoreElements()) {
            PbxExtension pbx = (PbxExtension)pbxElements.nextElement();
            if (this.agentTracking) {
              CopyOnWriteArrayList agentNumbers = queryDevices(pbx.getNumber(), pbx.getServerName());
              Iterator iter = agentNumbers.iterator();
              while (iter.hasNext()) {
                String agentNumber = (String)iter.next();
                t.assignToExtension(agentNumber, pbx);
              }
            }
            if ((!(this.agentTracking)) && (!this.connected)) {
              continue;
            }
            pbx.setDnd(isDndEnabled(pbx.getNumber(), pbx.getServerName()));
          }

        }

      }

      if (((ServerConfig.settingsLoader.vendor.equals("star2star")) || (ServerConfig.settingsLoader.vendor.equals("voxshot")) || (ServerConfig.settingsLoader.vendor.equals("ivt")) || (ServerConfig.settingsLoader.vendor.equals("schmooze")) || (ServerConfig.settingsLoader.vendor.equals("bgm")) || (ServerConfig.settingsLoader.vendor.equals("41e38200500102c4c602700cff847831"))) && (this.serverNames != null))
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

      if (ServerConfig.settingsLoader.vendor.equals("star2star")) {
        restorePeerStatuses();
      }
      refreshChannels();
      MeetMeRoom[] rooms = (MeetMeRoom[])this.asteriskServer.getMeetMeRooms().toArray(new MeetMeRoom[0]);
      for (int i = 0; i < rooms.length; i++) {
        syncMeetMeRoom(rooms[i]);
      }
      AsteriskQueue[] queues = (AsteriskQueue[])this.asteriskServer.getQueues().toArray(new AsteriskQueue[0]);
      for (int i = 0; i < queues.length; i++) {
        registerQueue(queues[i]);
      }

      // This list leaves out star2star, so those locations request queue status once with no
      // server name.
      if (((ServerConfig.settingsLoader.vendor.equals("voxshot")) || (ServerConfig.settingsLoader.vendor.equals("ivt")) || (ServerConfig.settingsLoader.vendor.equals("schmooze")) || (ServerConfig.settingsLoader.vendor.equals("bgm")) || (ServerConfig.settingsLoader.vendor.equals("41e38200500102c4c602700cff847831"))) && (this.serverNames != null))
      {
        for (String serverName : this.serverNames) {
          requestQueueStatus(null, null, serverName);
        }

      }
      else
      {
        requestQueueStatus(null, null, null);
      }

      Voicemailbox[] boxes = (Voicemailbox[])this.asteriskServer.getVoicemailboxes().toArray(new Voicemailbox[0]);

      // Mailboxes are registered after rooms and queues so that the extension refresh below sees
      // all loaded state.
      this.voiceMailStorage.registerMailboxes(boxes);
      Enumeration ts = this.tenants.elements();

      while (ts.hasMoreElements()) {
        Tenant t = (Tenant)ts.nextElement();
        Enumeration pbxElements = t.getExtensions().elements();
        while (pbxElements.hasMoreElements()) {
          PbxExtension p = (PbxExtension)pbxElements.nextElement();
          p.refresh();
        }

      }

      if (verbose) {
        System.out.println(logPrefix + "Manager connected.");
      }
      // The connected status is only set once every step above has succeeded.
      setConnectionStatus(true, true);
    }
    catch (Exception ex) {
      // Any failure tears the location down through disconnect, which also stops the event worker,
      // recorder and voicemail watcher started in the constructor.
      DebugLog.logException(ex, DebugLog.ERROR_LEVEL);
      if (verbose) {
        System.out.println(logPrefix + "WARNING!!! Could not connect to manager:" + ex.getMessage());
      }

      disconnect(false);
      return false;
    }

    return true;
  }

  /**
   * The status is set first so clients are told before teardown; notify is false when called from
   * a failed connect.
   */
  public final synchronized void disconnect(boolean notify) {
    setConnectionStatus(false, notify);
    DebugLog.log("Shutting down location " + this.accountId, 0);
    this.recorder.stop();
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
      // shutdown is called even when the server was never initialized; an IllegalStateException is
      // logged and teardown continues.
      this.asteriskServer.shutdown();
    }
    catch (IllegalStateException ex) {
      DebugLog.logException(ex, DebugLog.ERROR_LEVEL);
    }
    // Events still queued are dropped rather than processed after shutdown.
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
   * Runs on the manager's dispatch thread, so the event is only queued here. The queue was created
   * without a capacity, so offer fails only once it holds Integer.MAX_VALUE events.
   */
  public final void onManagerEvent(ManagerEvent event) {
    if (!this.actionQueue.offer(event))
      DebugLog.log("Manager event queue full", DebugLog.ERROR_LEVEL);
  }

  public final void onNewAsteriskChannel(AsteriskChannel channel)
  {
    DebugLog.log("New Channel:---------------" + TextUtil.lineSeparator() + "Object: " + channel + TextUtil.lineSeparator() + "Name: " + channel.getName() + TextUtil.lineSeparator() + "ID: " + channel.getId() + TextUtil.lineSeparator() + "---------------------------", DebugLog.DETAIL_LEVEL);
    addChannel(channel);
  }

  public final void onNewMeetMeUser(MeetMeUser user)
  {
    DebugLog.log("New MeetMeUser:---------------" + TextUtil.lineSeparator() + "Room: " + user.getRoom().getRoomNumber() + TextUtil.lineSeparator() + "Channel: " + user.getChannel().getName() + TextUtil.lineSeparator() + "ChannelId: " + user.getChannel().getId() + TextUtil.lineSeparator() + "UserNumber: " + user.getUserNumber() + TextUtil.lineSeparator() + "RoomNumber: " + user.getRoom().getRoomNumber() + TextUtil.lineSeparator() + "------------------------------", DebugLog.DETAIL_LEVEL);
    onMeetMeUserJoined(user);
  }

  /**
   * Required by AsteriskServerListener; new agents and queue entries are not handled here.
   */
  public final void onNewAgent(AsteriskAgentImpl agent)
  {
  }

  public final void onNewQueueEntry(AsteriskQueueEntry entry)
  {
  }

  /**
   * Scans live channels until both the dialing and the source channel are known; then it sets the
   * agent call and returns without storing the tracker. A tracker is stored, keyed by sourcePeer
   * and replacing any earlier one, only when the scan ends unresolved. A missing tenant or
   * extension drops it entirely.
   */
  private void trackAgentCall(AgentCallTracker callTracker) {
    DebugLog.log("Adding agent Called Tracker SourcePeer:" + callTracker.sourcePeer + " DialingChannel:" + callTracker.dialingChannelName, 0);
    Iterator iter = this.asteriskServer.getChannels().iterator();
    while (iter.hasNext()) {
      AsteriskChannel channel = (AsteriskChannel)iter.next();

      if ((callTracker.dialingChannel == null) && (callTracker.dialingChannelName.equals(channel.getName()))) {
        callTracker.dialingChannel = channel;
      }
      if (callTracker.sourceChannel == null) {
        if (callTracker.sourceChannelName != null)
        {
          callTracker.sourceChannel = this.asteriskServer.getChannelByName(callTracker.sourceChannelName);
        } else if ((callTracker.sourceChannelName == null) && (callTracker.sourcePeer.equals(extractExtension(channel.getName())))
            && ((!channel.getName().toLowerCase().contains("local")) || (channel.getName().endsWith(new StringBuilder(String.valueOf(this.separator)).append("2").toString())))) {
          // local channels only count on their second leg
          callTracker.sourceChannel = channel;
        }
      }

      if ((callTracker.sourceChannel == null) || (callTracker.dialingChannel == null))
        continue;
      Tenant t = (Tenant)this.tenants.get(findTenant(callTracker.sourceChannel.getName()));
      if (t == null) {
        return;
      }
      PbxExtension pbx = t.getExtension(extractExtension(callTracker.sourceChannel.getName()));
      if (pbx == null) {
        return;
      }
      pbx.setAgentCall(callTracker.sourceChannel, callTracker.dialingChannel);
      return;
    }

    this.agentCallTrackers.put(callTracker.sourcePeer, callTracker);
  }

  /**
   * 45, 64 and 47 are '-', '@' and '/'. The extension runs from just after the first '/' (or from
   * 0 if there is only one '/') up to the first '@', or else the last '-'. Example:
   * "SIP/201-00000abc" gives "SIP/201". Names starting with "Agent" come back whole, and names
   * with no '-' give "".
   */
  public static String extractExtension(String channelName) {
    int xslash = channelName.indexOf(45);
    int firstAt = channelName.lastIndexOf(45);
    int lastAt = channelName.indexOf(64);
    int firstSlash = channelName.indexOf(47);
    int lastSlash = channelName.lastIndexOf(47);
    String extension = "";
    if (channelName.startsWith("Agent")) {
      return channelName;
    }
    if ((xslash != -1) && (firstAt != -1)) {
      extension = channelName.substring((firstSlash != lastSlash) ? firstSlash + 1 : 0, (lastAt != -1) ? lastAt : firstAt);
    }

    return extension;
  }

  /**
   * Same slicing as extractExtension, except that names starting with "Agent" lose everything up
   * to the first '/'. Example: "Agent/1001" gives "1001".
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
   * Agent names are first matched by tenant membership. Otherwise the longest tenant key contained
   * in the name wins: with keys "10" and "100", "SIP/1001-0001" maps to "100". When nothing
   * matches, "default" is returned.
   */
  public final String findTenant(String queueName) {
    if (queueName.startsWith("Agent")) {
      Enumeration ts = this.tenants.elements();
      while (ts.hasMoreElements()) {
        Tenant t = (Tenant)ts.nextElement();
        if (t.hasAgent(queueName)) {
          return t.getId();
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
   * The prefix up to the first '/' is stripped only when the name holds more than one '/'. The
   * name is then cut at the first '<' (character 60).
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
   * Attaches every known channel whose tenant and extension both match. An unknown tenant or a
   * null extension is logged and nothing is attached.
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
      pbxExtension.addChannel(channel);
    }
  }

  public final void attachMeetMeUsers(String displayName, PbxExtension pbxExtension, String tenantId) {
    try {
      MeetMeRoom[] rooms = (MeetMeRoom[])this.asteriskServer.getMeetMeRooms().toArray(new MeetMeRoom[0]);
      for (int i = 0; i < rooms.length; i++)
      {
        MeetMeUser[] users = (MeetMeUser[])rooms[i].getUsers().toArray(new MeetMeUser[0]);
        for (int j = 0; j < users.length; j++) {
          MeetMeUser user = users[j];
          BargeRoom d;
          // Users in locked rooms, and barge users of barged rooms, are never attached to an
          // extension.
          if ((!findTenant(user.getChannel().getName()).equals(tenantId)) || (!extractExtension(user.getChannel().getName()).equals(displayName)) || (this.lockedRooms.containsKey(user.getRoom().getRoomNumber())) || (((d = (BargeRoom)this.bargedRooms.get(user.getRoom().getRoomNumber())) != null) && (d.isBargeUser(user)))) {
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

  public final void attachQueue(OperatorQueue q) {
    try {
      AsteriskQueue[] queues = (AsteriskQueue[])this.asteriskServer.getQueues().toArray(new AsteriskQueue[0]);
      // Every queue with a matching name is set, so with duplicates the last one wins.
      for (int i = 0; i < queues.length; i++)
        if (queues[i].getName().equals(q.getDisplayName()))
          q.setQueue(queues[i]);
    }
    catch (Exception ex) {
      DebugLog.logException(ex, DebugLog.ERROR_LEVEL);
    }
  }

  public final void attachRoom(MeetMeRoom2 room) {
    try {
      MeetMeRoom[] rooms = (MeetMeRoom[])this.asteriskServer.getMeetMeRooms().toArray(new MeetMeRoom[0]);
      for (int i = 0; i < rooms.length; i++) {
        if (rooms[i].getRoomNumber().equals(room.getRoomNumber())) {
          MeetMeUser[] users = (MeetMeUser[])rooms[i].getUsers().toArray(new MeetMeUser[0]);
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
   * A null channel is treated as "". The extension is the part before '@'; "@" alone splits to no
   * parts, so the whole string is kept. The agent is removed from every tenant that has it; on
   * login it is then reassigned in every tenant where the extension is found.
   */
  private void trackAgentLogin(String channel, String id, boolean loggedIn)
  {
    if (channel == null) channel = "";
    String[] parts = channel.split("@");
    String extId = parts.length > 0 ? parts[0] : channel;
    DebugLog.log("Traking agent extension. Extension:" + extId + " Agent:" + id + " LogedIn:" + loggedIn, 0);
    Enumeration ts = this.tenants.elements();
    while (ts.hasMoreElements()) {
      Tenant t = (Tenant)ts.nextElement();
      if (t.getAgent(id) != null) {
        t.removeAgent(new StringBuilder("Agent/").append(id).toString());
      }
      PbxExtension ext;
      if ((!(loggedIn)) || ((ext = t.findExtension(extId)) == null))
        continue;
      t.assignToExtension(new StringBuilder("Agent/").append(id).toString(), ext);
    }
  }

  /**
   * channel must not be null. Each queue member for this agent gets the matching extension, or
   * null where the tenant has no such extension.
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
        m.setExtension(t.findExtension(extId));
      }
    }
  }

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
}

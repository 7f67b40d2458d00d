package com.evleren.operatorpanel.server;

import java.beans.PropertyChangeListener;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import org.asteriskjava.live.AsteriskChannel;
import org.asteriskjava.live.AsteriskQueue;
import org.asteriskjava.live.AsteriskServerListener;
import org.asteriskjava.live.CallerId;
import org.asteriskjava.live.DefaultAsteriskServer;
import org.asteriskjava.live.ManagerCommunicationException;
import org.asteriskjava.live.MeetMeRoom;
import org.asteriskjava.live.MeetMeUser;
import org.asteriskjava.live.NoSuchChannelException;
import org.asteriskjava.manager.ManagerConnection;
import org.asteriskjava.manager.ManagerEventListener;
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
import org.asteriskjava.manager.response.CommandResponse;

/**
 * Receives live-server and manager events and routes them to tenants, keyed by name, and to their
 * extensions. It also tracks channels by id, deferred agent calls by agent peer, and assisted
 * transfers by channel.
 */
public final class AsteriskActionHandler
  implements AsteriskServerListener, ManagerEventListener
{
  private DefaultAsteriskServer asteriskServer;
  private ManagerConnection managerConnection;
  private String serverName;
  private int retryCount = -1;
  private String serverHost;
  private String password;
  ConcurrentHashMap tenants = null;
  ConcurrentHashMap channelsById = null;
  ConcurrentHashMap channelsByName = null;
  private ConcurrentHashMap agentCallTrackers = null;
  ConcurrentHashMap assistedTransferTrackers = null;
  private ConcurrentHashMap activeCalls = null;
  String accountId = null;
  ParkingLotManager listener = null;
  private String callerId = null;
  private String serverAddress = null;
  private int port = 5222;
  private boolean autoLogin = false;
  private boolean loggedIn = false;
  private String accountCode = null;
  ClientBroadcaster notifier = null;
  boolean connected = false;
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
  ConcurrentHashMap bargedRooms = null;
  private CopyOnWriteArrayList agentQueues = null;
  private CopyOnWriteArrayList bargeChannelNames = null;
  ConcurrentHashMap lockedRooms = null;
  CopyOnWriteArrayList agentHandlers = null;
  /**
   * The suffix separator for Local channel legs: separator+"1" and separator+"2".
   */
  private String separator = ",";
  static String holdContext = "c-x-operator-panel-hold";
  private static String voiceMailContext = "c-x-operator-panel-voice-mail";
  private static String parkContext = "c-x-operator-panel-park";

  private void removeQueueMember(String queueName, String peerName, String peerChannel)
  {
    // Failures are logged at two levels and never rethrown, so callers cannot tell whether the
    // removal happened.
    DebugLog.log("Attempting to send Queue Remove Action Queue:" + queueName + " Peer:" + peerName, 0);

    QueueRemoveAction action = new QueueRemoveAction();
    action.setQueue(queueName);
    action.setInterface(peerName);

    action.setServer(peerChannel);
    try
    {
      this.managerConnection.sendAction(action);
      DebugLog.log("Queue Remove Action successful.", 0);
    }
    catch (Exception e)
    {
      DebugLog.log("Queue Remove Action failed:" + e.getMessage(), 0);
      DebugLog.log("Queue Remove Action failed:" + e.getMessage(), DebugLog.ERROR_LEVEL);
    }
  }

  /**
   * Like removeQueueMember, a failed send is only logged.
   */
  private void pauseQueueMember(String queueName, String peerName, boolean isPaused, String reason, String server)
  {
    DebugLog.log("Attempting to send Queue Pause Action Queue:" + queueName + " Location:" + peerName + " Pause:" + isPaused + " Reason:" + reason, 0);

    QueuePauseAction action = new QueuePauseAction();
    action.setQueue(queueName);
    action.setInterface(peerName);
    action.setPaused(isPaused);
    action.setReason(reason);

    action.setServer(server);
    try
    {
      this.managerConnection.sendAction(action);
      DebugLog.log("Queue Pause Action successful.", 0);
    }
    catch (Exception e)
    {
      DebugLog.log("Queue Pause Action failed:" + e.getMessage(), 0);
      DebugLog.log("Queue Pause Action failed:" + e.getMessage(), DebugLog.ERROR_LEVEL);
    }
  }

  public final void addTenant(TenantDefinition definition, boolean activate, boolean hqVisible)
  {
    // A tenant name already present is ignored entirely; the license is not reloaded.
    if (!this.tenants.containsKey(definition.name))
    {
      Tenant tenant = new Tenant(definition, this, this.notifier, activate);
      this.tenants.put(definition.name, tenant);
      License license = LicenseUtils.loadLicense(definition.license);

      // A license error is printed only for an activated tenant; the license is attached either
      // way.
      if ((!license.getErrorCode().equals("")) && (activate))
      {
        System.err.println(ErrorMessages.lookupMessage(license.getErrorCode()));
      }

      tenant.setLicense(license);
      license.fireChanges();

      if (definition.name.equals("default"))
      {
        this.listener.setDefaultTenant(tenant);
      }

      if (ISymphonyServer.locationMonitor != null)
      {
        // An expiration date not after the epoch is reported as an empty string.
        ISymphonyServer.locationMonitor.notifyTenantAdded(this.accountId, definition.name, license.getPhoneNumber(), license.getHolderName(), license.getExpirationDate().after(new Date(0L)) ? license.getExpirationDate().toString() : "", license.getProductId(), Integer.toString(license.getMaxClients()), Integer.toString(license.getMaxQueues()), Integer.toString(license.getPersonalEditionClients()), Integer.toString(license.getOperatorEditionClients()), Integer.toString(license.getCallCenterEditionClients()), license.isActive());
      }

      if ((ISymphonyServer.statusConnectionManager != null) && (hqVisible))
        ISymphonyServer.statusConnectionManager.registerTenant(this.accountId, definition.name);
    }
  }

  public final void removeTenant(String tenantName)
  {
    Tenant tenant = (Tenant)this.tenants.get(tenantName);
    if (tenant != null)
    {
      // Shuts the tenant down before disposing of it, and only then removes it from the map and
      // sends notifications.
      tenant.shutdown();
      tenant.dispose();
      this.tenants.remove(tenantName);
      if (tenantName.equals("default"))
      {
        this.listener.setDefaultTenant((Tenant)null);
      }
      this.notifier.notifyTenantRemoved(tenantName);
      // These two monitors are called without null checks here, unlike in addTenant. They must be
      // set whenever a known tenant is removed.
      ISymphonyServer.locationMonitor.notifyTenantRemoved(this.accountId, tenantName);
      ISymphonyServer.statusConnectionManager.unregisterTenant(this.accountId, tenantName);
    }
  }

  public final void renameTenant(String tenantName, String newName)
  {
    Tenant tenant = (Tenant)this.tenants.get(tenantName);
    if (tenant != null)
    {
      if (newName.equals("default"))
      {
        this.listener.setDefaultTenant(tenant);
      }
      if (tenantName.equals("default"))
      {
        this.listener.setDefaultTenant((Tenant)null);
      }
      tenant.setName(newName);
      // The tenant is stored under the new name before the old key is removed, so it stays
      // reachable under at least one key. An existing tenant with the new name is overwritten.
      this.tenants.put(newName, tenant);
      this.tenants.remove(tenantName);
      ISymphonyServer.locationMonitor.notifyTenantRenamed(this.accountId, tenantName, newName);
      ISymphonyServer.statusConnectionManager.renameTenant(this.accountId, tenantName, newName);
    }
  }

  /**
   * Returns the live map, not a copy.
   */
  public final ConcurrentHashMap getTenants()
  {
    return this.tenants;
  }

  public final boolean hasActiveTenant()
  {
    for (Iterator iterator = this.tenants.values().iterator(); iterator.hasNext(); )
    {
      Tenant tenant = (Tenant)iterator.next();
      if (tenant.getLicense().isEnabled())
        return true;
    }
    return false;
  }

  public final void registerChannel(AsteriskChannel channel)
  {
    // Only the first registration of a channel id adds the property listeners, so a duplicate id
    // never gets a second set.
    if (!this.channelsById.containsKey(channel.getId()))
    {
      this.channelsById.put(channel.getId(), channel);

      // A channel found in the hold context is put back on hold at its extension. The tenant and
      // extension come from its XMLNamespaceMusicOnHold* variables. A missing variable, tenant or
      // extension leaves it alone.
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
          DebugLog.logException(e, 0);
        }
        catch (NoSuchChannelException e)
        {
          DebugLog.logException(e, 0);
        }
      }
      channel.addPropertyChangeListener("name", this.nameListener);
      channel.addPropertyChangeListener("callerId", this.callerIdListener);
      channel.addPropertyChangeListener("state", this.meetMeListener);
      channel.addPropertyChangeListener("account", this.accountListener);
      channel.addPropertyChangeListener("currentExtension", this.extensionListener);
      channel.addPropertyChangeListener("callDetailRecord", this.cdrListener);
      channel.addPropertyChangeListener("dialedChannel", this.dialedChannelListener);
      channel.addPropertyChangeListener("dialingChannel", this.confBridgeListener);
      channel.addPropertyChangeListener("linkedChannel", this.linkedChannelListener);
      channel.addPropertyChangeListener("meetMeUser", this.dndListener);
    }
  }

  public final void syncMeetMeRoom(MeetMeRoom room)
  {
    Tenant tenant;
    PbxExtension ext;
    MeetMeRoom2 mmTenant;
    // Takes a snapshot of the users. Each user is added to its own extension, then all users are
    // added to every tenant's room with this number.
    MeetMeUser[] users = (MeetMeUser[])room.getUsers().toArray(new MeetMeUser[0]);
    for (int ii = 0; ii < users.length; ii++)
    {
      tenant = getTenant(findTenant(users[ii].getChannel().getName()));
      if (tenant != null)
      {
        ext = tenant.findExtension(extractExtension(users[ii].getChannel().getName()));
        if (ext != null)
          ext.addMeetMeUser(users[ii]);
      }
    }
    Enumeration tenantEnumerator = this.tenants.elements();
    while (tenantEnumerator.hasMoreElements())
    {
      tenant = (Tenant)tenantEnumerator.nextElement();
      mmTenant = tenant.getMeetMeRoom(room.getRoomNumber());
      if (mmTenant != null)
        for (int ii = 0; ii < users.length; ii++)
          mmTenant.addUser(users[ii]);
    }
  }

  public final void attachQueue(AsteriskQueue queue)
  {
    Enumeration tenantEnumerator = this.tenants.elements();
    while (tenantEnumerator.hasMoreElements())
    {
      Tenant tenant = (Tenant)tenantEnumerator.nextElement();
      // Every tenant receives the queue. Each call also registers one more QueueEventListener on
      // it.
      tenant.addQueue(queue);
    }
    QueueEventListener listener = new QueueEventListener(this);
    queue.addAsteriskQueueListener(listener);
  }

  public final void refreshChannels()
  {
    Enumeration channelEnumerator = this.channelsById.elements();
    while (channelEnumerator.hasMoreElements())
    {
      AsteriskChannel channel = (AsteriskChannel)channelEnumerator.nextElement();
      Tenant tenant = getTenant(findTenant(channel.getName()));
      if (tenant != null)
      {
        PbxExtension ext = tenant.findExtension(extractExtension(channel.getName()));
        if (ext != null)
          ext.attachChannel(channel);
      }
    }
  }

  public final void updateIaxPeers(CommandResponse response)
  {
    List lines = response.getResult();
    // Starts at index 1 and breaks before the last element, so the first and last output lines are
    // never parsed. A response with fewer than three lines updates nothing. Lines with at most one
    // whitespace-separated token are skipped.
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
        tenant.setPeerStatus(name, !values[1].equals("(Unspecified)"));
      }

      tenant = getTenant(findTenant(name2));

      if (tenant != null)
      {
        tenant.setPeerStatus(name2, !values[1].equals("(Unspecified)"));
      }
    }
  }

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
          tenant.setPeerStatus(name, ((Boolean)peerStore.get(name)).booleanValue());
        }
      }
    }
  }

  public final void addChannel(AsteriskChannel channel)
  {
    DebugLog.log(new StringBuilder().append("Adding channel ").append(channel.getName()).append("(").append(channel.getId()).append(")").toString(), 0);
    if (!this.channelsById.containsKey(channel.getId()))
    {
      this.channelsById.put(channel.getId(), channel);
      CallerId cid = channel.getCallerId();
      // A channel with neither caller-id name nor number borrows them from another known channel
      // with the same base name. If several channels match, the last one enumerated wins.
      if ((cid.getName() == null) && (cid.getNumber() == null))
      {
        String channelBaseName = channelBaseName(channel);
        Enumeration channelEnumerator = this.channelsById.elements();
        while (channelEnumerator.hasMoreElements())
        {
          AsteriskChannel agentChannel = (AsteriskChannel)channelEnumerator.nextElement();
          String agentName = agentChannel.getCallerId().getName();
          String agentNumber = agentChannel.getCallerId().getNumber();
          if ((channelBaseName(agentChannel).equals(channelBaseName)) && ((agentName != null) || (agentNumber != null)))
          {
            channel.getCallerId().setName(agentName);
            channel.getCallerId().setNumber(agentNumber);
          }
        }
      }
    }
    Tenant tenant = (Tenant)this.tenants.get(findTenant(channel.getName()));
    if (tenant != null)
    {
      PbxExtension ext = tenant.findExtension(extractExtension(channel.getName()));
      if (ext != null)
      {
        // A Local channel whose name starts with "Local/" plus the extension's cell phone attaches
        // only through its leg ending in separator+"1". For cell phone 5551234,
        // "Local/5551234@x-00a1,1" attaches and "Local/5551234@x-00a1,2" does not. Every other
        // channel attaches as long as the extension is found.
        if ((!channel.getName().startsWith(new StringBuilder().append("Local/").append(ext.getCellPhone()).toString())) || (channel.getName().endsWith(new StringBuilder().append(this.separator).append("1").toString())))
        {
          ext.attachChannel(channel);
        }

      }

    }

    channel.addPropertyChangeListener("name", this.nameListener);
    channel.addPropertyChangeListener("callerId", this.callerIdListener);
    channel.addPropertyChangeListener("state", this.meetMeListener);
    channel.addPropertyChangeListener("account", this.accountListener);
    channel.addPropertyChangeListener("currentExtension", this.extensionListener);
    channel.addPropertyChangeListener("callDetailRecord", this.cdrListener);
    channel.addPropertyChangeListener("dialedChannel", this.dialedChannelListener);
    channel.addPropertyChangeListener("dialingChannel", this.confBridgeListener);
    channel.addPropertyChangeListener("linkedChannel", this.linkedChannelListener);
    channel.addPropertyChangeListener("meetMeUser", this.dndListener);

    Enumeration trackerEnumerator = this.agentCallTrackers.elements();
    while (trackerEnumerator.hasMoreElements())
    {
      AgentCallTracker tracker = (AgentCallTracker)trackerEnumerator.nextElement();
      if ((tracker.caller == null) && (tracker.callerName.equals(channel.getName())))
      {
        tracker.caller = channel;
      }

      // Sets the tracker's agent channel at most once. With a known destination name, only an
      // exact name match counts. Without one, the extension taken from the channel name must equal
      // agentPeer. A Local channel then counts only as its separator+"2" leg, which is the leg
      // onAgentCalled rewrites its destination to.
      if ((tracker.agentChannel == null) && (((tracker.destinationName != null) && (channel.getName().equals(tracker.destinationName))) || ((tracker.destinationName == null) && (tracker.agentPeer.equals(extractExtension(channel.getName())) && (!channel.getName().toLowerCase().contains("local") || channel.getName().endsWith(new StringBuilder().append(this.separator).append("2").toString()))))))
      {
        tracker.agentChannel = channel;
      }

      // Once both ends of a deferred agent call are known, the ringing is reported and the tracker
      // is dropped by its agentPeer key. Removing during this enumeration is allowed because
      // ConcurrentHashMap iterators are weakly consistent.
      if ((tracker.agentChannel != null) && (tracker.caller != null))
      {
        tenant = (Tenant)this.tenants.get(findTenant(tracker.agentChannel.getName()));
        if (tenant != null)
        {
          PbxExtension ext = tenant.findExtension(extractExtension(tracker.agentChannel.getName()));
          if (ext != null)
          {
            ext.addAgentRinging(tracker.agentChannel, tracker.caller);
          }
        }

        String sourcePeer = tracker.agentPeer;
        DebugLog.log(new StringBuilder().append("Removing agent Called Tracker SourcePeer:").append(sourcePeer).toString(), 0);
        this.agentCallTrackers.remove(sourcePeer);
      }
    }
    // A known channel with the same name is replaced by the new one.
    AsteriskChannel meetMeChannel = (AsteriskChannel)this.channelsByName.get(channel.getName());
    if (meetMeChannel != null)
    {
      replaceChannel(meetMeChannel, channel);
    }

    String trackerId;
    // Only real channels take part in assisted transfers: names starting with "Local" or
    // containing "<MASQ>" or "<ZOMBIE>" are skipped. The source peer name is tested first, so a
    // channel name containing both peer names is recorded as the source.
    if ((!channel.getName().startsWith("Local")) && (!channel.getName().contains("<MASQ>")) && (!channel.getName().contains("<ZOMBIE>")) && ((trackerId = channel.getVariable("XMLNamespaceAssistedTransferTrackerId")) != null))
    {
      AssistedTransferTracker transferTracker = (AssistedTransferTracker)this.assistedTransferTrackers.get(trackerId);
      if (transferTracker != null)
      {
        if (channel.getName().contains(transferTracker.source.getPeerName()))
        {
          this.activeCalls.put(channel, transferTracker);
          transferTracker.sourceChannel = channel;
        }
        else if (channel.getName().contains(transferTracker.target.getPeerName()))
        {
          this.activeCalls.put(channel, transferTracker);
          transferTracker.targetChannel = channel;
        }
      }
    }
  }

  public final void onMeetMeUserJoined(MeetMeUser user)
  {
    // A room listed in agentQueues and not yet barged becomes a BargeRoom on its first joiner.
    // That room is then removed from agentQueues, so later joiners fall into the first branch. If
    // the joining channel is in agentHandlers, the room instead becomes a PagedRoom, and that
    // channel is consumed.
    if ((this.bargedRooms.containsKey(user.getRoom().getRoomNumber())) || (!this.agentQueues.contains(user.getRoom().getRoomNumber())))
    {
      if (this.agentHandlers.contains(user.getChannel()))
      {
        DebugLog.log(new StringBuilder().append("Adding new paged room ").append(user.getRoom().getRoomNumber()).toString(), 0);
        this.lockedRooms.put(user.getRoom().getRoomNumber(), new PagedRoom(this, user));
        this.agentHandlers.remove(user.getChannel());
        // Iterates over a snapshot of the tenants while removing the room from each tenant.
        ConcurrentHashMap tenantsCopy = new ConcurrentHashMap(this.tenants);
        Enumeration tenantEnumerator = tenantsCopy.elements();
        while (tenantEnumerator.hasMoreElements())
        {
          Tenant tenant = (Tenant)tenantEnumerator.nextElement();
          tenant.removeMeetMeRoom(user.getRoom().getRoomNumber());
        }
      }
      else
      {
        Enumeration tenantEnumerator = this.tenants.elements();
        while (tenantEnumerator.hasMoreElements())
        {
          Tenant tenant = (Tenant)tenantEnumerator.nextElement();
          MeetMeRoom2 extTenant = tenant.getMeetMeRoom(user.getRoom().getRoomNumber());
          if (extTenant == null)
            continue;
          extTenant.addUser(user);
        }
      }
    }
    else {
      DebugLog.log(new StringBuilder().append("Adding new barged room ").append(user.getRoom().getRoomNumber()).toString(), 0);
      this.bargedRooms.put(user.getRoom().getRoomNumber(), new BargeRoom(this, user.getRoom()));
      this.agentQueues.remove(user.getRoom().getRoomNumber());
    }

    BargeRoom bargeRoom = (BargeRoom)this.bargedRooms.get(user.getRoom().getRoomNumber());
    Tenant tenant;
    if (bargeRoom != null)
    {
      // Names in bargeChannelNames mark the bargee; each name is consumed on first use. Every
      // other joiner of a barged room is treated as a barger, and tenants are notified about it.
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
          PbxExtension extension = tenant.findExtension(extractExtension(user.getChannel().getName()));
          if (extension != null)
          {
            extension.addMeetMeUser(user);
            notifyBargerJoined(tenant.getName(), user.getRoom().getRoomNumber(), String.valueOf(user.getUserNumber()));
          }
        }
      }
    }
    else
    {
      PagedRoom pagedRoom = (PagedRoom)this.lockedRooms.get(user.getRoom().getRoomNumber());
      if (pagedRoom != null) {
        pagedRoom.addUser(user);
      } else {
        tenant = getTenant(findTenant(user.getChannel().getName()));
        if (tenant != null)
        {
          PbxExtension extension = tenant.findExtension(extractExtension(user.getChannel().getName()));
          if (extension != null)
            extension.addMeetMeUser(user);
        }
      }
    }
  }

  public final void onParkedCall(ParkedCallEvent event)
  {
    try
    {
      AsteriskChannel source = this.asteriskServer.getChannelByName(event.getChannel());
      AsteriskChannel from = this.asteriskServer.getChannelByName(event.getFrom());
      if (source != null)
      {
        this.listener.parkCall(source, event.getExten(), from);
        return;
      }
      // After a masquerade the parked channel may be known only under its name with "<MASQ>"
      // appended, so that name is tried second.
      source = this.asteriskServer.getChannelByName(new StringBuilder().append(event.getChannel()).append("<MASQ>").toString());
      if (source != null)
      {
        this.listener.parkCall(source, event.getExten(), from);
        return;
      }
      // One retry after a blocking one-second sleep on the event thread. The "from" channel is
      // looked up again and may still be null when parkCall runs.
      DebugLog.log(new StringBuilder().append("Parked call event failed to trigger: Channel ").append(event.getChannel()).append(" or its <MASQ> could not be found. Trying again in 1 second.").toString(), 0);
      try
      {
        Thread.sleep(1000L); } catch (InterruptedException e) {
        DebugLog.logException(e, DebugLog.ERROR_LEVEL);
      }
      source = this.asteriskServer.getChannelByName(event.getChannel());
      from = this.asteriskServer.getChannelByName(event.getFrom());
      if (source != null)
      {
        this.listener.parkCall(source, event.getExten(), from);
        return;
      }
      source = this.asteriskServer.getChannelByName(new StringBuilder().append(event.getChannel()).append("<MASQ>").toString());
      if (source != null)
      {
        this.listener.parkCall(source, event.getExten(), from);
        return;
      }
      DebugLog.log(new StringBuilder().append("Parked call event failed to trigger: Channel ").append(event.getChannel()).append(" or its <MASQ> could not be found. Giving up.").toString(), 0);
    }
    catch (ManagerCommunicationException e)
    {
      DebugLog.logException(e, DebugLog.ERROR_LEVEL);
    }
  }

  public final void onUnparkedCall(UnparkedCallEvent event)
  {
    try
    {
      // The handler's own lookup is tried before the server's.
      AsteriskChannel source = getChannelByName(event.getChannel());
      if (source == null)
        source = this.asteriskServer.getChannelByName(event.getChannel());
      if (source == null)
        return;
      this.listener.unparkCall(source);
    }
    catch (ManagerCommunicationException e)
    {
      DebugLog.logException(e, DebugLog.ERROR_LEVEL); } 
  }

  public final void onPeerStatus(PeerStatusEvent event) {
    // Only the exact, case-sensitive statuses "Registered", "Reachable" and "Lagged" count as
    // logged in.
    boolean isLoggedIn = (event.getPeerStatus().equals("Registered")) || (event.getPeerStatus().equals("Reachable")) || (event.getPeerStatus().equals("Lagged"));

    Tenant tenant = getTenant(findTenant(event.getPeer()));
    if (tenant != null)
      tenant.setPeerStatus(event.getPeer(), isLoggedIn);
  }

  public final void onPeerEntry(PeerEntryEvent event)
  {
    // Online requires a non-null IP not containing "none" and a status containing "ok" or
    // "unmonitored", both compared in lower case. A status such as "OK (5 ms)" counts.
    boolean isLoggedIn = (event.getIpAddress() != null) && (event.getStatus() != null) && (!event.getIpAddress().toLowerCase().contains("none")) && ((event.getStatus().toLowerCase().contains("ok")) || (event.getStatus().toLowerCase().contains("unmonitored")));

    if (event.getObjectName() != null)
    {
      // Builds a peer name such as "SIP/1001" from the channel type and object name.
      String channelName = new StringBuilder().append(event.getChannelType()).append("/").append(event.getObjectName()).toString();
      Tenant tenant = getTenant(findTenant(channelName));

      if (tenant != null)
      {
        tenant.setPeerStatus(channelName, isLoggedIn);
      }
    }
  }

  public final void onAgentsStatus(AgentsEvent event)
  {
    // A logged-in channel of "n/a" is ignored. Any status other than "AGENT_LOGGEDOFF" counts as
    // logged in.
    if (!event.getLoggedInChan().equals("n/a"))
    {
      trackAgentLogin(event.getLoggedInChan(), event.getAgent(), !event.getStatus().equals("AGENT_LOGGEDOFF"));
    }
  }

  public final void onAgentLogin(AgentLoginEvent event)
  {
    trackAgentLogin(event.getChannel(), event.getAgent(), true);

    notifyAgentChannel(event.getAgent(), event.getChannel());
  }

  public final void onAgentLogoff(AgentLogoffEvent event)
  {
    // A plain logoff event carries no channel, so an empty channel name is tracked.
    trackAgentLogin("", event.getAgent(), false);

    clearAgentChannel(event.getAgent());
  }

  public final void onAgentCallbackLogin(AgentCallbackLoginEvent event)
  {
    trackAgentLogin(event.getLoginChan(), event.getAgent(), true);

    notifyAgentChannel(event.getAgent(), event.getLoginChan());
  }

  public final void onAgentCallbackLogoff(AgentCallbackLogoffEvent event)
  {
    trackAgentLogin(event.getLoginChan(), event.getAgent(), false);

    clearAgentChannel(event.getAgent());
  }

  public final void onAgentCalled(AgentCalledEvent event)
  {
    AsteriskChannel agentChannel;
    Tenant tenant;
    PbxExtension ext;
    if (event.getDestinationChannel() != null)
    {
      // Rewrites every separator+"1" in the destination to separator+"2", so the lookup finds the
      // agent-side leg of a Local pair. With the default separator, "Local/1001@agents-0a1b,1"
      // becomes "Local/1001@agents-0a1b,2".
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
        ext = tenant.findExtension(extractExtension(event.getAgentCalled().replace("/n", "")));
        if (ext != null)
          ext.addAgentRinging(agentChannel, callerChannel);
      }
    }
    else
    {
      // the agent's peer name without any "@context" suffix
      String scrubbedAgent = event.getAgentCalled().replace("/n", "");
      int atSign = scrubbedAgent.indexOf('@');

      // Defers the call when either channel is not yet known. The tracker keeps the agent peer
      // with everything from the first '@' dropped, and addChannel completes it when the missing
      // channels appear. A value of -1 from indexOf keeps the whole scrubbed string.
      trackAgentCall(new AgentCallTracker(this, event.getChannelCalling(), callerChannel, event.getDestinationChannel(), (atSign != -1) ? scrubbedAgent.substring(0, atSign) : scrubbedAgent, agentChannel));
    }
  }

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
        // Queues are matched by name across all tenants, so a queue shared by several tenants is
        // updated in each. Entries without an attached AsteriskQueue are skipped.
        if ((queue.getQueue() == null) || (!queue.getQueue().getName().equals(event.getQueue())))
          continue;
        queue.updateParams(event.getAbandoned().intValue(), event
          .getCompleted().intValue(), event.getHoldTime()
          .intValue(), event.getMax().intValue(), event
          .getServiceLevel().intValue(), event.getServiceLevelPerf().doubleValue(), event
          .getWeight().intValue());
      }
    }
  }
}

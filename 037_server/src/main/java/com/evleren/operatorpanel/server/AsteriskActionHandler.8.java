package com.evleren.operatorpanel.server;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import org.asteriskjava.live.AsteriskChannel;
import org.asteriskjava.live.AsteriskServerListener;
import org.asteriskjava.live.DefaultAsteriskServer;
import org.asteriskjava.manager.ManagerEventListener;
import org.asteriskjava.manager.event.AgentCallbackLoginEvent;
import org.asteriskjava.manager.event.AgentCallbackLogoffEvent;
import org.asteriskjava.manager.event.AgentCalledEvent;
import org.asteriskjava.manager.event.AgentLoginEvent;
import org.asteriskjava.manager.event.AgentLogoffEvent;
import org.asteriskjava.manager.event.AgentsEvent;
import org.asteriskjava.manager.event.ConnectEvent;
import org.asteriskjava.manager.event.DisconnectEvent;
import org.asteriskjava.manager.event.ExtensionStatusEvent;
import org.asteriskjava.manager.event.HoldEvent;
import org.asteriskjava.manager.event.ManagerEvent;
import org.asteriskjava.manager.event.MessageWaitingEvent;
import org.asteriskjava.manager.event.ParkedCallEvent;
import org.asteriskjava.manager.event.PeerEntryEvent;
import org.asteriskjava.manager.event.PeerStatusEvent;
import org.asteriskjava.manager.event.QueueMemberAddedEvent;
import org.asteriskjava.manager.event.QueueMemberEvent;
import org.asteriskjava.manager.event.QueueMemberPausedEvent;
import org.asteriskjava.manager.event.QueueMemberPenaltyEvent;
import org.asteriskjava.manager.event.QueueMemberRemovedEvent;
import org.asteriskjava.manager.event.QueueMemberStatusEvent;
import org.asteriskjava.manager.event.QueueParamsEvent;
import org.asteriskjava.manager.event.ReloadEvent;
import org.asteriskjava.manager.event.UnholdEvent;
import org.asteriskjava.manager.event.UnparkedCallEvent;

@SuppressWarnings({"unchecked","unused","fallthrough","all"})
public final class AsteriskActionHandler 
    implements AsteriskServerListener, ManagerEventListener {

	private DefaultAsteriskServer asteriskServer = null;
	private String serverName = null;
	private int retryCount = -1;
    private String serverHost = null;
	private String password = null;
	// Keyed by tenantKeyFor applied to a channel name, with Tenant values, as the hold branches
	// read it.
	ConcurrentHashMap tenants = null;
	private String callerId = null;
	private String serverAddress = null;
	LinkedBlockingQueue actionQueue = null;
	ConcurrentHashMap lockedRooms = null;
	PbxExtension activeSession = null;
	boolean connected2 = false;
	boolean autoConnect = true;
	// Context names are fixed strings shared by all instances.
	private static String voiceMailContext = "c-x-operator-panel-voice-mail";
	private static String parkContext = "c-x-operator-panel-park";
	// Cache for folderSwitchMap. It stays null until the first call and then holds the finished
	// array.
	private static int[] folderOrdinals;

	// Logs each manager event and hands it to the matching handler; the type is tested
	// by checking whether a fresh instance of each event class fits the event's own class.
	static void handleManagerEvent(AsteriskActionHandler handler, ManagerEvent event) {
		try {
			// Because the test is event-class.isInstance(new X(source)), it matches only when the
			// event's runtime class is X itself or a superclass of X. A subclass of a listed type
			// does not match that type's branch and falls through. Every check also builds a
			// throwaway event from the same source, so one dispatch may construct up to about
			// thirty objects before a branch is taken.
			if (((Object) event).getClass().isInstance(new ParkedCallEvent(event.getSource()))) {
				ParkedCallEvent parked = (ParkedCallEvent) (Object) event;
				Logger.log(new StringBuilder("------Parked Call Event------").append(TextUtil.newLine()).append("Channel Id:")
						.append(parked.getUniqueId()).append(TextUtil.newLine()).append("Channel Name:").append(parked.getChannel())
						.append(TextUtil.newLine()).append("Extension:").append(parked.getExten()).append(TextUtil.newLine()).append("Parked By:")
						.append(parked.getFrom()).append(TextUtil.newLine()).append("-----------------------------").toString(), Logger.DEBUG);
				handler.onParkedCall(parked);
				return;
			}
			if (((Object) event).getClass().isInstance(new UnparkedCallEvent(event.getSource()))) {
				UnparkedCallEvent unparked = (UnparkedCallEvent) (Object) event;
				Logger.log(new StringBuilder("------Unparked Call Event------").append(TextUtil.newLine()).append("Channel Name:")
						.append(unparked.getChannel()).append(TextUtil.newLine()).append("Extension:").append(unparked.getExten())
						.append(TextUtil.newLine()).append("Parked By:").append(unparked.getFrom()).append(TextUtil.newLine())
						.append("-----------------------------").toString(), Logger.DEBUG);
				handler.onUnparkedCall(unparked);
				return;
			}
			if (((Object) event).getClass().isInstance(new HoldEvent(event.getSource()))) {
				HoldEvent hold = (HoldEvent) (Object) event;
				Logger.log(new StringBuilder("------Hold Event------").append(TextUtil.newLine()).append("Channel Name:")
						.append(hold.getChannel()).append(TextUtil.newLine()).append("Is Hold::").append(hold.isHold())
						.append(TextUtil.newLine()).append("-----------------------------").toString(), Logger.DEBUG);
				AsteriskChannel channel;
				Tenant tenant;
				PbxExtension extension;
				AsteriskChannel linkedChannel;
				// All four lookups must succeed: the channel by name, the tenant keyed from the
				// channel name, the extension parsed from the channel name, and the linked
				// channel. If any returns null, the event is logged and otherwise ignored.
				if ((channel = handler.findChannel(hold.getChannel())) != null
						&& (tenant = (Tenant) handler.tenants.get(handler.tenantKeyFor(hold.getChannel()))) != null
						&& (extension = tenant.getExtension(extensionOf(hold.getChannel()))) != null
						&& (linkedChannel = handler.resolveChannel(channel.getLinkedChannel())) != null) {
					// Hold and unhold are applied to the linked channel, the other party of the
					// call, not to the channel named in the event.
					if (hold.isHold()) {
						extension.hold(linkedChannel);
						return;
					}
					// Reached when isHold() is false, so a HoldEvent can release a hold as well as
					// set one.
					extension.unhold(linkedChannel);
				}
				return;
			}
			if (((Object) event).getClass().isInstance(new UnholdEvent(event.getSource()))) {
				UnholdEvent unhold = (UnholdEvent) (Object) event;
				Logger.log(new StringBuilder("------Unhold Event------").append(TextUtil.newLine()).append("Channel Name:")
						.append(unhold.getChannel()).append(TextUtil.newLine()).append("-----------------------------").toString(),
						Logger.DEBUG);
				AsteriskChannel channel;
				Tenant tenant;
				PbxExtension extension;
				AsteriskChannel linkedChannel;
				// Same lookup chain as the hold branch. Here a match always releases the hold on
				// the linked channel.
				if ((channel = handler.findChannel(unhold.getChannel())) != null
						&& (tenant = (Tenant) handler.tenants.get(handler.tenantKeyFor(unhold.getChannel()))) != null
						&& (extension = tenant.getExtension(extensionOf(unhold.getChannel()))) != null
						&& (linkedChannel = handler.resolveChannel(channel.getLinkedChannel())) != null) {
					extension.unhold(linkedChannel);
				}
				return;
			}
			if (((Object) event).getClass().isInstance(new PeerStatusEvent(event.getSource()))) {
				PeerStatusEvent peerStatus = (PeerStatusEvent) (Object) event;
				Logger.log(new StringBuilder("------Peer Status Event------").append(TextUtil.newLine()).append("Peer:")
						.append(peerStatus.getPeer()).append(TextUtil.newLine()).append("Status:").append(peerStatus.getPeerStatus())
						.append(TextUtil.newLine()).append("Ip:").append(peerStatus.getAddress()).append(TextUtil.newLine())
						.append("-----------------------------").toString(), Logger.DEBUG);
				handler.onPeerStatus(peerStatus);
				return;
			}
			if (((Object) event).getClass().isInstance(new PeerEntryEvent(event.getSource()))) {
				PeerEntryEvent peerEntry = (PeerEntryEvent) (Object) event;
				Logger.log(new StringBuilder("------Peer Entry Event------").append(TextUtil.newLine()).append("Peer:")
						.append(peerEntry.getObjectName()).append(TextUtil.newLine()).append("Status:").append(peerEntry.getStatus())
						.append(TextUtil.newLine()).append("Ip:").append(peerEntry.getIpAddress()).append(TextUtil.newLine()).append("Type:")
						.append(peerEntry.getChannelType()).append(TextUtil.newLine()).append("-----------------------------")
						.toString(), Logger.DEBUG);
				handler.onPeerEntry(peerEntry);
				return;
			}
			if (((Object) event).getClass().isInstance(new DisconnectEvent(event.getSource()))) {
				Logger.log(new StringBuilder("------Disconnect Event------").append(TextUtil.newLine())
						.append("----------------------------").toString(), Logger.DEBUG);
				// A reconnect is started only while connected2 is set. A disconnect seen while it
				// is false is just logged. The reconnect runs on its own thread, so the event
				// listener returns without waiting for it.
				if (handler.connected2) {
					new ReconnectThread(handler).start();
					return;
				}
				return;
			}
			if (((Object) event).getClass().isInstance(new ConnectEvent(event.getSource()))) {
				Logger.log(new StringBuilder("--------Connect Event-------").append(TextUtil.newLine())
						.append("----------------------------").toString(), Logger.DEBUG);
				// Connect events are logged only; no state changes here.
				return;
			}
			if (((Object) event).getClass().isInstance(new ReloadEvent(event.getSource()))) {
				Logger.log(new StringBuilder("--------Reload Event--------").append(TextUtil.newLine())
						.append("----------------------------").toString(), Logger.DEBUG);
				// Reload handling depends on autoConnect. When it is false, a reload is logged and
				// nothing is reloaded. ReloadThread runs separately from the listener thread.
				if (handler.autoConnect) {
					new ReloadThread(handler).start();
					return;
				}
				return;
			}
			if (((Object) event).getClass().isInstance(new AgentsEvent(event.getSource()))) {
				AgentsEvent agents = (AgentsEvent) (Object) event;
				Logger.log(new StringBuilder("--------Agents Event--------").append(TextUtil.newLine()).append("Agent:")
						.append(agents.getAgent()).append(TextUtil.newLine()).append("Channel:").append(agents.getLoggedInChan())
						.append(TextUtil.newLine()).append("Name:").append(agents.getName()).append(TextUtil.newLine()).append("Status:")
						.append(agents.getStatus()).append(TextUtil.newLine()).append("Logged In Time:")
						.append(agents.getLoggedInTime()).append(TextUtil.newLine()).append("----------------------------")
						.toString(), Logger.DEBUG);
				handler.onAgents(agents);
				return;
			}
			if (((Object) event).getClass().isInstance(new AgentLoginEvent(event.getSource()))) {
				AgentLoginEvent agentLogin = (AgentLoginEvent) (Object) event;
				Logger.log(new StringBuilder("--------Agent Login Event--------").append(TextUtil.newLine()).append("Agent:")
						.append(agentLogin.getAgent()).append(TextUtil.newLine()).append("Channel:").append(agentLogin.getChannel())
						.append(TextUtil.newLine()).append("---------------------------------").toString(), Logger.DEBUG);
				handler.onAgentLogin(agentLogin);
				return;
			}
			if (((Object) event).getClass().isInstance(new AgentLogoffEvent(event.getSource()))) {
				AgentLogoffEvent agentLogoff = (AgentLogoffEvent) (Object) event;
				Logger.log(new StringBuilder("--------Agent Logoff Event--------").append(TextUtil.newLine()).append("Agent:")
						.append(agentLogoff.getAgent()).append(TextUtil.newLine()).append("Login Time:").append(agentLogoff.getLoginTime())
						.append(TextUtil.newLine()).append("----------------------------------").toString(), Logger.DEBUG);
				handler.onAgentLogoff(agentLogoff);
				return;
			}
			if (((Object) event).getClass().isInstance(new AgentCallbackLoginEvent(event.getSource()))) {
				AgentCallbackLoginEvent callbackLogin = (AgentCallbackLoginEvent) (Object) event;
				Logger.log(new StringBuilder("--------Agent Callback Login Event--------").append(TextUtil.newLine()).append("Agent:")
						.append(callbackLogin.getAgent()).append(TextUtil.newLine()).append("Channel:").append(callbackLogin.getLoginChan())
						.append(TextUtil.newLine()).append("------------------------------------------").toString(), Logger.DEBUG);
				handler.onAgentCallbackLogin(callbackLogin);
				return;
			}
			if (((Object) event).getClass().isInstance(new AgentCallbackLogoffEvent(event.getSource()))) {
				AgentCallbackLogoffEvent callbackLogoff = (AgentCallbackLogoffEvent) (Object) event;
				Logger.log(new StringBuilder("--------Agent Callback Logoff Event--------").append(TextUtil.newLine()).append("Agent:")
						.append(callbackLogoff.getAgent()).append(TextUtil.newLine()).append("Channel:").append(callbackLogoff.getLoginChan())
						.append(TextUtil.newLine()).append("Time:").append(callbackLogoff.getLoginTime()).append(TextUtil.newLine()).append("Reason:")
						.append(callbackLogoff.getReason()).append(TextUtil.newLine()).append("-------------------------------------------")
						.toString(), Logger.DEBUG);
				handler.onAgentCallbackLogoff(callbackLogoff);
				return;
			}
			if (((Object) event).getClass().isInstance(new AgentCalledEvent(event.getSource()))) {
				AgentCalledEvent agentCalled = (AgentCalledEvent) (Object) event;
				Logger.log(new StringBuilder("--------Agent Called Event-----------------").append(TextUtil.newLine()).append("Agent:")
						.append(agentCalled.getAgentCalled()).append(TextUtil.newLine()).append("Channel:")
						.append(agentCalled.getChannelCalling()).append(TextUtil.newLine()).append("Destination:")
						.append(agentCalled.getDestinationChannel()).append(TextUtil.newLine()).append("Queue:").append(agentCalled.getQueue())
						.append(TextUtil.newLine()).append("Agent Name:").append(agentCalled.getAgentName()).append(TextUtil.newLine())
						.append("CID Name:").append(agentCalled.getCallerIdName()).append(TextUtil.newLine()).append("CID Number:")
						.append(agentCalled.getCallerIdNum()).append(TextUtil.newLine())
						.append("-------------------------------------------").toString(), Logger.DEBUG);
				handler.onAgentCalled(agentCalled);
				return;
			}
			if (((Object) event).getClass().isInstance(new MessageWaitingEvent(event.getSource()))) {
				MessageWaitingEvent messageWaiting = (MessageWaitingEvent) (Object) event;
				Logger.log(new StringBuilder("--------Message Waiting Event--------------").append(TextUtil.newLine())
						.append("MailBox:").append(messageWaiting.getMailbox()).append(TextUtil.newLine()).append("New:")
						.append(messageWaiting.getNew()).append(TextUtil.newLine()).append("Old:").append(messageWaiting.getOld()).append(TextUtil.newLine())
						.append("Waiting:").append(messageWaiting.getWaiting()).append(TextUtil.newLine())
						.append("-------------------------------------------").toString(), Logger.DEBUG);
				// Message waiting events are logged and not passed on to the handler.
				return;
			}
			if (((Object) event).getClass().isInstance(new UserDeviceAddedEvent(event.getSource()))) {
				UserDeviceAddedEvent deviceAdded = (UserDeviceAddedEvent) (Object) event;
				Logger.log(new StringBuilder("--------User Device Added Event--------").append(TextUtil.newLine()).append("Data:")
						.append(deviceAdded.getData()).append(TextUtil.newLine()).append("User:").append(deviceAdded.getUser()).append(TextUtil.newLine())
						.append("Device:").append(deviceAdded.getDevice()).append(TextUtil.newLine())
						.append("---------------------------------------").toString(), Logger.DEBUG);
				// User, device and server are read here and handed to the thread, which does the
				// work after this method has returned.
				String user = deviceAdded.getUser();
				String device = deviceAdded.getDevice();
				String server = deviceAdded.getServer();
				new UserDeviceAddedThread(handler, user, device, server).start();
				return;
			}
			if (((Object) event).getClass().isInstance(new UserDeviceRemovedEvent(event.getSource()))) {
				UserDeviceRemovedEvent deviceRemoved = (UserDeviceRemovedEvent) (Object) event;
				Logger.log(new StringBuilder("--------User Device Removed Event--------").append(TextUtil.newLine()).append("Data:")
						.append(deviceRemoved.getData()).append(TextUtil.newLine()).append("User:").append(deviceRemoved.getUser()).append(TextUtil.newLine())
						.append("Device:").append(deviceRemoved.getDevice()).append(TextUtil.newLine())
						.append("-----------------------------------------").toString(), Logger.DEBUG);
				String user = deviceRemoved.getUser();
				String device = deviceRemoved.getDevice();
				String server = deviceRemoved.getServer();
				// As with device added, removal is processed on a new thread, so the order in
				// which add and remove threads finish is not tied to event order.
				new UserDeviceRemovedThread(handler, user, device, server).start();
				return;
			}
			if (((Object) event).getClass().isInstance(new ExtensionDNDOnEvent(event.getSource()))) {
				ExtensionDNDOnEvent dndOn = (ExtensionDNDOnEvent) (Object) event;
				Logger.log(new StringBuilder("--------Extension DND On Event--------------").append(TextUtil.newLine())
						.append("Extension:").append(dndOn.getExtension()).append(TextUtil.newLine())
						.append("--------------------------------------------").toString(), Logger.DEBUG);
				// DND on and off events and extension status events all feed the same
				// setDoNotDisturb call, so the last of these to arrive decides the flag.
				handler.setDoNotDisturb(dndOn.getExtension(), true);
				return;
			}
			if (((Object) event).getClass().isInstance(new ExtensionDNDOffEvent(event.getSource()))) {
				ExtensionDNDOffEvent dndOff = (ExtensionDNDOffEvent) (Object) event;
				Logger.log(new StringBuilder("--------Extension DND Off Event--------------").append(TextUtil.newLine())
						.append("Extension:").append(dndOff.getExtension()).append(TextUtil.newLine())
						.append("---------------------------------------------").toString(), Logger.DEBUG);
				handler.setDoNotDisturb(dndOff.getExtension(), false);
				return;
			}
			if (((Object) event).getClass().isInstance(new ExtensionStatusEvent(event.getSource()))) {
				ExtensionStatusEvent extensionStatus = (ExtensionStatusEvent) (Object) event;
				Logger.log(new StringBuilder("--------Extension Status Event--------------").append(TextUtil.newLine())
						.append("Status:").append(extensionStatus.getStatus()).append(TextUtil.newLine()).append("Extension:")
						.append(extensionStatus.getExten()).append(TextUtil.newLine()).append("---------------------------------------------")
						.toString(), Logger.DEBUG);
				// DND is set only when the status value is exactly 2; every other value clears it.
				// A null status throws on intValue(), is caught below, and leaves the flag as it
				// was.
				handler.setDoNotDisturb(extensionStatus.getExten(), extensionStatus.getStatus().intValue() == 2);
				return;
			}
			if (((Object) event).getClass().isInstance(new QueueParamsEvent(event.getSource()))) {
				QueueParamsEvent queueParams = (QueueParamsEvent) (Object) event;
				Logger.log(new StringBuilder("--------Queue Params Event---------------").append(TextUtil.newLine()).append("Queue:")
						.append(queueParams.getQueue()).append(TextUtil.newLine()).append("Abandond:").append(queueParams.getAbandoned())
						.append(TextUtil.newLine()).append("Compleated:").append(queueParams.getCompleted()).append(TextUtil.newLine())
						.append("HoldTime:").append(queueParams.getHoldTime()).append(TextUtil.newLine()).append("Max:")
						.append(queueParams.getMax()).append(TextUtil.newLine()).append("ServiceLevel:").append(queueParams.getServiceLevel())
						.append(TextUtil.newLine()).append("ServiceLevelPerf:").append(queueParams.getServiceLevelPerf()).append(TextUtil.newLine())
						.append("Weight:").append(queueParams.getWeight()).append(TextUtil.newLine())
						.append("-----------------------------------------").toString(), Logger.DEBUG);
				handler.onQueueParams(queueParams);
				return;
			}
			if (((Object) event).getClass().isInstance(new QueueMemberEvent(event.getSource()))) {
				QueueMemberEvent queueMember = (QueueMemberEvent) (Object) event;
				// The status is unboxed while building the log text. A null status therefore
				// throws before onQueueMember is called, and the event is dropped with only an
				// error logged.
				Logger.log(new StringBuilder("--------Queue Member Event---------------").append(TextUtil.newLine()).append("Queue:")
						.append(queueMember.getQueue()).append(TextUtil.newLine()).append("Location:").append(queueMember.getLocation())
						.append(TextUtil.newLine()).append("MemberName:").append(queueMember.getMemberName()).append(TextUtil.newLine())
						.append("Membership:").append(queueMember.getMembership()).append(TextUtil.newLine()).append("CallsTaken:")
						.append(queueMember.getCallsTaken()).append(TextUtil.newLine()).append("LastCall:").append(queueMember.getLastCall())
						.append(TextUtil.newLine()).append("Paused:").append(queueMember.getPaused()).append(TextUtil.newLine()).append("Penatly:")
						.append(queueMember.getPenalty()).append(TextUtil.newLine()).append("Status:")
						.append(QueueMemberState.describe(queueMember.getStatus().intValue())).append(TextUtil.newLine()).append("Dynamic:")
						.append(queueMember.isDynamic()).append(TextUtil.newLine()).append("Static:").append(queueMember.isStatic())
						.append(TextUtil.newLine()).append("-----------------------------------------").toString(), Logger.DEBUG);
				handler.onQueueMember(queueMember);
				return;
			}
			if (((Object) event).getClass().isInstance(new QueueMemberStatusEvent(event.getSource()))) {
				QueueMemberStatusEvent memberStatus = (QueueMemberStatusEvent) (Object) event;
				// Same as the queue member branch: a null status ends this branch in the catch
				// below, before onQueueMemberStatus runs.
				Logger.log(new StringBuilder("--------Queue Member Status Event----------------").append(TextUtil.newLine())
						.append("Queue:").append(memberStatus.getQueue()).append(TextUtil.newLine()).append("Location:")
						.append(memberStatus.getLocation()).append(TextUtil.newLine()).append("MemberName:").append(memberStatus.getMemberName())
						.append(TextUtil.newLine()).append("Membership:").append(memberStatus.getMembership()).append(TextUtil.newLine())
						.append("CallsTaken:").append(memberStatus.getCallsTaken()).append(TextUtil.newLine()).append("LastCall:")
						.append(memberStatus.getLastCall()).append(TextUtil.newLine()).append("Paused:").append(memberStatus.getPaused())
						.append(TextUtil.newLine()).append("Penatly:").append(memberStatus.getPenalty()).append(TextUtil.newLine()).append("Status:")
						.append(QueueMemberState.describe(memberStatus.getStatus().intValue())).append(TextUtil.newLine()).append("Dynamic:")
						.append(memberStatus.isDynamic()).append(TextUtil.newLine()).append("Static:").append(memberStatus.isStatic())
						.append(TextUtil.newLine()).append("-------------------------------------------------").toString(), Logger.DEBUG);
				handler.onQueueMemberStatus(memberStatus);
				return;
			}
			if (((Object) event).getClass().isInstance(new QueueMemberAddedEvent(event.getSource()))) {
				QueueMemberAddedEvent memberAdded = (QueueMemberAddedEvent) (Object) event;
				// A null status throws while the log text is built, so onQueueMemberAdded is
				// skipped for that event.
				Logger.log(new StringBuilder("--------Queue Member Added Event-----------------").append(TextUtil.newLine())
						.append("Queue:").append(memberAdded.getQueue()).append(TextUtil.newLine()).append("Location:")
						.append(memberAdded.getLocation()).append(TextUtil.newLine()).append("MemberName:").append(memberAdded.getMemberName())
						.append(TextUtil.newLine()).append("Membership:").append(memberAdded.getMembership()).append(TextUtil.newLine())
						.append("CallsTaken:").append(memberAdded.getCallsTaken()).append(TextUtil.newLine()).append("LastCall:")
						.append(memberAdded.getLastCall()).append(TextUtil.newLine()).append("Paused:").append(memberAdded.getPaused())
						.append(TextUtil.newLine()).append("Penatly:").append(memberAdded.getPenalty()).append(TextUtil.newLine()).append("Status:")
						.append(QueueMemberState.describe(memberAdded.getStatus().intValue())).append(TextUtil.newLine())
						.append("-------------------------------------------------").toString(), Logger.DEBUG);
				handler.onQueueMemberAdded(memberAdded);
				return;
			}
			if (((Object) event).getClass().isInstance(new QueueMemberRemovedEvent(event.getSource()))) {
				QueueMemberRemovedEvent memberRemoved = (QueueMemberRemovedEvent) (Object) event;
				Logger.log(new StringBuilder("--------Queue Member Removed Event----------------").append(TextUtil.newLine())
						.append("Queue:").append(memberRemoved.getQueue()).append(TextUtil.newLine()).append("Location:")
						.append(memberRemoved.getLocation()).append(TextUtil.newLine())
						.append("-------------------------------------------------").toString(), Logger.DEBUG);
				handler.onQueueMemberRemoved(memberRemoved);
				return;
			}
			if (((Object) event).getClass().isInstance(new QueueMemberPausedEvent(event.getSource()))) {
				QueueMemberPausedEvent memberPaused = (QueueMemberPausedEvent) (Object) event;
				Logger.log(new StringBuilder("--------Queue Member Paused Event----------------").append(TextUtil.newLine())
						.append("Queue:").append(memberPaused.getQueue()).append(TextUtil.newLine()).append("Location:")
						.append(memberPaused.getLocation()).append(TextUtil.newLine()).append("Paused:").append(memberPaused.getPaused())
						.append(TextUtil.newLine()).append("-------------------------------------------------").toString(), Logger.DEBUG);
				handler.onQueueMemberPaused(memberPaused);
				return;
			}
			// Last type in the chain. An event that matched none of the checks above ends here and
			// is ignored without being logged.
			if (!((Object) event).getClass().isInstance(new QueueMemberPenaltyEvent(event.getSource()))) {
				return;
			}
			QueueMemberPenaltyEvent memberPenalty = (QueueMemberPenaltyEvent) (Object) event;
			Logger.log(new StringBuilder("--------Queue Member Penalty Event----------------").append(TextUtil.newLine())
					.append("Queue:").append(memberPenalty.getQueue()).append(TextUtil.newLine()).append("Location:")
					.append(memberPenalty.getLocation()).append(TextUtil.newLine()).append("Penalty:").append(memberPenalty.getPenalty())
					.append(TextUtil.newLine()).append("-------------------------------------------------").toString(), Logger.DEBUG);
			handler.onQueueMemberPenalty(memberPenalty);
			return;
		} catch (Exception e) {
			// Any exception from logging or from a handler is logged and swallowed, so one bad
			// event never propagates out of the listener callback. The handler call for that event
			// is simply skipped.
			Logger.log(e, Logger.ERROR);
			return;
		}
	}

	// Clears the active session whatever extension is passed; the extension argument is not
	// consulted.
	static void clearActiveSession(AsteriskActionHandler handler, PbxExtension extension) {
		handler.activeSession = null;
	}

	static void linkChannels(AsteriskActionHandler handler, AsteriskChannel channel, AsteriskChannel otherChannel) {
		handler.linkChannels(channel, otherChannel);
	}

	static void setDoNotDisturb(AsteriskActionHandler handler, String extension, boolean enabled) {
		handler.setDoNotDisturb(extension, enabled);
	}

	// Lazily builds the lookup from voice mail folder ordinal to switch case number.
	private static int[] folderSwitchMap() {
		int[] cached = folderOrdinals;
		// After the first call this returns at once. Before that, concurrent callers may each
		// build a map, and each produces the same contents.
		if (cached != null) {
			return cached;
		}
		// Sized to the number of folder constants, so every ordinal has a slot. Slots not assigned
		// below stay 0, which matches no numbered case.
		int[] map = new int[VoiceMailFolder.values().length];
		try {
			// Each assignment is guarded on its own, so a constant that no longer exists at run
			// time leaves just its slot at 0 while the rest of the map is still built. Case
			// numbers run 1 to 5: for example, INBOX maps to 1 and WORK to 3.
			map[VoiceMailFolder.FAMILY.ordinal()] = 4;
		} catch (NoSuchFieldError e) {}
		try {
			map[VoiceMailFolder.FRIENDS.ordinal()] = 5;
		} catch (NoSuchFieldError e) {}
		try {
			map[VoiceMailFolder.INBOX.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			map[VoiceMailFolder.OLD.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			map[VoiceMailFolder.WORK.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		// The map is stored only after it is fully filled in the local array. Later calls return
		// the cached array instead of rebuilding it.
		folderOrdinals = map;
		return map;
	}

}

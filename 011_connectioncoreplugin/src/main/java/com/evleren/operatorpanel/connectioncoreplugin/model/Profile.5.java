package com.evleren.operatorpanel.connectioncoreplugin.model;
import com.evleren.operatorpanel.connectioncoreplugin.Activator;
import com.evleren.operatorpanel.connectioncoreplugin.alert.ParkedCallAlert;
import com.evleren.operatorpanel.connectioncoreplugin.alert.ParkedCallNoteAlert;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.core.runtime.Preferences;
import org.evleren.operatorpanel.alert.AlertManager;

/**
 * Live model of one panel connection: extensions, held and parked calls, queues, conference rooms,
 * contacts and directories, each table keyed by its string id. Every table starts null, so any
 * method that touches one needs it set first. Most lookups skip unknown keys silently, and adds
 * ignore an id already present.
 */
public class Profile implements Preferences.IPropertyChangeListener
{
    private Map<String, Extension> localExtensions = null;
    private Hashtable<String, Extension> remoteExtensions = null;
    private Hashtable<String, HeldCall> heldCalls = null;
    private Hashtable<String, ParkedCall> parkedCalls = null;
    private Hashtable<String, ExtensionDirectory> extensionDirectories = null;
    private Hashtable<String, UserAvailabilityStatus> userAvailabilityStatus = null;
    private Hashtable<String, Queue> queues = null;
    private Hashtable<String, MeetMeRoom> meetMeRooms = null;
    private ConcurrentHashMap<String, Contact> contacts = null;
    private RequestHandler requestHandler = null;
    private ConnectionStatus connectionStatus = null;
    private boolean fullLicense = false;
    /**
     * Null until the first updatePauseReasons call.
     */
    private Set<String> pauseReasons;

	/**
	 * Re-keys a parked call when its channel id changes, setting the object's id too so the key
	 * and getId() match. Unknown oldId is a no-op.
	 */
	public void updateChannelIdForParking(String oldId, String newId)
	{
		ParkedCall pc = null;

		if((pc = parkedCalls.get(oldId)) != null)
		{
			pc.setId(newId);
			parkedCalls.put(newId, pc);
			parkedCalls.remove(oldId);
		}
	}

	/**
	 * An extension may sit in both the local and the remote table, so each table is checked and
	 * both copies are updated. An unknown status name leaves the extension's current status as it
	 * is.
	 */
	public void updateExtensionUserAvailabilityStatus(String extension, String userAvailabilityStatusName)
	{
		Extension e = null;
		UserAvailabilityStatus status = null;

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

	/**
	 * Only changes the call on the extension linked to channelId. An extension with no such linked
	 * call is left unchanged.
	 */
	public void updateOutboundCallerID(String extension, String channelId, String callerIdName, String callerIdNumber)
	{
		Extension e = null;
		Call c = null;

		if((e = localExtensions.get(extension)) != null && (c = e.getLinkedCall(channelId)) != null)
			c.updateLinkedChannelCallerId(callerIdName, callerIdNumber);
		if((e = remoteExtensions.get(extension)) != null && (c = e.getLinkedCall(channelId)) != null)
			c.updateLinkedChannelCallerId(callerIdName, callerIdNumber);
	}

	/**
	 * Keeps the caller's set as given; later changes to that set show through getPauseReasons.
	 */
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

	public void updateExtensionCellPhone(String extension, String cellPhone)
	{
		Extension e = null;

		if((e = localExtensions.get(extension)) != null)
			e.setCellPhone(cellPhone);
		if((e = remoteExtensions.get(extension)) != null)
			e.setCellPhone(cellPhone);
	}

	/**
	 * A duplicate id does nothing: no second broadcast and no repeat of the on-hold marking. Only
	 * calls on local extensions get marked as on hold.
	 */
	public void addHeldCall(String id, String name, String number, String note, long heldTime)
	{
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

	/**
	 * The on-hold flag is cleared on local extensions even when the id was never in heldCalls.
	 */
	public void removeHeldCall(String id)
	{
		if(heldCalls.containsKey(id))
		{
			heldCalls.remove(id);
			// Removal notices carry the id as the second argument. Add notices carry the new
			// object as the third.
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

	/**
	 * Returns the live table, so callers see and can alter profile state.
	 */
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
		if(!parkedCalls.containsKey(id))
		{
			ParkedCall parkedCall = new ParkedCall(id, name, number, parkedByName, parkedByNumber, lotNumber, note, parkTime, this);
			parkedCalls.put(id, parkedCall);
			broadcastProfileModification("parkedCallAdded", null, parkedCall);

			// The alert opens only if all four hold: full license, the parker is not a local
			// extension, the preference is on, and the connection is up. Parks made by this
			// panel's own extensions never alert.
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

			// Unlike addParkedCall, this does not check who parked the call. Every note set under
			// these conditions opens an alert.
			if(fullLicense && Activator.getDefault().getPreferenceStore().getBoolean("ParkedCallNoteAlertEnabled") &&
							connectionStatus == ConnectionStatus.CONNECTED)
				AlertManager.openAlert(new ParkedCallNoteAlert(pc.getName(), pc.getNumber(), note, pc.getLotNumber()));
		}
	}

	public void addUserAvailabilityStatus(String name, UserAvailabilityStatus.UserAvailabilityStatusType type)
	{
		if(!userAvailabilityStatus.containsKey(name))
			userAvailabilityStatus.put(name, new UserAvailabilityStatus(name, type));
	}

	public void removeUserAvailabilityStatus(String name)
	{
		if(userAvailabilityStatus.containsKey(name))
			userAvailabilityStatus.remove(name);
	}

	/**
	 * If newName is already a key, that entry is replaced by the renamed status.
	 */
	public void renameUserAvailabilityStatus(String oldName, String newName)
	{
		UserAvailabilityStatus uas = null;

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
		if(!queues.containsKey(name))
		{
			Queue queue = new Queue(name, extension, this, abandonedCallNum, completedCallNum, averageHoldTime, max, serviceLevel, serviceLevelPerf, weight, display);
			queues.put(name, queue);
			broadcastProfileModification("queueAdded", null, queue);
		}
	}

	/**
	 * Same as addQueue, but once connected it also fetches the queue's channels and members. A
	 * send failure is swallowed and leaves the queue without them. If the first request throws,
	 * the member request is never sent.
	 */
	public void addQueueDynamic(String name, String extension, int abandonedCallNum, int completedCallNum, int averageHoldTime, int max, int serviceLevel, double serviceLevelPerf, int weight, boolean display)
	{
		if(!queues.containsKey(name))
		{
			Queue queue = new Queue(name, extension, this, abandonedCallNum, completedCallNum, averageHoldTime, max, serviceLevel, serviceLevelPerf, weight, display);
			queues.put(name, queue);
			broadcastProfileModification("queueAdded", null, queue);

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
			// Unlike the held and parked removals, the queue name goes in the third argument.
			broadcastProfileModification("queueRemoved", null, queue);
		}
	}

	/**
	 * Each extension keeps its own queue registry by name, so every local and remote extension is
	 * told of the rename too.
	 */
	public void renameQueue(String oldName, String newName)
	{
		Queue queue = null;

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

	/**
	 * The extension is looked up in the local table first, then the remote one. It is null if
	 * neither has it.
	 */
	public void addQueueMember(String queue, String location, String agentName, boolean isDynamic, int callsTaken, long lastCallTime, boolean paused, long pausedTime, String pauseReason, int penalty, String status, String extension)
	{
		Queue q = null;

		if((q = queues.get(queue)) != null)
		{
			Extension e = localExtensions.containsKey(extension) ? localExtensions.get(extension) : remoteExtensions.get(extension);
			// valueOf throws IllegalArgumentException for a status that is not a constant name,
			// and NullPointerException for null. When that happens the member is not added.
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

		// valueOf here has the same throw rules as in addQueueMember. The statistics are then left
		// unchanged.
		if((q = queues.get(queue)) != null && (m = q.getMember(location)) != null)
			m.updateStatistics(callsTaken, lastCallTime, paused, penalty, QueueMember.QueueMemberStatus.valueOf(status));
	}

	public void updateQueueMemberExtension(String queue, String member, String extension)
	{
		Queue q = null;
		QueueMember m = null;

		if((q = queues.get(queue)) != null && (m = q.getMember(member)) != null)
		{
			// Same local-then-remote lookup as addQueueMember, so the member's extension can be
			// set to null.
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
			MeetMeRoom room = new MeetMeRoom(number, name, temp, display, owner, privateMode, this);
			meetMeRooms.put(number, room);
			broadcastProfileModification("meetMeRoomAdded", null, room);
		}
	}

	/**
	 * Same as addMeetMeRoom, but once connected it also asks for the room's users. A send failure
	 * is ignored.
	 */
	public void addMeetMeRoomDynamic(String number, String name, boolean temp, boolean display, String owner, boolean privateMode)
	{
		if(!meetMeRooms.containsKey(number))
		{
			MeetMeRoom room = new MeetMeRoom(number, name, temp, display, owner, privateMode, this);
			meetMeRooms.put(number, room);
			broadcastProfileModification("meetMeRoomAdded", null, room);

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

	/**
	 * Moves the room to the newNumber key and updates the room's own number to match.
	 */
	public void renumberMeetMeRoom(String oldNumber, String newNumber)
	{
		MeetMeRoom room = null;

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

	/**
	 * Only broadcasts an event; the profile's own state does not change.
	 */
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
			// The removed Contact goes out in the broadcast so listeners get the object itself,
			// not just its id.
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
			// Fired once after all four fields are set, so listeners never see a contact that is
			// only partly updated.
			contact.fireUpdate();
		}
	}

	/**
	 * Returns the live concurrent map, not a copy.
	 */
	public ConcurrentHashMap<String, Contact> getContacts()
	{
		return contacts;
	}

	public void addExtensionDirectory(String name, String owner)
	{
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
			// get(oldName) still returns ed here because the old key is removed only after the
			// put.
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
	 * Requests and alerts are sent only in CONNECTED. Every other state skips them.
	 */
	public enum ConnectionStatus
	{
		DISCONNECTED,
		CONNECTED,
		CONNECTING,
		DISCONNECTING
	}
}

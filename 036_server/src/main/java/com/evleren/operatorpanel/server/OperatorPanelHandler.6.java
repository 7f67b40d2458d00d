package com.evleren.operatorpanel.server;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Handles the processing of operator panel requests. Every instance of this
 * class is designed to serve one profile.
 */

public final class OperatorPanelHandler implements RequestHandler {

	Location location = null;
	Tenant tenant = null;
	private Profile profile = null;

	private Reply getQueueChannels(Request request) {
		Reply reply = new Reply(request.getName() + "Reply");
		String names[] = { "id", "callerIdName", "callerIdNumber", "duration" };
		
		if (tenant.isFull()) {
			CallQueue queue = tenant.getQueue(request.getParameter("queue"));
			if (queue != null) {
				Enumeration e = queue.getEntries().elements();
				while (e.hasMoreElements()) {
					QueueEntry entry = (QueueEntry)e.nextElement();
					Tenant channelTenant = location.getTenant(location.findTenantId(entry.channel.getName()));
					String callerIdName;
					String callerIdNumber;
				
					if (channelTenant != null) {
						callerIdName = channelTenant.getCallerIdName(entry.channel);
						callerIdNumber = channelTenant.getCallerIdNumber(entry.channel);
					}
					else {
						callerIdName = entry.channel.getCallerId().getName();
						callerIdNumber = entry.channel.getCallerId().getNumber();	
					}
				
					reply.addElement("channel", names, new String[] { entry.channel.getId(), callerIdName, callerIdNumber, String.valueOf((new java.util.Date().getTime() - entry.startTime) / 1000) });
				}
			}
		}
		
		return reply;
	}

	private Reply getQueueMembers(Request request) {
		Reply reply = new Reply(request.getName() + "Reply");
		String names[] = { "location", "isDynamic", "callsTaken", "lastCallTime", "paused", "penalty", "status", "name", "extension" };

		if (tenant.isFull()) {
			CallQueue queue = tenant.getQueue(request.getParameter("queue"));
		
			if (queue != null) {
				Enumeration e = queue.getMembers().elements();
		
				while (e.hasMoreElements()) {
					QueueMember member = (QueueMember)e.nextElement();
					reply.addElement("member", names, new String[] { member.getLocation(), String.valueOf(member.isDynamic()), String.valueOf(member.getCallsTaken()), String.valueOf(member.getLastCallTime()), String.valueOf(member.isPaused()), String.valueOf(member.getPenalty()), String.valueOf(member.getStatus()), member.getExtension() != null ? member.getExtension().getName() : "", member.getExtension() != null ? member.getExtension().getNumber() : "" });
				}
			}
		}
		
		return reply;
	}
	
	private Reply getProfiles(Request request) {
		Reply reply = new Reply(request.getName() + "Reply");
		String names[] = { "userName", "jabberUserName" };
		Enumeration profiles = tenant.getProfiles().elements();

		while (profiles.hasMoreElements()) {
			Profile profile = (Profile)profiles.nextElement();
			reply.addElement("profile", names, new String[] { profile.getUserName(), profile.getJabberUserName() + "@" + location.getJabberDomain() });
		}

		return reply;
	}

	private Reply getConnectionSettings(Request request) {
		Reply reply = new Reply(request.getName() + "Reply");
		
		if (tenant.isFull()) {
		
		ConnectionSettings settings = profile.getConnectionSettings();
		
		reply.addValue("host", settings.host);
		reply.addValue("domain", settings.domain);
		reply.addValue("resource", settings.resource);
		reply.addValue("port", String.valueOf(settings.port));
		reply.addValue("userName", settings.userName);
		reply.addValue("password", settings.password);
		}
		else {
			reply.addValue("host", "");
			reply.addValue("domain", "");
			reply.addValue("resource", "");
			reply.addValue("port", "5222");
			reply.addValue("userName", "");
			reply.addValue("password", "");
		}
		
		return reply;
	}
	
	private Reply getMaskJabberUserNameWithProfile(Request request) {
		Reply reply = new Reply(request.getName() + "Reply");

		reply.addValue("maskJabberUserNameWithProfile", String.valueOf(location.isMaskJabberUserNameWithProfile()));

		return reply;
	}

	private Reply getJabberUserMap(Request request) {
		Reply reply = new Reply(request.getName() + "Reply");

		if (tenant.isFull()) {
			Enumeration profiles = tenant.getProfiles().elements();
			while (profiles.hasMoreElements()) {
				Profile profile = (Profile)profiles.nextElement();
				String username = profile.getMappedJabberUserName();
				if (!username.equals("")) {
					reply.addElement("jabberUserMapEntry", new String[] { "profile", "username" }, new String[] {  profile.getUserName(), username });
				}
			}
		}
		return reply;
	}
	
	private Reply getColors(Request request) {
		Reply reply = new Reply(request.getName() + "Reply");

		LocationConfig locationConfig = (LocationConfig)Database.colorSettings.locationConfigs.get(profile.getTenant().getLocation().getId());
		if (locationConfig != null) {
			TenantConfig tenantConfig = (TenantConfig)locationConfig.tenantConfigs.get(profile.getTenant().getId());
			if (tenantConfig != null) {
				GroupConfig groupConfig = (GroupConfig)tenantConfig.groupConfigs.get(profile.getUserName());
				if (groupConfig != null) {
					reply.addValue("unregisteredColor", groupConfig.unregisteredColor.toString());
					reply.addValue("registeredColor", groupConfig.registeredColor.toString());
					reply.addValue("ringingColor", groupConfig.ringingColor.toString());
					reply.addValue("pendingColor", groupConfig.pendingColor.toString());
					reply.addValue("localLinkedColor", groupConfig.localLinkedColor.toString());
					reply.addValue("outsideLinkedColor", groupConfig.outsideLinkedColor.toString());
					reply.addValue("queueLinkedColor", groupConfig.queueLinkedColor.toString());
				}
			}
		}
		return reply;
	}

	private Reply getCanViewEveryone(Request request) {
		Reply reply = new Reply(request.getName() + "Reply");
	
		if (tenant.isFull()) {
			reply.addValue("canViewEveryone", String.valueOf(profile.canViewEveryone()));
		}
		else {
			reply.addValue("canViewEveryone", "true");
		}

		return reply;
	}

	private Reply getMeetMeRooms(Request request) {
		Reply reply = new Reply(request.getName() + "Reply");
		String names[] = { "name", "number", "temp", "display", "owner", "privateMode" };
		
		if (tenant.isFull()) {
			Enumeration e = tenant.getMeetMeRooms().elements();
		
			while (e.hasMoreElements()) {
				MeetMeRoom room = (MeetMeRoom)e.nextElement();
			
				if (room.isActive()) {
					reply.addElement("meetMeRoom", names, new String[] { room.getName(), room.getNumber(), String.valueOf(room.getOwner() != null), String.valueOf(room.isDisplayedFor(profile)), room.getOwner() != null ? room.getOwner().getUserName() : "", String.valueOf(room.isPrivateMode()) });
				}
			}
		}
	
		return reply;
	}
	
	private Reply getMeetMeUsers(Request request) {
		Reply reply = new Reply(request.getName() + "Reply");
		String names[] = { "userNumber", "channelId", "callerIdName", "callerIdNumber", "muted", "duration" };
	
		if (tenant.isFull()) {
			MeetMeRoom room = tenant.getMeetMeRoom(request.getParameter("roomNumber"));

			if (room != null) {
				Enumeration e = room.getUsers().elements();

				while (e.hasMoreElements()) {
					MeetMeUserEntry entry = (MeetMeUserEntry)e.nextElement();

					reply.addElement("user", names, new String[] { entry.user.getUserNumber().toString(), entry.user.getChannel().getId(), tenant.getCallerIdName(entry.user.getChannel()), tenant.getCallerIdNumber(entry.user.getChannel()), String.valueOf(entry.muted), String.valueOf((new java.util.Date().getTime() - entry.joinTime) / 1000) });
				}
			}
		}
		
		return reply;
	}

	private Reply getMeetMeRoomStatus(Request request) {
		Reply reply = new Reply(request.getName() + "Reply");
	
		if (tenant.isFull()) {

			MeetMeRoom room = tenant.getMeetMeRoom(request.getParameter("roomNumber"));

			if (room != null) {
				if (room.getOwner() == profile) {
					reply.addValue("message", "");
					reply.addValue("actionPerformed", "yes");
					reply.addValue("announceUserCount", String.valueOf(room.isAnnounceUserCount()));
					reply.addValue("announceJoinOrLeave", String.valueOf(room.isAnnounceJoinOrLeave()));
					reply.addValue("musicOnHoldForOneUser", String.valueOf(room.isMusicOnHoldForOneUser()));
					reply.addValue("quietMode", String.valueOf(room.isQuietMode()));
					reply.addValue("allowUserToExitViaPound", String.valueOf(room.isAllowUserToExitViaPound()));
					reply.addValue("record", String.valueOf(room.isRecord()));
					reply.addValue("presentMenuOnStar", String.valueOf(room.isPresentMenuOnStar()));
					reply.addValue("privateMode", String.valueOf(room.isPrivateMode()));
				}
				else {
					reply.addValue("actionPerformed", "no");
					reply.addValue("message", "0000");
				}
			}
			else {
				reply.addValue("actionPerformed", "no");
				reply.addValue("message", "0002");
			}
		}
		else {
			reply.addValue("message", "0001");
			reply.addValue("actionPerformed", "no");
		}

		return reply;
	}

	private Reply getVoiceMail(Request request) {
		Reply reply = new Reply(request.getName() + "Reply");
		String names[] = { "id", "callerIdName", "callerIdNumber", "duration", "time" };
	
		if (tenant.isFull()) {
			Extension extension = tenant.getExtension(request.getParameter("extension"));
		
			if (extension != null) {
				QueueSubscription mailbox = extension.getVoiceMailBox();
		
				if (mailbox != null) {
					Enumeration e = mailbox.getInbox().elements();
		
					while (e.hasMoreElements()) {
						VoiceMailEntry entry = (VoiceMailEntry)e.nextElement();
		
						reply.addElement("voiceMail", names, new String[] { entry.id, entry.callerIdName, entry.callerIdNumber, entry.duration, entry.time });
					}
				}
			}
		}
		
		return reply;
	}

	private Reply getVoiceMailFolderD(Request request) {
		Reply reply = new Reply(request.getName() + "Reply");
		String names[] = { "id", "callerIdName", "callerIdNumber", "duration", "time" };
	
		if (tenant.isFull()) {
			Extension extension = tenant.getExtension(request.getParameter("extension"));
	
			if (extension != null) {
				QueueSubscription mailbox = extension.getVoiceMailBox();

				if (mailbox != null) {
					Enumeration e = mailbox.getOldFolder().elements();
		
					while (e.hasMoreElements()) {
						VoiceMailEntry entry = (VoiceMailEntry)e.nextElement();
		
						reply.addElement("voiceMail", names, new String[] { entry.id, entry.callerIdName, entry.callerIdNumber, entry.duration, entry.time });
					}
				}
			}
		}

		return reply;
	}

	private Reply getVoiceMailFolderE(Request request) {
		Reply reply = new Reply(request.getName() + "Reply");
		String names[] = { "id", "callerIdName", "callerIdNumber", "duration", "time" };
	
		if (tenant.isFull()) {
			Extension extension = tenant.getExtension(request.getParameter("extension"));

			if (extension != null) {
				QueueSubscription mailbox = extension.getVoiceMailBox();

				if (mailbox != null) {
					Enumeration e = mailbox.getWorkFolder().elements();

					while (e.hasMoreElements()) {
						VoiceMailEntry entry = (VoiceMailEntry)e.nextElement();

						reply.addElement("voiceMail", names, new String[] { entry.id, entry.callerIdName, entry.callerIdNumber, entry.duration, entry.time });
					}
				}
			}
		}

		return reply;
	}

	private Reply getVoiceMailFolderF(Request request) {
		Reply reply = new Reply(request.getName() + "Reply");
		String names[] = { "id", "callerIdName", "callerIdNumber", "duration", "time" };
	
		if (tenant.isFull()) {
			Extension extension = tenant.getExtension(request.getParameter("extension"));

			if (extension != null) {
				QueueSubscription mailbox = extension.getVoiceMailBox();

				if (mailbox != null) {
					Enumeration e = mailbox.getFamilyFolder().elements();

					while (e.hasMoreElements()) {
						VoiceMailEntry entry = (VoiceMailEntry)e.nextElement();

						reply.addElement("voiceMail", names, new String[] { entry.id, entry.callerIdName, entry.callerIdNumber, entry.duration, entry.time });
					}
				}
			}
		}

		return reply;
	}
	
	private Reply getVoiceMailFolderG(Request request) {
		Reply reply = new Reply(request.getName() + "Reply");
		String names[] = { "id", "callerIdName", "callerIdNumber", "duration", "time" };

		if (tenant.isFull()) {
			Extension extension = tenant.getExtension(request.getParameter("extension"));

			if (extension != null) {
				QueueSubscription mailbox = extension.getVoiceMailBox();

				if (mailbox != null) {
					Enumeration e = mailbox.getFriendsFolder().elements();

					while (e.hasMoreElements()) {
						VoiceMailEntry entry = (VoiceMailEntry)e.nextElement();

						reply.addElement("voiceMail", names, new String[] { entry.id, entry.callerIdName, entry.callerIdNumber, entry.duration, entry.time });
					}
				}
			}
		}

		return reply;
	}
	
	private Reply getExtensionButtons(Request request) {
		Reply reply = new Reply(request.getName() + "Reply");
		
		if (tenant.isFull()) {

			reply.addValue("holdExtensionButtonEnabled", String.valueOf(ISymphonyServer.isHoldButtonEnabled()));
			reply.addValue("parkExtensionButtonEnabled", String.valueOf(ISymphonyServer.isParkButtonEnabled()));
			reply.addValue("recordExtensionButtonEnabled", String.valueOf(ISymphonyServer.isRecordButtonEnabled()));
			reply.addValue("hangupExtensionButtonEnabled", String.valueOf(ISymphonyServer.isHangupButtonEnabled()));
			reply.addValue("cellPhoneExtensionButtonEnabled", String.valueOf(ISymphonyServer.isCellPhoneButtonEnabled()));
			reply.addValue("voiceMailExtensionButtonEnabled", String.valueOf(ISymphonyServer.isVoiceMailButtonEnabled()));
			reply.addValue("emailExtensionButtonEnabled", String.valueOf(ISymphonyServer.isEmailButtonEnabled()));
			reply.addValue("chatExtensionButtonEnabled", String.valueOf(ISymphonyServer.isChatButtonEnabled()));
			reply.addValue("muteExtensionButtonEnabled", String.valueOf(ISymphonyServer.isMuteButtonEnabled()));
			reply.addValue("bargeExtensionButtonEnabled", String.valueOf(ISymphonyServer.isBargeButtonEnabled()));
			reply.addValue("doNotDisturbExtensionButtonEnabled", profile.getTenant().getLocation().isDoNotDisturbEnabled() ? String.valueOf(ISymphonyServer.isDoNotDisturbButtonEnabled()) : "false");
			
			if (ISymphonyServer.getEdition().equals("star2star") && profile.getAccountType() != AccountType.CALL_CENTER) {
				reply.addValue("agentExtensionButtonEnabled", "false");
			}
			else {
				reply.addValue("agentExtensionButtonEnabled", String.valueOf(ISymphonyServer.isAgentButtonEnabled()));
			}
		}
		else {
			reply.addValue("holdExtensionButtonEnabled", "true");
			reply.addValue("parkExtensionButtonEnabled", "true");
			reply.addValue("recordExtensionButtonEnabled", "true");
			reply.addValue("hangupExtensionButtonEnabled", "true");
			reply.addValue("cellPhoneExtensionButtonEnabled", "true");
			reply.addValue("voiceMailExtensionButtonEnabled", "true");
			reply.addValue("agentExtensionButtonEnabled", "true");
			reply.addValue("emailExtensionButtonEnabled", "true");
			reply.addValue("chatExtensionButtonEnabled", "true");
			reply.addValue("muteExtensionButtonEnabled", "true");
			reply.addValue("bargeExtensionButtonEnabled", "true");
			reply.addValue("doNotDisturbExtensionButtonEnabled", "false");
		}
		
		return reply;
	}
	
	private Reply getCallCenterEnabled(Request request) {
		Reply reply = new Reply(request.getName() + "Reply");
		
		if (tenant.isFull() && ISymphonyServer.getEdition().equals("star2star")) {
			reply.addValue("enabled", String.valueOf(profile.getAccountType() == AccountType.CALL_CENTER));
		}
		else {
			reply.addValue("enabled", "true");
		}
		
		return reply;
	}

	private Reply getInterval(Request request) {
		Reply reply = new Reply(request.getName() + "Reply");
	
		reply.addValue("interval", String.valueOf(tenant.getSettings().getRefreshInterval()));
	
		return reply;
	}
	
	private Reply getFullStatus(Request request) {
		Reply reply = new Reply(request.getName() + "Reply");
		
		reply.addValue("full", String.valueOf(tenant.isFull()));
		
		return reply;
	}
	
	private Reply startChat(Request request) {
		Reply reply = new Reply(request.getName() + "Reply");
		String names[] = { "jabberUserName" };
		
		if (tenant.isFull()) {
			if (ISymphonyServer.permissions.hasExtensionPermission(location.getId(), tenant.getId(), profile.getUserName(), location.getId(), tenant.getId(), request.getParameter("extension"), "chat")) {
				boolean result = false;
				Enumeration profiles = tenant.getProfiles().elements();
		
				while (profiles.hasMoreElements()) {
					Profile profile = (Profile)profiles.nextElement();

					if (profile.getExtensions().containsKey(request.getParameter("extension")) && !profile.getMappedJabberUserName().equals("")) {
						result = true;
						reply.addElement("jabberUser", names, new String[] { profile.getMappedJabberUserName() });
					}
				}

				reply.addValue("actionPerformed", result ? "yes" : "no");
				reply.addValue("message", result ? "" : "0003");
			}
			else {
				reply.addValue("actionPerformed", "no");
				reply.addValue("message", "0000");
			}
		}
		else {
			reply.addValue("actionPerformed", "no");
			reply.addValue("message", "0001");
		}
		
		return reply;
	}

	private Reply saveChatLog(Request request) {
		Reply reply = new Reply(request.getName() + "Reply");

		if (tenant.isFull() && location.isChatLogEnabled()) {
			try {
				ChatLogStore.save(request.getParameter("localUser"), request.getParameter("remoteUser"), DateFormat.getDateTimeInstance().parse(request.getParameter("sessionDate")), request.getParameter("message"));
			}
			catch (ParseException e) {
				new StringBuilder("Filed to parse date on incoming chat log request:").append(request.getParameter("date"));
				Logger.log(e, Logger.ERROR);
			}
		}

		reply.addValue("actionPerformed", "yes");
		reply.addValue("message", "");
	
		return reply;
	}
	
	private Reply getChatLog(Request request) {
		Reply reply = new Reply(request.getName() + "Reply");
		
		if (tenant.isFull()) {
			ChatLog chatLog = ChatLogStore.load(request.getParameter("localUser"), request.getParameter("remoteUser"));
			reply.addValue("contents", chatLog.contents);
			reply.addValue("sessionDate", DateFormat.getDateTimeInstance().format(chatLog.sessionDate));
		}
		else {
			reply.addValue("contents", "");
			reply.addValue("sessionDate", DateFormat.getDateTimeInstance().format(new java.util.Date()));
		}
		
		reply.addValue("actionPerformed", "yes");
		reply.addValue("message", "");
		
		return reply;
	}
	
	private Reply getDirectories(Request request) {
		Reply reply = new Reply(request.getName() + "Reply");
		String names[] = { "name", "owner" };
		
		if (tenant.isFull()) {
			Iterator iterator = Database.directoryStore.directories.iterator();
			while (iterator.hasNext()) {
				Directory directory = (Directory)iterator.next();

				if (location.getId().equals(directory.locationId) && tenant.getId().equals(directory.tenantId)) {
					reply.addElement("directory", names, new String[] { directory.name, directory.owner });
				}
			}
		}

		return reply;
	}

	private Reply getDirectoryExtensions(Request request) {
		Reply reply = new Reply(request.getName() + "Reply");
		String names[] = { "ext", "name" };
		
		if (tenant.isFull()) {
			Directory directory = Database.directoryStore.findDirectory(location.getId(), tenant.getId(), request.getParameter("directory"));
			if (directory != null) {
				CopyOnWriteArrayList extensions = directory.extensions;
				for (int i = 0; i < extensions.size(); i++) {
					String name;
					Extension extension = tenant.getExtension((String)extensions.get(i));
					
					name = extension != null ? extension.getName() : "Unknown";
					reply.addElement("extension", names, new String[] { (String)extensions.get(i), name });
				}
			}
		}

		return reply;
	}

	private Reply getDirectoryPermissions(Request request) {
		Reply reply = new Reply(request.getName() + "Reply");
		String names[] = { "profile", "admin", "addExtension", "removeExtension" };
		
		if (tenant.isFull()) {
			Directory directory = Database.directoryStore.findDirectory(location.getId(), tenant.getId(), request.getParameter("directory"));
			if (directory != null) {
				Enumeration e = directory.permissions.elements();
				while(e.hasMoreElements()) {
					PermissionConfig pt = (PermissionConfig)e.nextElement();
					reply.addElement("permission", names, new String[] { pt.profile, String.valueOf(pt.admin), String.valueOf(pt.addExtension), String.valueOf(pt.removeExtension) });

				}
			}
		}

		return reply;
	}

	private Reply setUserStatus(Request request) {
		Reply reply = new Reply(request.getName() + "Reply");
	
		if (tenant.isFull()) {
			boolean result = true;
			
			if (tenant.isFull()) {
				// The profile's own extensions are checked against the profile permission, others per extension
				if (profile.getExtensions().containsKey(request.getParameter("extension"))) {
					result = ISymphonyServer.permissions.hasProfilePermission(location.getId(), tenant.getId(), profile.getUserName(), "setUserStatus");
				}
				else {
					result = ISymphonyServer.permissions.hasExtensionPermission(location.getId(), tenant.getId(), profile.getUserName(), location.getId(), tenant.getId(), request.getParameter("extension"), "setUserStatus");
				}
			}

			if (result) {
				location.setUserStatus(tenant.getId(), request.getParameter("extension"), request.getParameter("userAvailabilityStatus"));
			}

			reply.addValue("message", result ? "" : "0000");
			reply.addValue("actionPerformed", result ? "yes" : "no");
		}
		else {
			reply.addValue("message", "0001");
			reply.addValue("actionPerformed", "no");
		}

		return reply;
	}

	private Reply getEmail(Request request) {
		Reply reply = new Reply(request.getName() + "Reply");

		boolean result = ISymphonyServer.permissions.hasExtensionPermission(location.getId(), tenant.getId(), profile.getUserName(), location.getId(), tenant.getId(), request.getParameter("extension"), "email");
		
		if (result) {
			Extension extension = tenant.getExtension(request.getParameter("extension"));
			
			if (extension != null && !extension.getEmail().equals("")) {
				reply.addValue("email", extension.getEmail());
				reply.addValue("actionPerformed", "yes");
				reply.addValue("message", "");
			}
			else {
				reply.addValue("actionPerformed", "no");
				reply.addValue("message", "0004");
			}
		}
		else {
			reply.addValue("actionPerformed", "no");
			reply.addValue("message", "0000");
		}
		
		return reply;
	}
	
	private Reply setUserStatusNote(Request request) {
		Reply reply = new Reply(request.getName() + "Reply");
	
		if (tenant.isFull()) {
			boolean result = true;
			
			if (tenant.isFull()) {
				// The profile's own extensions are checked against the profile permission, others per extension
				if (profile.getExtensions().containsKey(request.getParameter("extension"))) {
					result = ISymphonyServer.permissions.hasProfilePermission(location.getId(), tenant.getId(), profile.getUserName(), "setUserStatusNote");
				}
				else {
					result = ISymphonyServer.permissions.hasExtensionPermission(location.getId(), tenant.getId(), profile.getUserName(), location.getId(), tenant.getId(), request.getParameter("extension"), "setUserStatusNote");
				}
			}

			if (result) {
				location.setUserStatusNote(tenant.getId(), request.getParameter("extension"), request.getParameter("note"), Long.parseLong(request.getParameter("returnTime")));
			}

			reply.addValue("message", result ? "" : "0000");
			reply.addValue("actionPerformed", result ? "yes" : "no");
		}
		else {
			reply.addValue("message", "0001");
			reply.addValue("actionPerformed", "no");
		}

		return reply;
	}
}

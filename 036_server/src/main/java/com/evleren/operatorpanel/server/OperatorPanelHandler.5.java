package com.evleren.operatorpanel.server;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Serves operator panel requests for one connection. It is scoped by accessLevel and, below
 * SYSTEM, by the location and tenant fields. Every handler answers with a reply whose command is
 * the request command plus "Reply".
 */
public final class OperatorPanelHandler implements RequestHandler {

	/**
	 * Defaults to SYSTEM, so every permission gate passes until a narrower scope is assigned.
	 */
	private AccessScope accessLevel = AccessScope.SYSTEM;
	/**
	 * Must be non-null whenever accessLevel is LOCATION or TENANT, since the gates dereference it.
	 * Under SYSTEM the gates never reach it.
	 */
	OperatorLocation location = null;
	/**
	 * Must be non-null under TENANT scope for the gates. The extension, agent, status and queue
	 * queries also dereference it, whatever the scope.
	 */
	Session tenant = null;
	/**
	 * Read by the extension, held-call, queue and visibility code, so it has to be set before
	 * those handlers run.
	 */
	private Profile profile = null;

	// ------------------
	// Permission Methods
	// ------------------

	private Reply handleMemberGroupAction(Request request) {

		// Sets the named group's members to the names in the "member" children, in request order.
		// A request with no members passes an empty list.
		Reply reply = new Reply(request.getCommand() + "Reply");

		String returnMessage = null;

		boolean actionPerformed = false;

		// Because && binds tighter than ||, this admits SYSTEM, or LOCATION with a matching
		// "location" attribute, or TENANT with matching "location" and "tenant" attributes.
		// Short-circuiting leaves location and tenant untouched under SYSTEM. Every handler in
		// this group repeats this gate.
		if ((accessLevel == AccessScope.SYSTEM) || (accessLevel == AccessScope.LOCATION) && location.getLocationName().equals(request.getAttribute("location")) || (accessLevel == AccessScope.TENANT) && location.getLocationName().equals(request.getAttribute("location")) && tenant.getTenantName().equals(request.getAttribute("tenant")))
			actionPerformed = true;

		if (actionPerformed) {

			int memberNumber = request.getChildCount("member");

			CopyOnWriteArrayList<String> membersToAdd = new CopyOnWriteArrayList<String>();

			for (int i = 0; i < memberNumber; i++)
				membersToAdd.add(request.getChildAttribute("member", i, "name"));

			// The location and tenant sent on are the same request attributes the gate compared,
			// so a scoped operator cannot target another location or tenant.
			returnMessage = PermissionCommands.updateGroupMembers(request.getAttribute("location"), request.getAttribute("tenant"), request.getAttribute("name"), membersToAdd);
		}

		if (actionPerformed) {

			// An empty message from PermissionCommands means success. Any other text is passed
			// back with actionPerformed set to "no".
			reply.addAttribute("message", returnMessage);
			reply.addAttribute("actionPerformed", returnMessage.equals("") ? "yes" : "no");
		} else {
			// A denied request never reaches PermissionCommands and is answered with the fixed
			// code "0000".
			reply.addAttribute("message", "0000");
			reply.addAttribute("actionPerformed", "no");
		}

		return reply;
	}

	private Reply handlePermissionGroupAction(Request request) {

		// Runs an action on the group named by the "permissionGroup" attribute. The whole request
		// is passed on so the action can read its own fields.
		Reply reply = new Reply(request.getCommand() + "Reply");

		String returnMessage = null;

		boolean actionPerformed = false;

		if ((accessLevel == AccessScope.SYSTEM) || (accessLevel == AccessScope.LOCATION) && location.getLocationName().equals(request.getAttribute("location")) || (accessLevel == AccessScope.TENANT) && location.getLocationName().equals(request.getAttribute("location")) && tenant.getTenantName().equals(request.getAttribute("tenant")))
			actionPerformed = true;

		if (actionPerformed)
			returnMessage = PermissionCommands.permissionGroupAction(request.getAttribute("location"), request.getAttribute("tenant"), request.getAttribute("permissionGroup"), request);

		if (actionPerformed) {

			reply.addAttribute("message", returnMessage);
			reply.addAttribute("actionPerformed", returnMessage.equals("") ? "yes" : "no");
		} else {
			reply.addAttribute("message", "0000");
			reply.addAttribute("actionPerformed", "no");
		}

		return reply;
	}

	private Reply handlePermissionGroupUpdate(Request request) {

		// Same gate and reply shape as the other group handlers; the update itself is delegated
		// with the full request.
		Reply reply = new Reply(request.getCommand() + "Reply");

		String returnMessage = null;

		boolean actionPerformed = false;

		if ((accessLevel == AccessScope.SYSTEM) || (accessLevel == AccessScope.LOCATION) && location.getLocationName().equals(request.getAttribute("location")) || (accessLevel == AccessScope.TENANT) && location.getLocationName().equals(request.getAttribute("location")) && tenant.getTenantName().equals(request.getAttribute("tenant")))
			actionPerformed = true;

		if (actionPerformed)
			returnMessage = PermissionCommands.updatePermissionGroup(request.getAttribute("location"), request.getAttribute("tenant"), request.getAttribute("permissionGroup"), request);

		if (actionPerformed) {

			reply.addAttribute("message", returnMessage);
			reply.addAttribute("actionPerformed", returnMessage.equals("") ? "yes" : "no");
		} else {
			reply.addAttribute("message", "0000");
			reply.addAttribute("actionPerformed", "no");
		}

		return reply;
	}

	private Reply handlePermissionGroupRemove(Request request) {

		// Same gate and reply shape as the other group handlers. A denied removal changes nothing.
		Reply reply = new Reply(request.getCommand() + "Reply");

		String returnMessage = null;

		boolean actionPerformed = false;

		if ((accessLevel == AccessScope.SYSTEM) || (accessLevel == AccessScope.LOCATION) && location.getLocationName().equals(request.getAttribute("location")) || (accessLevel == AccessScope.TENANT) && location.getLocationName().equals(request.getAttribute("location")) && tenant.getTenantName().equals(request.getAttribute("tenant")))
			actionPerformed = true;

		if (actionPerformed)
			returnMessage = PermissionCommands.removePermissionGroup(request.getAttribute("location"), request.getAttribute("tenant"), request.getAttribute("permissionGroup"), request);

		if (actionPerformed) {

			reply.addAttribute("message", returnMessage);
			reply.addAttribute("actionPerformed", returnMessage.equals("") ? "yes" : "no");
		} else {
			reply.addAttribute("message", "0000");
			reply.addAttribute("actionPerformed", "no");
		}

		return reply;
	}

	private Reply handlePermissionGroupAssign(Request request) {

		// Same gate and reply shape as the other group handlers; the assignment details are read
		// from the request by PermissionCommands.
		Reply reply = new Reply(request.getCommand() + "Reply");

		String returnMessage = null;

		boolean actionPerformed = false;

		if ((accessLevel == AccessScope.SYSTEM) || (accessLevel == AccessScope.LOCATION) && location.getLocationName().equals(request.getAttribute("location")) || (accessLevel == AccessScope.TENANT) && location.getLocationName().equals(request.getAttribute("location")) && tenant.getTenantName().equals(request.getAttribute("tenant")))
			actionPerformed = true;

		if (actionPerformed)
			returnMessage = PermissionCommands.assignPermissionGroup(request.getAttribute("location"), request.getAttribute("tenant"), request.getAttribute("permissionGroup"), request);

		if (actionPerformed) {

			reply.addAttribute("message", returnMessage);
			reply.addAttribute("actionPerformed", returnMessage.equals("") ? "yes" : "no");
		} else {
			reply.addAttribute("message", "0000");
			reply.addAttribute("actionPerformed", "no");
		}

		return reply;
	}

	private Reply handlePermissionGroupQuery(Request request) {

		// Even a query goes through the scope gate, and its result is reported through the message
		// attribute.
		Reply reply = new Reply(request.getCommand() + "Reply");

		String returnMessage = null;

		boolean actionPerformed = false;

		if ((accessLevel == AccessScope.SYSTEM) || (accessLevel == AccessScope.LOCATION) && location.getLocationName().equals(request.getAttribute("location")) || (accessLevel == AccessScope.TENANT) && location.getLocationName().equals(request.getAttribute("location")) && tenant.getTenantName().equals(request.getAttribute("tenant")))
			actionPerformed = true;

		if (actionPerformed)
			returnMessage = PermissionCommands.queryPermissionGroup(request.getAttribute("location"), request.getAttribute("tenant"), request.getAttribute("permissionGroup"), request);

		if (actionPerformed) {

			reply.addAttribute("message", returnMessage);
			reply.addAttribute("actionPerformed", returnMessage.equals("") ? "yes" : "no");
		} else {
			reply.addAttribute("message", "0000");
			reply.addAttribute("actionPerformed", "no");
		}

		return reply;
	}

	private Reply handleProfileAction(Request request) {

		// Profile handlers key on the "profile" attribute instead of "permissionGroup"; the gate
		// and reply shape match the group handlers.
		Reply reply = new Reply(request.getCommand() + "Reply");

		String returnMessage = null;

		boolean actionPerformed = false;

		if ((accessLevel == AccessScope.SYSTEM) || (accessLevel == AccessScope.LOCATION) && location.getLocationName().equals(request.getAttribute("location")) || (accessLevel == AccessScope.TENANT) && location.getLocationName().equals(request.getAttribute("location")) && tenant.getTenantName().equals(request.getAttribute("tenant")))
			actionPerformed = true;

		if (actionPerformed)
			returnMessage = PermissionCommands.profileAction(request.getAttribute("location"), request.getAttribute("tenant"), request.getAttribute("profile"), request);

		if (actionPerformed) {

			reply.addAttribute("message", returnMessage);
			reply.addAttribute("actionPerformed", returnMessage.equals("") ? "yes" : "no");
		} else {
			reply.addAttribute("message", "0000");
			reply.addAttribute("actionPerformed", "no");
		}

		return reply;
	}

	private Reply handleProfileUpdate(Request request) {

		// Same gate and reply rules as handleProfileAction.
		Reply reply = new Reply(request.getCommand() + "Reply");

		String returnMessage = null;

		boolean actionPerformed = false;

		if ((accessLevel == AccessScope.SYSTEM) || (accessLevel == AccessScope.LOCATION) && location.getLocationName().equals(request.getAttribute("location")) || (accessLevel == AccessScope.TENANT) && location.getLocationName().equals(request.getAttribute("location")) && tenant.getTenantName().equals(request.getAttribute("tenant")))
			actionPerformed = true;

		if (actionPerformed)
			returnMessage = PermissionCommands.updateProfile(request.getAttribute("location"), request.getAttribute("tenant"), request.getAttribute("profile"), request);

		if (actionPerformed) {

			reply.addAttribute("message", returnMessage);
			reply.addAttribute("actionPerformed", returnMessage.equals("") ? "yes" : "no");
		} else {
			reply.addAttribute("message", "0000");
			reply.addAttribute("actionPerformed", "no");
		}

		return reply;
	}

	private Reply handleProfileRemove(Request request) {

		// Same gate and reply rules as handleProfileAction.
		Reply reply = new Reply(request.getCommand() + "Reply");

		String returnMessage = null;

		boolean actionPerformed = false;

		if ((accessLevel == AccessScope.SYSTEM) || (accessLevel == AccessScope.LOCATION) && location.getLocationName().equals(request.getAttribute("location")) || (accessLevel == AccessScope.TENANT) && location.getLocationName().equals(request.getAttribute("location")) && tenant.getTenantName().equals(request.getAttribute("tenant")))
			actionPerformed = true;

		if (actionPerformed)
			returnMessage = PermissionCommands.removeProfile(request.getAttribute("location"), request.getAttribute("tenant"), request.getAttribute("profile"), request);

		if (actionPerformed) {

			reply.addAttribute("message", returnMessage);
			reply.addAttribute("actionPerformed", returnMessage.equals("") ? "yes" : "no");
		} else {
			reply.addAttribute("message", "0000");
			reply.addAttribute("actionPerformed", "no");
		}

		return reply;
	}

	private Reply handleProfileAssign(Request request) {

		// Same gate and reply rules as handleProfileAction.
		Reply reply = new Reply(request.getCommand() + "Reply");

		String returnMessage = null;

		boolean actionPerformed = false;

		if ((accessLevel == AccessScope.SYSTEM) || (accessLevel == AccessScope.LOCATION) && location.getLocationName().equals(request.getAttribute("location")) || (accessLevel == AccessScope.TENANT) && location.getLocationName().equals(request.getAttribute("location")) && tenant.getTenantName().equals(request.getAttribute("tenant")))
			actionPerformed = true;

		if (actionPerformed)
			returnMessage = PermissionCommands.assignProfile(request.getAttribute("location"), request.getAttribute("tenant"), request.getAttribute("profile"), request);

		if (actionPerformed) {

			reply.addAttribute("message", returnMessage);
			reply.addAttribute("actionPerformed", returnMessage.equals("") ? "yes" : "no");
		} else {
			reply.addAttribute("message", "0000");
			reply.addAttribute("actionPerformed", "no");
		}

		return reply;
	}

	private Reply handleProfileQuery(Request request) {

		// Same gate and reply rules as handleProfileAction.
		Reply reply = new Reply(request.getCommand() + "Reply");

		String returnMessage = null;

		boolean actionPerformed = false;

		if ((accessLevel == AccessScope.SYSTEM) || (accessLevel == AccessScope.LOCATION) && location.getLocationName().equals(request.getAttribute("location")) || (accessLevel == AccessScope.TENANT) && location.getLocationName().equals(request.getAttribute("location")) && tenant.getTenantName().equals(request.getAttribute("tenant")))
			actionPerformed = true;

		if (actionPerformed)
			returnMessage = PermissionCommands.queryProfile(request.getAttribute("location"), request.getAttribute("tenant"), request.getAttribute("profile"), request);

		if (actionPerformed) {

			reply.addAttribute("message", returnMessage);
			reply.addAttribute("actionPerformed", returnMessage.equals("") ? "yes" : "no");
		} else {
			reply.addAttribute("message", "0000");
			reply.addAttribute("actionPerformed", "no");
		}

		return reply;
	}

	// -------
	// Methods
	// -------

	private Reply getExtensionsReply(Request request) {

		// Lists the extensions of this operator's own profile, one "extension" child each. The
		// order follows map iteration, not extension number.
		Reply reply = new Reply(request.getCommand() + "Reply");

		ConcurrentHashMap<String, Extension2> extensions = profile.getExtensions();

		Enumeration<Extension2> extensionList = extensions.elements();

		while (extensionList.hasMoreElements()) {

			Extension2 ext = extensionList.nextElement();

			final String[] fieldNames = new String[] { "extension", "name", "email", "userAvailabilityStatus", "note", "returnTime", "agentLoggedIn" };
			// agentLoggedIn is reported as false for tenants without advanced features, whatever
			// the extension holds.
			final String[] values = new String[] { ext.getNumber(), ext.getName(), ext.getEmail(), ext.getAvailabilityStatus().getName(), ext.getNote(), String.valueOf(ext.getReturnTime()), String.valueOf(tenant.hasAdvancedFeatures() ? ext.isAgentLoggedIn() : false) };

			reply.addChild("extension", fieldNames, values);
		}

		return reply;
	}

	private Reply getAgentsReply(Request request) {

		Reply reply = new Reply(request.getCommand() + "Reply");

		// Unlike getExtensionsReply, this lists the tenant's agent extensions rather than the
		// profile's.
		ConcurrentHashMap<String, Extension2> agents = tenant.getAgentExtensions();

		Extension2 agent;
		Enumeration<Extension2> agentList = agents.elements();

		while (agentList.hasMoreElements()) {

			agent = agentList.nextElement();

			final String[] fieldNames = new String[] { "extension", "name", "email", "userAvailabilityStatus", "note", "returnTime", "agentLoggedIn" };
			final String[] values = new String[] { agent.getNumber(), agent.getName(), agent.getEmail(), agent.getAvailabilityStatus().getName(), agent.getNote(), String.valueOf(agent.getReturnTime()), String.valueOf(tenant.hasAdvancedFeatures() ? agent.isAgentLoggedIn() : false) };

			reply.addChild("extension", fieldNames, values);
		}

		return reply;
	}

	private Reply getExtensionDetailReply(Request request) {

		// Returns the call records, ring, registration and DND state of one extension. With
		// advanced features it also returns queue, agent and jabber data. An unknown extension
		// yields an empty reply.
		Reply reply = new Reply(request.getCommand() + "Reply");

		Extension2 extension;

		if ((extension = tenant.findExtension(request.getAttribute("extension"))) != null) {

			CopyOnWriteArrayList<CallRecord> calls = extension.getCalls();

			for (int i = 0; i < calls.size(); i++) {

				final String[] fieldNames = new String[] { "id", "linkedChannelId", "talkingToName", "talkingToNumber", "linkedTime", "callStatus", "recording", "inConference", "spy", "muted", "userNumber", "roomNumber" };

				boolean isVisible1 = true;

				// Barge legs are shown only when the extension belongs to the profile itself.
				if (calls.get(i).talkingToName.equals("Barge") && !profile.getExtensions().containsKey(request.getAttribute("extension")))
					isVisible1 = false;

				boolean isVisible2 = true;

				// With advanced features, extensions outside the profile need the viewCalls
				// permission. Without advanced features every call passes this check.
				if (tenant.hasAdvancedFeatures() && !profile.getExtensions().containsKey(request.getAttribute("extension")) && !ISymphonyServer.serverState.hasPermission(profile.getTenant().getLocation().getLocationName(), profile.getTenant().getTenantName(), profile.getUserName(), profile.getTenant().getLocation().getLocationName(), profile.getTenant().getTenantName(), request.getAttribute("extension"), "viewCalls"))
					isVisible2 = false;

				// Caller ID is masked when the profile lacks the viewCID permission
				boolean isVisible3 = true;

				if (profile.getTenant().hasAdvancedFeatures() && !profile.getExtensions().containsKey(request.getAttribute("extension")) && !ISymphonyServer.serverState.hasPermission(profile.getTenant().getLocation().getLocationName(), profile.getTenant().getTenantName(), profile.getUserName(), profile.getTenant().getLocation().getLocationName(), profile.getTenant().getTenantName(), request.getAttribute("extension"), "viewCID"))
					isVisible3 = false;

				// A call that fails either check is dropped entirely. A call that fails only the
				// viewCID check is still sent, with its caller details masked.
				if (isVisible1 && isVisible2) {

					// linkedTime is in milliseconds and the age is truncated to whole seconds. For
					// example, a call linked 90,750 ms ago reports "90".
					final String[] values = new String[] { calls.get(i).id, calls.get(i).linkedChannelId, isVisible3 ? calls.get(i).talkingToName : "xxxx", isVisible3 ? calls.get(i).talkingToNumber : "xxxxxxxxxx", String.valueOf((new Date().getTime() - calls.get(i).linkedTime) / 1000), calls.get(i).callStatus.toString(), String.valueOf(calls.get(i).recording), String.valueOf(calls.get(i).inConference), String.valueOf(calls.get(i).spy), String.valueOf(calls.get(i).muted),
							String.valueOf(calls.get(i).userNumber), String.valueOf(calls.get(i).roomNumber) };

					reply.addChild("call", fieldNames, values);
				}
			}

			// Evaluated outside the loop so that ringing and callPending are hidden even when the
			// extension has no calls.
			boolean isVisible2 = true;

			if (tenant.hasAdvancedFeatures() && !profile.getExtensions().containsKey(request.getAttribute("extension")) && !ISymphonyServer.serverState.hasPermission(profile.getTenant().getLocation().getLocationName(), profile.getTenant().getTenantName(), profile.getUserName(), profile.getTenant().getLocation().getLocationName(), profile.getTenant().getTenantName(), request.getAttribute("extension"), "viewCalls"))
				isVisible2 = false;

			reply.addAttribute("ringing", isVisible2 ? String.valueOf(extension.isRinging()) : Boolean.FALSE.toString());

			reply.addAttribute("callPending", isVisible2 ? String.valueOf(extension.isCallPending()) : Boolean.FALSE.toString());

			// Registration is reported whatever the viewCalls result.
			reply.addAttribute("registered", String.valueOf(extension.isRegistered()));

			// DND is reported only when the extension's own location enables it and its own tenant
			// has advanced features; otherwise the value is "false".
			reply.addAttribute("doNotDisturb", extension.getTenant().getLocation().isDoNotDisturbEnabled() && extension.getTenant().hasAdvancedFeatures() ? String.valueOf(extension.isDoNotDisturb()) : "false");

			if (tenant.hasAdvancedFeatures()) {

				// Memberships are a map of maps, and every inner QueueMember becomes its own
				// "member" child.
				ConcurrentHashMap<String, ConcurrentHashMap<String, QueueMember>> agentQueues = extension.getQueueMemberships();

				Enumeration<ConcurrentHashMap<String, QueueMember>> queueList = agentQueues.elements();

				while (queueList.hasMoreElements()) {

					ConcurrentHashMap<String, QueueMember> queue = queueList.nextElement();

					Enumeration<QueueMember> memberList = queue.elements();

					while (memberList.hasMoreElements()) {

						QueueMember member = memberList.nextElement();

						String[] fieldNames = new String[] { "queue", "location" };
						String[] values = new String[] { member.getQueue().getName(), member.getLocationName() };

						reply.addChild("member", fieldNames, values);
					}
				}

				Iterator<String> agentList = extension.getAgents().iterator();

				while (agentList.hasNext())
					reply.addChild("agent", new String[] { "agent" }, new String[] { agentList.next() });

				Iterator<String> userList = extension.getJabberUsers().iterator();

				while (userList.hasNext())
					reply.addChild("jabberUser", new String[] { "userName" }, new String[] { userList.next() });
			}
		}

		return reply;
	}

	private Reply getExtensionCallsReply(Request request) {

		// Applies the same call filtering as getExtensionDetailReply but adds no status
		// attributes. An unknown extension yields an empty reply.
		Reply reply = new Reply(request.getCommand() + "Reply");

		Extension2 extension;

		if ((extension = tenant.findExtension(request.getAttribute("extension"))) != null) {

			CopyOnWriteArrayList<CallRecord> calls = extension.getCalls();

			for (int i = 0; i < calls.size(); i++) {

				final String[] fieldNames = new String[] { "id", "linkedChannelId", "talkingToName", "talkingToNumber", "linkedTime", "callStatus", "recording", "inConference", "spy", "muted", "userNumber", "roomNumber" };

				boolean isVisible1 = true;

				if (calls.get(i).talkingToName.equals("Barge") && !profile.getExtensions().containsKey(request.getAttribute("extension")))
					isVisible1 = false;

				boolean isVisible2 = true;

				if (tenant.hasAdvancedFeatures() && !profile.getExtensions().containsKey(request.getAttribute("extension")) && !ISymphonyServer.serverState.hasPermission(profile.getTenant().getLocation().getLocationName(), profile.getTenant().getTenantName(), profile.getUserName(), profile.getTenant().getLocation().getLocationName(), profile.getTenant().getTenantName(), request.getAttribute("extension"), "viewCalls"))
					isVisible2 = false;

				// Caller ID is masked when the profile lacks the viewCID permission
				boolean isVisible3 = true;

				if (profile.getTenant().hasAdvancedFeatures() && !profile.getExtensions().containsKey(request.getAttribute("extension")) && !ISymphonyServer.serverState.hasPermission(profile.getTenant().getLocation().getLocationName(), profile.getTenant().getTenantName(), profile.getUserName(), profile.getTenant().getLocation().getLocationName(), profile.getTenant().getTenantName(), request.getAttribute("extension"), "viewCID"))
					isVisible3 = false;

				if (isVisible1 && isVisible2) {

					final String[] values = new String[] { calls.get(i).id, calls.get(i).linkedChannelId, isVisible3 ? calls.get(i).talkingToName : "xxxx", isVisible3 ? calls.get(i).talkingToNumber : "xxxxxxxxxx", String.valueOf((new Date().getTime() - calls.get(i).linkedTime) / 1000), calls.get(i).callStatus.toString(), String.valueOf(calls.get(i).recording), String.valueOf(calls.get(i).inConference), String.valueOf(calls.get(i).spy), String.valueOf(calls.get(i).muted),
							String.valueOf(calls.get(i).userNumber), String.valueOf(calls.get(i).roomNumber) };

					reply.addChild("call", fieldNames, values);
				}
			}
		}

		return reply;
	}

	private Reply getExtensionQueuesReply(Request request) {

		// Returns nothing unless the tenant has advanced features and the extension exists.
		// findExtension is not called when advanced features are off.
		Reply reply = new Reply(request.getCommand() + "Reply");

		Extension2 extension;

		if (tenant.hasAdvancedFeatures() && (extension = tenant.findExtension(request.getAttribute("extension"))) != null) {

			ConcurrentHashMap<String, ConcurrentHashMap<String, QueueMember>> agentQueues = extension.getQueueMemberships();

			Enumeration<ConcurrentHashMap<String, QueueMember>> queueList = agentQueues.elements();

			while (queueList.hasMoreElements()) {

				ConcurrentHashMap<String, QueueMember> queue = queueList.nextElement();

				Enumeration<QueueMember> memberList = queue.elements();

				while (memberList.hasMoreElements()) {

					QueueMember member = memberList.nextElement();

					String[] fieldNames = new String[] { "queue", "location" };
					String[] values = new String[] { member.getQueue().getName(), member.getLocationName() };

					reply.addChild("member", fieldNames, values);
				}
			}
		}

		return reply;
	}

	private Reply getExtensionAgentsReply(Request request) {

		// Lists agent names only for advanced-feature tenants and known extensions; otherwise the
		// reply has no children.
		Reply reply = new Reply(request.getCommand() + "Reply");

		Extension2 extension;

		if (tenant.hasAdvancedFeatures() && (extension = tenant.findExtension(request.getAttribute("extension"))) != null) {

			Iterator<String> agentList = extension.getAgents().iterator();

			while (agentList.hasNext())
				reply.addChild("agent", new String[] { "agent" }, new String[] { agentList.next() });
		}

		return reply;
	}

	private Reply getHeldCallsReply(Request request) {

		// Covers only extensions in the operator's profile. heldTime is the seconds since the call
		// was held, truncated.
		Reply reply = new Reply(request.getCommand() + "Reply");

		ConcurrentHashMap<String, Extension2> extensionList = profile.getExtensions();

		final String[] fieldNames = new String[] { "id", "callerIdName", "callerIdNumber", "extension", "note", "heldTime" };

		Enumeration<Extension2> extensions = extensionList.elements();

		while (extensions.hasMoreElements()) {

			Extension2 extension = extensions.nextElement();

			ConcurrentHashMap<String, HoldRecord> heldCallList = extension.getHeldCalls();

			Enumeration<HoldRecord> heldCalls = heldCallList.elements();

			while (heldCalls.hasMoreElements()) {

				HoldRecord holdRecord = heldCalls.nextElement();

				String[] values = new String[] { holdRecord.channel.getId(), holdRecord.callerIdName, holdRecord.callerIdNumber, extension.getNumber(), holdRecord.note, String.valueOf((new Date().getTime() - holdRecord.holdTime) / 1000) };

				reply.addChild("heldCall", fieldNames, values);
			}
		}

		return reply;
	}

	private Reply getExtensionStatusReply(Request request) {

		// ringing and callPending are forced to "false" under the same viewCalls rule as the
		// detail reply. registered and doNotDisturb follow the detail reply too.
		Reply reply = new Reply(request.getCommand() + "Reply");

		Extension2 extension;

		if ((extension = tenant.findExtension(request.getAttribute("extension"))) != null) {

			boolean isVisible = true;

			if (tenant.hasAdvancedFeatures() && !profile.getExtensions().containsKey(request.getAttribute("extension")) && !ISymphonyServer.serverState.hasPermission(profile.getTenant().getLocation().getLocationName(), profile.getTenant().getTenantName(), profile.getUserName(), profile.getTenant().getLocation().getLocationName(), profile.getTenant().getTenantName(), request.getAttribute("extension"), "viewCalls"))
				isVisible = false;

			reply.addAttribute("ringing", isVisible ? String.valueOf(extension.isRinging()) : Boolean.FALSE.toString());

			reply.addAttribute("callPending", isVisible ? String.valueOf(extension.isCallPending()) : Boolean.FALSE.toString());

			reply.addAttribute("registered", String.valueOf(extension.isRegistered()));

			reply.addAttribute("doNotDisturb", extension.getTenant().getLocation().isDoNotDisturbEnabled() && extension.getTenant().hasAdvancedFeatures() ? String.valueOf(extension.isDoNotDisturb()) : "false");
		}

		return reply;
	}

	private Reply getParkedCallsReply(Request request) {

		// Parked calls come from the whole location and are not filtered by tenant or profile.
		// parkTime is the age in whole seconds.
		Reply reply = new Reply(request.getCommand() + "Reply");

		ConcurrentHashMap<String, ParkedCallRecord> parkedCallList = location.getParkedCalls();

		Enumeration<ParkedCallRecord> parkedCalls = parkedCallList.elements();

		final String[] fieldNames = new String[] { "id", "lotNumber", "parkingNumber", "parkingName", "callerIdName", "callerIdNumber", "note", "parkTime" };

		while (parkedCalls.hasMoreElements()) {

			ParkedCallRecord parkedCall = parkedCalls.nextElement();

			String[] values = new String[] { parkedCall.channel.getId(), parkedCall.lotNumber, parkedCall.parkingNumber, parkedCall.parkingName, parkedCall.callerIdName, parkedCall.callerIdNumber, parkedCall.note, Long.toString((new Date().getTime() - parkedCall.parkTime) / 1000), Long.toString(new Date().getTime()) };

			reply.addChild("parkedCall", fieldNames, values);
		}

		return reply;
	}

	private Reply getAvailabilityStatusesReply(Request request) {

		// Lists the tenant's availability statuses, one "userAvailabilityStatus" child each, with
		// name and type.
		Reply reply = new Reply(request.getCommand() + "Reply");

		ConcurrentHashMap<String, ExtensionState> availabilityList = tenant.getAvailabilityStatuses();

		final String[] fieldNames = new String[] { "name", "type" };

		Enumeration<ExtensionState> extensionStates = availabilityList.elements();

		while (extensionStates.hasMoreElements()) {

			ExtensionState extensionState = extensionStates.nextElement();

			// Without advanced features only the status named "Available" is listed.
			if (extensionState.getName().equals("Available") || tenant.hasAdvancedFeatures()) {

				String[] values = new String[9];
				values[0] = extensionState.getName();
				values[1] = extensionState.getType().toString();

				reply.addChild("userAvailabilityStatus", fieldNames, values);
			}
		}

		return reply;
	}

	private Reply getQueueStatsReply(Request request) {

		Reply reply = new Reply(request.getCommand() + "Reply");

		final String[] fieldNames = new String[] { "name", "abandonedCallNum", "completedCallNum", "averageHoldTime", "max", "serviceLevel", "serviceLevelPerf", "weight", "display" };

		// Tenants without advanced features get a reply with no queue children.
		if (tenant.hasAdvancedFeatures()) {

			ConcurrentHashMap<String, CallQueue> queueList = tenant.getQueues();

			Enumeration<CallQueue> queueStats = queueList.elements();

			while (queueStats.hasMoreElements()) {

				CallQueue q = queueStats.nextElement();

				// display is computed per profile, so two operators may see different values for
				// the same queue.
				String[] values = new String[] { q.getName(), String.valueOf(q.getAbandonedCallCount()), String.valueOf(q.getCompletedCallCount()), String.valueOf(q.getAverageHoldTime()), String.valueOf(q.getMax()), String.valueOf(q.getServiceLevel()), String.valueOf(q.getServiceLevelPerformance()), String.valueOf(q.getWeight()), String.valueOf(q.getDisplay(profile)) };

				reply.addChild("queue", fieldNames, values);
			}
		}

		return reply;
	}

}

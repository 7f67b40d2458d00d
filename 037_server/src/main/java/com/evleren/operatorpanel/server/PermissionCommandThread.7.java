package com.evleren.operatorpanel.server;

import java.io.BufferedReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The class {@code PermissionCommandThread} accepts a client connection and facilitates a series
 * of commands as read from a stream of input.
 */
public final class PermissionCommandThread extends Thread
{
	private CliServer connection = null;

	/** The socket through which commands are accepted. */
	private Socket socket = null;

	/** The output stream to which commands normally write. */
	private PrintWriter writer = null;

	/** The input stream through which commands are read. */
	private BufferedReader reader = null;

	/** The reference to the node type which is being edited. */
	private NodeType mode = null;

	/** The name of the target being edited. */
	private String target = "";

	/** A map that contains properties of this command thread instance. */
	private ConcurrentHashMap properties = null;

	/** The context where the command thread is being executed. */
	private ConcurrentHashMap context = null;

	/** True if the command thread is editing; false otherwise. */
	private boolean editing = false;

	/** Cached ordinal tables for enum switches. */
	private static int[] firstOrdinalTable;
	private static int[] secondOrdinalTable;
	private static int[] thirdOrdinalTable;
	private static int[] fourthOrdinalTable;
	private static int[] fifthOrdinalTable;
	private static int[] sixthOrdinalTable;

	/** Deletes a permission. */
	private String deletePermission(Command cmd)
	{
		// Every path returns a String: "" on success and a formatted error otherwise. A command
		// without an option gets the generic invalid-command message.
		if (cmd.option != null)
		{
			// The switch is on the value that objectTypeOrdinals maps the option's ordinal to, not
			// on the raw ordinal, so the case labels must follow that table.
			switch (objectTypeOrdinals()[cmd.option.ordinal()])
			{
				case 6:
				{
					final String extension = cmd.arguments.trim(); final ConcurrentHashMap context = this.context; final NodeType mode = this.mode;
					// The locals editing and dbconfig hold the context keys "location" and
					// "tenant". So context.get(editing) is the current location and
					// context.get(dbconfig) is the current tenant. If either key is absent, get
					// returns null and every equals test below fails. That ends in a "not found"
					// error rather than an exception.
					final String target = this.target; final String editing = "location"; final String dbconfig = "tenant";
					final PermissionSet pset = AppDirectory.databaseConfig;

					if (mode == NodeType.PERMISSION_GROUP)
					{
						// An argument that is empty after trimming is rejected before any lookup.
						if (extension.equals("")) return formatError("Please provide a remote permission", true);

						ExtensionRuleGroup selectedgroup = null;
						ExtensionPermission selectedpermission = null;

						// A group is identified by location, tenant and name together, so a group
						// with the same name in another tenant does not match. Iterating a
						// CopyOnWriteArrayList walks a snapshot, so edits by other command threads
						// during the scan do not throw ConcurrentModificationException.
						for (final ExtensionRuleGroup group : (CopyOnWriteArrayList<ExtensionRuleGroup>) pset.permissionGroups) if (group.location.equals(context.get(editing))
						&& group.tenant.equals(context.get(dbconfig)) && group.name.equals(target))
						{
							selectedgroup = group;
							// Only the first matching permission of a group is taken.
							for (final ExtensionPermission permission : (Iterable<ExtensionPermission>) group.remotePermissions) if (permission.location.equals(context.get(editing))
							&& permission.tenant.equals(context.get(dbconfig)) && permission.extension.equals(extension))
							{
								selectedpermission = permission;
								break;
							}
						}

						if (selectedgroup == null || selectedpermission == null)
							return formatError("Remote permission not found", true);

						// The entry is removed from the in-memory list before the database config
						// is saved, so the saved state lacks it. The server state is reset only
						// after the save. Every permission delete in this switch keeps this order
						// and returns "" on success.
						selectedgroup.remotePermissions.remove(selectedpermission);
						AppDirectory.databaseConfig.save();
						ISymphonyServer.resetServerState();
						return "";
					}
					else if (mode == NodeType.PROFILE)
					{
						if (extension.equals("")) return formatError("Please provide a remote permission", true);

						ActionRule selectedrule = null;

						// A profile rule matches only when its override location, tenant and
						// profile and its own location and tenant all equal the current context.
						// The extension must also equal the trimmed argument exactly.
						for (final ActionRule rule : (CopyOnWriteArrayList<ActionRule>) pset.remoteRules)
						if (rule.overrideLocation.equals(context.get(editing)) && rule.overrideTenant.equals(context.get(dbconfig))
						&& rule.overrideProfile.equals(target) && rule.location.equals(context.get(editing))
						&& rule.tenant.equals(context.get(dbconfig)) && rule.extension.equals(extension))
						{
							selectedrule = rule;
							break;
						}

						if (selectedrule == null) return formatError("Remote permission not found", true);

						pset.remoteRules.remove(selectedrule);
						AppDirectory.databaseConfig.save();
						ISymphonyServer.resetServerState();
						return "";
					}
					else return formatError("Invalid command. Type \"help\" for a list of commands", true);
				}

				case 8:
				{
					// In TENANT mode target names the tenant and the location comes from the
					// context, so the removal is delegated and its result passed through
					// toErrorMessage. In the other modes target is the group or profile being
					// edited.
					if (mode == NodeType.TENANT)
					{
						final String name = cmd.arguments.trim();
						if (mode == NodeType.TENANT)
						{
							if (name.equals("")) return formatError("Please provide a queue", true);
							return toErrorMessage(OperatorPanelCommands.removeRoutingEntry((String) context.get("location"), target, name));
						}
						else return formatError("Invalid command. Type \"help\" for a list of commands", true);
					}
					else
					{
						final String name = cmd.arguments.trim(); final ConcurrentHashMap context = this.context; final NodeType mode = this.mode;
						final String target = this.target; final String editing = "location"; final String dbconfig = "tenant";
						final PermissionSet pset = AppDirectory.databaseConfig;

						if (mode == NodeType.PERMISSION_GROUP)
						{
							if (name.equals("")) return formatError("Please provide a queue permission", true);

							ExtensionRuleGroup selectedgroup = null;
							PermissionEntry selectedpermission = null;

							for (final ExtensionRuleGroup group : (CopyOnWriteArrayList<ExtensionRuleGroup>) pset.permissionGroups) if (group.location.equals(context.get(editing))
							&& group.tenant.equals(context.get(dbconfig)) && group.name.equals(target))
							{
								selectedgroup = group;
								for (final PermissionEntry permission : (Iterable<PermissionEntry>) group.queuePermissions) if (permission.location.equals(context.get(editing))
								&& permission.tenant.equals(context.get(dbconfig)) && permission.queue.equals(name))
								{
									selectedpermission = permission;
									break;
								}
							}

							if (selectedgroup == null || selectedpermission == null)
								return formatError("Queue permission not found", true);

							selectedgroup.queuePermissions.remove(selectedpermission);
							AppDirectory.databaseConfig.save();
							ISymphonyServer.resetServerState();
							return "";
						}
						else if (mode == NodeType.PROFILE)
						{
							if (name.equals("")) return formatError("Please provide a queue permission", true);

							ExclusiveRule selectesgrule = null;

							for (final ExclusiveRule rule : (CopyOnWriteArrayList<ExclusiveRule>) pset.queueRules)
							if (rule.overrideLocation.equals(context.get(editing)) && rule.overrideTenant.equals(context.get(dbconfig))
							&& rule.overrideProfile.equals(target) && rule.location.equals(context.get(editing))
							&& rule.tenant.equals(context.get(dbconfig)) && rule.queue.equals(name))
							{
								selectesgrule = rule;
								break;
							}

							if (selectesgrule == null) return formatError("Queue permission not found", true);

							pset.queueRules.remove(selectesgrule);
							AppDirectory.databaseConfig.save();
							ISymphonyServer.resetServerState();
							return "";
						}
						else return formatError("Invalid command. Type \"help\" for a list of commands", true);
					}
				}

				case 9:
				{
					if (mode == NodeType.TENANT)
					{
						final String room = cmd.arguments.trim();
						if (mode == NodeType.TENANT)
						{
							if (room.equals(""))
								return formatError("Please provide a meetMe", true);

							return toErrorMessage(OperatorPanelCommands.removeMailbox((String) context.get("location"), target, room, true));
						}
						else return formatError("Invalid command. Type \"help\" for a list of commands", true);
					}
					else
					{
						final String room = cmd.arguments.trim(); final ConcurrentHashMap context = this.context; final NodeType mode = this.mode;
						final String target = this.target; final String editing = "location"; final String dbconfig = "tenant";
						final PermissionSet pset = AppDirectory.databaseConfig;

						if (mode == NodeType.PERMISSION_GROUP)
						{
							if (room.equals("")) return formatError("Please provide a meetMe permission", true);

							ExtensionRuleGroup selectedgroup = null;
							GroupEntry selectedpermission = null;

							for (final ExtensionRuleGroup group : (CopyOnWriteArrayList<ExtensionRuleGroup>) pset.permissionGroups) if (group.location.equals(context.get(editing))
							&& group.tenant.equals(context.get(dbconfig)) && group.name.equals(target))
							{
								selectedgroup = group;
								for (final GroupEntry permission : (Iterable<GroupEntry>) group.meetMePermissions) if (permission.location.equals(context.get(editing))
								&& permission.tenant.equals(context.get(dbconfig)) && permission.meetMeRoom.equals(room))
								{
									selectedpermission = permission;
									break;
								}
							}

							if (selectedgroup == null || selectedpermission == null)
								return formatError("MeetMe permission not found", true);

							selectedgroup.meetMePermissions.remove(selectedpermission);
							AppDirectory.databaseConfig.save();
							ISymphonyServer.resetServerState();
							return "";
						}
						else if (mode == NodeType.PROFILE)
						{
							if (room.equals("")) return formatError("Please provide a meetMe permission", true);

							DefaultRule selectedrule = null;

							for (final DefaultRule rule : (CopyOnWriteArrayList<DefaultRule>) pset.meetMeRules)
							if (rule.overrideLocation.equals(context.get(editing))
							&& rule.overrideTenant.equals(context.get(dbconfig))
							&& rule.overrideProfile.equals(target) && rule.location.equals(context.get(editing))
							&& rule.tenant.equals(context.get(dbconfig)) && rule.meetMeRoom.equals(room))
							{
								selectedrule = rule;
								break;
							}

							if (selectedrule == null) return formatError("MeetMe permission not found", true);

							pset.meetMeRules.remove(selectedrule);
							AppDirectory.databaseConfig.save();
							ISymphonyServer.resetServerState();
							return "";
						}
						else return formatError("Invalid command. Type \"help\" for a list of commands", true);
					}
				}

				case 10:
				{
					// Servers are removed by location identifier, and only from SERVER mode.
					if (mode == NodeType.SERVER)
					{
						final String identifier = cmd.arguments.trim();
						if (identifier.equals("")) return formatError("Please provide a location", true);
						return toErrorMessage(OperatorPanelCommands.removeServer(identifier));
					}
					else return formatError("Invalid command. Type \"help\" for a list of commands", true);
				}

				case 12:
				{
					if (mode == NodeType.LOCATION)
					{
						final String name = cmd.arguments.trim();
						if (name.equals("")) return formatError("Please provide a tenant", true);
						// In LOCATION mode target is the location and the argument is the tenant
						// name.
						return toErrorMessage(OperatorPanelCommands.removeExtension(target, name));
					}
					else return formatError("Invalid command. Type \"help\" for a list of commands", true);
				}

				case 14:
				{
					if (mode == NodeType.TENANT)
					{
						final String profile = cmd.arguments.trim();
						if (profile.equals("")) return formatError("Please provide an extension", true);
						return toErrorMessage(OperatorPanelCommands.removeCallerEntry((String) context.get("location"),
						target, profile));
					}
					else
					{
						final ConcurrentHashMap context = this.context; final NodeType mode = this.mode;
						final String target = this.target; final ServerConfig config = AppDirectory.settingsLoader;

						if (mode == NodeType.PROFILE)
						{
							final String number = cmd.arguments.trim();
							if (number.equals("")) return formatError("Please provide an extension", true); LocationConfig locconfig;
							TenantConfig devconfig; Profile devcall; Location location; Device device; CallGroup call;

							// The number is removed only when the stored profile config and the
							// live call group both hold it. If any lookup returns null or either
							// side lacks the number, nothing changes.
							if ((locconfig = (LocationConfig) config.locations.get(context.get("location"))) != null
							&& (devconfig = (TenantConfig) locconfig.subEntries.get(context.get("tenant"))) != null
							&& (devcall = (Profile) devconfig.scheduleConfigs.get(target)) != null
							&& devcall.profileExtensions.contains(number)
							&& (location = ISymphonyServer.getLocation((String) context.get("location"))) != null
							&& (device = location.getTenant((String) context.get("tenant"))) != null
							&& (call = device.getCallGroup(target)) != null && call.getExtensions().containsKey(number))
							{
								// The config list and the live call group are updated together so
								// they stay consistent. Only settingsLoader is saved and no
								// server-state reset follows, unlike the permission deletes.
								devcall.profileExtensions.remove(number);
								call.detachExtension(number, true);
								AppDirectory.settingsLoader.save();
								return "";
							}
							else return formatError("Extension not found", true);
						}
						else return formatError("Invalid command. Type \"help\" for a list of commands", true);
					}
				}

				case 16:
				{
					if (mode == NodeType.TENANT)
					{
						final String fax = cmd.arguments.trim();
						if (fax.equals("")) return formatError("Please provide a profile", true);
						return toErrorMessage(OperatorPanelCommands.removeChannel((String) context.get("location"), target, fax));
					}
					else return formatError("Invalid command. Type \"help\" for a list of commands", true);
				}

				case 19:
				{
					if (mode == NodeType.TENANT)
					{
						final ConcurrentHashMap context = this.context;
						final String target = this.target; final String editing = "location";
						final PermissionSet pset = AppDirectory.databaseConfig;
						final String member = cmd.arguments.trim();

						if (member.equals("")) return formatError("Please provide a permission group", true);
						ExtensionRuleGroup group = null;

						// This loop is only an existence check. Here target is the tenant name
						// itself, and the group must exist for this location and tenant before the
						// removal is delegated.
						for (final ExtensionRuleGroup g : (CopyOnWriteArrayList<ExtensionRuleGroup>) pset.permissionGroups) if (g.location.equals(context.get(editing))
						&& g.tenant.equals(target) && g.name.equals(member)) group = g;

						if (group == null) return formatError("Permission group not found", true);
						return toErrorMessage(PermissionActions.removePermissionGroup((String) context.get(editing), target, member));
					}
					else return formatError("Invalid command. Type \"help\" for a list of commands", true);
				}

				case 21:
				{
					if (mode == NodeType.TENANT)
					{
						final String status = cmd.arguments.trim();
						if (status.equals("")) return formatError("Please provide a status", true);
						return toErrorMessage(OperatorPanelCommands.removeAgentEntry((String) context.get("location"), target, status));
					}
					else return formatError("Invalid command. Type \"help\" for a list of commands", true);
				}

				case 26:
				{
					final String username = cmd.arguments.trim(); final ConcurrentHashMap context = this.context; final NodeType mode = this.mode;
					final String target = this.target; final String editing = "location"; final String dbconfig = "tenant";
					final PermissionSet pset = AppDirectory.databaseConfig;

					if (mode == NodeType.PERMISSION_GROUP)
					{
						if (username.equals("")) return formatError("Please provide a member", true);

						ExtensionRuleGroup selectedgroup = null;
						Member selectedmember = null;

						for (final ExtensionRuleGroup group : (CopyOnWriteArrayList<ExtensionRuleGroup>) pset.permissionGroups) if (group.location.equals(context.get(editing))
						&& group.tenant.equals(context.get(dbconfig)) && group.name.equals(target))
						{
							selectedgroup = group;
							for (final Member m : (Iterable<Member>) group.members) if (m.location.equals(context.get(editing)) && m.tenant.equals(context.get(dbconfig))
							&& m.profile.equals(username))
							{
								selectedmember = m;
								break;
							}
						}

						if (selectedgroup == null || selectedmember == null)
							return formatError("Member not found", true);

						selectedgroup.members.remove(selectedmember);
						AppDirectory.databaseConfig.save();
						ISymphonyServer.resetServerState();
						return "";
					}
					else return formatError("Invalid command. Type \"help\" for a list of commands", true);
				}

				case 39:
				{
					final ConcurrentHashMap context = this.context; final NodeType mode = this.mode;
					final String target = this.target; final String editing = "location"; final String dbconfig = "tenant";
					final ServerConfig config = AppDirectory.settingsLoader;

					if (mode == NodeType.EXTENSION)
					{
						final String agent = cmd.arguments.trim();
						if (agent.equals("")) return formatError("Please provide an agent", true); LocationConfig locconfig;
						TenantConfig devconfig; Extension3 agentext, agentext2; Location location; Device device; Extension2 ext;

						// The same two-sided check applies as for profiles: the agent must be
						// listed both in the stored extension config and among the live
						// extension's available agents.
						if ((locconfig = (LocationConfig) config.locations.get(context.get(editing))) != null
						&& (devconfig = (TenantConfig) locconfig.subEntries.get(context.get(dbconfig))) != null
						&& (agentext2 = agentext = (Extension3) devconfig.extensionConfigs.get(target)) != null
						&& agentext.agentExtensions.contains(agent)
						&& (location = ISymphonyServer.getLocation((String) context.get(editing))) != null
						&& (device = location.getTenant((String) context.get(dbconfig))) != null
						&& (ext = device.getExtension(target)) != null && ext.getAvailableAgents().contains(agent))
						{
							// Both copies are changed before the settings are saved, so a failed
							// lookup above leaves both untouched.
							agentext2.agentExtensions.remove(agent); ext.removeAvailableAgent(agent);
							AppDirectory.settingsLoader.save();
							return "";
						}
						else return formatError("Agent not found", true);
					}
					else return formatError("Invalid command. Type \"help\" for a list of commands", true);
				}

				default:
					return formatError("Invalid command. Type \"help\" for a list of commands", true);
			}
		}
		else return formatError("Invalid command. Type \"help\" for a list of commands", true);
	}

	/** Updates an extension setting. */
	private String updateExtensionSetting(Command cmd)
	{
		if (mode == NodeType.EXTENSION)
		{
			// These commands are valid only in EXTENSION mode. The switch is on the command's
			// ordinal mapped through commandOrdinals.
			switch (commandOrdinals()[cmd.command.ordinal()])
			{
				case 35:
				{
					// The argument is not trimmed here, unlike in the delete commands, so the
					// status name is looked up exactly as typed.
					final String type = cmd.arguments;
					final ConcurrentHashMap context = this.context; final String target = this.target;
					final String editing = "location"; final String dbconfig = "tenant";

					Location locationobj; Device tenantobj; Extension2 extobj; AgentStatus status2;
					if ((locationobj = ISymphonyServer.getLocation((String) context.get(editing))) != null
					&& (tenantobj = locationobj.getTenant((String) context.get(dbconfig))) != null
					&& (extobj = tenantobj.getExtension(target)) != null)
					{
						if ((locationobj = ISymphonyServer.getLocation((String) context.get(editing))) != null
						&& (tenantobj = locationobj.getTenant((String) context.get(dbconfig))) != null
						&& (status2 = tenantobj.getStatus(type)) != null)
						{
							// This sets the live presence. No configuration save happens in this
							// method.
							extobj.setPresence(status2);
							return "";
						}
						else return formatError("Status \"" + type + "\" could not be found", true);
					}
					else return formatError("Extension \"" + target + "\" could not be found", true);
				}

				case 36:
					// These reads need an option and the current presence. Each answer ends with a
					// line separator, while the setters return "".
					if (cmd.option != null)
					{
						final Command cmd2 = cmd; final ConcurrentHashMap context = this.context; final String target = this.target;
						final String editing = "location"; final String dbconfig = "tenant";

						Location locationobj; Device tenantobj; Extension2 extobj; AgentStatus status;
						if ((locationobj = ISymphonyServer.getLocation((String) context.get(editing))) != null
						&& (tenantobj = locationobj.getTenant((String) context.get(dbconfig))) != null
						&& (extobj = tenantobj.getExtension(target)) != null
						&& (status = extobj.getPresence()) != null)
						{
							switch (objectTypeOrdinals()[cmd2.option.ordinal()])
							{
								case 23:
									return status.getNote() + TextFormat.lineSeparator();

								case 24:
									// This reverses the masking applied when the detail is set.
									return TextFormat.unmaskNewlines(extobj.getStatusDetail()) + TextFormat.lineSeparator();

								case 25:
									return extobj.getStatusTime() + TextFormat.lineSeparator();

								default:
									return formatError("Invalid command. Type \"help\" for a list of commands", true);
							}
						}
						else return formatError("Extension or status could not be found", true);
					}
					else return formatError("Invalid command. Type \"help\" for a list of commands", true);

				case 37:
				{
					// The note is stored as typed, without trimming.
					final String note = cmd.arguments; final ConcurrentHashMap context = this.context;
					final String target = this.target;
					final String editing = "location"; final String dbconfig = "tenant";

					Location locationobj; Device tenantobj; Extension2 extobj;
					if ((locationobj = ISymphonyServer.getLocation((String) context.get(editing))) != null
					&& (tenantobj = locationobj.getTenant((String) context.get(dbconfig))) != null
					&& (extobj = tenantobj.getExtension(target)) != null)
					{
						// Newlines are masked before storing so the detail stays on one line. The
						// status-detail read in the previous case unmasks it.
						extobj.setStatusDetail(TextFormat.maskNewlines(note));
						return "";
					}
					else return formatError("Extension \"" + target + "\" could not be found", true);
				}

				case 38:
				{
					final String tstamp = cmd.arguments; final ConcurrentHashMap context = this.context;
					final String target = this.target;
					final String editing = "location"; final String dbconfig = "tenant";

					Location locationobj; Device tenantobj; Extension2 extobj;
					if ((locationobj = ISymphonyServer.getLocation((String) context.get(editing))) != null
					&& (tenantobj = locationobj.getTenant((String) context.get(dbconfig))) != null
					&& (extobj = tenantobj.getExtension(target)) != null)
					{
						// The isDigits guard comes before parseLong. A digit string above
						// Long.MAX_VALUE still makes parseLong throw NumberFormatException, which
						// is not caught here.
						if (TextFormat.isDigits(tstamp))
						{
							extobj.setStatusTime(Long.parseLong(tstamp));
							return "";
						}
						else return formatError("Please provide a Unix time stamp containing numeric values only", true);
					}
					else return formatError("Extension \"" + target + "\" could not be found", true);
				}

				default:
					return formatError("Invalid command. Type \"help\" for a list of commands", true);
			}
		}
		else return formatError("Invalid command. Type \"help\" for a list of commands", true);
	}

	/** Applies the selected logger option and returns its result. */
	private String getServerStatus(Command cmd)
	{
		if (cmd.option != null)
		{
			switch (objectTypeOrdinals()[cmd.option.ordinal()])
			{
				case 1:
					// These toggles take no connection argument. Their result is sent back
					// followed by a line separator.
					return Logger2.toggleErrorLogger() + TextFormat.lineSeparator();

				case 2:
					return Logger2.toggleCoreLogger() + TextFormat.lineSeparator();

				case 3:
					return Logger2.toggleAjLogger() + TextFormat.lineSeparator();

				case 4:
					return Logger2.toggleCommunicationLogger() + TextFormat.lineSeparator();

				default:
					return formatError("Invalid command. Type \"help\" for a list of commands", true);
			}
		}
		else return formatError("Invalid command. Type \"help\" for a list of commands", true);
	}

	/** Applies the selected logger option for this connection's writer and returns its result. */
	private String getExtensionStatus(Command cmd)
	{
		if (cmd.option != null)
		{
			switch (objectTypeOrdinals()[cmd.option.ordinal()])
			{
				case 1:
					// Each toggle receives this connection's writer, unlike the toggles in
					// getServerStatus, which take none.
					return Logger2.toggleErrorDebug(writer) + TextFormat.lineSeparator();

				case 2:
					return Logger2.toggleCoreDebug(writer) + TextFormat.lineSeparator();

				case 3:
					return Logger2.toggleAjDebug(writer) + TextFormat.lineSeparator();

				case 4:
					return Logger2.toggleCommunicationDebug(writer) + TextFormat.lineSeparator();

				default:
					return formatError("Invalid command. Type \"help\" for a list of commands", true);
			}
		}
		else return formatError("Invalid command. Type \"help\" for a list of commands", true);
	}
}

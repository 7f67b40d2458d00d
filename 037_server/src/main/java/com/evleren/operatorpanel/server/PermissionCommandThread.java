package com.evleren.operatorpanel.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;

public final class PermissionCommandThread extends Thread {

	private CliServer server = null;
	private Socket socket = null;
	private PrintWriter writer = null;
	private BufferedReader reader = null;
	private ObjectType mode = null;
	private AccessMode scope = null;
	private String target = "";
	private ConcurrentHashMap properties = null;
	private ConcurrentHashMap context = null;
	private boolean editing = false;
	private boolean isModified = false;
	// Cached lookup tables for the enum switches
	private static int[] categorySwitchTable;
	private static int[] commandSwitchTable;
	private static int[] modeSwitchTable;
	private static int[] keywordSwitchTable;
	private static int[] updateStateSwitchTable;
	private static int[] settingTypeSwitchTable;
	private static int[] panelSettingSwitchTable;

	public PermissionCommandThread(final Socket socket, final CliServer server) {
		this.socket = socket;
		this.server = server;
	}

	@Override
	public final void run() {
		try {
			this.writer = new PrintWriter(this.socket.getOutputStream(), true);
			this.reader = new BufferedReader(new InputStreamReader(this.socket.getInputStream()));
			this.processCommand(new Command(this, "server"));
			while (true) {
				this.printPrompt();
				String line;
				Command command;
				if ((line = this.reader.readLine()) == null
						|| (command = new Command(this, line)).action == ServerCommand.EXIT) {
					this.shutdownHandler();
					return;
				}
				switch (getCategorySwitchTable()[command.category.ordinal()]) {
					case 1: {
						String result;
						switch (getCommandSwitchTable()[command.action.ordinal()]) {
							case 1:
								result = ProductInfo.productName + " v" + ProductInfo.version + " rev "
										+ ProductInfo.buildNumber + TextFormat.lineSeparator();
								break;
							case 2: {
								final ServerSettings settings = ServerConfig.settingsLoader;
								switch (getModeSwitchTable()[this.mode.ordinal()]) {
									case 1:
										ISymphonyServer.restart();
										result = "";
										break;
									case 2:
										if (settings.locations.containsKey(this.target)) {
											ISymphonyServer.reloadLocation(this.target);
											result = "";
											break;
										}
										result = formatError("Location \"" + this.target + "\" not found.", true);
										break;
									case 6:
										result = OperatorPanelCommands.removeRecording((String) this.context.get("location"),
												(String) this.context.get("tenant"), this.target);
										break;
									default:
										result = formatError("Invalid command. Type \"help\" for a list of commands", true);
										break;
								}
								break;
							}
							case 3:
								ISymphonyServer.shutdown(false);
							case 4: {
								switch (getModeSwitchTable()[this.mode.ordinal()]) {
									case 1:
										result = TextFormat.lineSeparator() + CliHelp.serverModeHelp + TextFormat.lineSeparator();
										break;
									case 2:
										result = TextFormat.lineSeparator() + CliHelp.locationModeHelp + TextFormat.lineSeparator();
										break;
									case 3:
										result = TextFormat.lineSeparator() + CliHelp.tenantModeHelp + TextFormat.lineSeparator();
										break;
									case 4:
										result = TextFormat.lineSeparator() + CliHelp.extensionModeHelp + TextFormat.lineSeparator();
										break;
									case 5:
										result = TextFormat.lineSeparator() + CliHelp.profileModeHelp + TextFormat.lineSeparator();
										break;
									case 6:
										result = TextFormat.lineSeparator() + CliHelp.queueModeHelp + TextFormat.lineSeparator();
										break;
									case 7:
										result = TextFormat.lineSeparator() + CliHelp.meetMeRoomModeHelp + TextFormat.lineSeparator();
										break;
									case 8:
										result = TextFormat.lineSeparator() + CliHelp.permissionGroupModeHelp + TextFormat.lineSeparator();
										break;
									case 9:
										result = TextFormat.lineSeparator() + CliHelp.statusModeHelp + TextFormat.lineSeparator();
										break;
									case 10:
										result = this.scope == AccessMode.DEFAULT
												? TextFormat.lineSeparator() + CliHelp.localExtensionDefaultHelp + TextFormat.lineSeparator()
												: TextFormat.lineSeparator() + CliHelp.localExtensionGroupOverrideHelp + TextFormat.lineSeparator();
										break;
									case 11:
										result = this.scope == AccessMode.DEFAULT
												? TextFormat.lineSeparator() + CliHelp.remoteExtensionDefaultHelp + TextFormat.lineSeparator()
												: TextFormat.lineSeparator() + CliHelp.remoteExtensionGroupOverrideHelp + TextFormat.lineSeparator();
										break;
									case 12:
										result = this.scope == AccessMode.DEFAULT
												? TextFormat.lineSeparator() + CliHelp.parkingLotDefaultHelp + TextFormat.lineSeparator()
												: TextFormat.lineSeparator() + CliHelp.parkingLotGroupOverrideHelp + TextFormat.lineSeparator();
										break;
									case 13:
										result = this.scope == AccessMode.DEFAULT
												? TextFormat.lineSeparator() + CliHelp.queueDefaultHelp + TextFormat.lineSeparator()
												: TextFormat.lineSeparator() + CliHelp.queueGroupOverrideHelp + TextFormat.lineSeparator();
										break;
									case 14:
										result = this.scope == AccessMode.DEFAULT
												? TextFormat.lineSeparator() + CliHelp.meetMeRoomDefaultHelp + TextFormat.lineSeparator()
												: TextFormat.lineSeparator() + CliHelp.meetMeRoomGroupOverrideHelp + TextFormat.lineSeparator();
										break;
									default:
										result = "";
										break;
								}
								break;
							}
							case 6: {
								String path = "SERVER";
								final String locationName;
								if ((locationName = (String) this.context.get("location")) != null) {
									path = path + " -> LOCATION:" + locationName;
								}
								final String tenantName;
								if ((tenantName = (String) this.context.get("tenant")) != null) {
									path = path + " -> TENANT:" + tenantName;
								}
								final String profileName;
								if ((profileName = (String) this.context.get("profile")) != null) {
									path = path + " -> PROFILE:" + profileName;
								}
								final String groupName;
								if ((groupName = (String) this.context.get("group")) != null) {
									path = path + " -> PERMISSION_GROUP:" + groupName;
								}
								if (this.mode != ObjectType.SERVER) {
									final String scopeText = this.scope != AccessMode.NONE
											? " [" + this.scope.toString() + "]" : "";
									path = path + " -> " + this.mode + scopeText + ":" + this.target;
								}
								result = path + TextFormat.lineSeparator();
								break;
							}
							case 7: {
								final ServerSettings settings = ServerConfig.settingsLoader;
								switch (getModeSwitchTable()[this.mode.ordinal()]) {
									case 3: {
										LocationConfig locationConfig;
										TenantConfig tenantConfig;
										AsteriskActionHandler handler;
										Tenant tenant;
										if ((locationConfig = (LocationConfig) settings.locations.get(this.context.get("location"))) != null
												&& (tenantConfig = (TenantConfig) locationConfig.subEntries.get(this.target)) != null
												&& (handler = ISymphonyServer.getLocation((String) this.context.get("location"))) != null
												&& (tenant = handler.getTenant(this.target)) != null && tenant.getLicense() != null) {
											if (command.keyword != null) {
												switch (getKeywordSwitchTable()[command.keyword.ordinal()]) {
													case 18:
														result = tenant.getLicenseStatus() + TextFormat.lineSeparator();
														break;
													case 34:
														result = this.toErrorMessage(OperatorPanelCommands.activateLicense(locationConfig.name,
																tenantConfig.name, command.arguments));
														break;
													case 35:
														result = tenant.getLicenseCount() + TextFormat.lineSeparator();
														break;
													case 36:
														result = tenant.getUsedLicenseCount() + TextFormat.lineSeparator();
														break;
													case 37: {
														final long expiration = tenant.getLicense().getExpirationDate().getTime();
														final long now = new Date().getTime();
														// Days left until the license expires; empty when it never does
														final String daysLeft = expiration == 0L ? ""
																: String.valueOf((expiration - now) / 1000L / 86400L);
														result = daysLeft + TextFormat.lineSeparator();
														break;
													}
													case 40:
														result = tenant.getLicense().getEdition().toUpperCase() + TextFormat.lineSeparator();
														break;
													case 41:
														result = ISymphonyServer.getMode().equals("star2star")
																? tenant.getProviderStatus() + TextFormat.lineSeparator()
																: formatError("Invalid command. Type \"help\" for a list of commands", true);
														break;
													case 42:
														result = ISymphonyServer.getMode().equals("star2star")
																? tenant.getProviderAccount() + TextFormat.lineSeparator()
																: formatError("Invalid command. Type \"help\" for a list of commands", true);
														break;
													case 43:
														result = ISymphonyServer.getMode().equals("star2star")
																? tenant.getProviderPlan() + TextFormat.lineSeparator()
																: formatError("Invalid command. Type \"help\" for a list of commands", true);
														break;
													default:
														result = formatError("Invalid command. Type \"help\" for a list of commands", true);
														break;
												}
												break;
											}
											result = formatError("Invalid command. Type \"help\" for a list of commands", true);
											break;
										}
										result = formatError("Tenant \"" + this.target + "\" not found", true);
										break;
									}
									default:
										result = formatError("Invalid command. Type \"help\" for a list of commands", true);
										break;
								}
								break;
							}
							case 8: {
								switch (getModeSwitchTable()[this.mode.ordinal()]) {
									case 2: {
										final AsteriskActionHandler handler;
										result = (handler = ISymphonyServer.getLocation(this.target)) != null
												? (handler.isConnected() ? "Connected" : "Disconnected") + TextFormat.lineSeparator()
												: "Location \"" + this.target + "\" not found.";
										break;
									}
									default:
										result = formatError("Invalid command. Type \"help\" for a list of commands", true);
										break;
								}
								break;
							}
							case 9:
								result = this.dumpState();
								break;
							case 10: {
								switch (getModeSwitchTable()[this.mode.ordinal()]) {
									case 2: {
										final AsteriskActionHandler handler;
										result = (handler = ISymphonyServer.getLocation(this.target)) != null
												? handler.getNotifier().describeConnections()
												: "Location \"" + this.target + "\" not found.";
										break;
									}
									default:
										result = formatError("Invalid command. Type \"help\" for a list of commands", true);
										break;
								}
								break;
							}
							case 11:
								result = ServerConfig.settingsLoader.mode + TextFormat.lineSeparator();
								break;
							case 12: {
								final String newMode = command.arguments.trim();
								ISymphonyServer.setMode(newMode);
								ServerConfig.settingsLoader.mode = newMode;
								ServerConfig.settingsLoader.save();
								result = "";
								break;
							}
							case 13: {
								final UpdateManager updater = ISymphonyServer.getSessionHandler();
								updater.checkForUpdates(true);
								final SessionInfo info = updater.getStatus();
								switch (getUpdateStateSwitchTable()[info.state.ordinal()]) {
									case 3:
										result = "Update Available: " + info.message + TextFormat.lineSeparator();
										break;
									case 4:
										result = "No Update Available" + TextFormat.lineSeparator();
										break;
									case 9:
										result = this.toErrorMessage("0119");
										break;
									default:
										result = TextFormat.lineSeparator();
										break;
								}
								break;
							}
							case 14:
								new ServerShutdownThread(this).start();
								result = TextFormat.lineSeparator();
								break;
							case 15: {
								final UpdateManager updater = ISymphonyServer.getSessionHandler();
								final SessionInfo info = ISymphonyServer.getSessionHandler().getStatus();
								switch (getUpdateStateSwitchTable()[info.state.ordinal()]) {
									case 5:
									case 6:
										updater.cancel();
										break;
									default:
										break;
								}
								result = TextFormat.lineSeparator();
								break;
							}
							case 16: {
								final SessionInfo info = ISymphonyServer.getSessionHandler().getStatus();
								result = "task = " + info.state.toString().toLowerCase() + TextFormat.lineSeparator()
										+ "message = " + info.message + TextFormat.lineSeparator()
										+ "work = " + info.work + TextFormat.lineSeparator()
										+ "work_done = " + info.workDone + TextFormat.lineSeparator();
								break;
							}
							default:
								result = formatError("Invalid command. Type \"help\" for a list of commands", true);
								break;
						}
						this.writer.println(result);
						continue;
					}
					case 2:
						this.writer.println(this.processCommand(command));
						continue;
					case 3:
						this.writer.println(this.getExtensionStatus(command));
						continue;
					case 4:
						this.writer.println(this.getServerStatus(command));
						continue;
					case 5: {
						String result;
						if (command.action != null) {
							switch (getCommandSwitchTable()[command.action.ordinal()]) {
								case 29:
									result = this.commitElement();
									break;
								case 30:
									result = this.cancelElement();
									break;
								case 31: {
									if (command.keyword != null) {
										switch (getModeSwitchTable()[this.mode.ordinal()]) {
											case 1:
												switch (getKeywordSwitchTable()[command.keyword.ordinal()]) {
													case 11:
														result = listLocations();
														break;
													default:
														result = formatError("Invalid command. Type \"help\" for a list of commands", true);
														break;
												}
												break;
											case 2:
												switch (getKeywordSwitchTable()[command.keyword.ordinal()]) {
													case 13:
														result = this.listTenants();
														break;
													default:
														result = formatError("Invalid command. Type \"help\" for a list of commands", true);
														break;
												}
												break;
											case 3:
												switch (getKeywordSwitchTable()[command.keyword.ordinal()]) {
													case 9:
														result = this.listMeetMeRooms();
														break;
													case 15:
														result = this.listExtensions();
														break;
													case 17:
														result = this.listProfiles();
														break;
													case 18:
														result = this.showLicense();
														break;
													case 20:
														result = this.listPermissionGroups();
														break;
													case 22:
														result = this.listStatuses();
														break;
													default:
														result = formatError("Invalid command. Type \"help\" for a list of commands", true);
														break;
												}
												break;
											case 4:
												switch (getKeywordSwitchTable()[command.keyword.ordinal()]) {
													case 38:
														result = this.listAgents();
														break;
													default:
														result = formatError("Invalid command. Type \"help\" for a list of commands", true);
														break;
												}
												break;
											case 5:
												switch (getKeywordSwitchTable()[command.keyword.ordinal()]) {
													case 6:
														result = this.listDefaults();
														break;
													case 8:
														result = this.listQueuePermissions();
														break;
													case 9:
														result = this.listMeetMePermissions();
														break;
													case 15:
														result = this.listExtensionPermissions();
														break;
													default:
														result = formatError("Invalid command. Type \"help\" for a list of commands", true);
														break;
												}
												break;
											case 8:
												switch (getKeywordSwitchTable()[command.keyword.ordinal()]) {
													case 6:
														result = this.listDefaults();
														break;
													case 8:
														result = this.listQueuePermissions();
														break;
													case 9:
														result = this.listMeetMePermissions();
														break;
													case 27:
														result = this.listMembers();
														break;
													default:
														result = formatError("Invalid command. Type \"help\" for a list of commands", true);
														break;
												}
												break;
											default:
												result = formatError("Invalid command. Type \"help\" for a list of commands", true);
												break;
										}
										break;
									}
									result = formatError("Invalid command. Type \"help\" for a list of commands", true);
									break;
								}
								case 32: {
									if (command.keyword != null) {
										switch (getKeywordSwitchTable()[command.keyword.ordinal()]) {
											case 14:
												result = this.mode == ObjectType.PROFILE ? this.removeExtension(command.arguments)
														: formatError("Invalid command. Type \"help\" for a list of commands", true);
												break;
											case 26:
												result = this.mode == ObjectType.PERMISSION_GROUP ? this.removeMember(command.arguments)
														: formatError("Invalid command. Type \"help\" for a list of commands", true);
												break;
											case 39:
												result = this.mode == ObjectType.EXTENSION ? this.removeAgent(command.arguments)
														: formatError("Invalid command. Type \"help\" for a list of commands", true);
												break;
											default:
												result = formatError("Invalid command. Type \"help\" for a list of commands", true);
												break;
										}
										break;
									}
									result = formatError("Invalid command. Type \"help\" for a list of commands", true);
									break;
								}
								case 33:
									result = this.deleteElement(command);
									break;
								case 34: {
									if (command.keyword != null) {
										switch (getKeywordSwitchTable()[command.keyword.ordinal()]) {
											case 6:
												result = this.addDefault(command.arguments);
												break;
											case 8:
												if (this.mode == ObjectType.TENANT) {
													final String name = command.arguments;
													final ServerSettings settings = ServerConfig.settingsLoader;
													final String cleanName = name.trim();
													if (this.mode == ObjectType.TENANT) {
														if (this.editing) {
															result = formatError("Commit the current element before attempting to add children", true);
															break;
														}
														if (cleanName.equals("")) {
															result = formatError("Please provide a name", true);
															break;
														}
														LocationConfig locationConfig;
														TenantConfig tenantConfig;
														if ((locationConfig = (LocationConfig) settings.locations.get(this.context.get("location"))) != null
																&& (tenantConfig = (TenantConfig) locationConfig.subEntries.get(this.target)) != null) {
															if (tenantConfig.queueConfigs.containsKey(cleanName)) {
																result = formatError("A queue with the name \"" + cleanName
																		+ "\" already exists in this tenant", true);
																break;
															}
															this.mode = ObjectType.QUEUE;
															this.scope = AccessMode.NONE;
															final ConcurrentHashMap tmp = new ConcurrentHashMap<>();
															tmp.put("location", (String) this.context.get("location"));
															tmp.put("tenant", this.target);
															this.context = tmp;
															this.target = cleanName;
															this.editing = true;
															this.isModified = false;
															this.properties = new ConcurrentHashMap<>();
															this.properties.put(PanelSetting.NAME,
																	new PermissionSetting(this, SettingType.STRING, true, cleanName));
															this.properties.put(PanelSetting.QUEUE_VAL,
																	new PermissionSetting(this, SettingType.STRING, true, ""));
															this.properties.put(PanelSetting.EXTENSION_VAL,
																	new PermissionSetting(this, SettingType.STRING, false, ""));
															this.properties.put(PanelSetting.CONTEXT,
																	new PermissionSetting(this, SettingType.STRING, false, ""));
															result = "";
															break;
														}
														result = formatError("Tenant \"" + this.target + "\" not found", true);
														break;
													}
													result = formatError("Invalid command. Type \"help\" for a list of commands", true);
													break;
												}
												result = this.addQueue(command.arguments);
												break;
											case 9:
												if (this.mode == ObjectType.TENANT) {
													final String number = command.arguments;
													final ServerSettings settings = ServerConfig.settingsLoader;
													final String cleanNumber = number.trim();
													if (this.mode == ObjectType.TENANT) {
														if (this.editing) {
															result = formatError("Commit the current element before attempting to add children", true);
															break;
														}
														if (cleanNumber.equals("")) {
															result = formatError("Please provide a name", true);
															break;
														}
														LocationConfig locationConfig;
														TenantConfig tenantConfig;
														if ((locationConfig = (LocationConfig) settings.locations.get(this.context.get("location"))) != null
																&& (tenantConfig = (TenantConfig) locationConfig.subEntries.get(this.target)) != null) {
															if (tenantConfig.ruleConfigs.containsKey(cleanNumber)) {
																result = formatError("A meetMe room with the name \"" + cleanNumber
																		+ "\" already exists in this tenant", true);
																break;
															}
															this.mode = ObjectType.MEETME;
															this.scope = AccessMode.NONE;
															final ConcurrentHashMap tmp = new ConcurrentHashMap<>();
															tmp.put("location", (String) this.context.get("location"));
															tmp.put("tenant", this.target);
															this.context = tmp;
															this.target = cleanNumber;
															this.editing = true;
															this.isModified = false;
															this.properties = new ConcurrentHashMap<>();
															this.properties.put(PanelSetting.NAME,
																	new PermissionSetting(this, SettingType.STRING, true, cleanNumber));
															this.properties.put(PanelSetting.PREDEFINED,
																	new PermissionSetting(this, SettingType.BOOLEAN, true, "true"));
															this.properties.put(PanelSetting.ROOM_NUMBER,
																	new PermissionSetting(this, SettingType.STRING, true, ""));
															this.properties.put(PanelSetting.EXTENSION_VAL,
																	new PermissionSetting(this, SettingType.STRING, true, ""));
															this.properties.put(PanelSetting.CONTEXT,
																	new PermissionSetting(this, SettingType.STRING, true, ""));
															this.properties.put(PanelSetting.ANNOUNCE_USER_COUNT,
																	new PermissionSetting(this, SettingType.BOOLEAN, true, "false"));
															this.properties.put(PanelSetting.MUSIC_ON_HOLD_FOR_SINGLE_USER,
																	new PermissionSetting(this, SettingType.BOOLEAN, true, "false"));
															this.properties.put(PanelSetting.EXIT_ROOM_VIA_POUND,
																	new PermissionSetting(this, SettingType.BOOLEAN, true, "false"));
															this.properties.put(PanelSetting.PRESENT_MENU_VIA_STAR,
																	new PermissionSetting(this, SettingType.BOOLEAN, true, "false"));
															this.properties.put(PanelSetting.ANNOUNCE_USER_JOIN_LEAVE,
																	new PermissionSetting(this, SettingType.BOOLEAN, true, "false"));
															this.properties.put(PanelSetting.DISABLE_JOIN_LEAVE_NOTIFICATION,
																	new PermissionSetting(this, SettingType.BOOLEAN, true, "false"));
															this.properties.put(PanelSetting.RECORD,
																	new PermissionSetting(this, SettingType.BOOLEAN, true, "false"));
															this.properties.put(PanelSetting.PEER_ORIGINATE,
																	new PermissionSetting(this, SettingType.BOOLEAN, true, "false"));
															result = "";
															break;
														}
														result = formatError("Tenant \"" + this.target + "\" not found", true);
														break;
													}
													result = formatError("Invalid command. Type \"help\" for a list of commands", true);
													break;
												}
												result = this.addMeetMeRoom(command.arguments);
												break;
											case 10: {
												final String locationName = command.arguments;
												final ServerSettings settings = ServerConfig.settingsLoader;
												final String cleanName = locationName.trim();
												if (this.mode == ObjectType.SERVER) {
													if (this.editing) {
														result = formatError("Commit the current element before attempting to add children", true);
														break;
													}
													if (cleanName.equals("")) {
														result = formatError("Please provide a location name", true);
														break;
													}
													if (settings.locations.containsKey(cleanName)) {
														result = formatError("A location with the name \"" + cleanName
																+ "\" already exists", true);
														break;
													}
													this.mode = ObjectType.LOCATION;
													this.scope = AccessMode.NONE;
													this.target = cleanName;
													this.context = new ConcurrentHashMap<>();
													this.editing = true;
													this.isModified = false;
													this.properties = new ConcurrentHashMap<>();
													this.properties.put(PanelSetting.NAME,
															new PermissionSetting(this, SettingType.STRING, true, cleanName));
													this.properties.put(PanelSetting.ADMIN_PASSWORD,
															new PermissionSetting(this, SettingType.STRING, true, ""));
													this.properties.put(PanelSetting.ASTERISK_HOST,
															new PermissionSetting(this, SettingType.STRING, true, ""));
													this.properties.put(PanelSetting.ASTERISK_PORT,
															new PermissionSetting(this, SettingType.INTEGER, true, "5038"));
													this.properties.put(PanelSetting.ASTERISK_LOGIN,
															new PermissionSetting(this, SettingType.STRING, true, ""));
													this.properties.put(PanelSetting.ASTERISK_PASSWORD,
															new PermissionSetting(this, SettingType.STRING, true, ""));
													this.properties.put(PanelSetting.ORIGINATE_TIMEOUT,
															new PermissionSetting(this, SettingType.INTEGER, true, "30000"));
													this.properties.put(PanelSetting.JABBER_HOST,
															new PermissionSetting(this, SettingType.STRING, false, ""));
													this.properties.put(PanelSetting.JABBER_DOMAIN,
															new PermissionSetting(this, SettingType.STRING, false, ""));
													this.properties.put(PanelSetting.JABBER_RESOURCE,
															new PermissionSetting(this, SettingType.STRING, false, ""));
													this.properties.put(PanelSetting.JABBER_PORT,
															new PermissionSetting(this, SettingType.INTEGER, true, "5222"));
													this.properties.put(PanelSetting.MASK_JABBER_USER_NAME_WITH_PROFILE,
															new PermissionSetting(this, SettingType.BOOLEAN, true, "false"));
													this.properties.put(PanelSetting.LOG_JABBER_MESSAGES,
															new PermissionSetting(this, SettingType.BOOLEAN, true, "false"));
													this.properties.put(PanelSetting.DEVICE_USER_MODE,
															new PermissionSetting(this, SettingType.BOOLEAN, true, "false"));
													this.properties.put(PanelSetting.FORCE_DND,
															new PermissionSetting(this, SettingType.BOOLEAN, true, "false"));
													this.properties.put(PanelSetting.RELOAD_ON_DIAL_PLAN_RELOAD,
															new PermissionSetting(this, SettingType.BOOLEAN, true, "true"));
													this.properties.put(PanelSetting.FORCE_CLIENT_UPDATE,
															new PermissionSetting(this, SettingType.BOOLEAN, true, "true"));
													this.properties.put(PanelSetting.USE_VOICE_MAIL_AGENT,
															new PermissionSetting(this, SettingType.BOOLEAN, true, "false"));
													this.properties.put(PanelSetting.VOICE_MAIL_AGENT_HOST,
															new PermissionSetting(this, SettingType.STRING, false, "localhost"));
													this.properties.put(PanelSetting.VOICE_MAIL_AGENT_PORT,
															new PermissionSetting(this, SettingType.INTEGER, true, "51000"));
													this.properties.put(PanelSetting.VOICE_MAIL_AGENT_USER_NAME,
															new PermissionSetting(this, SettingType.STRING, false, ""));
													this.properties.put(PanelSetting.VOICE_MAIL_AGENT_PASSWORD,
															new PermissionSetting(this, SettingType.STRING, false, ""));
													this.properties.put(PanelSetting.VOICE_MAIL_DIRECTORY,
															new PermissionSetting(this, SettingType.STRING, true, "/var/spool/asterisk/voicemail"));
													this.properties.put(PanelSetting.CONF_BRIDGE,
															new PermissionSetting(this, SettingType.BOOLEAN, true, "false"));
													result = "";
													break;
												}
												result = formatError("Invalid command. Type \"help\" for a list of commands", true);
												break;
											}
											case 12: {
												final String tenantName = command.arguments;
												final ServerSettings settings = ServerConfig.settingsLoader;
												final String cleanName = tenantName.trim();
												if (this.mode == ObjectType.LOCATION) {
													if (this.editing) {
														result = formatError("Commit the current element before attempting to add children", true);
														break;
													}
													if (cleanName.equals("")) {
														result = formatError("Please provide a tenant name", true);
														break;
													}
													final LocationConfig locationConfig;
													if ((locationConfig = (LocationConfig) settings.locations.get(this.target)) == null) {
														result = formatError("Location \"" + this.target + "\" not found", true);
														break;
													}
													if (locationConfig.subEntries.containsKey(cleanName)) {
														result = formatError("A tenant with the name \"" + cleanName
																+ "\" already exists in this location", true);
														break;
													}
													this.mode = ObjectType.TENANT;
													this.scope = AccessMode.NONE;
													final ConcurrentHashMap tmp = new ConcurrentHashMap<>();
													tmp.put("location", this.target);
													this.context = tmp;
													this.target = cleanName;
													this.editing = true;
													this.isModified = false;
													this.properties = new ConcurrentHashMap<>();
													this.properties.put(PanelSetting.NAME,
															new PermissionSetting(this, SettingType.STRING, true, cleanName));
													this.properties.put(PanelSetting.ADMIN_PASSWORD,
															new PermissionSetting(this, SettingType.STRING, true, ""));
													this.properties.put(PanelSetting.ORIGINATING_CONTEXT,
															new PermissionSetting(this, SettingType.STRING, true, ""));
													this.properties.put(PanelSetting.REDIRECTING_CONTEXT,
															new PermissionSetting(this, SettingType.STRING, true, ""));
													this.properties.put(PanelSetting.AGENT_LOGIN_CONTEXT,
															new PermissionSetting(this, SettingType.STRING, true, ""));
													this.properties.put(PanelSetting.MUSIC_ON_HOLD_CLASS,
															new PermissionSetting(this, SettingType.STRING, true, ""));
													this.properties.put(PanelSetting.NATIVE_ASSISTED_TRANSFER,
															new PermissionSetting(this, SettingType.BOOLEAN, true, "true"));
													this.properties.put(PanelSetting.RECORD_FILE_NAME,
															new PermissionSetting(this, SettingType.STRING, true, "%EXT%-%NAME%-%CID_NAME%-%CID_NUMBER%-%DATE%-%TIME%"));
													this.properties.put(PanelSetting.RECORD_FILE_EXTENSION,
															new PermissionSetting(this, SettingType.STRING, true, "wav"));
													this.properties.put(PanelSetting.PAGE_STATUS_ENABLED,
															new PermissionSetting(this, SettingType.BOOLEAN, true, "true"));
													this.properties.put(PanelSetting.PAGE_CONTEXT,
															new PermissionSetting(this, SettingType.STRING, false, "page"));
													this.properties.put(PanelSetting.RINGING_STATUS_ENABLED,
															new PermissionSetting(this, SettingType.BOOLEAN, true, "true"));
													this.properties.put(PanelSetting.MIX_MODE,
															new PermissionSetting(this, SettingType.BOOLEAN, true, "true"));
													this.properties.put(PanelSetting.OUTSIDE_LINE_NUMBER,
															new PermissionSetting(this, SettingType.STRING, false, ""));
													result = "";
													break;
												}
												result = formatError("Invalid command. Type \"help\" for a list of commands", true);
												break;
											}
											case 14: {
												final String extension = command.arguments;
												final ServerSettings settings = ServerConfig.settingsLoader;
												final String cleanNumber = extension.trim();
												if (this.mode == ObjectType.TENANT) {
													if (this.editing) {
														result = formatError("Commit the current element before attempting to add children", true);
														break;
													}
													if (cleanNumber.equals("")) {
														result = formatError("Please provide an extension", true);
														break;
													}
													LocationConfig locationConfig;
													TenantConfig tenantConfig;
													if ((locationConfig = (LocationConfig) settings.locations.get(this.context.get("location"))) != null
															&& (tenantConfig = (TenantConfig) locationConfig.subEntries.get(this.target)) != null) {
														if (tenantConfig.extensionConfigs.containsKey(cleanNumber)) {
															result = formatError("An extension with the number \"" + cleanNumber
																	+ "\" already exists in this tenant", true);
															break;
														}
														this.mode = ObjectType.EXTENSION;
														this.scope = AccessMode.NONE;
														final ConcurrentHashMap tmp = new ConcurrentHashMap<>();
														tmp.put("location", (String) this.context.get("location"));
														tmp.put("tenant", this.target);
														this.context = tmp;
														this.target = cleanNumber;
														this.editing = true;
														this.isModified = false;
														this.properties = new ConcurrentHashMap<>();
														this.properties.put(PanelSetting.EXTENSION_VAL,
																new PermissionSetting(this, SettingType.STRING, true, cleanNumber));
														this.properties.put(PanelSetting.NAME,
																new PermissionSetting(this, SettingType.STRING, true, ""));
														this.properties.put(PanelSetting.CELL_PHONE,
																new PermissionSetting(this, SettingType.STRING, false, ""));
														this.properties.put(PanelSetting.EMAIL,
																new PermissionSetting(this, SettingType.STRING, false, ""));
														this.properties.put(PanelSetting.PEER,
																new PermissionSetting(this, SettingType.STRING, false, ""));
														this.properties.put(PanelSetting.ALT_ORIGINATION_METHOD,
																new PermissionSetting(this, SettingType.STRING, false, ""));
														this.properties.put(PanelSetting.VOICE_MAIL,
																new PermissionSetting(this, SettingType.STRING, false, ""));
														this.properties.put(PanelSetting.VOICE_MAIL_CONTEXT,
																new PermissionSetting(this, SettingType.STRING, false, ""));
														this.properties.put(PanelSetting.ORIGINATING_CONTEXT,
																new PermissionSetting(this, SettingType.STRING, false, ""));
														this.properties.put(PanelSetting.REDIRECTING_CONTEXT,
																new PermissionSetting(this, SettingType.STRING, false, ""));
														this.properties.put(PanelSetting.AGENT_LOGIN_CONTEXT,
																new PermissionSetting(this, SettingType.STRING, false, ""));
														this.properties.put(PanelSetting.AGENT_LOGIN_INTERFACE,
																new PermissionSetting(this, SettingType.STRING, false, ""));
														this.properties.put(PanelSetting.AGENT_LOGIN_NAME,
																new PermissionSetting(this, SettingType.STRING, false, ""));
														this.properties.put(PanelSetting.AGENT_LOGIN_PENALTY,
																new PermissionSetting(this, SettingType.INTEGER, true, "0"));
														this.properties.put(PanelSetting.ACCOUNT_CODE,
																new PermissionSetting(this, SettingType.STRING, false, ""));
														this.properties.put(PanelSetting.MUSIC_ON_HOLD_CLASS,
																new PermissionSetting(this, SettingType.STRING, false, ""));
														this.properties.put(PanelSetting.AUTO_ANSWER,
																new PermissionSetting(this, SettingType.BOOLEAN, true, "false"));
														this.properties.put(PanelSetting.AUTO_ANSWER,
																new PermissionSetting(this, SettingType.BOOLEAN, true, "false"));
														this.properties.put(PanelSetting.SET_PENALTY_ON_AGENT_LOGIN,
																new PermissionSetting(this, SettingType.BOOLEAN, true, "false"));
														if (!ISymphonyServer.getMode().equals("")) {
															this.properties.put(PanelSetting.ORIGINATION_LOCATION_ID,
																	new PermissionSetting(this, SettingType.STRING, false, ""));
														}
														result = "";
														break;
													}
													result = formatError("Tenant \"" + this.target + "\" not found", true);
													break;
												}
												result = formatError("Invalid command. Type \"help\" for a list of commands", true);
												break;
											}
											case 16: {
												final String name = command.arguments;
												final ServerSettings settings = ServerConfig.settingsLoader;
												final String cleanName = name.trim();
												if (this.mode == ObjectType.TENANT) {
													if (this.editing) {
														result = formatError("Commit the current element before attempting to add children", true);
														break;
													}
													if (cleanName.equals("")) {
														result = formatError("Please provide a name", true);
														break;
													}
													LocationConfig locationConfig;
													TenantConfig tenantConfig;
													if ((locationConfig = (LocationConfig) settings.locations.get(this.context.get("location"))) != null
															&& (tenantConfig = (TenantConfig) locationConfig.subEntries.get(this.target)) != null) {
														if (tenantConfig.scheduleConfigs.containsKey(cleanName)) {
															result = formatError("A profile with the name \"" + cleanName
																	+ "\" already exists in this tenant", true);
															break;
														}
														this.mode = ObjectType.PROFILE;
														this.scope = AccessMode.NONE;
														final ConcurrentHashMap tmp = new ConcurrentHashMap<>();
														tmp.put("location", (String) this.context.get("location"));
														tmp.put("tenant", this.target);
														this.context = tmp;
														this.target = cleanName;
														this.editing = true;
														this.isModified = false;
														this.properties = new ConcurrentHashMap<>();
														this.properties.put(PanelSetting.NAME,
																new PermissionSetting(this, SettingType.STRING, true, cleanName));
														this.properties.put(PanelSetting.PASSWORD,
																new PermissionSetting(this, SettingType.STRING, true, ""));
														this.properties.put(PanelSetting.JABBER_HOST,
																new PermissionSetting(this, SettingType.STRING, false, ""));
														this.properties.put(PanelSetting.JABBER_DOMAIN,
																new PermissionSetting(this, SettingType.STRING, false, ""));
														this.properties.put(PanelSetting.JABBER_RESOURCE,
																new PermissionSetting(this, SettingType.STRING, false, ""));
														this.properties.put(PanelSetting.JABBER_PORT,
																new PermissionSetting(this, SettingType.INTEGER, false, ""));
														this.properties.put(PanelSetting.JABBER_USER_NAME,
																new PermissionSetting(this, SettingType.STRING, false, ""));
														this.properties.put(PanelSetting.JABBER_PASSWORD,
																new PermissionSetting(this, SettingType.STRING, false, ""));
														this.properties.put(PanelSetting.CAN_VIEW_EVERYONE_DIRECTORY,
																new PermissionSetting(this, SettingType.BOOLEAN, true, "true"));
														this.properties.put(PanelSetting.CHAN_SPY_BARGE,
																new PermissionSetting(this, SettingType.BOOLEAN, true, "true"));
														this.properties.put(PanelSetting.UNREGISTERED_COLOR,
																new PermissionSetting(this, SettingType.RGB, true,
																		ServerConfig.settingsLoader.unregisteredColor.toString()));
														this.properties.put(PanelSetting.REGISTERED_COLOR,
																new PermissionSetting(this, SettingType.RGB, true,
																		ServerConfig.settingsLoader.registeredColor.toString()));
														this.properties.put(PanelSetting.RINGING_COLOR,
																new PermissionSetting(this, SettingType.RGB, true,
																		ServerConfig.settingsLoader.ringingColor.toString()));
														this.properties.put(PanelSetting.PENDING_COLOR,
																new PermissionSetting(this, SettingType.RGB, true,
																		ServerConfig.settingsLoader.pendingColor.toString()));
														this.properties.put(PanelSetting.LOCAL_LINKED_COLOR,
																new PermissionSetting(this, SettingType.RGB, true,
																		ServerConfig.settingsLoader.localLinkedColor.toString()));
														this.properties.put(PanelSetting.OUTSIDE_LINKED_COLOR,
																new PermissionSetting(this, SettingType.RGB, true,
																		ServerConfig.settingsLoader.outsideLinkedColor.toString()));
														this.properties.put(PanelSetting.QUEUE_LINKED_COLOR,
																new PermissionSetting(this, SettingType.RGB, true,
																		ServerConfig.settingsLoader.queueLinkedColor.toString()));
														if (ISymphonyServer.getMode().equals("star2star")) {
															this.properties.put(PanelSetting.EDITION,
																	new PermissionSetting(this, SettingType.EDITION, true, "personal"));
														}
														result = "";
														break;
													}
													result = formatError("Tenant \"" + this.target + "\" not found", true);
													break;
												}
												result = formatError("Invalid command. Type \"help\" for a list of commands", true);
												break;
											}
											case 19:
												result = this.addPermissionGroup(command.arguments);
												break;
											case 21: {
												final String name = command.arguments;
												final ServerSettings settings = ServerConfig.settingsLoader;
												final String cleanName = name.trim();
												if (this.mode == ObjectType.TENANT) {
													if (this.editing) {
														result = formatError("Commit the current element before attempting to add children", true);
														break;
													}
													if (cleanName.equals("")) {
														result = formatError("Please provide a name", true);
														break;
													}
													if (cleanName.equals("Available")) {
														result = formatError("\"Available\" is a reserved name", true);
														break;
													}
													LocationConfig locationConfig;
													TenantConfig tenantConfig;
													if ((locationConfig = (LocationConfig) settings.locations.get(this.context.get("location"))) != null
															&& (tenantConfig = (TenantConfig) locationConfig.subEntries.get(this.target)) != null) {
														if (tenantConfig.handlerConfigs.containsKey(cleanName)) {
															result = formatError("A status with the name \"" + cleanName
																	+ "\" already exists in this tenant", true);
															break;
														}
														this.mode = ObjectType.STATUS;
														this.scope = AccessMode.NONE;
														final ConcurrentHashMap tmp = new ConcurrentHashMap<>();
														tmp.put("location", (String) this.context.get("location"));
														tmp.put("tenant", this.target);
														this.context = tmp;
														this.target = cleanName;
														this.editing = true;
														this.isModified = false;
														this.properties = new ConcurrentHashMap<>();
														this.properties.put(PanelSetting.NAME,
																new PermissionSetting(this, SettingType.STRING, true, cleanName));
														this.properties.put(PanelSetting.TYPE,
																new PermissionSetting(this, SettingType.STATUS_TYPE, true, "available"));
														result = "";
														break;
													}
													result = formatError("Tenant \"" + this.target + "\" not found", true);
													break;
												}
												result = formatError("Invalid command. Type \"help\" for a list of commands", true);
												break;
											}
											default:
												result = formatError("Invalid command. Type \"help\" for a list of commands", true);
												break;
										}
										break;
									}
									result = formatError("Invalid command. Type \"help\" for a list of commands", true);
									break;
								}
								case 39:
									result = this.editElement(command);
									break;
								case 40:
									result = this.leaveElement(command);
									break;
								default:
									result = formatError("Invalid command. Type \"help\" for a list of commands", true);
									break;
							}
						} else {
							result = this.setProperty(command.setting, command.arguments);
						}
						this.writer.println(result);
						continue;
					}
					case 6:
						this.writer.println(this.updateExtensionSetting(command));
						continue;
					case 7:
						this.writer.println(formatError("Invalid command. Type \"help\" for a list of commands", true));
						continue;
					default:
						continue;
				}
			}
		} catch (IOException ex) {
			DebugLog.logException(ex, DebugLog.ERROR_LEVEL);
			this.shutdownHandler();
			return;
		}
	}
}

package com.evleren.operatorpanel.server;

import static com.evleren.operatorpanel.server.PanelSetting.*;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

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
	private static int[] scopeSwitchTable;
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
						|| (command = new Command(this, line)).command == ServerCommand.EXIT) {
					this.shutdown();
					return;
				}
				switch (getCategorySwitchTable()[command.category.ordinal()]) {
					case 1: {
						String result;
						switch (getCommandSwitchTable()[command.command.ordinal()]) {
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
										result = OperatorPanelCommands.executeTenantCommand((String) this.context.get("location"),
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
										result = TextFormat.lineSeparator() + CliHelp.meetMeModeHelp + TextFormat.lineSeparator();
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
											if (command.option != null) {
												switch (getKeywordSwitchTable()[command.option.ordinal()]) {
													case 18:
														result = tenant.getMaxQueues() + TextFormat.lineSeparator();
														break;
													case 34:
														result = this.toErrorMessage(OperatorPanelCommands.installLicense(locationConfig.name,
																tenantConfig.name, command.arguments));
														break;
													case 35:
														result = tenant.getLicenseHolderName() + TextFormat.lineSeparator();
														break;
													case 36:
														result = tenant.getMaxClients() + TextFormat.lineSeparator();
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
														result = tenant.getLicense().getId().toUpperCase() + TextFormat.lineSeparator();
														break;
													case 41:
														result = ISymphonyServer.getMode().equals("star2star")
																? tenant.getLicenseDescription() + TextFormat.lineSeparator()
																: formatError("Invalid command. Type \"help\" for a list of commands", true);
														break;
													case 42:
														result = ISymphonyServer.getMode().equals("star2star")
																? tenant.getLicense().getHolderName() + TextFormat.lineSeparator()
																: formatError("Invalid command. Type \"help\" for a list of commands", true);
														break;
													case 43:
														result = ISymphonyServer.getMode().equals("star2star")
																? tenant.getLicense().getTypeName() + TextFormat.lineSeparator()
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
								result = ServerConfig.settingsLoader.itspMode + TextFormat.lineSeparator();
								break;
							case 12: {
								final String newMode = command.arguments.trim();
								ISymphonyServer.setMode(newMode);
								ServerConfig.settingsLoader.itspMode = newMode;
								ServerConfig.settingsLoader.save();
								result = "";
								break;
							}
							case 13: {
								final UpdateManager updater = ISymphonyServer.getUpdateManager();
								updater.checkForUpdates(true);
								final UpdateState info = updater.getStatus();
								switch (getUpdateStateSwitchTable()[info.status.ordinal()]) {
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
								new DownloadAndInstallUpdateThread(this).start();
								result = TextFormat.lineSeparator();
								break;
							case 15: {
								final UpdateManager updater = ISymphonyServer.getUpdateManager();
								final UpdateState info = ISymphonyServer.getUpdateManager().getStatus();
								switch (getUpdateStateSwitchTable()[info.status.ordinal()]) {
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
								final UpdateState info = ISymphonyServer.getUpdateManager().getStatus();
								result = "task = " + info.status.toString().toLowerCase() + TextFormat.lineSeparator()
										+ "message = " + info.message + TextFormat.lineSeparator()
										+ "work = " + info.startTime + TextFormat.lineSeparator()
										+ "work_done = " + info.endTime + TextFormat.lineSeparator();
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
						this.writer.println(this.getServerStatus(command));
						continue;
					case 4:
						this.writer.println(this.getExtensionStatus(command));
						continue;
					case 5: {
						String result;
						if (command.command != null) {
							switch (getCommandSwitchTable()[command.command.ordinal()]) {
								case 29:
									result = this.describePermissions();
									break;
								case 30:
									result = this.nextCommand();
									break;
								case 31: {
									if (command.option != null) {
										switch (getModeSwitchTable()[this.mode.ordinal()]) {
											case 1:
												switch (getKeywordSwitchTable()[command.option.ordinal()]) {
													case 11:
														result = listLocations();
														break;
													default:
														result = formatError("Invalid command. Type \"help\" for a list of commands", true);
														break;
												}
												break;
											case 2:
												switch (getKeywordSwitchTable()[command.option.ordinal()]) {
													case 13:
														result = this.listTenants();
														break;
													default:
														result = formatError("Invalid command. Type \"help\" for a list of commands", true);
														break;
												}
												break;
											case 3:
												switch (getKeywordSwitchTable()[command.option.ordinal()]) {
													case 9:
														result = this.listRingNames();
														break;
													case 15:
														result = this.listExtensions();
														break;
													case 17:
														result = this.listProfileNames();
														break;
													case 18:
														result = this.listQueueNames();
														break;
													case 20:
														result = this.listTenantEntries();
														break;
													case 22:
														result = this.listItemNames();
														break;
													default:
														result = formatError("Invalid command. Type \"help\" for a list of commands", true);
														break;
												}
												break;
											case 4:
												switch (getKeywordSwitchTable()[command.option.ordinal()]) {
													case 38:
														result = this.listProfileExtensions();
														break;
													default:
														result = formatError("Invalid command. Type \"help\" for a list of commands", true);
														break;
												}
												break;
											case 5:
												switch (getKeywordSwitchTable()[command.option.ordinal()]) {
													case 6:
														result = this.listExtensionLines();
														break;
													case 8:
														result = this.listPermissionEntries();
														break;
													case 9:
														result = this.listGroupEntries();
														break;
													case 15:
														result = this.listDeviceEntries();
														break;
													default:
														result = formatError("Invalid command. Type \"help\" for a list of commands", true);
														break;
												}
												break;
											case 8:
												switch (getKeywordSwitchTable()[command.option.ordinal()]) {
													case 6:
														result = this.listExtensionLines();
														break;
													case 8:
														result = this.listPermissionEntries();
														break;
													case 9:
														result = this.listGroupEntries();
														break;
													case 27:
														result = this.listExtensionAgents();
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
									if (command.option != null) {
										switch (getKeywordSwitchTable()[command.option.ordinal()]) {
											case 14:
												result = this.mode == ObjectType.PROFILE ? this.addExtensionToProfile(command.arguments)
														: formatError("Invalid command. Type \"help\" for a list of commands", true);
												break;
											case 26:
												result = this.mode == ObjectType.PERMISSION_GROUP ? this.addProfileToGroup(command.arguments)
														: formatError("Invalid command. Type \"help\" for a list of commands", true);
												break;
											case 39:
												result = this.mode == ObjectType.EXTENSION ? this.addAgentToExtension(command.arguments)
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
									result = this.deletePermission(command);
									break;
								case 34: {
									if (command.option != null) {
										switch (getKeywordSwitchTable()[command.option.ordinal()]) {
											case 6:
												result = this.addExtensionPermission(command.arguments);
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
												result = this.addQueuePermission(command.arguments);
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
															if (tenantConfig.meetMeRoomConfigs.containsKey(cleanNumber)) {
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
												result = this.addMeetMePermission(command.arguments);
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
														if (tenantConfig.profileConfigs.containsKey(cleanName)) {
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
														if (tenantConfig.userAvailabilityConfigs.containsKey(cleanName)) {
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
									result = this.addPermissions(command);
									break;
								case 40:
									result = this.removePermissions(command);
									break;
								default:
									result = formatError("Invalid command. Type \"help\" for a list of commands", true);
									break;
							}
						} else {
							result = this.setProperty(command.objectType, command.arguments);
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
			this.shutdown();
			return;
		}
	}

	/**
	 * Check the required properties, then save the object being edited
	 * 
	 */
	private String nextCommand() {
		// Reply with the first required property that has a blank value
		for (Enumeration keys = properties.keys(); keys.hasMoreElements(); ) {
			// Every key is expected to be a PanelSetting and every value a PermissionSetting with
			// a non-null value. Any other entry fails the cast or the equals call.
			PanelSetting name = (PanelSetting)keys.nextElement();
			PermissionSetting property = (PermissionSetting)this.properties.get(name);
			// Only an exactly empty string counts as blank; a value made of spaces passes. The
			// map's enumeration order is not fixed, so when several required values are blank,
			// which one is reported can vary between runs.
			if (property.required && property.value.equals(""))
				return formatError("The property \"" + name.toString().toLowerCase() + "\" cannot be blank", true);
		}
		
		// Save according to the type of object being edited
		String ret = "";
		// The case labels are the values getModeSwitchTable() maps each mode's ordinal to, not the
		// ordinals themselves. Adding or reordering ObjectType constants has to keep that table in
		// step, or a mode will land in the wrong save branch or in default.
		switch (getModeSwitchTable()[this.mode.ordinal()]) 
		{
		case 1:
				// Upload changed settings to server
			var properties = this;
				ConcurrentHashMap agentImageRes = null;
				
				// Each of the twelve button flags is sent under its own key. Remote host, port,
				// login and password are sent only for one product type; for all others those four
				// arguments are empty strings.
				agentImageRes = new ConcurrentHashMap();
				// new Boolean(String) is true only for the text "true" in any letter case. Any
				// other text gives false.
				agentImageRes.put("holdExtensionButtonEnabled", new Boolean(((PermissionSetting)properties.properties.get(PanelSetting.HOLD_EXTENSION_BUTTON_ENABLED)).value));
				agentImageRes.put("parkExtensionButtonEnabled", new Boolean(((PermissionSetting)properties.properties.get(PanelSetting.PARK_EXTENSION_BUTTON_ENABLED)).value));
				agentImageRes.put("recordExtensionButtonEnabled", new Boolean(((PermissionSetting)properties.properties.get(PanelSetting.RECORD_EXTENSION_BUTTON_ENABLED)).value));
				agentImageRes.put("hangupExtensionButtonEnabled", new Boolean(((PermissionSetting)properties.properties.get(PanelSetting.HANGUP_EXTENSION_BUTTON_ENABLED)).value));
				agentImageRes.put("cellPhoneExtensionButtonEnabled", new Boolean(((PermissionSetting)properties.properties.get(PanelSetting.CELL_PHONE_EXTENSION_BUTTON_ENABLED)).value));
				agentImageRes.put("voiceMailExtensionButtonEnabled", new Boolean(((PermissionSetting)properties.properties.get(PanelSetting.VOICE_MAIL_EXTENSION_BUTTON_ENABLED)).value));
				agentImageRes.put("agentExtensionButtonEnabled", new Boolean(((PermissionSetting)properties.properties.get(PanelSetting.AGENT_EXTENSION_BUTTON_ENABLED)).value));
				agentImageRes.put("emailExtensionButtonEnabled", new Boolean(((PermissionSetting)properties.properties.get(PanelSetting.EMAIL_EXTENSION_BUTTON_ENABLED)).value));
				agentImageRes.put("chatExtensionButtonEnabled", new Boolean(((PermissionSetting)properties.properties.get(PanelSetting.CHAT_EXTENSION_BUTTON_ENABLED)).value));
				agentImageRes.put("muteExtensionButtonEnabled", new Boolean(((PermissionSetting)properties.properties.get(PanelSetting.MUTE_EXTENSION_BUTTON_ENABLED)).value));
				agentImageRes.put("bargeExtensionButtonEnabled", new Boolean(((PermissionSetting)properties.properties.get(PanelSetting.BARGE_EXTENSION_BUTTON_ENABLED)).value));
				agentImageRes.put("doNotDisturbExtensionButtonEnabled", new Boolean(((PermissionSetting)properties.properties.get(PanelSetting.DO_NOT_DISTURB_EXTENSION_BUTTON_ENABLED)).value));
				
				// Save final changes to server
				ret = ServerConfig.settingsLoader.itspMode.equals("star2star")
					? properties.toErrorMessage(OperatorPanelCommands.setRouteOptions
						(
							 ((PermissionSetting)properties.properties.get(PanelSetting.CLIENT_PORT)).value, ((PermissionSetting)properties.properties.get(PanelSetting.CLI_PORT)).value, ((PermissionSetting)properties.properties.get(PanelSetting.HTTP_PORT)).value, ((PermissionSetting)properties.properties.get(PanelSetting.USERNAME)).value, ((PermissionSetting)properties.properties.get(PanelSetting.PASSWORD)).value, ((PermissionSetting)properties.properties.get(PanelSetting.UPDATE_SITE_URL)).value, ((PermissionSetting)properties.properties.get(PanelSetting.REMOTE_HOST)).value, ((PermissionSetting)properties.properties.get(PanelSetting.REMOTE_PORT)).value, ((PermissionSetting)properties.properties.get(PanelSetting.REMOTE_LOGIN)).value, ((PermissionSetting)properties.properties.get(PanelSetting.REMOTE_PASSWORD)).value,
							 agentImageRes
						)
					)
					: properties.toErrorMessage(OperatorPanelCommands.setRouteOptions
						(
							 ((PermissionSetting)properties.properties.get(PanelSetting.CLIENT_PORT)).value, ((PermissionSetting)properties.properties.get(PanelSetting.CLI_PORT)).value, ((PermissionSetting)properties.properties.get(PanelSetting.HTTP_PORT)).value, ((PermissionSetting)properties.properties.get(PanelSetting.USERNAME)).value, ((PermissionSetting)properties.properties.get(PanelSetting.PASSWORD)).value, ((PermissionSetting)properties.properties.get(PanelSetting.UPDATE_SITE_URL)).value, "", "", "", "",
							 agentImageRes
						)
					);
				// Flags are cleared only on success. A failed save leaves the editor marked as
				// editing and modified, so the same save can be retried.
				if (ret.equals(""))
					properties.editing = properties.isModified = false;
				return ret;
		case 2:
				// Upload changes to server
			properties = this;
				// editing is true when a new object is being added, as the field comment says.
				// This branch adds, and the else branch renames and updates an existing entry.
				if (properties.editing)
					// Add a new entry to the list and return empty reference if successful
					ret = properties.toErrorMessage(OperatorPanelCommands.createLocation
						(
							 ((PermissionSetting)properties.properties.get(PanelSetting.NAME)).value, ((PermissionSetting)properties.properties.get(PanelSetting.ASTERISK_HOST)).value, ((PermissionSetting)properties.properties.get(PanelSetting.ASTERISK_PORT)).value, ((PermissionSetting)properties.properties.get(PanelSetting.ASTERISK_LOGIN)).value, ((PermissionSetting)properties.properties.get(PanelSetting.ASTERISK_PASSWORD)).value, ((PermissionSetting)properties.properties.get(PanelSetting.ORIGINATE_TIMEOUT)).value, ((PermissionSetting)properties.properties.get(PanelSetting.JABBER_HOST)).value, ((PermissionSetting)properties.properties.get(PanelSetting.JABBER_DOMAIN)).value, ((PermissionSetting)properties.properties.get(PanelSetting.JABBER_RESOURCE)).value, ((PermissionSetting)properties.properties.get(PanelSetting.JABBER_PORT)).value, Boolean.valueOf(((PermissionSetting)properties.properties.get(PanelSetting.MASK_JABBER_USER_NAME_WITH_PROFILE)).value).booleanValue(), Boolean.valueOf(((PermissionSetting)properties.properties.get(PanelSetting.LOG_JABBER_MESSAGES)).value).booleanValue(), ((PermissionSetting)properties.properties.get(PanelSetting.ADMIN_PASSWORD)).value, Boolean.valueOf(((PermissionSetting)properties.properties.get(PanelSetting.DEVICE_USER_MODE)).value).booleanValue(), Boolean.valueOf(((PermissionSetting)properties.properties.get(PanelSetting.FORCE_DND)).value).booleanValue(), Boolean.valueOf(((PermissionSetting)properties.properties.get(PanelSetting.RELOAD_ON_DIAL_PLAN_RELOAD)).value).booleanValue(), Boolean.valueOf(((PermissionSetting)properties.properties.get(PanelSetting.FORCE_CLIENT_UPDATE)).value).booleanValue(), Boolean.valueOf(((PermissionSetting)properties.properties.get(PanelSetting.USE_VOICE_MAIL_AGENT)).value).booleanValue(), ((PermissionSetting)properties.properties.get(PanelSetting.VOICE_MAIL_AGENT_HOST)).value, ((PermissionSetting)properties.properties.get(PanelSetting.VOICE_MAIL_AGENT_PORT)).value, ((PermissionSetting)properties.properties.get(PanelSetting.VOICE_MAIL_AGENT_USER_NAME)).value, ((PermissionSetting)properties.properties.get(PanelSetting.VOICE_MAIL_AGENT_PASSWORD)).value, ((PermissionSetting)properties.properties.get(PanelSetting.VOICE_MAIL_DIRECTORY)).value, Boolean.valueOf(((PermissionSetting)properties.properties.get(PanelSetting.CONF_BRIDGE)).value).booleanValue(), new ConcurrentHashMap()
						)
					);
				else 
				{
					// Rename the current selected object only if it has been renamed
					if (!properties.target.equals(((PermissionSetting)properties.properties.get(PanelSetting.NAME)).value))
						ret = properties.toErrorMessage(OperatorPanelCommands.renameServer(properties.target, ((PermissionSetting)properties.properties.get(PanelSetting.NAME)).value));
					// ret is still empty here when the name did not change. The update therefore
					// runs both after a successful rename and when no rename was needed, and any
					// rename error skips it.
					if (ret.equals(""))
					{
						// Perform server update if no error occured. Name is locked during previous renaming step
						properties.target = ((PermissionSetting)properties.properties.get(PanelSetting.NAME)).value;
						// target is moved to the new name before this call. If the update then
						// fails, the next save compares against the renamed entry and does not try
						// the rename again.
						ret = properties.toErrorMessage(OperatorPanelCommands.updateLocation
							(
								 ((PermissionSetting)properties.properties.get(PanelSetting.NAME)).value, ((PermissionSetting)properties.properties.get(PanelSetting.ASTERISK_HOST)).value, ((PermissionSetting)properties.properties.get(PanelSetting.ASTERISK_PORT)).value, ((PermissionSetting)properties.properties.get(PanelSetting.ASTERISK_LOGIN)).value, ((PermissionSetting)properties.properties.get(PanelSetting.ASTERISK_PASSWORD)).value, ((PermissionSetting)properties.properties.get(PanelSetting.ORIGINATE_TIMEOUT)).value, ((PermissionSetting)properties.properties.get(PanelSetting.JABBER_HOST)).value, ((PermissionSetting)properties.properties.get(PanelSetting.JABBER_DOMAIN)).value, ((PermissionSetting)properties.properties.get(PanelSetting.JABBER_RESOURCE)).value, ((PermissionSetting)properties.properties.get(PanelSetting.JABBER_PORT)).value, Boolean.valueOf(((PermissionSetting)properties.properties.get(PanelSetting.MASK_JABBER_USER_NAME_WITH_PROFILE)).value).booleanValue(), Boolean.valueOf(((PermissionSetting)properties.properties.get(PanelSetting.LOG_JABBER_MESSAGES)).value).booleanValue(), ((PermissionSetting)properties.properties.get(PanelSetting.ADMIN_PASSWORD)).value, Boolean.valueOf(((PermissionSetting)properties.properties.get(PanelSetting.DEVICE_USER_MODE)).value).booleanValue(), Boolean.valueOf(((PermissionSetting)properties.properties.get(PanelSetting.FORCE_DND)).value).booleanValue(), Boolean.valueOf(((PermissionSetting)properties.properties.get(PanelSetting.RELOAD_ON_DIAL_PLAN_RELOAD)).value).booleanValue(), Boolean.valueOf(((PermissionSetting)properties.properties.get(PanelSetting.FORCE_CLIENT_UPDATE)).value).booleanValue(), Boolean.valueOf(((PermissionSetting)properties.properties.get(PanelSetting.USE_VOICE_MAIL_AGENT)).value).booleanValue(), ((PermissionSetting)properties.properties.get(PanelSetting.VOICE_MAIL_AGENT_HOST)).value, ((PermissionSetting)properties.properties.get(PanelSetting.VOICE_MAIL_AGENT_PORT)).value, ((PermissionSetting)properties.properties.get(PanelSetting.VOICE_MAIL_AGENT_USER_NAME)).value, ((PermissionSetting)properties.properties.get(PanelSetting.VOICE_MAIL_AGENT_PASSWORD)).value, ((PermissionSetting)properties.properties.get(PanelSetting.VOICE_MAIL_DIRECTORY)).value, Boolean.valueOf(((PermissionSetting)properties.properties.get(PanelSetting.CONF_BRIDGE)).value).booleanValue(), null
							)
						);
					}
				}
				if (ret.equals(""))
					properties.editing = properties.isModified = false;
				return ret;
				
		case 3:
				// Upload changes to server
			properties = this;
				// The location comes from the session context, not from the edited properties. The
				// context must hold "location" before saving.
				if (properties.editing)
					// Add a new entry to the list and return empty reference if successful
					ret = properties.toErrorMessage(OperatorPanelCommands.createTenant
						(
							(String )properties.context.get("location"), ((PermissionSetting)properties.properties.get(PanelSetting.NAME)).value, ((PermissionSetting)properties.properties.get(PanelSetting.ADMIN_PASSWORD)).value, ((PermissionSetting)properties.properties.get(PanelSetting.ORIGINATING_CONTEXT)).value, ((PermissionSetting)properties.properties.get(PanelSetting.REDIRECTING_CONTEXT)).value, ((PermissionSetting)properties.properties.get(PanelSetting.AGENT_LOGIN_CONTEXT)).value, ((PermissionSetting)properties.properties.get(PanelSetting.MUSIC_ON_HOLD_CLASS)).value,
							Boolean.parseBoolean(((PermissionSetting)properties.properties.get(PanelSetting.NATIVE_ASSISTED_TRANSFER)).value), ((PermissionSetting)properties.properties.get(PanelSetting.RECORD_FILE_NAME)).value, ((PermissionSetting)properties.properties.get(PanelSetting.RECORD_FILE_EXTENSION)).value, Boolean.parseBoolean(((PermissionSetting)properties.properties.get(PanelSetting.MIX_MODE)).value), Boolean.parseBoolean(((PermissionSetting)properties.properties.get(PanelSetting.PAGE_STATUS_ENABLED)).value), ((PermissionSetting)properties.properties.get(PanelSetting.PAGE_CONTEXT)).value,
							Boolean.parseBoolean(((PermissionSetting)properties.properties.get(PanelSetting.RINGING_STATUS_ENABLED)).value), ((PermissionSetting)properties.properties.get(PanelSetting.OUTSIDE_LINE_NUMBER)).value
						)
					);
				else 
				{
					// Rename the current selected object only if it has been renamed
					if (!properties.target.equals(((PermissionSetting)properties.properties.get(PanelSetting.NAME)).value))
						ret = properties.toErrorMessage(OperatorPanelCommands.renameCallerEntry((String )properties.context.get("location"), properties.target, ((PermissionSetting)properties.properties.get(PanelSetting.NAME)).value));
					// Same rule as for servers: an unchanged name leaves ret empty, so the update
					// runs, while a rename error skips it.
					if (ret.equals(""))
					{
						// Perform update if no error occured. Name is locked during previous renaming step
						properties.target = ((PermissionSetting)properties.properties.get(PanelSetting.NAME)).value;
						ret = properties.toErrorMessage(OperatorPanelCommands.addExtension
							(
								(String )properties.context.get("location"), ((PermissionSetting)properties.properties.get(PanelSetting.NAME)).value, ((PermissionSetting)properties.properties.get(PanelSetting.ADMIN_PASSWORD)).value, ((PermissionSetting)properties.properties.get(PanelSetting.ORIGINATING_CONTEXT)).value, ((PermissionSetting)properties.properties.get(PanelSetting.REDIRECTING_CONTEXT)).value, ((PermissionSetting)properties.properties.get(PanelSetting.AGENT_LOGIN_CONTEXT)).value, ((PermissionSetting)properties.properties.get(PanelSetting.MUSIC_ON_HOLD_CLASS)).value,
								Boolean.parseBoolean(((PermissionSetting)properties.properties.get(PanelSetting.NATIVE_ASSISTED_TRANSFER)).value), ((PermissionSetting)properties.properties.get(PanelSetting.RECORD_FILE_NAME)).value, ((PermissionSetting)properties.properties.get(PanelSetting.RECORD_FILE_EXTENSION)).value, Boolean.parseBoolean(((PermissionSetting)properties.properties.get(PanelSetting.MIX_MODE)).value), Boolean.parseBoolean(((PermissionSetting)properties.properties.get(PanelSetting.PAGE_STATUS_ENABLED)).value), ((PermissionSetting)properties.properties.get(PanelSetting.PAGE_CONTEXT)).value,
								Boolean.parseBoolean(((PermissionSetting)properties.properties.get(PanelSetting.RINGING_STATUS_ENABLED)).value), ((PermissionSetting)properties.properties.get(PanelSetting.OUTSIDE_LINE_NUMBER)).value
							)
						);
					}
				}
				if (ret.equals(""))
					properties.editing = properties.isModified = false;
				return ret;
				
		case 4:
				// Upload changes to server
			properties = this;
				if (properties.editing)
				{
					// Add a new entry to the list and return empty reference if successful
					String accountGuid = "";
					// The origination location id is read only when getProductName() returns a
					// non-empty name. Otherwise the new extension is sent without it.
					if(!ISymphonyServer.getMode().equals(""))
					{
						accountGuid = ((PermissionSetting)properties.properties.get(PanelSetting.ORIGINATION_LOCATION_ID)).value;
					}
					// Location and tenant both come from the session context and are cast to
					// String. The context must hold both before saving.
					ret = properties.toErrorMessage(OperatorPanelCommands.createExtension
						(
							(String )properties.context.get("location"), (String )properties.context.get("tenant"), ((PermissionSetting)properties.properties.get(PanelSetting.EXTENSION_VAL)).value, ((PermissionSetting)properties.properties.get(PanelSetting.NAME)).value, ((PermissionSetting)properties.properties.get(PanelSetting.PEER)).value, ((PermissionSetting)properties.properties.get(PanelSetting.ALT_ORIGINATION_METHOD)).value, ((PermissionSetting)properties.properties.get(PanelSetting.VOICE_MAIL)).value, ((PermissionSetting)properties.properties.get(PanelSetting.VOICE_MAIL_CONTEXT)).value, ((PermissionSetting)properties.properties.get(PanelSetting.CELL_PHONE)).value, ((PermissionSetting)properties.properties.get(PanelSetting.EMAIL)).value, ((PermissionSetting)properties.properties.get(PanelSetting.ORIGINATING_CONTEXT)).value, ((PermissionSetting)properties.properties.get(PanelSetting.REDIRECTING_CONTEXT)).value,
							((PermissionSetting)properties.properties.get(PanelSetting.AGENT_LOGIN_CONTEXT)).value, ((PermissionSetting)properties.properties.get(PanelSetting.AGENT_LOGIN_INTERFACE)).value, ((PermissionSetting)properties.properties.get(PanelSetting.AGENT_LOGIN_NAME)).value, ((PermissionSetting)properties.properties.get(PanelSetting.AGENT_LOGIN_PENALTY)).value,
							((PermissionSetting)properties.properties.get(PanelSetting.ACCOUNT_CODE)).value, ((PermissionSetting)properties.properties.get(PanelSetting.MUSIC_ON_HOLD_CLASS)).value,
							Boolean.parseBoolean(((PermissionSetting)properties.properties.get(PanelSetting.AUTO_ANSWER)).value), Boolean.parseBoolean(((PermissionSetting)properties.properties.get(PanelSetting.SET_PENALTY_ON_AGENT_LOGIN)).value), accountGuid, new CopyOnWriteArrayList()
						)
					);
				} else 
				{
					// Extensions are keyed by EXTENSION_VAL, not NAME. Changing only the display
					// name never triggers a rename.
					var agentExtensions = new CopyOnWriteArrayList();
					// Rename the current selected object only if it has been renamed
					if (!properties.target.equals(((PermissionSetting)properties.properties.get(PanelSetting.EXTENSION_VAL)).value))
						ret = properties.toErrorMessage(OperatorPanelCommands.renameRoutingEntry((String )properties.context.get("location"), (String )properties.context.get("tenant"), properties.target, ((PermissionSetting)properties.properties.get(PanelSetting.EXTENSION_VAL)).value));
					// The lookup and update below run only when no rename was needed or the rename
					// succeeded.
					if (ret.equals(""))
					{
						ServerSettings server;
						LocationConfig location;
						TenantConfig tenant;
						ExtensionConfig extension;
						
						agentExtensions = new CopyOnWriteArrayList();
						server = ServerConfig.settingsLoader;
						properties.target = ((PermissionSetting)properties.properties.get(PanelSetting.EXTENSION_VAL)).value;
						// Save the agent login list from the caller entry to preserve it
						if ((location = (LocationConfig)server.locations.get((String )properties.context.get("location"))) == null || (tenant = (TenantConfig)location.subEntries.get((String )properties.context.get("tenant"))) == null || (extension = (ExtensionConfig)tenant.extensionConfigs.get(properties.target)) == null)
							return properties.formatError("Profile \"" + properties.target + "\" not found", true);
					
						// Copying carries the existing agent login list into the update, since
						// none of the edited properties hold it. The copy is a separate list from
						// the one held by the extension.
						agentExtensions = new CopyOnWriteArrayList(extension.agentExtensions);
						// Perform caller entry update if no error occured. Name is locked during previous renaming step
						String accountGuid = "";
						// Same rule as when adding: the origination location id is sent only when
						// a product name is set.
						if(!ISymphonyServer.getMode().equals(""))
						{
							accountGuid = ((PermissionSetting)properties.properties.get(PanelSetting.ORIGINATION_LOCATION_ID)).value;
						}
						ret = properties.toErrorMessage(OperatorPanelCommands.updateExtension
							(
									(String )properties.context.get("location"), (String )properties.context.get("tenant"), ((PermissionSetting)properties.properties.get(PanelSetting.EXTENSION_VAL)).value, ((PermissionSetting)properties.properties.get(PanelSetting.NAME)).value, ((PermissionSetting)properties.properties.get(PanelSetting.PEER)).value, ((PermissionSetting)properties.properties.get(PanelSetting.ALT_ORIGINATION_METHOD)).value, ((PermissionSetting)properties.properties.get(PanelSetting.VOICE_MAIL)).value, ((PermissionSetting)properties.properties.get(PanelSetting.VOICE_MAIL_CONTEXT)).value, ((PermissionSetting)properties.properties.get(PanelSetting.CELL_PHONE)).value, ((PermissionSetting)properties.properties.get(PanelSetting.EMAIL)).value, ((PermissionSetting)properties.properties.get(PanelSetting.ORIGINATING_CONTEXT)).value, ((PermissionSetting)properties.properties.get(PanelSetting.REDIRECTING_CONTEXT)).value,
									((PermissionSetting)properties.properties.get(PanelSetting.AGENT_LOGIN_CONTEXT)).value, ((PermissionSetting)properties.properties.get(PanelSetting.AGENT_LOGIN_INTERFACE)).value, ((PermissionSetting)properties.properties.get(PanelSetting.AGENT_LOGIN_NAME)).value, ((PermissionSetting)properties.properties.get(PanelSetting.AGENT_LOGIN_PENALTY)).value,
									((PermissionSetting)properties.properties.get(PanelSetting.ACCOUNT_CODE)).value, ((PermissionSetting)properties.properties.get(PanelSetting.MUSIC_ON_HOLD_CLASS)).value,
									Boolean.parseBoolean(((PermissionSetting)properties.properties.get(PanelSetting.AUTO_ANSWER)).value), Boolean.parseBoolean(((PermissionSetting)properties.properties.get(PanelSetting.SET_PENALTY_ON_AGENT_LOGIN)).value), accountGuid, agentExtensions
							)
						);
					}
				}
				if (ret.equals(""))
					properties.editing = properties.isModified = false;
				return ret;
				
		case 5:
				// Upload changes to server
			properties = this;
				// For one product name, the edition is converted with AccountType.valueOf on the
				// upper-cased EDITION value. That call throws IllegalArgumentException if no
				// constant matches. For every other product name, PERSONAL is sent and EDITION is
				// ignored.
				if (properties.editing)
					// Add a new entry to the list and return empty reference if successful
					ret = properties.toErrorMessage(OperatorPanelCommands.addProfile
						(
							(String )properties.context.get("location"), (String )properties.context.get("tenant"), ((PermissionSetting)properties.properties.get(PanelSetting.NAME)).value, ((PermissionSetting)properties.properties.get(PanelSetting.PASSWORD)).value, ((PermissionSetting)properties.properties.get(PanelSetting.JABBER_HOST)).value, ((PermissionSetting)properties.properties.get(PanelSetting.JABBER_DOMAIN)).value, ((PermissionSetting)properties.properties.get(PanelSetting.JABBER_RESOURCE)).value, ((PermissionSetting)properties.properties.get(PanelSetting.JABBER_PORT)).value, ((PermissionSetting)properties.properties.get(PanelSetting.JABBER_USER_NAME)).value, ((PermissionSetting)properties.properties.get(PanelSetting.JABBER_PASSWORD)).value, ((PermissionSetting)properties.properties.get(PanelSetting.CAN_VIEW_EVERYONE_DIRECTORY)).value, ((PermissionSetting)properties.properties.get(PanelSetting.CHAN_SPY_BARGE)).value, ISymphonyServer.getMode().equals("star2star") ? AccountType.valueOf(((PermissionSetting)properties.properties.get(PanelSetting.EDITION)).value.toUpperCase()) : AccountType.PERSONAL, ((PermissionSetting)properties.properties.get(PanelSetting.UNREGISTERED_COLOR)).value, ((PermissionSetting)properties.properties.get(PanelSetting.REGISTERED_COLOR)).value, ((PermissionSetting)properties.properties.get(PanelSetting.RINGING_COLOR)).value, ((PermissionSetting)properties.properties.get(PanelSetting.PENDING_COLOR)).value, ((PermissionSetting)properties.properties.get(PanelSetting.LOCAL_LINKED_COLOR)).value, ((PermissionSetting)properties.properties.get(PanelSetting.OUTSIDE_LINKED_COLOR)).value, ((PermissionSetting)properties.properties.get(PanelSetting.QUEUE_LINKED_COLOR)).value, new CopyOnWriteArrayList()
						)
					);
				else 
				{
					var users = new CopyOnWriteArrayList();
					// Rename the current selected object only if it has been renamed
					if (!properties.target.equals(((PermissionSetting)properties.properties.get(PanelSetting.NAME)).value))
						ret = properties.toErrorMessage(OperatorPanelCommands.renameProfile((String )properties.context.get("location"), (String )properties.context.get("tenant"), properties.target, ((PermissionSetting)properties.properties.get(PanelSetting.NAME)).value));
					// The lookup and update below run only when no rename was needed or the rename
					// succeeded.
					if (ret.equals(""))
					{
						properties.target = ((PermissionSetting)properties.properties.get(PanelSetting.NAME)).value;
						// Save the user list from the original profile detail entry to preserve it
					
						ServerSettings server;
						LocationConfig location;
						TenantConfig tenant;
						ProfileConfig profile;
						
						users = new CopyOnWriteArrayList();
						server = ServerConfig.settingsLoader;
						// Here target has already been set to the new name, so the profile is
						// looked up in profileConfigs under the renamed key. A missing location,
						// tenant or profile returns an error without clearing the editing flags.
						if ((location = (LocationConfig)server.locations.get((String )properties.context.get("location"))) == null || (tenant = (TenantConfig)location.subEntries.get((String )properties.context.get("tenant"))) == null || (profile = (ProfileConfig)tenant.profileConfigs.get(properties.target)) == null)
							return properties.formatError("Profile \"" + properties.target + "\" not found", true);
						// Copying carries the existing user list into the update, since none of
						// the edited properties hold it.
						users = new CopyOnWriteArrayList(profile.profileExtensions);
						// Perform profile detail entry update if no error occured. Name is locked if renaming fails
						ret = properties.toErrorMessage(OperatorPanelCommands.updateProfile((String )properties.context.get("location"), (String )properties.context.get("tenant"), ((PermissionSetting)properties.properties.get(PanelSetting.NAME)).value, ((PermissionSetting)properties.properties.get(PanelSetting.PASSWORD)).value, ((PermissionSetting)properties.properties.get(PanelSetting.JABBER_HOST)).value, ((PermissionSetting)properties.properties.get(PanelSetting.JABBER_DOMAIN)).value, ((PermissionSetting)properties.properties.get(PanelSetting.JABBER_RESOURCE)).value, ((PermissionSetting)properties.properties.get(PanelSetting.JABBER_PORT)).value, ((PermissionSetting)properties.properties.get(PanelSetting.JABBER_USER_NAME)).value, ((PermissionSetting)properties.properties.get(PanelSetting.JABBER_PASSWORD)).value, ((PermissionSetting)properties.properties.get(PanelSetting.CAN_VIEW_EVERYONE_DIRECTORY)).value, ((PermissionSetting)properties.properties.get(PanelSetting.CHAN_SPY_BARGE)).value, ISymphonyServer.getMode().equals("star2star") ? AccountType.valueOf(((PermissionSetting)properties.properties.get(PanelSetting.EDITION)).value.toUpperCase()) : AccountType.PERSONAL, ((PermissionSetting)properties.properties.get(PanelSetting.UNREGISTERED_COLOR)).value, ((PermissionSetting)properties.properties.get(PanelSetting.REGISTERED_COLOR)).value, ((PermissionSetting)properties.properties.get(PanelSetting.RINGING_COLOR)).value, ((PermissionSetting)properties.properties.get(PanelSetting.PENDING_COLOR)).value, ((PermissionSetting)properties.properties.get(PanelSetting.LOCAL_LINKED_COLOR)).value, ((PermissionSetting)properties.properties.get(PanelSetting.OUTSIDE_LINKED_COLOR)).value, ((PermissionSetting)properties.properties.get(PanelSetting.QUEUE_LINKED_COLOR)).value, users
							)
						);
					}
				}
				if (ret.equals(""))
					properties.editing = properties.isModified = false;
				return ret;
				
		case 6:
				// Upload changes to server
			properties = this;
				if (properties.editing)
					// Add a new entry to the list and return empty reference if successful
					ret = properties.toErrorMessage(OperatorPanelCommands.addMailbox
						(
							(String )properties.context.get("location"), (String )properties.context.get("tenant"), ((PermissionSetting)properties.properties.get(PanelSetting.NAME)).value, ((PermissionSetting)properties.properties.get(PanelSetting.QUEUE_VAL)).value, ((PermissionSetting)properties.properties.get(PanelSetting.EXTENSION_VAL)).value, ((PermissionSetting)properties.properties.get(PanelSetting.CONTEXT)).value, new ConcurrentHashMap()
						)
					);
				else 
				{
					// Rename the current selected object only if it has been renamed
					if (!properties.target.equals(((PermissionSetting)properties.properties.get(PanelSetting.NAME)).value))
						ret = properties.toErrorMessage(OperatorPanelCommands.renameChannel((String )properties.context.get("location"), (String )properties.context.get("tenant"), properties.target, ((PermissionSetting)properties.properties.get(PanelSetting.NAME)).value));
					// As in the other branches, the options are saved under the new name only
					// after any rename has succeeded.
					if (ret.equals(""))
					{
						// Perform routing entry update if no error occured. Name is locked if renaming fails
						properties.target = ((PermissionSetting)properties.properties.get(PanelSetting.NAME)).value;
						ret = properties.toErrorMessage(OperatorPanelCommands.renameMailbox
							(
								(String )properties.context.get("location"), (String )properties.context.get("tenant"), ((PermissionSetting)properties.properties.get(PanelSetting.NAME)).value, ((PermissionSetting)properties.properties.get(PanelSetting.QUEUE_VAL)).value, ((PermissionSetting)properties.properties.get(PanelSetting.EXTENSION_VAL)).value, ((PermissionSetting)properties.properties.get(PanelSetting.CONTEXT)).value, null
							)
						);
					}
				}
				if (ret.equals(""))
					properties.editing = properties.isModified = false;
				return ret;
				
		case 7:
				// Upload changes to server
			properties = this;
				if (properties.editing)
					// Add a new entry to the list and return empty reference if successful
					ret = properties.toErrorMessage(OperatorPanelCommands.addUser
						(
							(String )properties.context.get("location"), (String )properties.context.get("tenant"), ((PermissionSetting)properties.properties.get(PanelSetting.NAME)).value, ((PermissionSetting)properties.properties.get(PanelSetting.ROOM_NUMBER)).value, ((PermissionSetting)properties.properties.get(PanelSetting.EXTENSION_VAL)).value, ((PermissionSetting)properties.properties.get(PanelSetting.CONTEXT)).value, Boolean.parseBoolean(((PermissionSetting)properties.properties.get(PanelSetting.PREDEFINED)).value), Boolean.parseBoolean(((PermissionSetting)properties.properties.get(PanelSetting.ANNOUNCE_USER_COUNT)).value), Boolean.parseBoolean(((PermissionSetting)properties.properties.get(PanelSetting.ANNOUNCE_USER_JOIN_LEAVE)).value), Boolean.parseBoolean(((PermissionSetting)properties.properties.get(PanelSetting.MUSIC_ON_HOLD_FOR_SINGLE_USER)).value), Boolean.parseBoolean(((PermissionSetting)properties.properties.get(PanelSetting.DISABLE_JOIN_LEAVE_NOTIFICATION)).value), Boolean.parseBoolean(((PermissionSetting)properties.properties.get(PanelSetting.EXIT_ROOM_VIA_POUND)).value), Boolean.parseBoolean(((PermissionSetting)properties.properties.get(PanelSetting.RECORD)).value), Boolean.parseBoolean(((PermissionSetting)properties.properties.get(PanelSetting.PRESENT_MENU_VIA_STAR)).value), Boolean.parseBoolean(((PermissionSetting)properties.properties.get(PanelSetting.PEER_ORIGINATE)).value)
						)
					);
				else 
				{
					// Rename the current selected object only if it has been renamed
					if (!properties.target.equals(((PermissionSetting)properties.properties.get(PanelSetting.NAME)).value))
						ret = properties.toErrorMessage(OperatorPanelCommands.renameUser((String )properties.context.get("location"), (String )properties.context.get("tenant"), properties.target, ((PermissionSetting)properties.properties.get(PanelSetting.NAME)).value));
					// As in the other branches, the options are saved under the new name only
					// after any rename has succeeded.
					if (ret.equals(""))
					{
						// Perform mailbox update if no error occured. Name is locked if renaming fails
						properties.target = ((PermissionSetting)properties.properties.get(PanelSetting.NAME)).value;
						ret = properties.toErrorMessage(OperatorPanelCommands.updateUser
							(
								(String )properties.context.get("location"), (String )properties.context.get("tenant"), ((PermissionSetting)properties.properties.get(PanelSetting.NAME)).value, ((PermissionSetting)properties.properties.get(PanelSetting.ROOM_NUMBER)).value, ((PermissionSetting)properties.properties.get(PanelSetting.EXTENSION_VAL)).value, ((PermissionSetting)properties.properties.get(PanelSetting.CONTEXT)).value, Boolean.parseBoolean(((PermissionSetting)properties.properties.get(PanelSetting.PREDEFINED)).value), Boolean.parseBoolean(((PermissionSetting)properties.properties.get(PanelSetting.ANNOUNCE_USER_COUNT)).value), Boolean.parseBoolean(((PermissionSetting)properties.properties.get(PanelSetting.ANNOUNCE_USER_JOIN_LEAVE)).value), Boolean.parseBoolean(((PermissionSetting)properties.properties.get(PanelSetting.MUSIC_ON_HOLD_FOR_SINGLE_USER)).value), Boolean.parseBoolean(((PermissionSetting)properties.properties.get(PanelSetting.DISABLE_JOIN_LEAVE_NOTIFICATION)).value), Boolean.parseBoolean(((PermissionSetting)properties.properties.get(PanelSetting.EXIT_ROOM_VIA_POUND)).value), Boolean.parseBoolean(((PermissionSetting)properties.properties.get(PanelSetting.RECORD)).value), Boolean.parseBoolean(((PermissionSetting)properties.properties.get(PanelSetting.PRESENT_MENU_VIA_STAR)).value), Boolean.parseBoolean(((PermissionSetting)properties.properties.get(PanelSetting.PEER_ORIGINATE)).value)
							)
						);
					}
				}
				if (ret.equals(""))
					properties.editing = properties.isModified = false;
				return ret;
				
		case 8:
				// Upload changes to server
			properties = this;
		
				// For this type an existing entry can only be renamed; no other option is saved.
				// NAME is the only edited property sent when adding.
				if (properties.editing)
					// Add a new entry to the list and return empty reference if successful
					ret = properties.toErrorMessage(ServerOperations.addEntries((String )properties.context.get("location"), (String )properties.context.get("tenant"), ((PermissionSetting)properties.properties.get(PanelSetting.NAME)).value, new CopyOnWriteArrayList()));
				else 
				{
					// Rename the current selected object only if it has been renamed
					if (!properties.target.equals(((PermissionSetting)properties.properties.get(PanelSetting.NAME)).value))
						ret = properties.toErrorMessage(ServerOperations.updateValue((String )properties.context.get("location"), (String )properties.context.get("tenant"), properties.target, ((PermissionSetting)properties.properties.get(PanelSetting.NAME)).value));
					// target follows the new name only on success, so a failed rename keeps the
					// old key for the next attempt.
					if (ret.equals(""))
						// Keep the new name if no error occured
						properties.target = ((PermissionSetting)properties.properties.get(PanelSetting.NAME)).value;
				}
				if (ret.equals(""))
					properties.editing = properties.isModified = false;
				return ret;
				
		case 9:
				// Upload changes to server
			properties = this;
				if (properties.editing)
					// Add a new entry to the list and return empty reference if successful
					ret = properties.toErrorMessage(OperatorPanelCommands.addAgent
						(
							(String )properties.context.get("location"), (String )properties.context.get("tenant"), ((PermissionSetting)properties.properties.get(PanelSetting.NAME)).value, ((PermissionSetting)properties.properties.get(PanelSetting.TYPE)).value
						)
					);
				else 
				{
					// Rename the current selected object only if it has been renamed
					if (!properties.target.equals(((PermissionSetting)properties.properties.get(PanelSetting.NAME)).value))
						ret = properties.toErrorMessage(OperatorPanelCommands.replaceEntry((String )properties.context.get("location"), (String )properties.context.get("tenant"), properties.target, ((PermissionSetting)properties.properties.get(PanelSetting.NAME)).value));
					// As in the other branches, the type change is sent only after any rename has
					// succeeded.
					if (ret.equals(""))
					{
						// Perform agent type change if no error occured. Name is locked if renaming fails
						properties.target = ((PermissionSetting)properties.properties.get(PanelSetting.NAME)).value;
						// TYPE is the only option saved for an existing agent, and it is sent
						// under the new name once any rename has succeeded.
						ret = properties.toErrorMessage(OperatorPanelCommands.setAgentState((String )properties.context.get("location"), (String )properties.context.get("tenant"), ((PermissionSetting)properties.properties.get(PanelSetting.NAME)).value, ((PermissionSetting)properties.properties.get(PanelSetting.TYPE)).value));
					}
				}
				if (ret.equals(""))
					properties.editing = properties.isModified = false;
				return ret;
				
		// Modes mapped to 10 through 14 hand the whole save to their own methods. The
		// required-property check above still runs first, but the flag reset used by the other
		// branches does not happen here.
		case 10:
			return this.updatePermissions();
		case 11:
			return this.applyExtensionPermissions();
		case 12:
			return this.updateParkPermissions();
		case 13:
			return this.applyQueuePermissions();
		case 14:
			return this.applyMeetMePermissions();
		// Reached when the table maps the current mode to a value outside 1 to 14.
		default:
			return formatError("Invalid command. Type \"help\" for a list of commands", true);
		}
	}

    /**
     * Writes the call permissions for the current scope and returns "" on success or a formatted
     * error. Any value other than "true" (case ignored), including null, is stored as not allowed.
     */
    private String updatePermissions() {
        PermissionStore ps = ServerConfig.databaseConfig;
        
        // The lookup table turns the scope's ordinal into case 1 (defaults), 2 (group) or 3
        // (profile override). An ordinal that maps to 0 falls to the default branch, which saves
        // nothing.
        switch (getScopeSwitchTable()[scope.ordinal()]) {
            case 1: {
                // Names and values are paired by index. Adding, removing or reordering an entry
                // here needs the same change in pAgentCallValues, or a value lands under the wrong
                // permission.
                String[] pAgentCallPermissions = new String[]{"callVoicemail", "hold", "transferToVoicemail", "mute", "record", "hangup", "setUserStatusNote", "callCellPhone", "addExtensionDirectory", "setUserStatus", "transferToCellPhone", "agentLogin", "addMeetMeRoom", "listenToVoiceMail", "deleteVoiceMail", "moveVoiceMail", "pauseMember", "doNotDisturb"};
                String[] pAgentCallValues = new String[] {
                        ((PermissionSetting)properties.get(PanelSetting.CALL_VOICE_MAIL)).value,
                        ((PermissionSetting)properties.get(PanelSetting.HOLD_CALLS)).value,
                        ((PermissionSetting)properties.get(PanelSetting.TRANSFER_CALL_TO_VOICE_MAIL)).value,
                        ((PermissionSetting)properties.get(PanelSetting.MUTE)).value,
                        ((PermissionSetting)properties.get(PanelSetting.RECORD)).value,
                        ((PermissionSetting)properties.get(PanelSetting.HANGUP)).value,
                        ((PermissionSetting)properties.get(PanelSetting.SET_USER_STATUS_NOTE)).value,
                        ((PermissionSetting)properties.get(PanelSetting.CALL_CELL_PHONE)).value,
                        ((PermissionSetting)properties.get(PanelSetting.ADD_EXTENSION_DIRECTORY)).value,
                        ((PermissionSetting)properties.get(PanelSetting.SET_USER_STATUS)).value,
                        ((PermissionSetting)properties.get(PanelSetting.TRANSFER_CALL_TO_CELL_PHONE)).value,
                        ((PermissionSetting)properties.get(PanelSetting.AGENT_LOGIN)).value,
                        ((PermissionSetting)properties.get(PanelSetting.ADD_TEMP_MEETME_ROOM)).value,
                        ((PermissionSetting)properties.get(PanelSetting.LISTEN_TO_VOICE_MAIL)).value,
                        ((PermissionSetting)properties.get(PanelSetting.DELETE_VOICE_MAIL)).value,
                        ((PermissionSetting)properties.get(PanelSetting.MOVE_VOICE_MAIL)).value,
                        ((PermissionSetting)properties.get(PanelSetting.PAUSE_MEMBER)).value,
                        ((PermissionSetting)properties.get(PanelSetting.DO_NOT_DISTURB)).value
                };
                MessageBuilder rmDefaultAgentPermissions = new MessageBuilder("updateDefaultSelfPermissions");
                // The view permissions have no property in this mode: they are sent with their
                // current values, since readSelfPermissions denies every name the message lacks.
                List<String> names = new ArrayList<>(Arrays.asList(pAgentCallPermissions));
                List<String> values = new ArrayList<>(Arrays.asList(pAgentCallValues));
                for (String action : PermissionStore.selfActions) {
                    if (!names.contains(action)) {
                        names.add(action);
                        values.add(String.valueOf(((AccessRule) ps.selfPermissions.get(action)).allowed));
                    }
                }
                rmDefaultAgentPermissions.addPart("self", names.toArray(new String[0]), values.toArray(new String[0]));
                // Default permissions go through an XML message rather than direct field writes.
                // The "self" set name and the message name must agree with what
                // updateDefaultSelfPermissions reads.
                ps.readSelfPermissions(new XmlMessage(rmDefaultAgentPermissions.build()));
                break;
            }

            case 2: {
                PermissionGroup g = null;
                // Iterating a CopyOnWriteArrayList walks a snapshot, so concurrent edits to the
                // list cannot throw here. The first entry matching location, tenant and name wins.
                for(PermissionGroup permissionGroup2: (CopyOnWriteArrayList<PermissionGroup>) ps.permissionGroups) {
                    if(permissionGroup2.location.equals(this.context.get("location")) && permissionGroup2.tenant.equals(this.context.get("tenant")) && permissionGroup2.name.equals(this.context.get("group"))) {                        
                        g = permissionGroup2;
                        break;
                    }
                }
                // The lookup runs before any write, so a missing group leaves every rule
                // unchanged.
                if(g == null) {
                    return formatError("Permission group \"" + (String)this.context.get("group") + "\" not found", true);
                }
                ((AccessRule)g.accessRules.get("callVoicemail")).allowed = Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.CALL_VOICE_MAIL)).value);
                ((AccessRule)g.accessRules.get("hold")).allowed = Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.HOLD_CALLS)).value);
                ((AccessRule)g.accessRules.get("transferToVoicemail")).allowed = Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.TRANSFER_CALL_TO_VOICE_MAIL)).value);
                ((AccessRule)g.accessRules.get("mute")).allowed = Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.MUTE)).value);
                ((AccessRule)g.accessRules.get("record")).allowed = Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.RECORD)).value);
                ((AccessRule)g.accessRules.get("hangup")).allowed = Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.HANGUP)).value);
                ((AccessRule)g.accessRules.get("setUserStatusNote")).allowed = Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.SET_USER_STATUS_NOTE)).value);
                ((AccessRule)g.accessRules.get("callCellPhone")).allowed = Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.CALL_CELL_PHONE)).value);
                ((AccessRule)g.accessRules.get("addExtensionDirectory")).allowed = Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.ADD_EXTENSION_DIRECTORY)).value);
                ((AccessRule)g.accessRules.get("setUserStatus")).allowed = Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.SET_USER_STATUS)).value);
                ((AccessRule)g.accessRules.get("transferToCellPhone")).allowed = Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.TRANSFER_CALL_TO_CELL_PHONE)).value);
                ((AccessRule)g.accessRules.get("agentLogin")).allowed = Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.AGENT_LOGIN)).value);

                ((AccessRule)g.accessRules.get("addMeetMeRoom")).allowed = Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.ADD_TEMP_MEETME_ROOM)).value);
                ((AccessRule)g.accessRules.get("listenToVoiceMail")).allowed = Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.LISTEN_TO_VOICE_MAIL)).value);
                ((AccessRule)g.accessRules.get("deleteVoiceMail")).allowed = Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.DELETE_VOICE_MAIL)).value);
                ((AccessRule)g.accessRules.get("moveVoiceMail")).allowed = Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.MOVE_VOICE_MAIL)).value);
                ((AccessRule)g.accessRules.get("pauseMember")).allowed = Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.PAUSE_MEMBER)).value);
                ((AccessRule)g.accessRules.get("doNotDisturb")).allowed = Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.DO_NOT_DISTURB)).value);
                break;
                
            }
            case 3: {
                SelfPermissionOverride o = null;
                // The first override matching location, tenant and profile wins. A missing profile
                // returns an error before any rule is touched.
                for(SelfPermissionOverride override: (CopyOnWriteArrayList<SelfPermissionOverride>) ps.selfOverrides) {
                    if(override.overrideLocation.equals(this.context.get("location")) && override.overrideTenant.equals(this.context.get("tenant")) && override.overrideProfile.equals(this.context.get("profile"))) {
                        o = override;
                        break;
                    }
                }
                if(o == null) {
                    return formatError("Permission override for profile \"" + (String)this.context.get("profile") + "\" not found", true);
                }
                ((AccessRule)o.permissions.get("callVoicemail")).allowed = Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.CALL_VOICE_MAIL)).value);
                ((AccessRule)o.permissions.get("hold")).allowed = Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.HOLD_CALLS)).value);
                ((AccessRule)o.permissions.get("transferToVoicemail")).allowed = Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.TRANSFER_CALL_TO_VOICE_MAIL)).value);
                ((AccessRule)o.permissions.get("mute")).allowed = Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.MUTE)).value);
                ((AccessRule)o.permissions.get("record")).allowed = Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.RECORD)).value);
                ((AccessRule)o.permissions.get("hangup")).allowed = Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.HANGUP)).value);
                ((AccessRule)o.permissions.get("setUserStatusNote")).allowed = Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.SET_USER_STATUS_NOTE)).value);
                ((AccessRule)o.permissions.get("callCellPhone")).allowed = Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.CALL_CELL_PHONE)).value);
                ((AccessRule)o.permissions.get("addExtensionDirectory")).allowed = Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.ADD_EXTENSION_DIRECTORY)).value);
                ((AccessRule)o.permissions.get("setUserStatus")).allowed = Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.SET_USER_STATUS)).value);
                ((AccessRule)o.permissions.get("transferToCellPhone")).allowed = Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.TRANSFER_CALL_TO_CELL_PHONE)).value);
                ((AccessRule)o.permissions.get("agentLogin")).allowed = Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.AGENT_LOGIN)).value);
                ((AccessRule)o.permissions.get("addMeetMeRoom")).allowed = Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.ADD_TEMP_MEETME_ROOM)).value);
                ((AccessRule)o.permissions.get("listenToVoiceMail")).allowed = Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.LISTEN_TO_VOICE_MAIL)).value);
                ((AccessRule)o.permissions.get("deleteVoiceMail")).allowed = Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.DELETE_VOICE_MAIL)).value);
                ((AccessRule)o.permissions.get("moveVoiceMail")).allowed = Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.MOVE_VOICE_MAIL)).value);
                ((AccessRule)o.permissions.get("pauseMember")).allowed = Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.PAUSE_MEMBER)).value);
                ((AccessRule)o.permissions.get("doNotDisturb")).allowed = Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.DO_NOT_DISTURB)).value);
                break;
            }
            default:
                return formatError("Invalid command. Type \"help\" for a list of commands", true);
        }
        // Saving comes before the reload, and both come before the flags are cleared. An exception
        // from either call leaves the session still marked as editing and modified.
        ps.save();
        ISymphonyServer.resetServerState();
        this.editing = false;
        this.isModified = false;
        return "";
    }

    /**
     * The same pattern as updatePermissions, limited to the three parking-lot permissions: park,
     * setParkedCallNote and unpark.
     */
    private String updateParkPermissions() {
      PermissionStore ps = ServerConfig.databaseConfig;
        switch (getScopeSwitchTable()[this.scope.ordinal()]) {
            case 1: {
                // Names and values are paired by index. These three arrays must keep the same
                // order.
                String[] pAgentParkPermissions = new String[]{"park", "setParkedCallNote", "unpark"};
                String[] pAgentParkValues = new String[] {
                        ((PermissionSetting) this.properties.get(PanelSetting.PARK_CALL)).value,
                        ((PermissionSetting) this.properties.get(PanelSetting.SET_PARKED_CALL_NOTE)).value,
                        ((PermissionSetting) this.properties.get(PanelSetting.UNPARK_CALL)).value
                };
                MessageBuilder rmDefaultAgentParkPermissions = new MessageBuilder("updateDefaultParkPermissions");
                // The set name "parkingLot" and the message name must agree with what
                // updateDefaultParkPermissions reads.
                rmDefaultAgentParkPermissions.addPart("parkingLot", pAgentParkPermissions, pAgentParkValues);
                ps.readParkingLotPermissions(new XmlMessage(rmDefaultAgentParkPermissions.build()));
                break;
            }
            case 2: {
                PermissionGroup g = null;
                for(PermissionGroup permissionGroup2: (CopyOnWriteArrayList<PermissionGroup>) ps.permissionGroups) {
                    if(permissionGroup2.location.equals(this.context.get("location")) && permissionGroup2.tenant.equals(this.context.get("tenant")) && permissionGroup2.name.equals(this.context.get("group"))) {
                        g = permissionGroup2;
                        break;

                    }
                }

                if(g == null) {
                    return formatError("Permission group \"" + (String)this.context.get("group") + "\" not found", true);
                }
                // A group keeps separate parking-lot entries. Only the first one whose location
                // equals the context location is updated.
                ParkingLotPermission i = null;
                for(ParkingLotPermission groupMember: (CopyOnWriteArrayList<ParkingLotPermission>) g.parkingLotPermissions) {
                    if(groupMember.location.equals(this.context.get("location"))) {
                        i = groupMember;
                        break;
                    }
                }
                // At this point the group exists but has no parking-lot entry for the location.
                // Nothing has been written yet.
                if(i == null) {
                    return formatError("Parking lot permissions for group \"" + (String)this.context.get("group") + "\" not found", true);
                }
                ((AccessRule)i.permissions.get("park")).allowed = Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.PARK_CALL)).value);
                ((AccessRule)i.permissions.get("setParkedCallNote")).allowed = Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.SET_PARKED_CALL_NOTE)).value);
                ((AccessRule)i.permissions.get("unpark")).allowed = Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.UNPARK_CALL)).value);
                break;

            } case 3: {
                ParkingLotOverride o = null;
                for(ParkingLotOverride override: (CopyOnWriteArrayList<ParkingLotOverride>) ps.parkingLotOverrides) {
                    // An override must match location, tenant and profile, and its parkingLot must
                    // equal the context "location" value.
                    if(override.overrideLocation.equals(this.context.get("location")) && override.overrideTenant.equals(this.context.get("tenant")) && override.overrideProfile.equals(this.context.get("profile")) && override.location.equals(this.context.get("location"))) {
                        o = override;
                        break;
                    }

                }
                if(o == null) {
                    return formatError("Parking lot permission overrides for profile \"" + (String) this.context.get("profile") + "\" not found", true);
                }
                ((AccessRule)o.permissions.get("park")).allowed = Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.PARK_CALL)).value);
                ((AccessRule)o.permissions.get("setParkedCallNote")).allowed = Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.SET_PARKED_CALL_NOTE)).value);
                ((AccessRule)o.permissions.get("unpark")).allowed = Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.UNPARK_CALL)).value);
                break;
            }
            default:
                return formatError("Invalid command. Type \"help\" for a list of commands", true);
        }
        // As in updatePermissions, the flags stay set if saving or reloading throws.
        ps.save();
        ISymphonyServer.resetServerState();
        this.editing = false;
        this.isModified = false;
        return "";
    }

   /**
    * Turns the pending extension settings into named flags and applies them by scope: case 1 sends
    * them as extension defaults, case 2 creates or updates the target's entry in a permission
    * group, and case 3 creates or updates a profile exception. Returns "" on success, or a
    * formatted error that leaves the state untouched.
    */
   private String applyExtensionPermissions() {
      // Every setting read below must be present in properties, since a missing one fails on
      // .value. Any stored value other than "true" (case ignored), including null, parses to
      // false.
      ConcurrentHashMap permissionValues;
      (permissionValues = new ConcurrentHashMap()).put("stealCall", Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.STEAL_CALL)).value));
      permissionValues.put("originateTo", Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.ORIGINATE_TO)).value));
      permissionValues.put("transferTo", Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.TRANSFER_TO)).value));
      permissionValues.put("transferToVoicemail", Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.TRANSFER_CALL_TO_VOICE_MAIL)).value));
      permissionValues.put("transferToCellPhone", Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.TRANSFER_CALL_TO_CELL_PHONE)).value));
      permissionValues.put("callVoicemail", Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.CALL_VOICE_MAIL)).value));
      permissionValues.put("callCellPhone", Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.CALL_CELL_PHONE)).value));
      permissionValues.put("record", Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.RECORD)).value));
      permissionValues.put("barge", Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.BARGE)).value));
      permissionValues.put("chat", Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.CHAT)).value));
      permissionValues.put("email", Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.EMAIL)).value));
      permissionValues.put("agentLogin", Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.AGENT_LOGIN)).value));
      permissionValues.put("viewCalls", Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.VIEW_CALLS)).value));
      permissionValues.put("viewCID", Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.VIEW_CALLER_ID)).value));
      permissionValues.put("forwardVoiceMailTo", Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.FORWARD_VOICE_MAIL_TO)).value));
      permissionValues.put("setUserStatus", Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.SET_USER_STATUS)).value));
      permissionValues.put("setUserStatusNote", Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.SET_USER_STATUS_NOTE)).value));
      permissionValues.put("pauseMember", Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.PAUSE_MEMBER)).value));
      permissionValues.put("doNotDisturb", Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.DO_NOT_DISTURB)).value));
      PermissionStore store = ServerConfig.databaseConfig;
      ServerSettings settings = ServerConfig.settingsLoader;
      Object key;
      // The lookup table turns the scope into a case number. Any scope that maps to none of 1 to 3
      // ends in the default error.
      switch(getScopeSwitchTable()[this.scope.ordinal()]) {
      case 1:
         // keys[i] and values[i] stay paired. Both arrays take their size from a map built only
         // here, so the size cannot change while they are filled.
         String[] keys = new String[permissionValues.size()];
         String[] values = new String[permissionValues.size()];
         int index = 0;
         // ConcurrentHashMap enumeration order is unspecified, so consumers of the message must
         // match by name, not by position.
         Enumeration keyEnumeration = permissionValues.keys();

         while(keyEnumeration.hasMoreElements()) {
            key = keyEnumeration.nextElement();
            keys[index] = (String)key;
            values[index] = String.valueOf(permissionValues.get(key));
            ++index;
         }

         MessageBuilder message;
         (message = new MessageBuilder("updateDefaultExtensionPermissions")).addPart("extension", keys, values);
         store.readExtensionPermissions(new XmlMessage(message.build()));
         break;
      case 2:
         PermissionGroup group = null;

         // A group is identified by location, tenant and name together. The same group name under
         // another tenant never matches.
         Iterator groupIterator = store.permissionGroups.iterator();

         while(groupIterator.hasNext()) {
            PermissionGroup candidateGroup;
            if ((candidateGroup = (PermissionGroup)groupIterator.next()).location.equals(this.context.get("location")) && candidateGroup.tenant.equals(this.context.get("tenant")) && candidateGroup.name.equals(this.context.get("group"))) {
               group = candidateGroup;
               break;
            }
         }

         // Group lookup has to succeed in both the create and the update path.
         if (group == null) {
            return formatError("Permission group \"" + (String)this.context.get("group") + "\" not found", true);
         }

         ExtensionPermission permission = null;
         Iterator permissionIterator = group.extensionPermissions.iterator();

         while(permissionIterator.hasNext()) {
            ExtensionPermission candidatePermission;
            if ((candidatePermission = (ExtensionPermission)permissionIterator.next()).location.equals(this.context.get("location")) && candidatePermission.tenant.equals(this.context.get("tenant")) && candidatePermission.extension.equals(this.target)) {
               permission = candidatePermission;
               break;
            }
         }

         // editing is true only for an element that has been added but not yet committed. It then
         // means "create", so an existing entry for the same target is a duplicate.
         if (this.editing) {
            if (permission != null) {
               return formatError("Remote permissions for extension \"" + this.target + "\" already exist in this permission group", true);
            }

            // "all" is not checked against the configured extensions. It is stored as a literal
            // target.
            if (!this.target.equals("all")) {
               LocationConfig locationConfig;
               // A missing location and a missing tenant both produce the same "not found in this
               // tenant" message as a missing extension.
               if ((locationConfig = (LocationConfig)settings.locations.get(this.context.get("location"))) == null) {
                  return formatError("Extension \"" + this.target + "\" not found in this tenant", true);
               }

               TenantConfig tenantConfig;
               if ((tenantConfig = (TenantConfig)locationConfig.subEntries.get(this.context.get("tenant"))) == null || !tenantConfig.extensionConfigs.containsKey(this.target)) {
                  return formatError("Extension \"" + this.target + "\" not found in this tenant", true);
               }
            }

            // The new entry is keyed by the context's location and tenant, which are the same
            // values the lookup above matches on.
            group.extensionPermissions.add(store.createExtensionPermission((String)this.context.get("location"), (String)this.context.get("tenant"), this.target, store.copyAccessRules(permissionValues)));
         } else {
            if (permission == null) {
               return formatError("Remote permissions for extension \"" + this.target + "\" could not be found", true);
            }

            // Only rule names already in the stored entry are updated. A flag built above with no
            // matching stored rule is ignored, and each stored name is looked up in
            // permissionValues by the same string.
            Enumeration ruleKeys = permission.permissions.keys();

            while(ruleKeys.hasMoreElements()) {
               key = ruleKeys.nextElement();
               ((AccessRule)permission.permissions.get(key)).allowed = (Boolean)permissionValues.get(key);
            }
         }
         break;
      case 3:
         ExtensionPermissionOverride override = null;

         Iterator overrideIterator = store.extensionOverrides.iterator();

         while(overrideIterator.hasNext()) {
            ExtensionPermissionOverride candidateOverride;
            // An exception matches only when both its owner location and tenant and its target
            // location and tenant equal the context. A profile can therefore only hold exceptions
            // for items in its own location and tenant.
            if ((candidateOverride = (ExtensionPermissionOverride)overrideIterator.next()).overrideLocation.equals(this.context.get("location")) && candidateOverride.overrideTenant.equals(this.context.get("tenant")) && candidateOverride.overrideProfile.equals(this.context.get("profile")) && candidateOverride.location.equals(this.context.get("location")) && candidateOverride.tenant.equals(this.context.get("tenant")) && candidateOverride.extension.equals(this.target)) {
               override = candidateOverride;
               break;
            }
         }

         if (this.editing) {
            if (override != null) {
               return formatError("Remote permission exceptions for extension \"" + this.target + "\" already exist for this profile.", true);
            }

            if (!this.target.equals("all")) {
               LocationConfig locationConfig;
               if ((locationConfig = (LocationConfig)settings.locations.get(this.context.get("location"))) == null) {
                  return formatError("Extension \"" + this.target + "\" not found in this tenant", true);
               }

               TenantConfig tenantConfig;
               if ((tenantConfig = (TenantConfig)locationConfig.subEntries.get(this.context.get("tenant"))) == null || !tenantConfig.extensionConfigs.containsKey(this.target)) {
                  return formatError("Extension \"" + this.target + "\" not found in this tenant", true);
               }
            }

            // Location and tenant are passed twice, as owner and as target, so the new exception
            // satisfies the matching rule above.
            store.extensionOverrides.add(store.createExtensionOverride((String)this.context.get("location"), (String)this.context.get("tenant"), (String)this.context.get("profile"), (String)this.context.get("location"), (String)this.context.get("tenant"), this.target, store.copyAccessRules(permissionValues)));
         } else {
            if (override == null) {
               return formatError("Remote permission exceptions for extension \"" + this.target + "\" could not be found", true);
            }

            Enumeration overrideKeys = override.attributes.keys();

            while(overrideKeys.hasMoreElements()) {
               key = overrideKeys.nextElement();
               ((AccessRule)override.attributes.get(key)).allowed = (Boolean)permissionValues.get(key);
            }
         }
         break;
      default:
         return formatError("Invalid command. Type \"help\" for a list of commands", true);
      }

      // Reached only after a case succeeds. Every error return skips the save and leaves editing
      // set, so the same element can be corrected and committed again.
      store.save();
      ISymphonyServer.resetServerState();
      // Clearing editing means the next apply call on this element updates instead of creating.
      this.editing = false;
      this.isModified = false;
      return "";
   }

   /**
    * Same flow as the extension variant, with only four flag names. Any stored queue rule outside
    * these four is left unchanged on update.
    */
   private String applyQueuePermissions() {
      ConcurrentHashMap permissionValues;
      (permissionValues = new ConcurrentHashMap()).put("transferTo", Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.TRANSFER_TO)).value));
      permissionValues.put("stealCall", Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.STEAL_CALL)).value));
      permissionValues.put("dynamicLogin", Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.DYNAMIC_LOGIN)).value));
      permissionValues.put("display", Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.DISPLAY)).value));
      PermissionStore store = ServerConfig.databaseConfig;
      ServerSettings settings = ServerConfig.settingsLoader;
      Object key;
      // Same scope-to-case mapping as for extensions.
      switch(getScopeSwitchTable()[this.scope.ordinal()]) {
      case 1:
         String[] keys = new String[permissionValues.size()];
         String[] values = new String[permissionValues.size()];
         int index = 0;
         Enumeration keyEnumeration = permissionValues.keys();

         while(keyEnumeration.hasMoreElements()) {
            key = keyEnumeration.nextElement();
            keys[index] = (String)key;
            values[index] = String.valueOf(permissionValues.get(key));
            ++index;
         }

         MessageBuilder message;
         (message = new MessageBuilder("updateDefaultQueuePermissions")).addPart("queue", keys, values);
         store.readQueuePermissions(new XmlMessage(message.build()));
         break;
      case 2:
         PermissionGroup group = null;

         Iterator groupIterator = store.permissionGroups.iterator();

         while(groupIterator.hasNext()) {
            PermissionGroup candidateGroup;
            if ((candidateGroup = (PermissionGroup)groupIterator.next()).location.equals(this.context.get("location")) && candidateGroup.tenant.equals(this.context.get("tenant")) && candidateGroup.name.equals(this.context.get("group"))) {
               group = candidateGroup;
               break;
            }
         }

         if (group == null) {
            return formatError("Permission group \"" + (String)this.context.get("group") + "\" not found", true);
         }

         GroupPermission permission = null;
         Iterator permissionIterator = group.queuePermissions.iterator();

         while(permissionIterator.hasNext()) {
            GroupPermission candidatePermission;
            if ((candidatePermission = (GroupPermission)permissionIterator.next()).location.equals(this.context.get("location")) && candidatePermission.tenant.equals(this.context.get("tenant")) && candidatePermission.queue.equals(this.target)) {
               permission = candidatePermission;
               break;
            }
         }

         if (this.editing) {
            if (permission != null) {
               return formatError("Permissions for queue \"" + this.target + "\" already exist in this permission group", true);
            }

            // "all" again skips the existence check.
            if (!this.target.equals("all")) {
               LocationConfig locationConfig;
               if ((locationConfig = (LocationConfig)settings.locations.get(this.context.get("location"))) == null) {
                  return formatError("Queue \"" + this.target + "\" not found in this tenant", true);
               }

               TenantConfig tenantConfig;
               // Queue names are checked against the tenant's queueConfigs.
               if ((tenantConfig = (TenantConfig)locationConfig.subEntries.get(this.context.get("tenant"))) == null || !tenantConfig.queueConfigs.containsKey(this.target)) {
                  return formatError("Queue \"" + this.target + "\" not found in this tenant", true);
               }
            }

            group.queuePermissions.add(store.createQueuePermission((String)this.context.get("location"), (String)this.context.get("tenant"), this.target, store.copyAccessRules(permissionValues)));
         } else {
            if (permission == null) {
               return formatError("Permissions for queue \"" + this.target + "\" could not be found", true);
            }

            Enumeration ruleKeys = permission.permissions.keys();

            while(ruleKeys.hasMoreElements()) {
               key = ruleKeys.nextElement();
               ((AccessRule)permission.permissions.get(key)).allowed = (Boolean)permissionValues.get(key);
            }
         }
         break;
      case 3:
         QueuePermissionOverride override = null;

         Iterator overrideIterator = store.queueOverrides.iterator();

         while(overrideIterator.hasNext()) {
            QueuePermissionOverride candidateOverride;
            if ((candidateOverride = (QueuePermissionOverride)overrideIterator.next()).overrideLocation.equals(this.context.get("location")) && candidateOverride.overrideTenant.equals(this.context.get("tenant")) && candidateOverride.overrideProfile.equals(this.context.get("profile")) && candidateOverride.location.equals(this.context.get("location")) && candidateOverride.tenant.equals(this.context.get("tenant")) && candidateOverride.queue.equals(this.target)) {
               override = candidateOverride;
               break;
            }
         }

         if (this.editing) {
            if (override != null) {
               return formatError("Permission exceptions for queue \"" + this.target + "\" already exist for this profile.", true);
            }

            if (!this.target.equals("all")) {
               LocationConfig locationConfig;
               if ((locationConfig = (LocationConfig)settings.locations.get(this.context.get("location"))) == null) {
                  return formatError("Queue \"" + this.target + "\" not found in this tenant", true);
               }

               TenantConfig tenantConfig;
               if ((tenantConfig = (TenantConfig)locationConfig.subEntries.get(this.context.get("tenant"))) == null || !tenantConfig.queueConfigs.containsKey(this.target)) {
                  return formatError("Queue \"" + this.target + "\" not found in this tenant", true);
               }
            }

            store.queueOverrides.add(store.createQueueOverride((String)this.context.get("location"), (String)this.context.get("tenant"), (String)this.context.get("profile"), (String)this.context.get("location"), (String)this.context.get("tenant"), this.target, store.copyAccessRules(permissionValues)));
         } else {
            if (override == null) {
               return formatError("Permission exceptions for queue \"" + this.target + "\" could not be found", true);
            }

            Enumeration overrideKeys = override.permissions.keys();

            while(overrideKeys.hasMoreElements()) {
               key = overrideKeys.nextElement();
               ((AccessRule)override.permissions.get(key)).allowed = (Boolean)permissionValues.get(key);
            }
         }
         break;
      default:
         return formatError("Invalid command. Type \"help\" for a list of commands", true);
      }

      store.save();
      ISymphonyServer.resetServerState();
      this.editing = false;
      this.isModified = false;
      return "";
   }

   /**
    * Same flow as the extension variant for meetMe rooms, with six flag names.
    */
   private String applyMeetMePermissions() {
      ConcurrentHashMap permissionValues;
      (permissionValues = new ConcurrentHashMap()).put("stealCall", Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.STEAL_CALL)).value));
      permissionValues.put("transferTo", Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.TRANSFER_TO)).value));
      permissionValues.put("originateTo", Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.ORIGINATE_TO)).value));
      permissionValues.put("muteUser", Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.MUTE_USERS)).value));
      permissionValues.put("kickUser", Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.KICK_USERS)).value));
      permissionValues.put("display", Boolean.parseBoolean(((PermissionSetting)this.properties.get(PanelSetting.DISPLAY)).value));
      PermissionStore store = ServerConfig.databaseConfig;
      ServerSettings settings = ServerConfig.settingsLoader;
      Object key;
      switch(getScopeSwitchTable()[this.scope.ordinal()]) {
      case 1:
         String[] keys = new String[permissionValues.size()];
         String[] values = new String[permissionValues.size()];
         int index = 0;
         Enumeration keyEnumeration = permissionValues.keys();

         while(keyEnumeration.hasMoreElements()) {
            key = keyEnumeration.nextElement();
            keys[index] = (String)key;
            values[index] = String.valueOf(permissionValues.get(key));
            ++index;
         }

         MessageBuilder message;
         (message = new MessageBuilder("updateDefaultMeetMeRoomPermissions")).addPart("meetMeRoom", keys, values);
         store.readMeetMeRoomPermissions(new XmlMessage(message.build()));
         break;
      case 2:
         PermissionGroup group = null;

         Iterator groupIterator = store.permissionGroups.iterator();

         while(groupIterator.hasNext()) {
            PermissionGroup candidateGroup;
            if ((candidateGroup = (PermissionGroup)groupIterator.next()).location.equals(this.context.get("location")) && candidateGroup.tenant.equals(this.context.get("tenant")) && candidateGroup.name.equals(this.context.get("group"))) {
               group = candidateGroup;
               break;
            }
         }

         if (group == null) {
            return formatError("Permission group \"" + (String)this.context.get("group") + "\" not found", true);
         }

         MeetMeRoomPermission permission = null;
         Iterator permissionIterator = group.meetMeRoomPermissions.iterator();

         while(permissionIterator.hasNext()) {
            MeetMeRoomPermission candidatePermission;
            if ((candidatePermission = (MeetMeRoomPermission)permissionIterator.next()).location.equals(this.context.get("location")) && candidatePermission.tenant.equals(this.context.get("tenant")) && candidatePermission.meetMeRoom.equals(this.target)) {
               permission = candidatePermission;
               break;
            }
         }

         if (this.editing) {
            if (permission != null) {
               return formatError("Permissions for meetMe room \"" + this.target + "\" already exist in this permission group", true);
            }

            if (!this.target.equals("all")) {
               LocationConfig locationConfig;
               if ((locationConfig = (LocationConfig)settings.locations.get(this.context.get("location"))) == null) {
                  return formatError("MeetMe room \"" + this.target + "\" not found in this tenant", true);
               }

               TenantConfig tenantConfig;
               // Room names are checked against the tenant's meetMeRoomConfigs, not a separate room
               // table.
               if ((tenantConfig = (TenantConfig)locationConfig.subEntries.get(this.context.get("tenant"))) == null || !tenantConfig.meetMeRoomConfigs.containsKey(this.target)) {
                  return formatError("MeetMe room \"" + this.target + "\" not found in this tenant", true);
               }
            }

            group.meetMeRoomPermissions.add(store.createMeetMeRoomPermission((String)this.context.get("location"), (String)this.context.get("tenant"), this.target, store.copyAccessRules(permissionValues)));
         } else {
            if (permission == null) {
               return formatError("Permissions for meetMe room \"" + this.target + "\" could not be found", true);
            }

            Enumeration ruleKeys = permission.permissions.keys();

            while(ruleKeys.hasMoreElements()) {
               key = ruleKeys.nextElement();
               ((AccessRule)permission.permissions.get(key)).allowed = (Boolean)permissionValues.get(key);
            }
         }
         break;
      case 3:
         MeetMeRoomOverride override = null;

         Iterator overrideIterator = store.meetMeRoomOverrides.iterator();

         while(overrideIterator.hasNext()) {
            MeetMeRoomOverride candidateOverride;
            if ((candidateOverride = (MeetMeRoomOverride)overrideIterator.next()).overrideLocation.equals(this.context.get("location")) && candidateOverride.overrideTenant.equals(this.context.get("tenant")) && candidateOverride.overrideProfile.equals(this.context.get("profile")) && candidateOverride.location.equals(this.context.get("location")) && candidateOverride.tenant.equals(this.context.get("tenant")) && candidateOverride.meetMeRoom.equals(this.target)) {
               override = candidateOverride;
               break;
            }
         }

         if (this.editing) {
            if (override != null) {
               return formatError("Permission exceptions for meetMe room \"" + this.target + "\" already exist for this profile.", true);
            }

            if (!this.target.equals("all")) {
               LocationConfig locationConfig;
               if ((locationConfig = (LocationConfig)settings.locations.get(this.context.get("location"))) == null) {
                  return formatError("MeetMe room \"" + this.target + "\" not found in this tenant", true);
               }

               TenantConfig tenantConfig;
               if ((tenantConfig = (TenantConfig)locationConfig.subEntries.get(this.context.get("tenant"))) == null || !tenantConfig.meetMeRoomConfigs.containsKey(this.target)) {
                  return formatError("MeetMe room \"" + this.target + "\" not found in this tenant", true);
               }
            }

            store.meetMeRoomOverrides.add(store.createMeetMeRoomOverride((String)this.context.get("location"), (String)this.context.get("tenant"), (String)this.context.get("profile"), (String)this.context.get("location"), (String)this.context.get("tenant"), this.target, store.copyAccessRules(permissionValues)));
         } else {
            if (override == null) {
               return formatError("Permission exceptions for meetMe room \"" + this.target + "\" could not be found", true);
            }

            // Room exceptions keep their rules in overrides, while queue exceptions use
            // permissions and extension exceptions use attributes. The update loops must use the
            // matching field.
            Enumeration overrideKeys = override.overrides.keys();

            while(overrideKeys.hasMoreElements()) {
               key = overrideKeys.nextElement();
               ((AccessRule)override.overrides.get(key)).allowed = (Boolean)permissionValues.get(key);
            }
         }
         break;
      default:
         return formatError("Invalid command. Type \"help\" for a list of commands", true);
      }

      store.save();
      ISymphonyServer.resetServerState();
      this.editing = false;
      this.isModified = false;
      return "";
   }

   /**
    * Starts a new, uncommitted permission group under the tenant currently being viewed. Returns
    * "" on success, otherwise an error with the state left unchanged.
    */
   private String addPermissionGroup(String name) {
      PermissionStore store = ServerConfig.databaseConfig;
      // The name is trimmed before the empty check and the duplicate check. A name of only spaces
      // counts as empty, and " sales " collides with "sales". A null name fails here.
      name = name.trim();
      // Groups can only be added from the tenant level. While mode is TENANT, target holds the
      // tenant's name.
      if (this.mode == ObjectType.TENANT) {
         Iterator groupIterator;
         PermissionGroup group;
         // Only one uncommitted element is allowed at a time. Adding while editing would replace
         // its unsaved properties.
         if (this.editing) {
            return formatError("Commit the current element before attempting to add children", true);
         } else if (name.equals("")) {
            return formatError("Please provide a name", true);
         } else {
            groupIterator = store.permissionGroups.iterator();

            // The loop runs until it finds a group with the same location, tenant and name, then
            // falls through to the duplicate error. Running out of groups means the name is free.
            do {
               if (!groupIterator.hasNext()) {
                  // Scope is reset to NONE because a new group has no permission scope selected
                  // yet.
                  this.mode = ObjectType.PERMISSION_GROUP;
                  this.scope = AccessMode.NONE;
                  ConcurrentHashMap newContext;
                  (newContext = new ConcurrentHashMap()).put("location", (String)this.context.get("location"));
                  newContext.put("tenant", this.target);
                  this.context = newContext;
                  this.target = name;
                  // editing marks the group as new and uncommitted. This blocks adding children
                  // until it is committed.
                  this.editing = true;
                  this.isModified = false;
                  // Properties from the previous element are discarded, and NAME is the only
                  // property the new group starts with.
                  this.properties = new ConcurrentHashMap();
                  this.properties.put(PanelSetting.NAME, new PermissionSetting(this, SettingType.STRING, true, name));
                  return "";
               }
            } while(!(group = (PermissionGroup)groupIterator.next()).location.equals(this.context.get("location")) || !group.tenant.equals(this.target) || !group.name.equals(name));

            return formatError("A permission group with the name \"" + name + "\" already exists in this tenant", true);
         }
      } else {
         return formatError("Invalid command. Type \"help\" for a list of commands", true);
      }
   }

    //Add a remote extension permission
    private String addExtensionPermission(String input) {
        ServerSettings s = ServerConfig.settingsLoader;
        PermissionStore d = ServerConfig.databaseConfig;
        String extension = input.trim();
        String res;
        // The table maps mode's ordinal to a case number; only cases 5 (a profile is open) and 8
        // (a permission group is open) may add children. mode starts as null, so calling this
        // before a mode is set throws NullPointerException.
        switch (getModeSwitchTable()[mode.ordinal()]) {
        case 5:
            //Add a remote extension permission override to the current profile
            if (editing) {
                //Editor already open
                return formatError("Commit the current element before attempting to add children", true);
            }
            if (extension.equals("")) {
                //No extension is provided
                return formatError("Please provide an extension", true);
            }
            // "all" is accepted without checking the tenant's extensions, so it can be added even
            // where no extension of that name exists.
            if (!extension.equals("all")) {
                //See if extension is found in this tenant
                LocationConfig currentLocation = (LocationConfig) s.locations.get((String) context.get("location"));
                TenantConfig currentTenant = null;
                if (currentLocation != null) {
                    currentTenant = (TenantConfig) currentLocation.subEntries.get((String) context.get("tenant"));
                }
                // A null tenant covers both an unknown location and an unknown tenant, and both
                // produce the same "not found in this tenant" message.
                if (currentTenant == null || !currentTenant.extensionConfigs.containsKey(extension)) {
                    return formatError("Extension \"" + extension + "\" not found in this tenant", true);
                }
            }
            for (Iterator iterator = d.extensionOverrides.iterator(); iterator.hasNext();) {
                ExtensionPermissionOverride current = (ExtensionPermissionOverride) iterator.next();
                if (!current.overrideLocation.equals((String) context.get("location"))) {
                    continue;
                }
                if (!current.overrideTenant.equals((String) context.get("tenant"))) {
                    continue;
                }
                if (!current.overrideProfile.equals(target)) {
                    continue;
                }
                // An override only counts as a duplicate when it belongs to this location, tenant
                // and profile and also points at an extension in the same location and tenant.
                // Overrides for other tenants never block the add.
                if (!current.location.equals((String) context.get("location"))) {
                    continue;
                }
                if (!current.tenant.equals((String) context.get("tenant"))) {
                    continue;
                }
                // Names are compared exactly and case-sensitively. "all" is matched as a literal,
                // so a profile can hold at most one "all" entry.
                if (current.extension.equals(extension)) {
                    //permission already exists; do not add
                    return formatError("A remote permission for extension \"" + extension + "\" already exists in this profile", true);
                }
            }
            // Every check above returns before any field changes, so a rejected command leaves
            // mode, scope, context, target and properties exactly as they were.
            res = "";
            //Switch to editing the new permission
            mode = ObjectType.REMOTE_EXTENSION_PERMISSION;
            // scope and the context key, "profile" here and "group" in the other branch, together
            // record which kind of parent the new entry belongs to.
            scope = AccessMode.OVERRIDE;
            //Update context
            ConcurrentHashMap newContext = new ConcurrentHashMap();
            // These reads must come before context and target are reassigned: the parent's name is
            // taken from target here, and target is overwritten with the extension two steps
            // later.
            newContext.put("location", (String) context.get("location"));
            newContext.put("tenant", (String) context.get("tenant"));
            newContext.put("profile", target);
            // Replacing context rather than updating it keeps only location, tenant and the parent
            // name; any other keys in the old context are dropped. ConcurrentHashMap rejects null
            // values, so both location and tenant must already be in context or the puts above
            // throw.
            context = newContext;
            //Set target as the extension
            target = extension;
            //Set editing mode to true
            editing = true;
            //Operation will start with no modifications
            isModified = false;
            //Create a new map of properties
            properties = new ConcurrentHashMap();
            //Preset all properties to be present
            properties.put(PanelSetting.CALL_VOICE_MAIL, new PermissionSetting(this, SettingType.PERMISSSION, true, "true"));
            properties.put(PanelSetting.TRANSFER_TO, new PermissionSetting(this, SettingType.PERMISSSION, true, "true"));
            properties.put(PanelSetting.TRANSFER_CALL_TO_VOICE_MAIL, new PermissionSetting(this, SettingType.PERMISSSION, true, "true"));
            properties.put(PanelSetting.STEAL_CALL, new PermissionSetting(this, SettingType.PERMISSSION, true, "true"));
            properties.put(PanelSetting.RECORD, new PermissionSetting(this, SettingType.PERMISSSION, true, "true"));
            properties.put(PanelSetting.ORIGINATE_TO, new PermissionSetting(this, SettingType.PERMISSSION, true, "true"));
            properties.put(PanelSetting.EMAIL, new PermissionSetting(this, SettingType.PERMISSSION, true, "true"));
            properties.put(PanelSetting.CALL_CELL_PHONE, new PermissionSetting(this, SettingType.PERMISSSION, true, "true"));
            properties.put(PanelSetting.BARGE, new PermissionSetting(this, SettingType.PERMISSSION, true, "true"));
            properties.put(PanelSetting.TRANSFER_CALL_TO_CELL_PHONE, new PermissionSetting(this, SettingType.PERMISSSION, true, "true"));
            properties.put(PanelSetting.CHAT, new PermissionSetting(this, SettingType.PERMISSSION, true, "true"));
            properties.put(PanelSetting.AGENT_LOGIN, new PermissionSetting(this, SettingType.PERMISSSION, true, "true"));
            properties.put(PanelSetting.VIEW_CALLS, new PermissionSetting(this, SettingType.PERMISSSION, true, "true"));
            properties.put(PanelSetting.VIEW_CALLER_ID, new PermissionSetting(this, SettingType.PERMISSSION, true, "true"));
            properties.put(PanelSetting.FORWARD_VOICE_MAIL_TO, new PermissionSetting(this, SettingType.PERMISSSION, true, "true"));
            properties.put(PanelSetting.SET_USER_STATUS, new PermissionSetting(this, SettingType.PERMISSSION, true, "true"));
            properties.put(PanelSetting.SET_USER_STATUS_NOTE, new PermissionSetting(this, SettingType.PERMISSSION, true, "true"));
            properties.put(PanelSetting.PAUSE_MEMBER, new PermissionSetting(this, SettingType.PERMISSSION, true, "true"));
            properties.put(PanelSetting.DO_NOT_DISTURB, new PermissionSetting(this, SettingType.PERMISSSION, true, "true"));
            // This method adds nothing to the permission store. The new entry exists only in mode,
            // scope, context, target and properties, and the empty result signals success. Both
            // branches preset the same 19 settings to true; keep the two lists in step when a
            // setting is added.
            break;
        case 8:
            //Add a remote extension permission to the current permission group
            if (editing) {
                //Editor already open
                return formatError("Commit the current element before attempting to add children", true);
            }
            if (extension.equals("")) {
                //No extension is provided
                return formatError("Please provide an extension", true);
            }
            if (!extension.equals("all")) {
                //See if extension is found in this tenant
                LocationConfig currentLocation = (LocationConfig) s.locations.get((String) context.get("location"));
                TenantConfig currentTenant = null;
                if (currentLocation != null) {
                    currentTenant = (TenantConfig) currentLocation.subEntries.get((String) context.get("tenant"));
                }
                if (currentTenant == null || !currentTenant.extensionConfigs.containsKey(extension)) {
                    return formatError("Extension \"" + extension + "\" not found in this tenant", true);
                }
            }
            // Unlike the profile branch, res is set before the duplicate scan. The result is the
            // same, because any duplicate returns early.
            res = "";
            // The cast fails with ClassCastException unless permissionGroups really is a
            // CopyOnWriteArrayList. Iterating one walks a snapshot, so changes made by other
            // threads during the loop cause no ConcurrentModificationException.
            for (PermissionGroup current : (CopyOnWriteArrayList<PermissionGroup>) d.permissionGroups) {
                if (!current.location.equals((String) context.get("location"))) {
                    continue;
                }
                if (!current.tenant.equals((String) context.get("tenant"))) {
                    continue;
                }
                // Every group with this location, tenant and name is scanned, not just the first
                // one. If no group matches, no duplicate check runs and the add goes ahead.
                if (!current.name.equals(target)) {
                    continue;
                }
                for (Iterator iterator = current.extensionPermissions.iterator(); iterator.hasNext();) {
                    ExtensionPermission currentExtension = (ExtensionPermission) iterator.next();
                    if (!currentExtension.location.equals((String) context.get("location"))) {
                        continue;
                    }
                    if (!currentExtension.tenant.equals((String) context.get("tenant"))) {
                        continue;
                    }
                    // A duplicate in any matching group stops the add. The existing comment
                    // applies to the return that follows.
                    if (!currentExtension.extension.equals(extension)) {
                        continue;
                    }
                    //permission already exists; do not add
                    return formatError("A remote permission for extension \"" + extension + "\" already exists in this permission group", true);
                }
            }
            //Switch to editing the new permission
            mode = ObjectType.REMOTE_EXTENSION_PERMISSION;
            scope = AccessMode.GROUP;
            //Update context
            ConcurrentHashMap newContext3 = new ConcurrentHashMap();
            newContext3.put("location", (String) context.get("location"));
            newContext3.put("tenant", (String) context.get("tenant"));
            newContext3.put("group", target);
            context = newContext3;
            //Set target as the extension
            target = extension;
            //Set editing mode to true
            editing = true;
            //Operation will start with no modifications
            isModified = false;
            //Create a new map of properties
            properties = new ConcurrentHashMap();
            //Preset all properties to be present
            properties.put(PanelSetting.CALL_VOICE_MAIL, new PermissionSetting(this, SettingType.PERMISSSION, true, "true"));
            properties.put(PanelSetting.TRANSFER_TO, new PermissionSetting(this, SettingType.PERMISSSION, true, "true"));
            properties.put(PanelSetting.TRANSFER_CALL_TO_VOICE_MAIL, new PermissionSetting(this, SettingType.PERMISSSION, true, "true"));
            properties.put(PanelSetting.STEAL_CALL, new PermissionSetting(this, SettingType.PERMISSSION, true, "true"));
            properties.put(PanelSetting.RECORD, new PermissionSetting(this, SettingType.PERMISSSION, true, "true"));
            properties.put(PanelSetting.ORIGINATE_TO, new PermissionSetting(this, SettingType.PERMISSSION, true, "true"));
            properties.put(PanelSetting.EMAIL, new PermissionSetting(this, SettingType.PERMISSSION, true, "true"));
            properties.put(PanelSetting.CALL_CELL_PHONE, new PermissionSetting(this, SettingType.PERMISSSION, true, "true"));
            properties.put(PanelSetting.BARGE, new PermissionSetting(this, SettingType.PERMISSSION, true, "true"));
            properties.put(PanelSetting.TRANSFER_CALL_TO_CELL_PHONE, new PermissionSetting(this, SettingType.PERMISSSION, true, "true"));
            properties.put(PanelSetting.CHAT, new PermissionSetting(this, SettingType.PERMISSSION, true, "true"));
            properties.put(PanelSetting.AGENT_LOGIN, new PermissionSetting(this, SettingType.PERMISSSION, true, "true"));
            properties.put(PanelSetting.VIEW_CALLS, new PermissionSetting(this, SettingType.PERMISSSION, true, "true"));
            properties.put(PanelSetting.VIEW_CALLER_ID, new PermissionSetting(this, SettingType.PERMISSSION, true, "true"));
            properties.put(PanelSetting.FORWARD_VOICE_MAIL_TO, new PermissionSetting(this, SettingType.PERMISSSION, true, "true"));
            properties.put(PanelSetting.SET_USER_STATUS, new PermissionSetting(this, SettingType.PERMISSSION, true, "true"));
            properties.put(PanelSetting.SET_USER_STATUS_NOTE, new PermissionSetting(this, SettingType.PERMISSSION, true, "true"));
            properties.put(PanelSetting.PAUSE_MEMBER, new PermissionSetting(this, SettingType.PERMISSSION, true, "true"));
            properties.put(PanelSetting.DO_NOT_DISTURB, new PermissionSetting(this, SettingType.PERMISSSION, true, "true"));
            break;
        // Any other mode, including modes that have an element open, rejects the command with the
        // generic message.
        default:
            return formatError("Invalid command. Type \"help\" for a list of commands", true);
        }
        return res;
    }

    //Add a queue permission
    private String addQueuePermission(String input) {
        ServerSettings s = ServerConfig.settingsLoader;
        PermissionStore d = ServerConfig.databaseConfig;
        String queue = input.trim();
        String res;
        // Same mode dispatch as addExtensionPermission: case 5 adds a profile override, case 8
        // adds to a permission group, and anything else is rejected.
        switch (getModeSwitchTable()[mode.ordinal()]) {
        case 5:
            //Add a queue permission override to the current profile
            if (editing) {
                //Editor already open
                return formatError("Commit the current element before attempting to add children", true);
            }
            // input is trimmed first, so whitespace alone counts as no queue.
            if (queue.equals("")) {
                //No queue is provided
                return formatError("Please provide a queue", true);
            }
            // "all" skips the existence check here as well.
            if (!queue.equals("all")) {
                //See if queue is found in this tenant
                LocationConfig currentLocation = (LocationConfig) s.locations.get((String) context.get("location"));
                TenantConfig currentTenant = null;
                if (currentLocation != null) {
                    currentTenant = (TenantConfig) currentLocation.subEntries.get((String) context.get("tenant"));
                }
                if (currentTenant == null || !currentTenant.queueConfigs.containsKey(queue)) {
                    return formatError("Queue \"" + queue + "\" not found in this tenant", true);
                }
            }
            // Duplicate rule as for extensions: the override must match this location, tenant and
            // profile, and the queue entry must lie in the same location and tenant.
            for (Iterator iterator = d.queueOverrides.iterator(); iterator.hasNext();) {
                QueuePermissionOverride current = (QueuePermissionOverride) iterator.next();
                if (!current.overrideLocation.equals((String) context.get("location"))) {
                    continue;
                }
                if (!current.overrideTenant.equals((String) context.get("tenant"))) {
                    continue;
                }
                if (!current.overrideProfile.equals(target)) {
                    continue;
                }
                if (!current.location.equals((String) context.get("location"))) {
                    continue;
                }
                if (!current.tenant.equals((String) context.get("tenant"))) {
                    continue;
                }
                if (current.queue.equals(queue)) {
                    //permission already exists; do not add
                    return formatError("A permission for queue \"" + queue + "\" already exists in this profile", true);
                }
            }
            res = "";
            //Switch to editing the new permission
            mode = ObjectType.QUEUE_PERMISSION;
            scope = AccessMode.OVERRIDE;
            //Update context
            ConcurrentHashMap newContext = new ConcurrentHashMap();
            newContext.put("location", (String) context.get("location"));
            newContext.put("tenant", (String) context.get("tenant"));
            newContext.put("profile", target);
            context = newContext;
            //Set target as the queue
            target = queue;
            //Set editing mode to true
            editing = true;
            //Operation will start with no modifications
            isModified = false;
            //Create a new map of properties
            properties = new ConcurrentHashMap();
            //Preset all properties to be present
            properties.put(PanelSetting.TRANSFER_TO, new PermissionSetting(this, SettingType.PERMISSSION, true, "true"));
            properties.put(PanelSetting.STEAL_CALL, new PermissionSetting(this, SettingType.PERMISSSION, true, "true"));
            properties.put(PanelSetting.DYNAMIC_LOGIN, new PermissionSetting(this, SettingType.PERMISSSION, true, "true"));
            properties.put(PanelSetting.DISPLAY, new PermissionSetting(this, SettingType.PERMISSSION, true, "true"));
            // Queue entries preset 4 settings to true in both branches.
            break;
        case 8:
            //Add a queue permission to the current permission group
            if (editing) {
                //Editor already open
                return formatError("Commit the current element before attempting to add children", true);
            }
            if (queue.equals("")) {
                //No queue is provided
                return formatError("Please provide a queue", true);
            }
            if (!queue.equals("all")) {
                //See if queue is found in this tenant
                LocationConfig currentLocation = (LocationConfig) s.locations.get((String) context.get("location"));
                TenantConfig currentTenant = null;
                if (currentLocation != null) {
                    currentTenant = (TenantConfig) currentLocation.subEntries.get((String) context.get("tenant"));
                }
                if (currentTenant == null || !currentTenant.queueConfigs.containsKey(queue)) {
                    return formatError("Queue \"" + queue + "\" not found in this tenant", true);
                }
            }
            res = "";
            for (PermissionGroup current : (CopyOnWriteArrayList<PermissionGroup>) d.permissionGroups) {
                if (!current.location.equals((String) context.get("location"))) {
                    continue;
                }
                if (!current.tenant.equals((String) context.get("tenant"))) {
                    continue;
                }
                if (!current.name.equals(target)) {
                    continue;
                }
                for (Iterator iterator = current.queuePermissions.iterator(); iterator.hasNext();) {
                    GroupPermission currentQueue = (GroupPermission) iterator.next();
                    if (!currentQueue.location.equals((String) context.get("location"))) {
                        continue;
                    }
                    if (!currentQueue.tenant.equals((String) context.get("tenant"))) {
                        continue;
                    }
                    if (!currentQueue.queue.equals(queue)) {
                        continue;
                    }
                    //permission already exists; do not add
                    return formatError("A permission for queue \"" + queue + "\" already exists in this permission group", true);
                }
            }
            //Switch to editing the new permission
            mode = ObjectType.QUEUE_PERMISSION;
            // The mode, context and target steps follow the same order as for extensions, for the
            // same reasons.
            scope = AccessMode.GROUP;
            //Update context
            ConcurrentHashMap newContext3 = new ConcurrentHashMap();
            newContext3.put("location", (String) context.get("location"));
            newContext3.put("tenant", (String) context.get("tenant"));
            newContext3.put("group", target);
            context = newContext3;
            //Set target as the queue
            target = queue;
            //Set editing mode to true
            editing = true;
            //Operation will start with no modifications
            isModified = false;
            //Create a new map of properties
            properties = new ConcurrentHashMap();
            //Preset all properties to be present
            properties.put(PanelSetting.TRANSFER_TO, new PermissionSetting(this, SettingType.PERMISSSION, true, "true"));
            properties.put(PanelSetting.STEAL_CALL, new PermissionSetting(this, SettingType.PERMISSSION, true, "true"));
            properties.put(PanelSetting.DYNAMIC_LOGIN, new PermissionSetting(this, SettingType.PERMISSSION, true, "true"));
            properties.put(PanelSetting.DISPLAY, new PermissionSetting(this, SettingType.PERMISSSION, true, "true"));
            break;
        default:
            return formatError("Invalid command. Type \"help\" for a list of commands", true);
        }
        return res;
    }

    //Add a meetMe permission
    private String addMeetMePermission(String input) {
        ServerSettings s = ServerConfig.settingsLoader;
        PermissionStore d = ServerConfig.databaseConfig;
        String room = input.trim();
        String res;
        // Same mode dispatch as the other add methods.
        switch (getModeSwitchTable()[mode.ordinal()]) {
        case 5:
            //Add a meetMe permission override to the current profile
            if (editing) {
                //Editor already open
                return formatError("Commit the current element before attempting to add children", true);
            }
            if (room.equals("")) {
                //No meetMe room is provided
                return formatError("Please provide a meetMe room", true);
            }
            // "all" skips the room existence check.
            if (!room.equals("all")) {
                //See if meetMe room is found in this tenant
                LocationConfig currentLocation = (LocationConfig) s.locations.get((String) context.get("location"));
                TenantConfig currentTenant = null;
                if (currentLocation != null) {
                    currentTenant = (TenantConfig) currentLocation.subEntries.get((String) context.get("tenant"));
                }
                if (currentTenant == null || !currentTenant.meetMeRoomConfigs.containsKey(room)) {
                    return formatError("MeetMe Room \"" + room + "\" not found in this tenant", true);
                }
            }
            // Duplicate rule as for extensions: the override must match this location, tenant and
            // profile, and the room must lie in the same location and tenant.
            for (Iterator iterator = d.meetMeRoomOverrides.iterator(); iterator.hasNext();) {
                MeetMeRoomOverride current = (MeetMeRoomOverride) iterator.next();
                if (!current.overrideLocation.equals((String) context.get("location"))) {
                    continue;
                }
                if (!current.overrideTenant.equals((String) context.get("tenant"))) {
                    continue;
                }
                if (!current.overrideProfile.equals(target)) {
                    continue;
                }
                if (!current.location.equals((String) context.get("location"))) {
                    continue;
                }
                if (!current.tenant.equals((String) context.get("tenant"))) {
                    continue;
                }
                if (current.meetMeRoom.equals(room)) {
                    //permission already exists; do not add
                    return formatError("A permission for meetMe room \"" + room + "\" already exists in this profile", true);
                }
            }
            res = "";
            //Switch to editing the new permission
            mode = ObjectType.MEETME_PERMISSION;
            scope = AccessMode.OVERRIDE;
            //Update context
            ConcurrentHashMap newContext = new ConcurrentHashMap();
            newContext.put("location", (String) context.get("location"));
            newContext.put("tenant", (String) context.get("tenant"));
            newContext.put("profile", target);
            context = newContext;
            //Set target as the meetMe room
            target = room;
            //Set editing mode to true
            editing = true;
            //Operation will start with no modifications
            isModified = false;
            //Create a new map of properties
            properties = new ConcurrentHashMap();
            //Preset all properties to be present
            properties.put(PanelSetting.STEAL_CALL, new PermissionSetting(this, SettingType.PERMISSSION, true, "true"));
            properties.put(PanelSetting.TRANSFER_TO, new PermissionSetting(this, SettingType.PERMISSSION, true, "true"));
            properties.put(PanelSetting.ORIGINATE_TO, new PermissionSetting(this, SettingType.PERMISSSION, true, "true"));
            properties.put(PanelSetting.MUTE_USERS, new PermissionSetting(this, SettingType.PERMISSSION, true, "true"));
            properties.put(PanelSetting.KICK_USERS, new PermissionSetting(this, SettingType.PERMISSSION, true, "true"));
            properties.put(PanelSetting.DISPLAY, new PermissionSetting(this, SettingType.PERMISSSION, true, "true"));
            // MeetMe entries preset 6 settings to true in both branches.
            break;
        case 8:
            //Add a meetMe permission to the current permission group
            if (editing) {
                //Editor already open
                return formatError("Commit the current element before attempting to add children", true);
            }
            if (room.equals("")) {
                //No meetMe room is provided
                return formatError("Please provide a meetMe room", true);
            }
            if (!room.equals("all")) {
                //See if meetMe room is found in this tenant
                LocationConfig currentLocation = (LocationConfig) s.locations.get((String) context.get("location"));
                TenantConfig currentTenant = null;
                if (currentLocation != null) {
                    currentTenant = (TenantConfig) currentLocation.subEntries.get((String) context.get("tenant"));
                }
                if (currentTenant == null || !currentTenant.meetMeRoomConfigs.containsKey(room)) {
                    return formatError("MeetMe room \"" + room + "\" not found in this tenant", true);
                }
            }
            res = "";
            for (PermissionGroup current : (CopyOnWriteArrayList<PermissionGroup>) d.permissionGroups) {
                if (!current.location.equals((String) context.get("location"))) {
                    continue;
                }
                if (!current.tenant.equals((String) context.get("tenant"))) {
                    continue;
                }
                if (!current.name.equals(target)) {
                    continue;
                }
                // Only rooms in the current location and tenant with the same name count as
                // duplicates.
                for (Iterator iterator = current.meetMeRoomPermissions.iterator(); iterator.hasNext();) {
                    MeetMeRoomPermission currentRoom = (MeetMeRoomPermission) iterator.next();
                    if (!currentRoom.location.equals((String) context.get("location"))) {
                        continue;
                    }
                    if (!currentRoom.tenant.equals((String) context.get("tenant"))) {
                        continue;
                    }
                    if (!currentRoom.meetMeRoom.equals(room)) {
                        continue;
                    }
                    //permission already exists; do not add
                    return formatError("A permission for meetMe room \"" + room + "\" already exists in this permission group", true);
                }
            }
            //Switch to editing the new permission
            mode = ObjectType.MEETME_PERMISSION;
            scope = AccessMode.GROUP;
            //Update context
            ConcurrentHashMap newContext3 = new ConcurrentHashMap();
            newContext3.put("location", (String) context.get("location"));
            newContext3.put("tenant", (String) context.get("tenant"));
            newContext3.put("group", target);
            context = newContext3;
            //Set target as the meetMe room
            target = room;
            //Set editing mode to true
            editing = true;
            //Operation will start with no modifications
            isModified = false;
            //Create a new map of properties
            properties = new ConcurrentHashMap();
            //Preset all properties to be present
            properties.put(PanelSetting.STEAL_CALL, new PermissionSetting(this, SettingType.PERMISSSION, true, "true"));
            properties.put(PanelSetting.TRANSFER_TO, new PermissionSetting(this, SettingType.PERMISSSION, true, "true"));
            properties.put(PanelSetting.ORIGINATE_TO, new PermissionSetting(this, SettingType.PERMISSSION, true, "true"));
            properties.put(PanelSetting.MUTE_USERS, new PermissionSetting(this, SettingType.PERMISSSION, true, "true"));
            properties.put(PanelSetting.KICK_USERS, new PermissionSetting(this, SettingType.PERMISSSION, true, "true"));
            properties.put(PanelSetting.DISPLAY, new PermissionSetting(this, SettingType.PERMISSSION, true, "true"));
            break;
        default:
            return formatError("Invalid command. Type \"help\" for a list of commands", true);
        }
        return res;
    }

    //List all locations
    private static String listLocations() {
        // Static, because it reads only the shared settings and no session state.
        String res = "";
        ServerSettings s = ServerConfig.settingsLoader;
        //Format the ConcurrentHashMap of locations into a String (list of locations)
        Enumeration locationEnum = s.locations.elements();
        // Names come out in hash-map order, not sorted. With no locations the result is the empty
        // string.
        while (locationEnum.hasMoreElements()) {
            LocationConfig currentLocation = (LocationConfig) locationEnum.nextElement();
            // Every name is followed by a line separator, so non-empty output ends with one.
            res += currentLocation.name + TextFormat.lineSeparator();
        }
        return res;
    }

    //List all tenants in the specified location
    private String listTenants() {
        String res = "";
        ServerSettings s = ServerConfig.settingsLoader;
        // Here target holds a location name, unlike the add methods where it names a profile or
        // group.
        LocationConfig currentLocation = (LocationConfig) s.locations.get(target);
        if (currentLocation != null) {
            //Format the ConcurrentHashMap of tenants into a String (list of tenants)
            Enumeration tenantEnum = currentLocation.subEntries.elements();
            while (tenantEnum.hasMoreElements()) {
                TenantConfig currentTenant = (TenantConfig) tenantEnum.nextElement();
                res += currentTenant.name + TextFormat.lineSeparator();
            }
        } else {
            // An unknown location gives an error, while a known location with no tenants gives an
            // empty string.
            return formatError("Location \"" + target + "\" not found", true);
        }
        return res;
    }

    //List all extensions in the specified tenant
    private String listExtensions() {
        String res = "";
        ServerSettings s = ServerConfig.settingsLoader;
        // The location comes from context, and target holds the tenant name.
        LocationConfig currentLocation = (LocationConfig) s.locations.get((String) context.get("location"));
        TenantConfig currentTenant = null;
        if (currentLocation != null) {
            currentTenant = (TenantConfig) currentLocation.subEntries.get(target);
        }
        // A null tenant also covers an unknown location, but the error message names only the
        // tenant.
        if (currentTenant != null) {
            //Format the ConcurrentHashMap of users into a String (list of extensions)
            Enumeration extensionEnum = currentTenant.extensionConfigs.elements();
            while (extensionEnum.hasMoreElements()) {
                ExtensionConfig currentExtension = (ExtensionConfig) extensionEnum.nextElement();
                // Each extension is listed by its extensionNumber field, in map order.
                res += currentExtension.extensionNumber + TextFormat.lineSeparator();
            }
        } else {
            return formatError("Tenant \"" + target + "\" not found", true);
        }
        return res;
    }

    /**
     * Lists the tenant's profile logins, each followed by a line separator. For profiles "a" and
     * "b" the result is "a" + sep + "b" + sep. An existing tenant with no profiles gives an empty
     * string, not an error.
     */
    private String listProfileNames()
    {
        String r = "";

        ServerSettings settingsDb = ServerConfig.settingsLoader;
        LocationConfig location = (LocationConfig) settingsDb.locations.get(context.get("location"));
        if (location != null)
        {
            TenantConfig tenant = (TenantConfig) location.subEntries.get(target);
            if (tenant != null)
            {
                Enumeration enumerator = tenant.profileConfigs.elements();
                while (enumerator.hasMoreElements())
                {
                    r += ((ProfileConfig) enumerator.nextElement()).login + TextFormat.lineSeparator();
                }
            }
            else
            {
                // The error replaces the text rather than being appended to it. A missing location
                // gives the same tenant message as a missing tenant.
                r = formatError("Tenant \"" + target + "\" not found", true);
            }
        }
        else
        {
            r = formatError("Tenant \"" + target + "\" not found", true);
        }

        return r;
    }

    private String listQueueNames()
    {
        String r = "";

        ServerSettings settingsDb = ServerConfig.settingsLoader;
        LocationConfig location = (LocationConfig) settingsDb.locations.get(context.get("location"));
        if (location != null)
        {
            TenantConfig tenant = (TenantConfig) location.subEntries.get(target);
            if (tenant != null)
            {
                Enumeration enumerator = tenant.queueConfigs.elements();
                while (enumerator.hasMoreElements())
                {
                    r += ((QueueConfig) enumerator.nextElement()).name + TextFormat.lineSeparator();
                }
            }
            else
            {
                r = formatError("Tenant \"" + target + "\" not found", true);
            }
        }
        else
        {
            r = formatError("Tenant \"" + target + "\" not found", true);
        }

        return r;
    }

    private String listRingNames()
    {
        String r = "";

        ServerSettings settingsDb = ServerConfig.settingsLoader;
        LocationConfig location = (LocationConfig) settingsDb.locations.get(context.get("location"));
        if (location != null)
        {
            TenantConfig tenant = (TenantConfig) location.subEntries.get(target);
            if (tenant != null)
            {
                Enumeration enumerator = tenant.meetMeRoomConfigs.elements();
                while (enumerator.hasMoreElements())
                {
                    r += ((MeetMeRoomConfig) enumerator.nextElement()).name + TextFormat.lineSeparator();
                }
            }
            else
            {
                r = formatError("Tenant \"" + target + "\" not found", true);
            }
        }
        else
        {
            r = formatError("Tenant \"" + target + "\" not found", true);
        }

        return r;
    }

    /**
     * Unlike the settings-based listings, this reads the permission store. A tenant with no
     * groups, or one that does not exist, both give an empty string with no error.
     */
    private String listTenantEntries()
    {
        String r = "";

        PermissionStore db = ServerConfig.databaseConfig;
        Iterator enumerator = db.permissionGroups.iterator();
        while (enumerator.hasNext())
        {
            PermissionGroup group = (PermissionGroup) enumerator.next();
            if (group.location.equals(context.get("location")) &&
                group.tenant.equals(target))
            {
                r += group.name + TextFormat.lineSeparator();
            }
        }

        return r;
    }

    private String listItemNames()
    {
        String r = "";

        ServerSettings settingsDb = ServerConfig.settingsLoader;
        LocationConfig location = (LocationConfig) settingsDb.locations.get(context.get("location"));
        if (location != null)
        {
            TenantConfig tenant = (TenantConfig) location.subEntries.get(target);
            if (tenant != null)
            {
                Enumeration enumerator = tenant.userAvailabilityConfigs.elements();
                while (enumerator.hasMoreElements())
                {
                    r += ((UserStatus) enumerator.nextElement()).userName + TextFormat.lineSeparator();
                }
            }
            else
            {
                r = formatError("Tenant \"" + target + "\" not found", true);
            }
        }
        else
        {
            r = formatError("Tenant \"" + target + "\" not found", true);
        }

        return r;
    }

    /**
     * Any lookup value other than 5 or 8 for the current mode leaves the result empty.
     */
    private String listExtensionLines()
    {
        String r = "";

        PermissionStore db = ServerConfig.databaseConfig;
        switch (getModeSwitchTable()[mode.ordinal()])
        {
            // Collects every override whose location, tenant and owner all match, so several lines
            // can come back.
            case 5:
                Iterator enumerator = db.extensionOverrides.iterator();
                while (enumerator.hasNext())
                {
                    ExtensionPermissionOverride override = (ExtensionPermissionOverride) enumerator.next();

                    if (override.location.equals(context.get("location")) &&
                        override.tenant.equals(context.get("tenant")) &&
                        override.overrideProfile.equals(target))
                    {
                        r += override.extension + TextFormat.lineSeparator();
                    }
                }
                break;
            // Stops at the first group with this name in the location and tenant. Any later group
            // with the same name is never listed.
            case 8:
                Iterator enumerator_ = db.permissionGroups.iterator();
                while (enumerator_.hasNext())
                {
                    PermissionGroup group = (PermissionGroup) enumerator_.next();
                    if (group.location.equals(context.get("location")) &&
                        group.tenant.equals(context.get("tenant")) &&
                        group.name.equals(target))
                    {
                        Iterator enumer = group.extensionPermissions.iterator();
                        while (enumer.hasNext())
                        {
                            ExtensionPermission permission = (ExtensionPermission) enumer.next();
                            r += permission.extension + TextFormat.lineSeparator();
                        }
                        // Returning here skips the rest of the group scan. If no group matches,
                        // the empty string is returned below.
                        return r;
                    }
                }
        }

        return r;
    }

    /**
     * Same shape as listExtensionLines, but reads queue overrides and group permissions.
     */
    private String listPermissionEntries()
    {
        String r = "";

        PermissionStore db = ServerConfig.databaseConfig;
        switch (getModeSwitchTable()[mode.ordinal()])
        {
            case 5:
                Iterator enumerator = db.queueOverrides.iterator();
                while (enumerator.hasNext())
                {
                    QueuePermissionOverride override = (QueuePermissionOverride) enumerator.next();
                    if (override.location.equals(context.get("location")) &&
                        override.tenant.equals(context.get("tenant")) &&
                        override.overrideProfile.equals(target))
                    {
                        r += override.queue + TextFormat.lineSeparator();
                    }
                }
                break;
            case 8:
                Iterator enumerator_ = db.permissionGroups.iterator();
                while (enumerator_.hasNext())
                {
                    PermissionGroup group = (PermissionGroup) enumerator_.next();
                    if (group.location.equals(context.get("location")) &&
                        group.tenant.equals(context.get("tenant")) &&
                        group.name.equals(target))
                    {
                        Iterator enumer = group.queuePermissions.iterator();
                        while (enumer.hasNext())
                        {
                            GroupPermission permission = (GroupPermission) enumer.next();
                            r += permission.queue + TextFormat.lineSeparator();
                        }

                        return r;
                    }
                }
        }

        return r;
    }


    /**
     * Same shape as listExtensionLines, but reads meet-me room overrides and permissions.
     */
    private String listGroupEntries()
    {
        String r = "";

        PermissionStore db = ServerConfig.databaseConfig;
        switch (getModeSwitchTable()[mode.ordinal()])
        {
            case 5:
                Iterator enumerator = db.meetMeRoomOverrides.iterator();
                while (enumerator.hasNext())
                {
                    MeetMeRoomOverride override = (MeetMeRoomOverride) enumerator.next();
                    if (override.location.equals(context.get("location")) &&
                        override.tenant.equals(context.get("tenant")) &&
                        override.overrideProfile.equals(target))
                    {
                        r += override.meetMeRoom + TextFormat.lineSeparator();
                    }
                }
                break;
            case 8:
                Iterator enumerator_ = db.permissionGroups.iterator();
                while (enumerator_.hasNext())
                {
                    PermissionGroup group = (PermissionGroup) enumerator_.next();
                    if (group.location.equals(context.get("location")) &&
                        group.tenant.equals(context.get("tenant")) &&
                        group.name.equals(target))
                    {
                        Iterator enumer = group.meetMeRoomPermissions.iterator();
                        while (enumer.hasNext())
                        {
                            MeetMeRoomPermission permission = (MeetMeRoomPermission) enumer.next();
                            r += permission.meetMeRoom + TextFormat.lineSeparator();
                        }

                        return r;
                    }
                }
        }

        return r;
    }

    /**
     * Here target is a profile inside context "tenant". A missing location, tenant or profile all
     * report the profile as not found.
     */
    private String listDeviceEntries()
    {
        String r = "";

        ServerSettings settingsDb = ServerConfig.settingsLoader;
        LocationConfig location = (LocationConfig) settingsDb.locations.get(context.get("location"));
        if (location != null)
        {
            TenantConfig tenantConfig = (TenantConfig) location.subEntries.get(context.get("tenant"));
            if (tenantConfig != null)
            {
                ProfileConfig profileConfig = (ProfileConfig) tenantConfig.profileConfigs.get(target);
                if (profileConfig != null)
                {
                    Iterator enumerator = profileConfig.profileExtensions.iterator();
                    while (enumerator.hasNext())
                    {
                        r += (String) enumerator.next() + TextFormat.lineSeparator();
                    }
                }
                else
                {
                    r = formatError("Profile \"" + target + "\" not found", true);
                }
            }
            else
            {
                r = formatError("Profile \"" + target + "\" not found", true);
            }
        }
        else
        {
            r = formatError("Profile \"" + target + "\" not found", true);
        }

        return r;
    }

    /**
     * Here target is an extension inside context "tenant". A missing location, tenant or extension
     * all report the extension as not found.
     */
    private String listProfileExtensions()
    {
        String r = "";

        ServerSettings settingsDb = ServerConfig.settingsLoader;
        LocationConfig location = (LocationConfig) settingsDb.locations.get(context.get("location"));
        if (location != null)
        {
            TenantConfig tenantConfig = (TenantConfig) location.subEntries.get(context.get("tenant"));
            if (tenantConfig != null)
            {
                ExtensionConfig extensionConfig = (ExtensionConfig) tenantConfig.extensionConfigs.get(target);
                if (extensionConfig != null)
                {
                    Iterator enumerator = extensionConfig.agentExtensions.iterator();
                    while (enumerator.hasNext())
                    {
                        r += (String) enumerator.next() + TextFormat.lineSeparator();
                    }
                }
                else
                {
                    r = formatError("Extension \"" + target + "\" not found", true);
                }
            }
            else
            {
                r = formatError("Extension \"" + target + "\" not found", true);
            }
        }
        else
        {
            r = formatError("Extension \"" + target + "\" not found", true);
        }

        return r;
    }

    /**
     * Lists member profiles of the first group in this location and tenant named target. An
     * unknown group gives an empty string, not an error.
     */
    private String listExtensionAgents()
    {
        String r = "";

        PermissionStore db = ServerConfig.databaseConfig;
        Iterator enumerator = db.permissionGroups.iterator();
        while (enumerator.hasNext())
        {
            PermissionGroup group = (PermissionGroup) enumerator.next();
            if (group.location.equals(context.get("location")) &&
                group.tenant.equals(context.get("tenant")) &&
                group.name.equals(target))
            {
                Iterator enumer = group.members.iterator();
                while (enumer.hasNext())
                {
                    Member member = (Member) enumer.next();
                    r += member.profile + TextFormat.lineSeparator();
                }

                return r;
            }
        }

        return r;
    }

    /**
     * value must not be null, since it is trimmed first. The required check runs before the type
     * check, so a blank required value gets the blank message whatever its type. A blank optional
     * value still goes through the type check, so "" is rejected where only fixed words are
     * accepted.
     */
    private String setProperty(PanelSetting setting, String value)
    {
        String trimmed = value.trim();
        
        PermissionSetting property = (PermissionSetting) properties.get(setting);
        if (property != null)
        {
            if (property.required && trimmed.equals(""))
            {
                return formatError("The property \"" + setting.toString().toLowerCase() + "\" cannot be blank", true);
            }
            else
            {
                // Types with no case below are stored trimmed, with no check.
                switch (getSettingTypeSwitchTable()[property.type.ordinal()])
                {
                    case 2:
                        if (! TextFormat.isDigits(trimmed))
                        {
                            return formatError("The value for \"" + setting.toString().toLowerCase() + "\" must be numeric", true);
                        }
                        break;
                    // Matching ignores case, and the value is stored in lower case, so "TRUE" is
                    // stored as "true".
                    case 3:
                        if (! trimmed.toLowerCase().equals("true") &&
                            ! trimmed.toLowerCase().equals("false"))
                        {
                            return formatError("The value for \"" + setting.toString().toLowerCase() + "\" must be specified as \"true\" or \"false\"", true);
                        }
                        trimmed = trimmed.toLowerCase();
                        break;
                    // Matching ignores case. "Allow" is stored as "true" and "DENY" as "false".
                    case 4:
                        if (! trimmed.toLowerCase().equals("allow") &&
                            ! trimmed.toLowerCase().equals("deny"))
                        {
                            return formatError("The value for \"" + setting.toString().toLowerCase() + "\" must be specified as \"allow\" or \"deny\"", true);
                        }
                        // allow/deny is stored as true/false
                        trimmed = trimmed.toLowerCase().equals("allow") ? "true" : "false";
                        break;
                    case 5:
                        if (! trimmed.toLowerCase().equals("out") &&
                            ! trimmed.toLowerCase().equals("available") &&
                            ! trimmed.toLowerCase().equals("unavailable"))
                        {
                            return formatError("The value for \"" + setting.toString().toLowerCase() + "\" must be specified as \"available\", \"unavailable\", or \"out\"", true);
                        }
                        trimmed = trimmed.toLowerCase();
                        break;
                    case 6:
                        if (! trimmed.toLowerCase().equals("personal") &&
                            ! trimmed.toLowerCase().equals("operator") &&
                            ! trimmed.toLowerCase().equals("call_center"))
                        {
                            return formatError("The value for \"" + setting.toString().toLowerCase() + "\" must be specified as \"personal\", \"operator\", or \"call_center\"", true);
                        }
                        trimmed = trimmed.toLowerCase();
                        break;
                    // Only accepted if parseColor returns non-null. The trimmed text is stored as
                    // typed, not the parsed result.
                    case 7:
                        if (ServerConfig.settingsLoader.parseColor(trimmed) == null)
                        {
                            return formatError("The value for \"" + setting.toString().toLowerCase() + "\" must be specified in the format ###,###,### where ### is a number between 0 and 255", true);
                        }
                }

                // Reached only when every check above has passed. The PermissionSetting held in
                // properties is changed in place.
                property.value = trimmed;

                isModified = true;

                return "";
            }
        }
        else
        {
            return formatError("\"" + setting.toString().toLowerCase() + "\" is not a valid property for this mode. Type \"help\" for a list of properties", true);
        }
    }

    /**
     * Adds an extension to the profile named target. The extension must exist in the tenant's
     * settings. The live Profile is changed first, then the settings list, then the settings are
     * saved. Success returns an empty string.
     */
    private String addExtensionToProfile(String input)
    {
        ServerSettings serverSettings = ServerConfig.settingsLoader;
        String ext = input.trim();
        if (ext.equals(""))
        {
            return formatError("Please provide an extension", true);
        }
        else
        {
            LocationConfig location = (LocationConfig) serverSettings.locations.get(context.get("location"));
            if (location != null)
            {
                TenantConfig tenant = (TenantConfig) location.subEntries.get(context.get("tenant"));
                if (tenant != null)
                {
                    if (tenant.extensionConfigs.containsKey(ext))
                    {
                        ProfileConfig profile = (ProfileConfig) tenant.profileConfigs.get(target);
                        if (profile != null)
                        {
                            AsteriskActionHandler server = ISymphonyServer.getLocation((String) context.get("location"));
                            if (server != null)
                            {
                                Tenant tenant2 = server.getTenant((String) context.get("tenant"));
                                if (tenant2 != null)
                                {
                                    Profile p = tenant2.getProfile(target);
                                    if (p != null)
                                    {
                                        // Duplicates are checked against the settings list, not
                                        // the live Profile.
                                        if (! profile.profileExtensions.contains(ext))
                                        {
                                            p.attachExtension(ext, true);

                                            profile.profileExtensions.add(ext);

                                            ServerConfig.settingsLoader.save();

                                            return "";
                                        }
                                        else
                                        {
                                            return formatError("This profile already contains the extension \"" + ext + "\"", true);
                                        }
                                    }
                                }
                            }

                            // Reached when the profile exists in settings but the live location,
                            // tenant or Profile is missing. Nothing is changed in that case.
                            return formatError("Profile \"" + target + "\" not found", true);
                        }
                        else
                        {
                            return formatError("Profile \"" + target + "\" not found", true);
                        }
                    }
                }
            }

            // Reached for an unknown extension and also when the location or tenant settings are
            // missing.
            return formatError("Extension \"" + ext + "\" not found in this tenant", true);
        }
    }

    /**
     * Adds an agent to the extension named target. The agent text is only trimmed and checked for
     * blank; it is not looked up in the tenant. The live PbxExtension is updated before the
     * settings list and the save.
     */
    private String addAgentToExtension(String input)
    {
        ServerSettings serverSettings = ServerConfig.settingsLoader;
        String ext = input.trim();
        if (ext.equals(""))
        {
            return formatError("Please provide an agent", true);
        }
        else
        {
            ExtensionConfig extension = null;

            LocationConfig location = (LocationConfig) serverSettings.locations.get(context.get("location"));
            if (location != null)
            {
                TenantConfig tenant = (TenantConfig) location.subEntries.get(context.get("tenant"));
                if (tenant != null)
                {
                    extension = (ExtensionConfig) tenant.extensionConfigs.get(target);
                    if (extension == null)
                    {
                        return formatError("Extension \"" + target + "\" not found", true);
                    }
                }
            }

            AsteriskActionHandler server = ISymphonyServer.getLocation((String) context.get("location"));
            if (server != null)
            {
                Tenant tenant2 = server.getTenant((String) context.get("tenant"));
                if (tenant2 != null)
                {
                    PbxExtension p = tenant2.getExtension(target);
                    if (p != null)
                    {
                        if (! extension.agentExtensions.contains(ext))
                        {
                            p.addAvailableAgent(ext);

                            extension.agentExtensions.add(ext);

                            ServerConfig.settingsLoader.save();

                            return "";
                        }
                        else
                        {
                            return formatError("This extension already contains the agent \"" + ext + "\"", true);
                        }
                    }
                }
            }

            // Reached when the live location, tenant or extension is missing. Nothing is changed
            // in that case.
            return formatError("Extension \"" + target + "\" not found", true);
        }
    }

    /**
     * Adds a profile to the permission group named target. The profile must exist in the tenant's
     * settings, and it must not belong to any other group of the same location and tenant.
     */
    private String addProfileToGroup(String input)
    {
        PermissionStore db = ServerConfig.databaseConfig;
        ServerSettings settingsDb = ServerConfig.settingsLoader;
        String ent = input.trim();
        if (ent.equals(""))
        {
            return formatError("Please provide a member", true);
        }
        else
        {
            LocationConfig location = (LocationConfig) settingsDb.locations.get(context.get("location"));
            if (location != null)
            {
                TenantConfig tenant = (TenantConfig) location.subEntries.get(context.get("tenant"));
                if (tenant != null)
                {
                    if (tenant.profileConfigs.containsKey(ent))
                    {
                        // A profile may only belong to one permission group of the tenant
                        boolean duplicate = false;
                        PermissionGroup group = null;
                        // A fresh list of the target group's current members. It is passed whole
                        // to setGroupMembers, so it must hold every existing member plus the new
                        // one.
                        CopyOnWriteArrayList lines = new CopyOnWriteArrayList();
                        Iterator enumerator = db.permissionGroups.iterator();
                        while (enumerator.hasNext())
                        {
                            PermissionGroup grp = (PermissionGroup) enumerator.next();
                            if (grp.location.equals(context.get("location")) &&
                                grp.tenant.equals(context.get("tenant")))
                            {
                                // One pass over the groups both finds the target group and checks
                                // every other group for the profile.
                                if (grp.name.equals(target))
                                {
                                    group = grp;
                                    Iterator enumer = grp.members.iterator();
                                    while (enumer.hasNext())
                                    {
                                        Member member = (Member) enumer.next();
                                        lines.add(member.profile);
                                    }
                                }
                                else
                                {
                                    Iterator enumer = grp.members.iterator();
                                    while (enumer.hasNext())
                                    {
                                        Member member = (Member) enumer.next();
                                        // Other groups' members are matched on location.name and
                                        // tenant.name from settings, not on the context values.
                                        if (member.location.equals(location.name) &&
                                            member.tenant.equals(tenant.name) &&
                                            member.profile.equals(ent))
                                        {
                                            duplicate = true;
                                            // Leaves only the member loop. The outer scan
                                            // continues, but the result is already settled.
                                            break;
                                        }
                                    }
                                }
                            }
                        }

                        // The other-group check comes before the group-exists check. If the
                        // profile sits in group B and the target group is missing, the other-group
                        // message is returned.
                        if (! duplicate)
                        {
                            if (group != null)
                            {
                                // Membership in this same group is checked separately so it gets
                                // its own message.
                                if (! lines.contains(ent))
                                {
                                    lines.add(ent);
                                    
                                    // The store is updated, then saved, and only then is
                                    // resetServerState called, so the reset runs after the new
                                    // member list has been saved.
                                    ServerConfig.databaseConfig.setMembers(location.name, tenant.name, group.name, lines);
                                    ServerConfig.databaseConfig.save();

                                    ISymphonyServer.resetServerState();

                                    return "";
                                }
                                else
                                {
                                    return formatError("The profile \"" + ent + "\" is already a member of this group", true);
                                }
                            }
                            else
                            {
                                return formatError("Permission group \"" + target + "\" not found", true);
                            }
                        }
                        else
                        {
                            return formatError("The profile \"" + ent + "\" is already a member of another group", true);
                        }
                    }
                }
            }

            // Reached for a profile missing from the tenant and also when the location or tenant
            // settings are missing.
            return formatError("Profile \"" + ent + "\" not found in this tenant", true);
        }
    }

	/** Deletes a permission. */
	private String deletePermission(Command cmd)
	{
		// Every path returns a String: "" on success and a formatted error otherwise. A command
		// without an option gets the generic invalid-command message.
		if (cmd.option != null)
		{
			// The switch is on the value that objectTypeOrdinals maps the option's ordinal to, not
			// on the raw ordinal, so the case labels must follow that table.
			switch (getKeywordSwitchTable()[cmd.option.ordinal()])
			{
				case 6:
				{
					final String extension = cmd.arguments.trim(); final ConcurrentHashMap context = this.context; final ObjectType mode = this.mode;
					// The locals editing and dbconfig hold the context keys "location" and
					// "tenant". So context.get(editing) is the current location and
					// context.get(dbconfig) is the current tenant. If either key is absent, get
					// returns null and every equals test below fails. That ends in a "not found"
					// error rather than an exception.
					final String target = this.target; final String editing = "location"; final String dbconfig = "tenant";
					final PermissionStore pset = ServerConfig.databaseConfig;

					if (mode == ObjectType.PERMISSION_GROUP)
					{
						// An argument that is empty after trimming is rejected before any lookup.
						if (extension.equals("")) return formatError("Please provide a remote permission", true);

						PermissionGroup selectedgroup = null;
						ExtensionPermission selectedpermission = null;

						// A group is identified by location, tenant and name together, so a group
						// with the same name in another tenant does not match. Iterating a
						// CopyOnWriteArrayList walks a snapshot, so edits by other command threads
						// during the scan do not throw ConcurrentModificationException.
						for (final PermissionGroup group : (CopyOnWriteArrayList<PermissionGroup>) pset.permissionGroups) if (group.location.equals(context.get(editing))
						&& group.tenant.equals(context.get(dbconfig)) && group.name.equals(target))
						{
							selectedgroup = group;
							// Only the first matching permission of a group is taken.
							for (final ExtensionPermission permission : (Iterable<ExtensionPermission>) group.extensionPermissions) if (permission.location.equals(context.get(editing))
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
						selectedgroup.extensionPermissions.remove(selectedpermission);
						ServerConfig.databaseConfig.save();
						ISymphonyServer.resetServerState();
						return "";
					}
					else if (mode == ObjectType.PROFILE)
					{
						if (extension.equals("")) return formatError("Please provide a remote permission", true);

						ExtensionPermissionOverride selectedrule = null;

						// A profile rule matches only when its override location, tenant and
						// profile and its own location and tenant all equal the current context.
						// The extension must also equal the trimmed argument exactly.
						for (final ExtensionPermissionOverride rule : (CopyOnWriteArrayList<ExtensionPermissionOverride>) pset.extensionOverrides)
						if (rule.overrideLocation.equals(context.get(editing)) && rule.overrideTenant.equals(context.get(dbconfig))
						&& rule.overrideProfile.equals(target) && rule.location.equals(context.get(editing))
						&& rule.tenant.equals(context.get(dbconfig)) && rule.extension.equals(extension))
						{
							selectedrule = rule;
							break;
						}

						if (selectedrule == null) return formatError("Remote permission not found", true);

						pset.extensionOverrides.remove(selectedrule);
						ServerConfig.databaseConfig.save();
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
					if (mode == ObjectType.TENANT)
					{
						final String name = cmd.arguments.trim();
						if (mode == ObjectType.TENANT)
						{
							if (name.equals("")) return formatError("Please provide a queue", true);
							return toErrorMessage(OperatorPanelCommands.removeChannel((String) context.get("location"), target, name));
						}
						else return formatError("Invalid command. Type \"help\" for a list of commands", true);
					}
					else
					{
						final String name = cmd.arguments.trim(); final ConcurrentHashMap context = this.context; final ObjectType mode = this.mode;
						final String target = this.target; final String editing = "location"; final String dbconfig = "tenant";
						final PermissionStore pset = ServerConfig.databaseConfig;

						if (mode == ObjectType.PERMISSION_GROUP)
						{
							if (name.equals("")) return formatError("Please provide a queue permission", true);

							PermissionGroup selectedgroup = null;
							GroupPermission selectedpermission = null;

							for (final PermissionGroup group : (CopyOnWriteArrayList<PermissionGroup>) pset.permissionGroups) if (group.location.equals(context.get(editing))
							&& group.tenant.equals(context.get(dbconfig)) && group.name.equals(target))
							{
								selectedgroup = group;
								for (final GroupPermission permission : (Iterable<GroupPermission>) group.queuePermissions) if (permission.location.equals(context.get(editing))
								&& permission.tenant.equals(context.get(dbconfig)) && permission.queue.equals(name))
								{
									selectedpermission = permission;
									break;
								}
							}

							if (selectedgroup == null || selectedpermission == null)
								return formatError("Queue permission not found", true);

							selectedgroup.queuePermissions.remove(selectedpermission);
							ServerConfig.databaseConfig.save();
							ISymphonyServer.resetServerState();
							return "";
						}
						else if (mode == ObjectType.PROFILE)
						{
							if (name.equals("")) return formatError("Please provide a queue permission", true);

							QueuePermissionOverride selectesgrule = null;

							for (final QueuePermissionOverride rule : (CopyOnWriteArrayList<QueuePermissionOverride>) pset.queueOverrides)
							if (rule.overrideLocation.equals(context.get(editing)) && rule.overrideTenant.equals(context.get(dbconfig))
							&& rule.overrideProfile.equals(target) && rule.location.equals(context.get(editing))
							&& rule.tenant.equals(context.get(dbconfig)) && rule.queue.equals(name))
							{
								selectesgrule = rule;
								break;
							}

							if (selectesgrule == null) return formatError("Queue permission not found", true);

							pset.queueOverrides.remove(selectesgrule);
							ServerConfig.databaseConfig.save();
							ISymphonyServer.resetServerState();
							return "";
						}
						else return formatError("Invalid command. Type \"help\" for a list of commands", true);
					}
				}

				case 9:
				{
					if (mode == ObjectType.TENANT)
					{
						final String room = cmd.arguments.trim();
						if (mode == ObjectType.TENANT)
						{
							if (room.equals(""))
								return formatError("Please provide a meetMe", true);

							return toErrorMessage(OperatorPanelCommands.removeUser((String) context.get("location"), target, room, true));
						}
						else return formatError("Invalid command. Type \"help\" for a list of commands", true);
					}
					else
					{
						final String room = cmd.arguments.trim(); final ConcurrentHashMap context = this.context; final ObjectType mode = this.mode;
						final String target = this.target; final String editing = "location"; final String dbconfig = "tenant";
						final PermissionStore pset = ServerConfig.databaseConfig;

						if (mode == ObjectType.PERMISSION_GROUP)
						{
							if (room.equals("")) return formatError("Please provide a meetMe permission", true);

							PermissionGroup selectedgroup = null;
							MeetMeRoomPermission selectedpermission = null;

							for (final PermissionGroup group : (CopyOnWriteArrayList<PermissionGroup>) pset.permissionGroups) if (group.location.equals(context.get(editing))
							&& group.tenant.equals(context.get(dbconfig)) && group.name.equals(target))
							{
								selectedgroup = group;
								for (final MeetMeRoomPermission permission : (Iterable<MeetMeRoomPermission>) group.meetMeRoomPermissions) if (permission.location.equals(context.get(editing))
								&& permission.tenant.equals(context.get(dbconfig)) && permission.meetMeRoom.equals(room))
								{
									selectedpermission = permission;
									break;
								}
							}

							if (selectedgroup == null || selectedpermission == null)
								return formatError("MeetMe permission not found", true);

							selectedgroup.meetMeRoomPermissions.remove(selectedpermission);
							ServerConfig.databaseConfig.save();
							ISymphonyServer.resetServerState();
							return "";
						}
						else if (mode == ObjectType.PROFILE)
						{
							if (room.equals("")) return formatError("Please provide a meetMe permission", true);

							MeetMeRoomOverride selectedrule = null;

							for (final MeetMeRoomOverride rule : (CopyOnWriteArrayList<MeetMeRoomOverride>) pset.meetMeRoomOverrides)
							if (rule.overrideLocation.equals(context.get(editing))
							&& rule.overrideTenant.equals(context.get(dbconfig))
							&& rule.overrideProfile.equals(target) && rule.location.equals(context.get(editing))
							&& rule.tenant.equals(context.get(dbconfig)) && rule.meetMeRoom.equals(room))
							{
								selectedrule = rule;
								break;
							}

							if (selectedrule == null) return formatError("MeetMe permission not found", true);

							pset.meetMeRoomOverrides.remove(selectedrule);
							ServerConfig.databaseConfig.save();
							ISymphonyServer.resetServerState();
							return "";
						}
						else return formatError("Invalid command. Type \"help\" for a list of commands", true);
					}
				}

				case 10:
				{
					// Servers are removed by location identifier, and only from SERVER mode.
					if (mode == ObjectType.SERVER)
					{
						final String identifier = cmd.arguments.trim();
						if (identifier.equals("")) return formatError("Please provide a location", true);
						return toErrorMessage(OperatorPanelCommands.removeServer(identifier));
					}
					else return formatError("Invalid command. Type \"help\" for a list of commands", true);
				}

				case 12:
				{
					if (mode == ObjectType.LOCATION)
					{
						final String name = cmd.arguments.trim();
						if (name.equals("")) return formatError("Please provide a tenant", true);
						// In LOCATION mode target is the location and the argument is the tenant
						// name.
						return toErrorMessage(OperatorPanelCommands.removeCallerEntry(target, name));
					}
					else return formatError("Invalid command. Type \"help\" for a list of commands", true);
				}

				case 14:
				{
					if (mode == ObjectType.TENANT)
					{
						final String profile = cmd.arguments.trim();
						if (profile.equals("")) return formatError("Please provide an extension", true);
						return toErrorMessage(OperatorPanelCommands.removeMailbox((String) context.get("location"),
						target, profile));
					}
					else
					{
						final ConcurrentHashMap context = this.context; final ObjectType mode = this.mode;
						final String target = this.target; final ServerSettings config = ServerConfig.settingsLoader;

						if (mode == ObjectType.PROFILE)
						{
							final String number = cmd.arguments.trim();
							if (number.equals("")) return formatError("Please provide an extension", true); LocationConfig locconfig;
							TenantConfig devconfig; ProfileConfig devcall; AsteriskActionHandler location; Tenant device; Profile call;

							// The number is removed only when the stored profile config and the
							// live call group both hold it. If any lookup returns null or either
							// side lacks the number, nothing changes.
							if ((locconfig = (LocationConfig) config.locations.get(context.get("location"))) != null
							&& (devconfig = (TenantConfig) locconfig.subEntries.get(context.get("tenant"))) != null
							&& (devcall = (ProfileConfig) devconfig.profileConfigs.get(target)) != null
							&& devcall.profileExtensions.contains(number)
							&& (location = ISymphonyServer.getLocation((String) context.get("location"))) != null
							&& (device = location.getTenant((String) context.get("tenant"))) != null
							&& (call = device.getProfile(target)) != null && call.getExtensions().containsKey(number))
							{
								// The config list and the live call group are updated together so
								// they stay consistent. Only settingsLoader is saved and no
								// server-state reset follows, unlike the permission deletes.
								devcall.profileExtensions.remove(number);
								call.detachExtension(number, true);
								ServerConfig.settingsLoader.save();
								return "";
							}
							else return formatError("Extension not found", true);
						}
						else return formatError("Invalid command. Type \"help\" for a list of commands", true);
					}
				}

				case 16:
				{
					if (mode == ObjectType.TENANT)
					{
						final String fax = cmd.arguments.trim();
						if (fax.equals("")) return formatError("Please provide a profile", true);
						return toErrorMessage(OperatorPanelCommands.removeProfile((String) context.get("location"), target, fax));
					}
					else return formatError("Invalid command. Type \"help\" for a list of commands", true);
				}

				case 19:
				{
					if (mode == ObjectType.TENANT)
					{
						final ConcurrentHashMap context = this.context;
						final String target = this.target; final String editing = "location";
						final PermissionStore pset = ServerConfig.databaseConfig;
						final String member = cmd.arguments.trim();

						if (member.equals("")) return formatError("Please provide a permission group", true);
						PermissionGroup group = null;

						// This loop is only an existence check. Here target is the tenant name
						// itself, and the group must exist for this location and tenant before the
						// removal is delegated.
						for (final PermissionGroup g : (CopyOnWriteArrayList<PermissionGroup>) pset.permissionGroups) if (g.location.equals(context.get(editing))
						&& g.tenant.equals(target) && g.name.equals(member)) group = g;

						if (group == null) return formatError("Permission group not found", true);
						return toErrorMessage(ServerOperations.deleteEntry((String) context.get(editing), target, member));
					}
					else return formatError("Invalid command. Type \"help\" for a list of commands", true);
				}

				case 21:
				{
					if (mode == ObjectType.TENANT)
					{
						final String status = cmd.arguments.trim();
						if (status.equals("")) return formatError("Please provide a status", true);
						return toErrorMessage(OperatorPanelCommands.deleteEntry((String) context.get("location"), target, status));
					}
					else return formatError("Invalid command. Type \"help\" for a list of commands", true);
				}

				case 26:
				{
					final String username = cmd.arguments.trim(); final ConcurrentHashMap context = this.context; final ObjectType mode = this.mode;
					final String target = this.target; final String editing = "location"; final String dbconfig = "tenant";
					final PermissionStore pset = ServerConfig.databaseConfig;

					if (mode == ObjectType.PERMISSION_GROUP)
					{
						if (username.equals("")) return formatError("Please provide a member", true);

						PermissionGroup selectedgroup = null;
						Member selectedmember = null;

						for (final PermissionGroup group : (CopyOnWriteArrayList<PermissionGroup>) pset.permissionGroups) if (group.location.equals(context.get(editing))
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
						ServerConfig.databaseConfig.save();
						ISymphonyServer.resetServerState();
						return "";
					}
					else return formatError("Invalid command. Type \"help\" for a list of commands", true);
				}

				case 39:
				{
					final ConcurrentHashMap context = this.context; final ObjectType mode = this.mode;
					final String target = this.target; final String editing = "location"; final String dbconfig = "tenant";
					final ServerSettings config = ServerConfig.settingsLoader;

					if (mode == ObjectType.EXTENSION)
					{
						final String agent = cmd.arguments.trim();
						if (agent.equals("")) return formatError("Please provide an agent", true); LocationConfig locconfig;
						TenantConfig devconfig; ExtensionConfig agentext, agentext2; AsteriskActionHandler location; Tenant device; PbxExtension ext;

						// The same two-sided check applies as for profiles: the agent must be
						// listed both in the stored extension config and among the live
						// extension's available agents.
						if ((locconfig = (LocationConfig) config.locations.get(context.get(editing))) != null
						&& (devconfig = (TenantConfig) locconfig.subEntries.get(context.get(dbconfig))) != null
						&& (agentext2 = agentext = (ExtensionConfig) devconfig.extensionConfigs.get(target)) != null
						&& agentext.agentExtensions.contains(agent)
						&& (location = ISymphonyServer.getLocation((String) context.get(editing))) != null
						&& (device = location.getTenant((String) context.get(dbconfig))) != null
						&& (ext = device.getExtension(target)) != null && ext.getAvailableAgents().contains(agent))
						{
							// Both copies are changed before the settings are saved, so a failed
							// lookup above leaves both untouched.
							agentext2.agentExtensions.remove(agent); ext.removeAvailableAgent(agent);
							ServerConfig.settingsLoader.save();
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
		if (mode == ObjectType.EXTENSION)
		{
			// These commands are valid only in EXTENSION mode. The switch is on the command's
			// ordinal mapped through commandOrdinals.
			switch (getCommandSwitchTable()[cmd.command.ordinal()])
			{
				case 35:
				{
					// The argument is not trimmed here, unlike in the delete commands, so the
					// status name is looked up exactly as typed.
					final String type = cmd.arguments;
					final ConcurrentHashMap context = this.context; final String target = this.target;
					final String editing = "location"; final String dbconfig = "tenant";

					AsteriskActionHandler locationobj; Tenant tenantobj; PbxExtension extobj; ExtensionState status2;
					if ((locationobj = ISymphonyServer.getLocation((String) context.get(editing))) != null
					&& (tenantobj = locationobj.getTenant((String) context.get(dbconfig))) != null
					&& (extobj = tenantobj.getExtension(target)) != null)
					{
						if ((locationobj = ISymphonyServer.getLocation((String) context.get(editing))) != null
						&& (tenantobj = locationobj.getTenant((String) context.get(dbconfig))) != null
						&& (status2 = tenantobj.getUserStatus(type)) != null)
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

						AsteriskActionHandler locationobj; Tenant tenantobj; PbxExtension extobj; ExtensionState status;
						if ((locationobj = ISymphonyServer.getLocation((String) context.get(editing))) != null
						&& (tenantobj = locationobj.getTenant((String) context.get(dbconfig))) != null
						&& (extobj = tenantobj.getExtension(target)) != null
						&& (status = extobj.getPresence()) != null)
						{
							switch (getKeywordSwitchTable()[cmd2.option.ordinal()])
							{
								case 23:
									return status.getNote() + TextFormat.lineSeparator();

								case 24:
									// This reverses the masking applied when the detail is set.
									return TextFormat.unmaskNewlines(extobj.getPeer()) + TextFormat.lineSeparator();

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

					AsteriskActionHandler locationobj; Tenant tenantobj; PbxExtension extobj;
					if ((locationobj = ISymphonyServer.getLocation((String) context.get(editing))) != null
					&& (tenantobj = locationobj.getTenant((String) context.get(dbconfig))) != null
					&& (extobj = tenantobj.getExtension(target)) != null)
					{
						// Newlines are masked before storing so the detail stays on one line. The
						// status-detail read in the previous case unmasks it.
						extobj.setPeer(TextFormat.maskNewlines(note));
						return "";
					}
					else return formatError("Extension \"" + target + "\" could not be found", true);
				}

				case 38:
				{
					final String tstamp = cmd.arguments; final ConcurrentHashMap context = this.context;
					final String target = this.target;
					final String editing = "location"; final String dbconfig = "tenant";

					AsteriskActionHandler locationobj; Tenant tenantobj; PbxExtension extobj;
					if ((locationobj = ISymphonyServer.getLocation((String) context.get(editing))) != null
					&& (tenantobj = locationobj.getTenant((String) context.get(dbconfig))) != null
					&& (extobj = tenantobj.getExtension(target)) != null)
					{
						// The isDigits guard comes before parseLong (isDigits passes an empty
						// string, which parseLong does not). A digit string above Long.MAX_VALUE
						// still makes parseLong throw NumberFormatException, which is not caught
						// here.
						if (!tstamp.equals("") && TextFormat.isDigits(tstamp))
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
			switch (getKeywordSwitchTable()[cmd.option.ordinal()])
			{
				case 1:
					// These toggles take no connection argument. Their result is sent back
					// followed by a line separator.
					return DebugLog.toggleErrorLogger() + TextFormat.lineSeparator();

				case 2:
					return DebugLog.toggleCoreLogger() + TextFormat.lineSeparator();

				case 3:
					return DebugLog.toggleAjLogger() + TextFormat.lineSeparator();

				case 4:
					return DebugLog.toggleCommunicationLogger() + TextFormat.lineSeparator();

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
			switch (getKeywordSwitchTable()[cmd.option.ordinal()])
			{
				case 1:
					// Each toggle receives this connection's writer, unlike the toggles in
					// getServerStatus, which take none.
					return DebugLog.toggleErrorDebug(writer) + TextFormat.lineSeparator();

				case 2:
					return DebugLog.toggleCoreDebug(writer) + TextFormat.lineSeparator();

				case 3:
					return DebugLog.toggleAjDebug(writer) + TextFormat.lineSeparator();

				case 4:
					return DebugLog.toggleCommunicationDebug(writer) + TextFormat.lineSeparator();

				default:
					return formatError("Invalid command. Type \"help\" for a list of commands", true);
			}
		}
		else return formatError("Invalid command. Type \"help\" for a list of commands", true);
	}

   // loads the object named by the command's argument and fills the editable properties for it
   private String processCommand(Command command) {
      String result = "";
      ServerSettings settingsManager = ServerConfig.settingsLoader;

      // The case labels are values from the lookup table, not ordinals. A case number must match
      // the value the table assigns to that command type.
      switch(getCommandSwitchTable()[command.command.ordinal()]) {
         case 19:
            String locationName = command.arguments;
            LocationConfig location = (LocationConfig) settingsManager.locations.get(locationName);

            // If the name is unknown, only result is set, so the object selected before stays
            // current.
            if(location != null) {
               mode = ObjectType.LOCATION;
               scope = AccessMode.NONE;
               target = locationName;
               // A location is loaded with an empty context, because nothing sits above it.
               context = new ConcurrentHashMap<String, String>();
               editing = false;
               isModified = false;
               // A fresh map is built instead of clearing the old one, so no key of the previously
               // selected object survives. Keys not put here are absent, not null.
               properties = new ConcurrentHashMap<PanelSetting, PermissionSetting>();
               properties.put(NAME, new PermissionSetting(this, SettingType.STRING, true, location.name));
               properties.put(ADMIN_PASSWORD, new PermissionSetting(this, SettingType.STRING, true, location.adminPassword));
               properties.put(ASTERISK_HOST, new PermissionSetting(this, SettingType.STRING, true, location.host));
               // Numbers and booleans are stored as text through String.valueOf. The SettingType
               // tells how each value is read back.
               properties.put(ASTERISK_PORT, new PermissionSetting(this, SettingType.INTEGER, true, String.valueOf(location.port)));
               properties.put(ASTERISK_LOGIN, new PermissionSetting(this, SettingType.STRING, true, location.login));
               properties.put(ASTERISK_PASSWORD, new PermissionSetting(this, SettingType.STRING, true, location.password));
               properties.put(ORIGINATE_TIMEOUT, new PermissionSetting(this, SettingType.INTEGER, true, String.valueOf(location.originateTimeout)));
               properties.put(JABBER_HOST, new PermissionSetting(this, SettingType.STRING, false, location.jabberHost));
               properties.put(JABBER_DOMAIN, new PermissionSetting(this, SettingType.STRING, false, location.jabberDomain));
               properties.put(JABBER_RESOURCE, new PermissionSetting(this, SettingType.STRING, false, location.jabberResource));
               properties.put(JABBER_PORT, new PermissionSetting(this, SettingType.INTEGER, true, String.valueOf(location.jabberPort)));
               properties.put(MASK_JABBER_USER_NAME_WITH_PROFILE, new PermissionSetting(this, SettingType.BOOLEAN, true, String.valueOf(location.maskJabberUserNameWithProfile)));
               properties.put(LOG_JABBER_MESSAGES, new PermissionSetting(this, SettingType.BOOLEAN, true, String.valueOf(location.logJabberMessages)));
               properties.put(DEVICE_USER_MODE, new PermissionSetting(this, SettingType.BOOLEAN, true, String.valueOf(location.deviceUserMode)));
               properties.put(FORCE_DND, new PermissionSetting(this, SettingType.BOOLEAN, true, String.valueOf(location.forceDND)));
               properties.put(RELOAD_ON_DIAL_PLAN_RELOAD, new PermissionSetting(this, SettingType.BOOLEAN, true, String.valueOf(location.reloadOnDialPlanReload)));
               properties.put(FORCE_CLIENT_UPDATE, new PermissionSetting(this, SettingType.BOOLEAN, true, String.valueOf(location.forceClientUpdate)));
               properties.put(USE_VOICE_MAIL_AGENT, new PermissionSetting(this, SettingType.BOOLEAN, true, String.valueOf(location.useVoiceMailAgent)));
               properties.put(VOICE_MAIL_AGENT_HOST, new PermissionSetting(this, SettingType.STRING, false, location.voiceMailAgentHost));
               properties.put(VOICE_MAIL_AGENT_PORT, new PermissionSetting(this, SettingType.INTEGER, true, String.valueOf(location.voiceMailAgentPort)));
               properties.put(VOICE_MAIL_AGENT_USER_NAME, new PermissionSetting(this, SettingType.STRING, false, location.voiceMailAgentUserName));
               properties.put(VOICE_MAIL_AGENT_PASSWORD, new PermissionSetting(this, SettingType.STRING, false, location.voiceMailAgentPassword));
               properties.put(VOICE_MAIL_DIRECTORY, new PermissionSetting(this, SettingType.STRING, true, location.voiceMailDirectory));
               properties.put(CONF_BRIDGE, new PermissionSetting(this, SettingType.BOOLEAN, true, String.valueOf(location.confBridge)));
            } else {
               result = formatError("Location \"" + locationName + "\" not found", true);
            }
            break;
         case 20:
            // A missing option gives the same error text as an unknown option.
            if(command.option != null) {
               switch(getKeywordSwitchTable()[command.option.ordinal()]) {
                  case 5:
                     result = applyLocalExtensionPermissions();
                     break;
                  case 6:
                     result = applyRemoteExtensionPermissions(command.arguments);
                     break;
                  case 7:
                     result = enableParkingLotPermission();
                     break;
                  case 8:
                     result = enableQueuePermission(command.arguments);
                     break;
                  case 9:
                     result = enableMeetMePermission(command.arguments);
                     break;
                  default:
                     result = formatError("Invalid command. Type \"help\" for a list of commands", true);
                     break;
               }
            } else {
               result = formatError("Invalid command. Type \"help\" for a list of commands", true);
            }
            break;
         case 27:
            result = applyPermissionGroup(command.arguments);
            break;
         case 21:
            mode = ObjectType.SERVER;
            scope = AccessMode.NONE;
            // The server is not a named object, so target is reset to "".
            target = "";
            context = new ConcurrentHashMap<String, String>();
            editing = false;
            isModified = false;
            properties = new ConcurrentHashMap<PanelSetting, PermissionSetting>();
            properties.put(CLIENT_PORT, new PermissionSetting(this, SettingType.INTEGER, true, String.valueOf(settingsManager.clientConnectionPort)));
            properties.put(CLI_PORT, new PermissionSetting(this, SettingType.INTEGER, true, String.valueOf(settingsManager.cliPort)));
            properties.put(HTTP_PORT, new PermissionSetting(this, SettingType.INTEGER, true, String.valueOf(settingsManager.httpPort)));
            properties.put(USERNAME, new PermissionSetting(this, SettingType.STRING, true, settingsManager.systemAdmin.userName));
            properties.put(PASSWORD, new PermissionSetting(this, SettingType.STRING, true, settingsManager.systemAdmin.password));
            properties.put(UPDATE_SITE_URL, new PermissionSetting(this, SettingType.STRING, true, settingsManager.updateSiteUrl));
            // The REMOTE_ keys exist only in this connection mode, so in any other mode the server
            // map has no REMOTE_ entries at all.
            if(settingsManager.itspMode.equals("star2star")) {
               properties.put(REMOTE_HOST, new PermissionSetting(this, SettingType.STRING, true, settingsManager.remoteServer.host));
               properties.put(REMOTE_PORT, new PermissionSetting(this, SettingType.INTEGER, true, String.valueOf(settingsManager.remoteServer.port)));
               properties.put(REMOTE_LOGIN, new PermissionSetting(this, SettingType.STRING, true, settingsManager.remoteServer.login));
               properties.put(REMOTE_PASSWORD, new PermissionSetting(this, SettingType.STRING, true, settingsManager.remoteServer.password));
            }
            properties.put(HOLD_EXTENSION_BUTTON_ENABLED, new PermissionSetting(this, SettingType.BOOLEAN, true, String.valueOf(settingsManager.holdExtensionButton)));
            properties.put(PARK_EXTENSION_BUTTON_ENABLED, new PermissionSetting(this, SettingType.BOOLEAN, true, String.valueOf(settingsManager.parkExtensionButton)));
            properties.put(RECORD_EXTENSION_BUTTON_ENABLED, new PermissionSetting(this, SettingType.BOOLEAN, true, String.valueOf(settingsManager.recordExtensionButton)));
            properties.put(HANGUP_EXTENSION_BUTTON_ENABLED, new PermissionSetting(this, SettingType.BOOLEAN, true, String.valueOf(settingsManager.hangupExtensionButton)));
            properties.put(CELL_PHONE_EXTENSION_BUTTON_ENABLED, new PermissionSetting(this, SettingType.BOOLEAN, true, String.valueOf(settingsManager.cellPhoneExtensionButton)));
            properties.put(VOICE_MAIL_EXTENSION_BUTTON_ENABLED, new PermissionSetting(this, SettingType.BOOLEAN, true, String.valueOf(settingsManager.voiceMailExtensionButton)));
            properties.put(AGENT_EXTENSION_BUTTON_ENABLED, new PermissionSetting(this, SettingType.BOOLEAN, true, String.valueOf(settingsManager.agentExtensionButton)));
            properties.put(EMAIL_EXTENSION_BUTTON_ENABLED, new PermissionSetting(this, SettingType.BOOLEAN, true, String.valueOf(settingsManager.emailExtensionButton)));
            properties.put(CHAT_EXTENSION_BUTTON_ENABLED, new PermissionSetting(this, SettingType.BOOLEAN, true, String.valueOf(settingsManager.chatExtensionButton)));
            properties.put(MUTE_EXTENSION_BUTTON_ENABLED, new PermissionSetting(this, SettingType.BOOLEAN, true, String.valueOf(settingsManager.muteExtensionButton)));
            properties.put(BARGE_EXTENSION_BUTTON_ENABLED, new PermissionSetting(this, SettingType.BOOLEAN, true, String.valueOf(settingsManager.bargeExtensionButton)));
            properties.put(DO_NOT_DISTURB_EXTENSION_BUTTON_ENABLED, new PermissionSetting(this, SettingType.BOOLEAN, true, String.valueOf(settingsManager.doNotDisturbExtensionButton)));
            break;
         case 22:
            String tenantName = command.arguments;
            // location was declared in the location branch. Java keeps that declaration in scope
            // for the rest of the switch block but not its value, so it must be assigned here
            // before use.
            location = null;
            TenantConfig tenant = null;

            // mode is dereferenced here, and it starts as null. An earlier load must have set it
            // before this branch can run.
            switch(getModeSwitchTable()[mode.ordinal()]) {
               case 2:
                  // In this mode target is read as the location name, because a location stores no
                  // context.
                  location = (LocationConfig) settingsManager.locations.get(target);
                  if(location != null) {
                     tenant = (TenantConfig) location.subEntries.get(tenantName);
                  }
                  break;
               case 3:
               case 4:
               case 5:
               case 6:
               case 7:
               case 8:
               case 9:
                  // In these modes the location comes from the "location" key of context, not from
                  // target.
                  location = (LocationConfig) settingsManager.locations.get(context.get("location"));
                  if(location != null) {
                     tenant = (TenantConfig) location.subEntries.get(tenantName);
                  }
                  break;
               case 10:
               case 11:
               case 12:
               case 13:
               case 14:
                  // In these modes the scope decides. Only two scope values allow the lookup, and
                  // every other scope reports an error.
                  switch(getScopeSwitchTable()[scope.ordinal()]) {
                     case 2:
                     case 3:
                        location = (LocationConfig) settingsManager.locations.get(context.get("location"));
                        if(location != null) {
                           tenant = (TenantConfig) location.subEntries.get(tenantName);
                        }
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

            // An empty result means no branch reported an error yet. Only then does a missing
            // tenant count as "not found".
            if(result.equals("")) {
               // tenant can only be non-null if location was found, so location.name below is
               // reached only with a location in hand.
               if(tenant != null) {
                  mode = ObjectType.TENANT;
                  scope = AccessMode.NONE;
                  target = tenantName;
                  context = new ConcurrentHashMap<String, String>();
                  // The name is taken from the loaded location, not from the typed argument.
                  // ConcurrentHashMap rejects null values, so the name must be non-null here.
                  context.put("location", location.name);
                  editing = false;
                  isModified = false;
                  properties = new ConcurrentHashMap<PanelSetting, PermissionSetting>();
                  properties.put(NAME, new PermissionSetting(this, SettingType.STRING, true, tenant.name));
                  properties.put(ADMIN_PASSWORD, new PermissionSetting(this, SettingType.STRING, true, tenant.adminPassword));
                  properties.put(ORIGINATING_CONTEXT, new PermissionSetting(this, SettingType.STRING, true, tenant.originatingContext));
                  properties.put(REDIRECTING_CONTEXT, new PermissionSetting(this, SettingType.STRING, true, tenant.redirectingContext));
                  properties.put(AGENT_LOGIN_CONTEXT, new PermissionSetting(this, SettingType.STRING, true, tenant.agentLoginContext));
                  properties.put(MUSIC_ON_HOLD_CLASS, new PermissionSetting(this, SettingType.STRING, true, tenant.musicOnHoldClass));
                  properties.put(NATIVE_ASSISTED_TRANSFER, new PermissionSetting(this, SettingType.BOOLEAN, true, String.valueOf(tenant.nativeAssistedTransfer)));
                  properties.put(RECORD_FILE_NAME, new PermissionSetting(this, SettingType.STRING, true, tenant.recordFileNameParseString));
                  properties.put(RECORD_FILE_EXTENSION, new PermissionSetting(this, SettingType.STRING, true, tenant.recordFileExtension));
                  properties.put(MIX_MODE, new PermissionSetting(this, SettingType.BOOLEAN, true, String.valueOf(tenant.recordMixMode)));
                  properties.put(PAGE_STATUS_ENABLED, new PermissionSetting(this, SettingType.BOOLEAN, true, String.valueOf(tenant.pageStatusEnabled)));
                  properties.put(PAGE_CONTEXT, new PermissionSetting(this, SettingType.STRING, false, tenant.pageContext));
                  properties.put(RINGING_STATUS_ENABLED, new PermissionSetting(this, SettingType.BOOLEAN, true, String.valueOf(tenant.ringingStatusEnabled)));
                  properties.put(OUTSIDE_LINE_NUMBER, new PermissionSetting(this, SettingType.STRING, false, tenant.outsideLineNumber));
               } else {
                  result = formatError("Tenant \"" + tenantName + "\" not found", true);
               }
            }
            break;
         case 23:
            String extensionName = command.arguments;
            location = null;
            // tenant was declared in the tenant branch and is in scope here only by the switch
            // block rule. It is assigned before use, like location.
            tenant = null;
            ExtensionConfig extension = null;

            switch(getModeSwitchTable()[mode.ordinal()]) {
               case 3:
                  location = (LocationConfig) settingsManager.locations.get(context.get("location"));
                  if(location != null) {
                     // In this mode target is read as the tenant name itself, while the other
                     // modes read it from the "tenant" key of context.
                     tenant = (TenantConfig) location.subEntries.get(target);
                     if(tenant != null) {
                        extension = (ExtensionConfig) tenant.extensionConfigs.get(extensionName);
                     }
                  }
                  break;
               case 4:
               case 5:
               case 6:
               case 7:
               case 8:
               case 9:
                  location = (LocationConfig) settingsManager.locations.get(context.get("location"));
                  if(location != null) {
                     // Both names come from context. If either key is missing, the lookup fails
                     // and ends in the not-found message.
                     tenant = (TenantConfig) location.subEntries.get(context.get("tenant"));
                     if(tenant != null) {
                        extension = (ExtensionConfig) tenant.extensionConfigs.get(extensionName);
                     }
                  }
                  break;
               case 10:
               case 11:
               case 12:
               case 13:
               case 14:
                  switch(getScopeSwitchTable()[scope.ordinal()]) {
                     case 2:
                     case 3:
                        location = (LocationConfig) settingsManager.locations.get(context.get("location"));
                        if(location != null) {
                           tenant = (TenantConfig) location.subEntries.get(context.get("tenant"));
                           if(tenant != null) {
                              extension = (ExtensionConfig) tenant.extensionConfigs.get(extensionName);
                           }
                        }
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

            if(result.equals("")) {
               // extension is reached only through a found location and tenant, so both are
               // non-null below.
               if(extension != null) {
                  mode = ObjectType.EXTENSION;
                  scope = AccessMode.NONE;
                  target = extensionName;
                  context = new ConcurrentHashMap<String, String>();
                  // An extension carries both its location and its tenant in context. Child
                  // lookups in the later branches rely on those two keys.
                  context.put("location", location.name);
                  context.put("tenant", tenant.name);
                  editing = false;
                  isModified = false;
                  properties = new ConcurrentHashMap<PanelSetting, PermissionSetting>();
                  properties.put(EXTENSION_VAL, new PermissionSetting(this, SettingType.STRING, true, extension.extensionNumber));
                  properties.put(NAME, new PermissionSetting(this, SettingType.STRING, true, extension.name));
                  properties.put(CELL_PHONE, new PermissionSetting(this, SettingType.STRING, false, extension.cellPhoneNumber));
                  properties.put(EMAIL, new PermissionSetting(this, SettingType.STRING, false, extension.email));
                  properties.put(PEER, new PermissionSetting(this, SettingType.STRING, false, extension.peerName));
                  properties.put(ALT_ORIGINATION_METHOD, new PermissionSetting(this, SettingType.STRING, false, extension.alternateOriginationMethod));
                  properties.put(VOICE_MAIL, new PermissionSetting(this, SettingType.STRING, false, extension.voiceMailBox));
                  properties.put(VOICE_MAIL_CONTEXT, new PermissionSetting(this, SettingType.STRING, false, extension.voiceMailBoxContext));
                  properties.put(ORIGINATING_CONTEXT, new PermissionSetting(this, SettingType.STRING, false, extension.originatingContext));
                  properties.put(REDIRECTING_CONTEXT, new PermissionSetting(this, SettingType.STRING, false, extension.redirectingContext));
                  properties.put(AGENT_LOGIN_CONTEXT, new PermissionSetting(this, SettingType.STRING, false, extension.agentLoginContext));
                  properties.put(AGENT_LOGIN_INTERFACE, new PermissionSetting(this, SettingType.STRING, false, extension.agentLoginInterface));
                  properties.put(AGENT_LOGIN_NAME, new PermissionSetting(this, SettingType.STRING, false, extension.agentLoginName));
                  properties.put(AGENT_LOGIN_PENALTY, new PermissionSetting(this, SettingType.INTEGER, true, String.valueOf(extension.agentLoginPenalty)));
                  properties.put(ACCOUNT_CODE, new PermissionSetting(this, SettingType.STRING, false, extension.accountCode));
                  properties.put(MUSIC_ON_HOLD_CLASS, new PermissionSetting(this, SettingType.STRING, false, extension.musicOnHoldClass));
                  properties.put(AUTO_ANSWER, new PermissionSetting(this, SettingType.BOOLEAN, true, String.valueOf(extension.autoAnswer)));
                  properties.put(SET_PENALTY_ON_AGENT_LOGIN, new PermissionSetting(this, SettingType.BOOLEAN, true, String.valueOf(extension.setPenaltyOnAgentLogin)));
                  // When getMode() returns "", the extension map has no ORIGINATION_LOCATION_ID
                  // key at all.
                  if(!ISymphonyServer.getMode().equals("")) {
                     properties.put(ORIGINATION_LOCATION_ID, new PermissionSetting(this, SettingType.STRING, false, extension.originationLocationId));
                  }
               } else {
                  result = formatError("Extension \"" + extensionName + "\" not found", true);
               }
            }
            break;
         case 24:
            String profileName = command.arguments;
            location = null;
            tenant = null;
            // The profile branch follows the same three-way lookup as the extension branch. It
            // searches profileConfigs instead.
            ProfileConfig profile = null;

            switch(getModeSwitchTable()[mode.ordinal()]) {
               case 3:
                  location = (LocationConfig) settingsManager.locations.get(context.get("location"));
                  if(location != null) {
                     tenant = (TenantConfig) location.subEntries.get(target);
                     if(tenant != null) {
                        profile = (ProfileConfig) tenant.profileConfigs.get(profileName);
                     }
                  }
                  break;
               case 4:
               case 5:
               case 6:
               case 7:
               case 8:
               case 9:
                  location = (LocationConfig) settingsManager.locations.get(context.get("location"));
                  if(location != null) {
                     tenant = (TenantConfig) location.subEntries.get(context.get("tenant"));
                     if(tenant != null) {
                        profile = (ProfileConfig) tenant.profileConfigs.get(profileName);
                     }
                  }
                  break;
               case 10:
               case 11:
               case 12:
               case 13:
               case 14:
                  switch(getScopeSwitchTable()[scope.ordinal()]) {
                     case 2:
                     case 3:
                        location = (LocationConfig) settingsManager.locations.get(context.get("location"));
                        if(location != null) {
                           tenant = (TenantConfig) location.subEntries.get(context.get("tenant"));
                           if(tenant != null) {
                              profile = (ProfileConfig) tenant.profileConfigs.get(profileName);
                           }
                        }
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

            if(result.equals("")) {
               if(profile != null) {
                  mode = ObjectType.PROFILE;
                  scope = AccessMode.NONE;
                  target = profileName;
                  context = new ConcurrentHashMap<String, String>();
                  context.put("location", location.name);
                  context.put("tenant", tenant.name);
                  editing = false;
                  isModified = false;
                  properties = new ConcurrentHashMap<PanelSetting, PermissionSetting>();
                  // NAME holds the profile's login, not a separate name field.
                  properties.put(NAME, new PermissionSetting(this, SettingType.STRING, true, profile.login));
                  properties.put(PASSWORD, new PermissionSetting(this, SettingType.STRING, true, profile.password));
                  properties.put(JABBER_HOST, new PermissionSetting(this, SettingType.STRING, false, profile.jabberHost));
                  properties.put(JABBER_DOMAIN, new PermissionSetting(this, SettingType.STRING, false, profile.jabberDomain));
                  properties.put(JABBER_RESOURCE, new PermissionSetting(this, SettingType.STRING, false, profile.jabberResource));
                  properties.put(JABBER_PORT, new PermissionSetting(this, SettingType.INTEGER, false, String.valueOf(profile.jabberPort)));
                  properties.put(JABBER_USER_NAME, new PermissionSetting(this, SettingType.STRING, false, profile.jabberUserName));
                  properties.put(JABBER_PASSWORD, new PermissionSetting(this, SettingType.STRING, false, profile.jabberPassword));
                  properties.put(CAN_VIEW_EVERYONE_DIRECTORY, new PermissionSetting(this, SettingType.BOOLEAN, true, String.valueOf(profile.canViewEveryone)));
                  properties.put(CHAN_SPY_BARGE, new PermissionSetting(this, SettingType.BOOLEAN, true, String.valueOf(profile.chanSpyBarge)));
                  // Colors are stored as their toString text under the RGB type. Each color field
                  // must be non-null here, or toString throws.
                  properties.put(UNREGISTERED_COLOR, new PermissionSetting(this, SettingType.RGB, true, profile.unregisteredColor.toString()));
                  properties.put(REGISTERED_COLOR, new PermissionSetting(this, SettingType.RGB, true, profile.registeredColor.toString()));
                  properties.put(RINGING_COLOR, new PermissionSetting(this, SettingType.RGB, true, profile.ringingColor.toString()));
                  properties.put(PENDING_COLOR, new PermissionSetting(this, SettingType.RGB, true, profile.pendingColor.toString()));
                  properties.put(LOCAL_LINKED_COLOR, new PermissionSetting(this, SettingType.RGB, true, profile.localLinkedColor.toString()));
                  properties.put(OUTSIDE_LINKED_COLOR, new PermissionSetting(this, SettingType.RGB, true, profile.outsideLinkedColor.toString()));
                  properties.put(QUEUE_LINKED_COLOR, new PermissionSetting(this, SettingType.RGB, true, profile.queueLinkedColor.toString()));
                  // EDITION exists only when the server mode is "star2star". In any other mode the
                  // profile map has no such key.
                  if(ISymphonyServer.getMode().equals("star2star")) {
                     properties.put(EDITION, new PermissionSetting(this, SettingType.EDITION, true, String.valueOf(profile.edition)));
                  }
               } else {
                  result = formatError("Profile \"" + profileName + "\" not found", true);
               }
            }
            break;
         case 25:
            String queueName = command.arguments;
            location = null;
            tenant = null;
            // This branch follows the same lookup as the extension branch, over queueConfigs.
            QueueConfig queue = null;

            switch(getModeSwitchTable()[mode.ordinal()]) {
               case 3:
                  location = (LocationConfig) settingsManager.locations.get(context.get("location"));
                  if(location != null) {
                     tenant = (TenantConfig) location.subEntries.get(target);
                     if(tenant != null) {
                        queue = (QueueConfig) tenant.queueConfigs.get(queueName);
                     }
                  }
                  break;
               case 4:
               case 5:
               case 6:
               case 7:
               case 8:
               case 9:
                  location = (LocationConfig) settingsManager.locations.get(context.get("location"));
                  if(location != null) {
                     tenant = (TenantConfig) location.subEntries.get(context.get("tenant"));
                     if(tenant != null) {
                        queue = (QueueConfig) tenant.queueConfigs.get(queueName);
                     }
                  }
                  break;
               case 10:
               case 11:
               case 12:
               case 13:
               case 14:
                  switch(getScopeSwitchTable()[scope.ordinal()]) {
                     case 2:
                     case 3:
                        location = (LocationConfig) settingsManager.locations.get(context.get("location"));
                        if(location != null) {
                           tenant = (TenantConfig) location.subEntries.get(context.get("tenant"));
                           if(tenant != null) {
                              queue = (QueueConfig) tenant.queueConfigs.get(queueName);
                           }
                        }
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

            if(result.equals("")) {
               if(queue != null) {
                  mode = ObjectType.QUEUE;
                  scope = AccessMode.NONE;
                  target = queueName;
                  context = new ConcurrentHashMap<String, String>();
                  context.put("location", location.name);
                  context.put("tenant", tenant.name);
                  editing = false;
                  isModified = false;
                  properties = new ConcurrentHashMap<PanelSetting, PermissionSetting>();
                  properties.put(NAME, new PermissionSetting(this, SettingType.STRING, true, queue.name));
                  // QUEUE_VAL holds the queue field, which is kept apart from the display name
                  // under NAME.
                  properties.put(QUEUE_VAL, new PermissionSetting(this, SettingType.STRING, true, queue.queue));
                  properties.put(EXTENSION_VAL, new PermissionSetting(this, SettingType.STRING, false, queue.extension));
                  properties.put(CONTEXT, new PermissionSetting(this, SettingType.STRING, false, queue.context));
               } else {
                  result = formatError("Queue \"" + queueName + "\" not found", true);
               }
            }
            break;
         case 26:
            String meetMeName = command.arguments;
            location = null;
            tenant = null;
            // This branch follows the same lookup as the extension branch, over meetMeConfigs.
            MeetMeRoomConfig meetMe = null;

            switch(getModeSwitchTable()[mode.ordinal()]) {
               case 3:
                  location = (LocationConfig) settingsManager.locations.get(context.get("location"));
                  if(location != null) {
                     tenant = (TenantConfig) location.subEntries.get(target);
                     if(tenant != null) {
                        meetMe = (MeetMeRoomConfig) tenant.meetMeRoomConfigs.get(meetMeName);
                     }
                  }
                  break;
               case 4:
               case 5:
               case 6:
               case 7:
               case 8:
               case 9:
                  location = (LocationConfig) settingsManager.locations.get(context.get("location"));
                  if(location != null) {
                     tenant = (TenantConfig) location.subEntries.get(context.get("tenant"));
                     if(tenant != null) {
                        meetMe = (MeetMeRoomConfig) tenant.meetMeRoomConfigs.get(meetMeName);
                     }
                  }
                  break;
               case 10:
               case 11:
               case 12:
               case 13:
               case 14:
                  switch(getScopeSwitchTable()[scope.ordinal()]) {
                     case 2:
                     case 3:
                        location = (LocationConfig) settingsManager.locations.get(context.get("location"));
                        if(location != null) {
                           tenant = (TenantConfig) location.subEntries.get(context.get("tenant"));
                           if(tenant != null) {
                              meetMe = (MeetMeRoomConfig) tenant.meetMeRoomConfigs.get(meetMeName);
                           }
                        }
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

            if(result.equals("")) {
               if(meetMe != null) {
                  mode = ObjectType.MEETME;
                  scope = AccessMode.NONE;
                  target = meetMeName;
                  context = new ConcurrentHashMap<String, String>();
                  context.put("location", location.name);
                  context.put("tenant", tenant.name);
                  editing = false;
                  isModified = false;
                  properties = new ConcurrentHashMap<PanelSetting, PermissionSetting>();
                  properties.put(NAME, new PermissionSetting(this, SettingType.STRING, true, meetMe.name));
                  properties.put(PREDEFINED, new PermissionSetting(this, SettingType.BOOLEAN, true, String.valueOf(meetMe.predefined)));
                  properties.put(ROOM_NUMBER, new PermissionSetting(this, SettingType.STRING, true, meetMe.number));
                  properties.put(EXTENSION_VAL, new PermissionSetting(this, SettingType.STRING, true, meetMe.extension));
                  properties.put(CONTEXT, new PermissionSetting(this, SettingType.STRING, true, meetMe.context));
                  properties.put(ANNOUNCE_USER_COUNT, new PermissionSetting(this, SettingType.BOOLEAN, true, String.valueOf(meetMe.announceUserCount)));
                  properties.put(MUSIC_ON_HOLD_FOR_SINGLE_USER, new PermissionSetting(this, SettingType.BOOLEAN, true, String.valueOf(meetMe.musicOnHoldForOneUser)));
                  properties.put(EXIT_ROOM_VIA_POUND, new PermissionSetting(this, SettingType.BOOLEAN, true, String.valueOf(meetMe.allowUserToExitViaPound)));
                  properties.put(PRESENT_MENU_VIA_STAR, new PermissionSetting(this, SettingType.BOOLEAN, true, String.valueOf(meetMe.presentMenuOnStar)));
                  properties.put(ANNOUNCE_USER_JOIN_LEAVE, new PermissionSetting(this, SettingType.BOOLEAN, true, String.valueOf(meetMe.announceJoinOrLeave)));
                  properties.put(DISABLE_JOIN_LEAVE_NOTIFICATION, new PermissionSetting(this, SettingType.BOOLEAN, true, String.valueOf(meetMe.quietMode)));
                  properties.put(RECORD, new PermissionSetting(this, SettingType.BOOLEAN, true, String.valueOf(meetMe.record)));
                  properties.put(PEER_ORIGINATE, new PermissionSetting(this, SettingType.BOOLEAN, true, String.valueOf(meetMe.peerOriginate)));
               } else {
                  result = formatError("MeetMe \"" + meetMeName + "\" not found", true);
               }
            }
            break;
         case 28:
            String statusName = command.arguments;
            location = null;
            tenant = null;
            // This branch follows the same lookup as the extension branch, over userAvailabilityConfigs.
            UserStatus status = null;

            switch(getModeSwitchTable()[mode.ordinal()]) {
               case 3:
                  location = (LocationConfig) settingsManager.locations.get(context.get("location"));
                  if(location != null) {
                     tenant = (TenantConfig) location.subEntries.get(target);
                     if(tenant != null) {
                        status = (UserStatus) tenant.userAvailabilityConfigs.get(statusName);
                     }
                  }
                  break;
               case 4:
               case 5:
               case 6:
               case 7:
               case 8:
               case 9:
                  location = (LocationConfig) settingsManager.locations.get(context.get("location"));
                  if(location != null) {
                     tenant = (TenantConfig) location.subEntries.get(context.get("tenant"));
                     if(tenant != null) {
                        status = (UserStatus) tenant.userAvailabilityConfigs.get(statusName);
                     }
                  }
                  break;
               case 10:
               case 11:
               case 12:
               case 13:
               case 14:
                  switch(getScopeSwitchTable()[scope.ordinal()]) {
                     case 2:
                     case 3:
                        location = (LocationConfig) settingsManager.locations.get(context.get("location"));
                        if(location != null) {
                           tenant = (TenantConfig) location.subEntries.get(context.get("tenant"));
                           if(tenant != null) {
                              status = (UserStatus) tenant.userAvailabilityConfigs.get(statusName);
                           }
                        }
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

            if(result.equals("")) {
               if(status != null) {
                  mode = ObjectType.STATUS;
                  scope = AccessMode.NONE;
                  target = statusName;
                  context = new ConcurrentHashMap<String, String>();
                  context.put("location", location.name);
                  context.put("tenant", tenant.name);
                  editing = false;
                  isModified = false;
                  properties = new ConcurrentHashMap<PanelSetting, PermissionSetting>();
                  // NAME holds the status's userName field.
                  properties.put(NAME, new PermissionSetting(this, SettingType.STRING, true, status.userName));
                  // The availability value is stored lowercased, as the STATUS_TYPE text. For
                  // example, a constant AWAY is stored as "away".
                  properties.put(TYPE, new PermissionSetting(this, SettingType.STATUS_TYPE, true, status.availability.toString().toLowerCase()));
               } else {
                  result = formatError("Status \"" + statusName + "\" not found", true);
               }
            }
            break;
         // Command types with no case here get the generic help error, and the selection is left
         // unchanged.
         default:
            result = formatError("Invalid command. Type \"help\" for a list of commands", true);
            break;
      }
      return result;
   }

    // Switches the session to the permission group with the given name in the current location and tenant.
    private String applyPermissionGroup(final String name) {
        final ServerSettings loader = ServerConfig.settingsLoader;
        final PermissionStore config = ServerConfig.databaseConfig;
        LocationConfig lc = null;
        TenantConfig tc = null;
        PermissionGroup erg = null;
        // The case labels are the values getModeSwitchTable() returns for the mode's ordinal, not the
        // ordinals themselves. Any mode not listed falls to default and gets the generic "Invalid
        // command" error without changing state.
        switch (getModeSwitchTable()[this.mode.ordinal()]) {
            case 3: {
                lc = (LocationConfig) loader.locations.get(this.context.get("location"));
                if (lc != null) {
                    // In this mode the tenant key is this.target rather than
                    // context.get("tenant"), so the name of the currently open node selects the
                    // tenant.
                    tc = (TenantConfig) lc.subEntries.get(this.target);
                    if (tc != null) {
                        // The first group matching location, tenant and name wins. A duplicate
                        // entry further down the list is never reached.
                        for (final Object item : config.permissionGroups) {
                            final PermissionGroup temp = (PermissionGroup) item;
                            if (temp.location.equals(lc.name) && temp.tenant.equals(tc.name) && temp.name.equals(name)) {
                                erg = temp;
                                break;
                            }
                        }
                    }
                }
                break;
            }
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9: {
                lc = (LocationConfig) loader.locations.get(this.context.get("location"));
                if (lc != null) {
                    tc = (TenantConfig) lc.subEntries.get(this.context.get("tenant"));
                    if (tc != null) {
                        for (final Object item : config.permissionGroups) {
                            final PermissionGroup temp = (PermissionGroup) item;
                            if (temp.location.equals(lc.name) && temp.tenant.equals(tc.name) && temp.name.equals(name)) {
                                erg = temp;
                                break;
                            }
                        }
                    }
                }
                break;
            }
            case 10:
            case 11:
            case 12:
            case 13:
            case 14: {
                // From modes 10–14 only the scopes that map to 2 or 3 are accepted. Their context
                // carries location and tenant, while the scope mapped to 1 is opened with an empty
                // context and so has no tenant to search in.
                switch (getScopeSwitchTable()[this.scope.ordinal()]) {
                    case 2:
                    case 3: {
                        lc = (LocationConfig) loader.locations.get(this.context.get("location"));
                        if (lc != null) {
                            tc = (TenantConfig) lc.subEntries.get(this.context.get("tenant"));
                            if (tc != null) {
                                for (final Object item : config.permissionGroups) {
                                    final PermissionGroup temp = (PermissionGroup) item;
                                    if (temp.location.equals(lc.name) && temp.tenant.equals(tc.name) && temp.name.equals(name)) {
                                        erg = temp;
                                        break;
                                    }
                                }
                            }
                        }
                        break;
                    }
                    default: {
                        return formatError("Invalid command. Type \"help\" for a list of commands", true);
                    }
                }
                break;
            }
            default: {
                return formatError("Invalid command. Type \"help\" for a list of commands", true);
            }
        }
        // erg is only assigned inside both null checks, so lc and tc are non-null here. On any
        // failure, mode, scope, target and context keep their old values.
        if (erg != null) {
            this.mode = ObjectType.PERMISSION_GROUP;
            this.scope = AccessMode.NONE;
            this.target = name;
            // A fresh context holds only location and tenant. Keys such as "group" or "profile"
            // from the previous node are dropped so they cannot leak into later lookups.
            this.context = new ConcurrentHashMap();
            this.context.put("location", lc.name);
            this.context.put("tenant", tc.name);
            // Moving to a new node always leaves edit mode and clears the modified flag. Any
            // pending, unsaved change to the previous node is discarded.
            this.editing = false;
            this.isModified = false;
            this.properties = new ConcurrentHashMap();
            // The group node exposes a single setting, its name. It is built from erg.name, the
            // stored spelling, rather than the typed argument.
            this.properties.put(PanelSetting.NAME, new PermissionSetting(this, SettingType.STRING, true, erg.name));
            // An empty string signals success to the caller. Errors come back through formatError
            // instead.
            return "";
        }
        return formatError("Permission group \"" + name + "\" not found", true);
    }
    
    // Opens the local extension permission set that belongs to the current default, group or profile override scope.
    private String applyLocalExtensionPermissions() {
        final ServerSettings loader = ServerConfig.settingsLoader;
        final PermissionStore config = ServerConfig.databaseConfig;
        ConcurrentHashMap permissions = null;
        switch (getModeSwitchTable()[this.mode.ordinal()]) {
            // The defaults need no location or tenant, so context is emptied. scope records where
            // the set came from so it can be reopened later from inside the permission node.
            case 1: {
                permissions = config.selfPermissions;
                this.scope = AccessMode.DEFAULT;
                this.context = new ConcurrentHashMap();
                break;
            }
            case 5: {
                final LocationConfig lc = (LocationConfig) loader.locations.get(this.context.get("location"));
                if (lc != null) {
                    final TenantConfig tc = (TenantConfig) lc.subEntries.get(this.context.get("tenant"));
                    if (tc != null) {
                        // The profile is looked up by this.target in the tenant's profileConfigs.
                        // If the location, tenant or profile is missing, permissions stays null
                        // and the generic "could not be found" error is returned.
                        final ProfileConfig pro = (ProfileConfig) tc.profileConfigs.get(this.target);
                        if (pro != null) {
                            for (final SelfPermissionOverride or : (CopyOnWriteArrayList<SelfPermissionOverride>) config.selfOverrides) {
                                // The override's location only has to end with lc.name. Tenant and
                                // profile must match exactly, and the first matching entry is
                                // used.
                                if (or.overrideLocation.endsWith(lc.name) && or.overrideTenant.equals(tc.name) && or.overrideProfile.equals(this.target)) {
                                    permissions = or.permissions;
                                    this.scope = AccessMode.OVERRIDE;
                                    this.context = new ConcurrentHashMap();
                                    this.context.put("location", lc.name);
                                    this.context.put("tenant", tc.name);
                                    // context stores pro.login, not the typed target. The override
                                    // branch below later uses context.get("profile") as the key
                                    // into profileConfigs and into the override match.
                                    this.context.put("profile", pro.login);
                                    break;
                                }
                            }
                            // This specific message is only reached when the profile exists but
                            // has no override entry. Every other miss falls through to the generic
                            // error at the end.
                            if (permissions == null) {
                                return formatError("Local extension permission overrides are not active for this profile", true);
                            }
                        }
                    }
                }
                break;
            }
            case 8: {
                final LocationConfig lc = (LocationConfig) loader.locations.get(this.context.get("location"));
                if (lc != null) {
                    final TenantConfig tc = (TenantConfig) lc.subEntries.get(this.context.get("tenant"));
                    if (tc != null) {
                        for (final Object item : config.permissionGroups) {
                            final PermissionGroup temp = (PermissionGroup) item;
                            if (temp.location.equals(lc.name) && temp.tenant.equals(tc.name) && temp.name.equals(this.target)) {
                                // The group's own local set is used directly; no per-extension
                                // filtering applies to local permissions.
                                permissions = temp.accessRules;
                                this.scope = AccessMode.GROUP;
                                this.context = new ConcurrentHashMap();
                                this.context.put("location", lc.name);
                                this.context.put("tenant", tc.name);
                                this.context.put("group", temp.name);
                                break;
                            }
                        }
                    }
                }
                break;
            }
            case 10:
            case 11:
            case 12:
            case 13:
            case 14: {
                // Inside a permission node, scope decides which set to reopen. 1 means the
                // defaults, 2 the group named in context "group", and 3 the override for context
                // "profile". This lets the user switch between local and remote views of the same
                // scope.
                switch (getScopeSwitchTable()[this.scope.ordinal()]) {
                    case 1: {
                        permissions = config.selfPermissions;
                        this.scope = AccessMode.DEFAULT;
                        this.context = new ConcurrentHashMap();
                        break;
                    }
                    case 2: {
                        final LocationConfig lc = (LocationConfig) loader.locations.get(this.context.get("location"));
                        if (lc != null) {
                            final TenantConfig tc = (TenantConfig) lc.subEntries.get(this.context.get("tenant"));
                            if (tc != null) {
                                for (final Object item : config.permissionGroups) {
                                    final PermissionGroup temp = (PermissionGroup) item;
                                    // The group is found again through context.get("group"), which
                                    // was stored from temp.name when the scope was first entered.
                                    if (temp.location.equals(lc.name) && temp.tenant.equals(tc.name) && temp.name.equals(this.context.get("group"))) {
                                        permissions = temp.accessRules;
                                        this.scope = AccessMode.GROUP;
                                        this.context = new ConcurrentHashMap();
                                        this.context.put("location", lc.name);
                                        this.context.put("tenant", tc.name);
                                        this.context.put("group", temp.name);
                                        break;
                                    }
                                }
                            }
                        }
                        break;
                    }
                    case 3: {
                        final LocationConfig lc = (LocationConfig) loader.locations.get(this.context.get("location"));
                        if (lc != null) {
                            final TenantConfig tc = (TenantConfig) lc.subEntries.get(this.context.get("tenant"));
                            if (tc != null) {
                                final ProfileConfig pro = (ProfileConfig) tc.profileConfigs.get(this.context.get("profile"));
                                if (pro != null) {
                                    for (final SelfPermissionOverride or : (CopyOnWriteArrayList<SelfPermissionOverride>) config.selfOverrides) {
                                        if (or.overrideLocation.endsWith(lc.name) && or.overrideTenant.equals(tc.name) && or.overrideProfile.equals(this.context.get("profile"))) {
                                            permissions = or.permissions;
                                            this.scope = AccessMode.OVERRIDE;
                                            this.context = new ConcurrentHashMap();
                                            this.context.put("location", lc.name);
                                            this.context.put("tenant", tc.name);
                                            this.context.put("profile", pro.login);
                                            break;
                                        }
                                    }
                                    if (permissions == null) {
                                        return formatError("Local extension permission overrides are not active for this profile", true);
                                    }
                                }
                            }
                        }
                        break;
                    }
                    default: {
                        return formatError("Invalid command. Type \"help\" for a list of commands", true);
                    }
                }
                break;
            }
            default: {
                return formatError("Invalid command. Type \"help\" for a list of commands", true);
            }
        }
        // scope and context were reassigned only in the branch that found the set, so they stay
        // consistent with permissions. If nothing was found, only the error is returned.
        if (permissions != null) {
            this.mode = ObjectType.LOCAL_EXTENSION_PERMISSION;
            // A local set is not tied to one extension, so target is cleared. The remote variant
            // sets it to the extension instead.
            this.target = "";
            this.editing = false;
            this.isModified = false;
            this.properties = new ConcurrentHashMap();
            // Every key read below must be present in the map. A missing key makes get return
            // null, and reading .allowed then throws NullPointerException. Each flag is stored as
            // the string form of its boolean, for example "true". The local view has 18 keys.
            this.properties.put(PanelSetting.CALL_VOICE_MAIL, new PermissionSetting(this, SettingType.PERMISSSION, true, String.valueOf(((AccessRule)permissions.get("callVoicemail")).allowed)));
            this.properties.put(PanelSetting.HOLD_CALLS, new PermissionSetting(this, SettingType.PERMISSSION, true, String.valueOf(((AccessRule)permissions.get("hold")).allowed)));
            this.properties.put(PanelSetting.TRANSFER_CALL_TO_VOICE_MAIL, new PermissionSetting(this, SettingType.PERMISSSION, true, String.valueOf(((AccessRule)permissions.get("transferToVoicemail")).allowed)));
            this.properties.put(PanelSetting.MUTE, new PermissionSetting(this, SettingType.PERMISSSION, true, String.valueOf(((AccessRule)permissions.get("mute")).allowed)));
            this.properties.put(PanelSetting.RECORD, new PermissionSetting(this, SettingType.PERMISSSION, true, String.valueOf(((AccessRule)permissions.get("record")).allowed)));
            this.properties.put(PanelSetting.HANGUP, new PermissionSetting(this, SettingType.PERMISSSION, true, String.valueOf(((AccessRule)permissions.get("hangup")).allowed)));
            this.properties.put(PanelSetting.SET_USER_STATUS_NOTE, new PermissionSetting(this, SettingType.PERMISSSION, true, String.valueOf(((AccessRule)permissions.get("setUserStatusNote")).allowed)));
            this.properties.put(PanelSetting.CALL_CELL_PHONE, new PermissionSetting(this, SettingType.PERMISSSION, true, String.valueOf(((AccessRule)permissions.get("callCellPhone")).allowed)));
            this.properties.put(PanelSetting.ADD_EXTENSION_DIRECTORY, new PermissionSetting(this, SettingType.PERMISSSION, true, String.valueOf(((AccessRule)permissions.get("addExtensionDirectory")).allowed)));
            this.properties.put(PanelSetting.SET_USER_STATUS, new PermissionSetting(this, SettingType.PERMISSSION, true, String.valueOf(((AccessRule)permissions.get("setUserStatus")).allowed)));
            this.properties.put(PanelSetting.TRANSFER_CALL_TO_CELL_PHONE, new PermissionSetting(this, SettingType.PERMISSSION, true, String.valueOf(((AccessRule)permissions.get("transferToCellPhone")).allowed)));
            this.properties.put(PanelSetting.AGENT_LOGIN, new PermissionSetting(this, SettingType.PERMISSSION, true, String.valueOf(((AccessRule)permissions.get("agentLogin")).allowed)));
            this.properties.put(PanelSetting.ADD_TEMP_MEETME_ROOM, new PermissionSetting(this, SettingType.PERMISSSION, true, String.valueOf(((AccessRule)permissions.get("addMeetMeRoom")).allowed)));
            this.properties.put(PanelSetting.LISTEN_TO_VOICE_MAIL, new PermissionSetting(this, SettingType.PERMISSSION, true, String.valueOf(((AccessRule)permissions.get("listenToVoiceMail")).allowed)));
            this.properties.put(PanelSetting.DELETE_VOICE_MAIL, new PermissionSetting(this, SettingType.PERMISSSION, true, String.valueOf(((AccessRule)permissions.get("deleteVoiceMail")).allowed)));
            this.properties.put(PanelSetting.MOVE_VOICE_MAIL, new PermissionSetting(this, SettingType.PERMISSSION, true, String.valueOf(((AccessRule)permissions.get("moveVoiceMail")).allowed)));
            this.properties.put(PanelSetting.PAUSE_MEMBER, new PermissionSetting(this, SettingType.PERMISSSION, true, String.valueOf(((AccessRule)permissions.get("pauseMember")).allowed)));
            this.properties.put(PanelSetting.DO_NOT_DISTURB, new PermissionSetting(this, SettingType.PERMISSSION, true, String.valueOf(((AccessRule)permissions.get("doNotDisturb")).allowed)));
            return "";
        }
        return formatError("Permission set could not be found", true);
    }

    // Opens the permission set that the current scope holds for the given remote extension.
    private String applyRemoteExtensionPermissions(final String extension) {
        final ServerSettings loader = ServerConfig.settingsLoader;
        final PermissionStore config = ServerConfig.databaseConfig;
        ConcurrentHashMap permissions = null;
        switch (getModeSwitchTable()[this.mode.ordinal()]) {
            case 1: {
                permissions = config.extensionPermissions;
                this.scope = AccessMode.DEFAULT;
                this.context = new ConcurrentHashMap();
                break;
            }
            case 5: {
                final LocationConfig lc = (LocationConfig) loader.locations.get(this.context.get("location"));
                if (lc != null) {
                    final TenantConfig tc = (TenantConfig) lc.subEntries.get(this.context.get("tenant"));
                    if (tc != null) {
                        final ProfileConfig pro = (ProfileConfig) tc.profileConfigs.get(this.target);
                        if (pro != null) {
                            // Unlike the local variant, a profile with no matching rule gets no
                            // specific message. It ends at the generic "could not be found" error.
                            for (final Object item : config.extensionOverrides) {
                                final ExtensionPermissionOverride rule = (ExtensionPermissionOverride) item;
                                // A rule must match both the override coordinates (location by
                                // suffix, tenant, profile) and its own location, tenant and
                                // extension. The extension must equal the argument exactly.
                                if (rule.overrideLocation.endsWith(lc.name) && rule.overrideTenant.equals(tc.name) && rule.overrideProfile.equals(this.target) && rule.location.equals(lc.name) && rule.tenant.equals(tc.name) && rule.extension.equals(extension)) {
                                    permissions = rule.attributes;
                                    this.scope = AccessMode.OVERRIDE;
                                    this.context = new ConcurrentHashMap();
                                    this.context.put("location", lc.name);
                                    this.context.put("tenant", tc.name);
                                    this.context.put("profile", pro.login);
                                    break;
                                }
                            }
                        }
                    }
                }
                break;
            }
            case 8: {
                final LocationConfig lc = (LocationConfig) loader.locations.get(this.context.get("location"));
                if (lc != null) {
                    final TenantConfig tc = (TenantConfig) lc.subEntries.get(this.context.get("tenant"));
                    if (tc != null) {
                        for (final Object item : config.permissionGroups) {
                            final PermissionGroup temp = (PermissionGroup) item;
                            if (temp.location.equals(lc.name) && temp.tenant.equals(tc.name) && temp.name.equals(this.target)) {
                                // Only the extension entries of this one group are searched. The
                                // inner loop stops at the first entry for the requested extension.
                                for (final Object entry : temp.extensionPermissions) {
                                    final ExtensionPermission ep = (ExtensionPermission) entry;
                                    if (ep.location.equals(lc.name) && ep.tenant.equals(tc.name) && ep.extension.equals(extension)) {
                                        permissions = ep.permissions;
                                        this.scope = AccessMode.GROUP;
                                        this.context = new ConcurrentHashMap();
                                        this.context.put("location", lc.name);
                                        this.context.put("tenant", tc.name);
                                        this.context.put("group", temp.name);
                                        break;
                                    }
                                }
                                // The outer loop stops at the first group with the right name even
                                // when it had no entry for the extension. A later group with the
                                // same name is never searched, and permissions stays null.
                                break;
                            }
                        }
                    }
                }
                break;
            }
            case 10:
            case 11:
            case 12:
            case 13:
            case 14: {
                switch (getScopeSwitchTable()[this.scope.ordinal()]) {
                    case 1: {
                        permissions = config.extensionPermissions;
                        this.scope = AccessMode.DEFAULT;
                        this.context = new ConcurrentHashMap();
                        break;
                    }
                    case 2: {
                        final LocationConfig lc = (LocationConfig) loader.locations.get(this.context.get("location"));
                        if (lc != null) {
                            final TenantConfig tc = (TenantConfig) lc.subEntries.get(this.context.get("tenant"));
                            if (tc != null) {
                                for (final Object item : config.permissionGroups) {
                                    final PermissionGroup temp = (PermissionGroup) item;
                                    // As in the local variant, the group is identified by context
                                    // "group" rather than target, because target holds the
                                    // extension while inside a remote permission node.
                                    if (temp.location.equals(lc.name) && temp.tenant.equals(tc.name) && temp.name.equals(this.context.get("group"))) {
                                        for (final Object entry : temp.extensionPermissions) {
                                            final ExtensionPermission ep = (ExtensionPermission) entry;
                                            if (ep.location.equals(lc.name) && ep.tenant.equals(tc.name) && ep.extension.equals(extension)) {
                                                permissions = ep.permissions;
                                                this.scope = AccessMode.GROUP;
                                                this.context = new ConcurrentHashMap();
                                                this.context.put("location", lc.name);
                                                this.context.put("tenant", tc.name);
                                                this.context.put("group", temp.name);
                                                break;
                                            }
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                        break;
                    }
                    case 3: {
                        final LocationConfig lc = (LocationConfig) loader.locations.get(this.context.get("location"));
                        if (lc != null) {
                            final TenantConfig tc = (TenantConfig) lc.subEntries.get(this.context.get("tenant"));
                            if (tc != null) {
                                final ProfileConfig pro = (ProfileConfig) tc.profileConfigs.get(this.context.get("profile"));
                                if (pro != null) {
                                    for (final Object item : config.extensionOverrides) {
                                        final ExtensionPermissionOverride rule = (ExtensionPermissionOverride) item;
                                        // The profile is compared against context.get("profile"),
                                        // which holds pro.login from when the override scope was
                                        // entered.
                                        if (rule.overrideLocation.endsWith(lc.name) && rule.overrideTenant.equals(tc.name) && rule.overrideProfile.equals(this.context.get("profile")) && rule.location.equals(lc.name) && rule.tenant.equals(tc.name) && rule.extension.equals(extension)) {
                                            permissions = rule.attributes;
                                            this.scope = AccessMode.OVERRIDE;
                                            this.context = new ConcurrentHashMap();
                                            this.context.put("location", lc.name);
                                            this.context.put("tenant", tc.name);
                                            this.context.put("profile", pro.login);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    }
                    default: {
                        return formatError("Invalid command. Type \"help\" for a list of commands", true);
                    }
                }
                break;
            }
            default: {
                return formatError("Invalid command. Type \"help\" for a list of commands", true);
            }
        }
        if (permissions != null) {
            this.mode = ObjectType.REMOTE_EXTENSION_PERMISSION;
            // target keeps the extension, so that reopening from this node and saving its settings
            // refer to the same remote extension.
            this.target = extension;
            this.editing = false;
            this.isModified = false;
            this.properties = new ConcurrentHashMap();
            // The remote view has 19 keys, a different set from the local view. Keys such as
            // "stealCall", "barge", "chat" and "viewCID" exist only here. The same rule about
            // missing keys applies.
            this.properties.put(PanelSetting.CALL_VOICE_MAIL, new PermissionSetting(this, SettingType.PERMISSSION, true, String.valueOf(((AccessRule)permissions.get("callVoicemail")).allowed)));
            this.properties.put(PanelSetting.TRANSFER_TO, new PermissionSetting(this, SettingType.PERMISSSION, true, String.valueOf(((AccessRule)permissions.get("transferTo")).allowed)));
            this.properties.put(PanelSetting.TRANSFER_CALL_TO_VOICE_MAIL, new PermissionSetting(this, SettingType.PERMISSSION, true, String.valueOf(((AccessRule)permissions.get("transferToVoicemail")).allowed)));
            this.properties.put(PanelSetting.STEAL_CALL, new PermissionSetting(this, SettingType.PERMISSSION, true, String.valueOf(((AccessRule)permissions.get("stealCall")).allowed)));
            this.properties.put(PanelSetting.RECORD, new PermissionSetting(this, SettingType.PERMISSSION, true, String.valueOf(((AccessRule)permissions.get("record")).allowed)));
            this.properties.put(PanelSetting.ORIGINATE_TO, new PermissionSetting(this, SettingType.PERMISSSION, true, String.valueOf(((AccessRule)permissions.get("originateTo")).allowed)));
            this.properties.put(PanelSetting.EMAIL, new PermissionSetting(this, SettingType.PERMISSSION, true, String.valueOf(((AccessRule)permissions.get("email")).allowed)));
            this.properties.put(PanelSetting.CALL_CELL_PHONE, new PermissionSetting(this, SettingType.PERMISSSION, true, String.valueOf(((AccessRule)permissions.get("callCellPhone")).allowed)));
            this.properties.put(PanelSetting.BARGE, new PermissionSetting(this, SettingType.PERMISSSION, true, String.valueOf(((AccessRule)permissions.get("barge")).allowed)));
            this.properties.put(PanelSetting.TRANSFER_CALL_TO_CELL_PHONE, new PermissionSetting(this, SettingType.PERMISSSION, true, String.valueOf(((AccessRule)permissions.get("transferToCellPhone")).allowed)));
            this.properties.put(PanelSetting.CHAT, new PermissionSetting(this, SettingType.PERMISSSION, true, String.valueOf(((AccessRule)permissions.get("chat")).allowed)));
            this.properties.put(PanelSetting.AGENT_LOGIN, new PermissionSetting(this, SettingType.PERMISSSION, true, String.valueOf(((AccessRule)permissions.get("agentLogin")).allowed)));
            this.properties.put(PanelSetting.VIEW_CALLS, new PermissionSetting(this, SettingType.PERMISSSION, true, String.valueOf(((AccessRule)permissions.get("viewCalls")).allowed)));
            this.properties.put(PanelSetting.VIEW_CALLER_ID, new PermissionSetting(this, SettingType.PERMISSSION, true, String.valueOf(((AccessRule)permissions.get("viewCID")).allowed)));
            this.properties.put(PanelSetting.FORWARD_VOICE_MAIL_TO, new PermissionSetting(this, SettingType.PERMISSSION, true, String.valueOf(((AccessRule)permissions.get("forwardVoiceMailTo")).allowed)));
            this.properties.put(PanelSetting.SET_USER_STATUS, new PermissionSetting(this, SettingType.PERMISSSION, true, String.valueOf(((AccessRule)permissions.get("setUserStatus")).allowed)));
            this.properties.put(PanelSetting.SET_USER_STATUS_NOTE, new PermissionSetting(this, SettingType.PERMISSSION, true, String.valueOf(((AccessRule)permissions.get("setUserStatusNote")).allowed)));
            this.properties.put(PanelSetting.PAUSE_MEMBER, new PermissionSetting(this, SettingType.PERMISSSION, true, String.valueOf(((AccessRule)permissions.get("pauseMember")).allowed)));
            this.properties.put(PanelSetting.DO_NOT_DISTURB, new PermissionSetting(this, SettingType.PERMISSSION, true, String.valueOf(((AccessRule)permissions.get("doNotDisturb")).allowed)));
            return "";
        }
        return formatError("Permission set could not be found", true);
    }

	/**
	 * Looks up the parking lot permission set for the current mode and scope. It then switches the
	 * session to PARKING_LOT_PERMISSION with three settings loaded. Returns "" on success,
	 * otherwise a formatError message.
	 */
	private String enableParkingLotPermission() {
		ServerSettings settings = ServerConfig.settingsLoader;
		// The local context is the PermissionStore, while this.context is the session's key map.
		// Both appear side by side below: context.permissionGroups and the override lists come from the
		// store, and this.context.get(...) reads the session keys.
		PermissionStore context = ServerConfig.databaseConfig;
		ConcurrentHashMap permSet = null;
		switch (getModeSwitchTable()[this.mode.ordinal()]) {
            case 1: {
                permSet = context.parkingLotPermissions;
                // The default set is not tied to a location, tenant, group or profile, so context
                // is emptied.
                this.scope = AccessMode.DEFAULT;
                this.context = new ConcurrentHashMap();
                break;
            }
            case 5: {
                // The location and tenant are read from the current context before it is replaced
                // below. In this branch the profile comes from target, not from context.
                LocationConfig locationConfig = (LocationConfig)settings.locations.get(this.context.get("location"));
                if (locationConfig != null) {
                    ProfileConfig profileConfig;
                    TenantConfig tenantConfig = (TenantConfig)locationConfig.subEntries.get(this.context.get("tenant"));
                    if (tenantConfig != null && (profileConfig = (ProfileConfig)tenantConfig.profileConfigs.get(this.target)) != null) {
                        Iterator iterator = context.parkingLotOverrides.iterator();
                        while (iterator.hasNext()) {
                            ParkingLotOverride override;
                            // The location is matched by suffix (endsWith), while the tenant and
                            // profile must be equal. The first override that matches is used.
                            if (!(override = (ParkingLotOverride)iterator.next()).overrideLocation.endsWith(locationConfig.name) || !override.overrideTenant.equals(tenantConfig.name) || !override.overrideProfile.equals(this.target)) continue;
                            permSet = override.permissions;
                            this.scope = AccessMode.OVERRIDE;
                            this.context = new ConcurrentHashMap();
                            this.context.put("location", locationConfig.name);
                            this.context.put("tenant", tenantConfig.name);
                            this.context.put("profile", profileConfig.login);
                            break;
                        }
                        // Reached only when the location, tenant and profile all resolve but no
                        // override matches. If the location, tenant or profile is missing, the
                        // code falls through to the generic "could not be found" error instead.
                        if (permSet == null) {
                            return formatError("Parking lot permission overrides are not active for this profile", true);
                        }
                    }
                }
                break;
            }
            case 8: {
                LocationConfig locationConfig = (LocationConfig)settings.locations.get(this.context.get("location"));
                if (locationConfig != null) {
                    PermissionGroup permGroup;
                    TenantConfig tenantConfig = (TenantConfig)locationConfig.subEntries.get(this.context.get("tenant"));
                    if (tenantConfig == null) break;
                    Iterator iterator = context.permissionGroups.iterator();
                    // A match does not end the scan. After taking the first matching member of a
                    // group, the loop moves on to the next group, so the last matching group with
                    // a matching member decides permSet.
                    block26 : do {
                        if (!iterator.hasNext()) break;
                        permGroup = (PermissionGroup)iterator.next();
                        if (!permGroup.location.equals(locationConfig.name) || !permGroup.tenant.equals(tenantConfig.name) || !permGroup.name.equals(this.target)) continue;
                        Iterator iterator2 = permGroup.parkingLotPermissions.iterator();
                        while (iterator2.hasNext()) {
                            ParkingLotPermission member;
                            if (!(member = (ParkingLotPermission)iterator2.next()).location.equals(locationConfig.name)) continue;
                            permSet = member.permissions;
                            this.scope = AccessMode.GROUP;
                            this.context = new ConcurrentHashMap();
                            this.context.put("location", locationConfig.name);
                            this.context.put("tenant", tenantConfig.name);
                            this.context.put("group", permGroup.name);
                            continue block26;
                        }
                    } while (true);
                }
                break;
            }
            case 10: 
            case 11: 
            case 12: 
            case 13: 
            case 14: {
                // In these modes the set is reloaded for the scope already selected. The group or
                // profile name is taken from context, which an earlier successful lookup filled,
                // rather than from target.
                switch (PermissionCommandThread.getScopeSwitchTable()[this.scope.ordinal()]) {
                    case 1: {
                        permSet = context.parkingLotPermissions;
                        this.scope = AccessMode.DEFAULT;
                        this.context = new ConcurrentHashMap();
                        break;
                    }
                    case 2: {
                        LocationConfig locationConfig = (LocationConfig)settings.locations.get(this.context.get("location"));
                        if (locationConfig != null) {
                            PermissionGroup permGroup;
                            TenantConfig tenantConfig = (TenantConfig)locationConfig.subEntries.get(this.context.get("tenant"));
                            if (tenantConfig == null) break;
                            Iterator iterator = context.permissionGroups.iterator();
                            block27 : do {
                                if (!iterator.hasNext()) break;
                                permGroup = (PermissionGroup)iterator.next();
                                if (!permGroup.location.equals(locationConfig.name) || !permGroup.tenant.equals(tenantConfig.name) || !permGroup.name.equals(this.context.get("group"))) continue;
                                Iterator iterator2 = permGroup.parkingLotPermissions.iterator();
                                while (iterator2.hasNext()) {
                                    ParkingLotPermission member;
                                    if (!(member = (ParkingLotPermission)iterator2.next()).location.equals(locationConfig.name)) continue;
                                    permSet = member.permissions;
                                    this.scope = AccessMode.GROUP;
                                    this.context = new ConcurrentHashMap();
                                    this.context.put("location", locationConfig.name);
                                    this.context.put("tenant", tenantConfig.name);
                                    this.context.put("group", permGroup.name);
                                    continue block27;
                                }
                            } while (true);
                        }
                        break;
                    }
                    case 3: {
                        ProfileConfig profileConfig;
                        LocationConfig locationConfig = (LocationConfig)settings.locations.get(this.context.get("location"));
                        if (locationConfig != null) {
                            TenantConfig tenantConfig = (TenantConfig)locationConfig.subEntries.get(this.context.get("tenant"));
                            if (tenantConfig != null && (profileConfig = (ProfileConfig)tenantConfig.profileConfigs.get(this.context.get("profile"))) != null) {
                                Iterator iterator = context.parkingLotOverrides.iterator();
                                while (iterator.hasNext()) {
                                    ParkingLotOverride override;
                                    if (!(override = (ParkingLotOverride)iterator.next()).overrideLocation.endsWith(locationConfig.name) || !override.overrideTenant.equals(tenantConfig.name) || !override.overrideProfile.equals(this.context.get("profile"))) continue;
                                    permSet = override.permissions;
                                    // The new context keeps the profile key, so a later reload in
                                    // the OVERRIDE scope finds the same profile again.
                                    this.scope = AccessMode.OVERRIDE;
                                    this.context = new ConcurrentHashMap();
                                    this.context.put("location", locationConfig.name);
                                    this.context.put("tenant", tenantConfig.name);
                                    this.context.put("profile", profileConfig.login);
                                    break;
                                }
                                if (permSet == null) {
                                    return formatError("Parking lot permission overrides are not active for this profile", true);
                                }
                            }
                        }
                        break;
                    }
                    default: {
                        return formatError("Invalid command. Type \"help\" for a list of commands", true);
                    }
                }
                break;
            }
            default: {
                return formatError("Invalid command. Type \"help\" for a list of commands", true);
            }
		}
		// this.scope and this.context change only inside a branch that found a set. So every error
		// return leaves mode, scope, target, context and properties as they were.
		if (permSet == null) {
		    return formatError("Permission set could not be found", true);
		}
		// The mode must be switched only after the lookup, because the switch above dispatched on
		// the previous mode.
		this.mode = ObjectType.PARKING_LOT_PERMISSION;
		// A parking lot permission has no sub-target, so the prompt shows no "/target" part.
		this.target = "";
		this.editing = false;
		// Cleared so that the new view starts unedited and the prompt shows neither " NEW" nor
		// "*".
		this.isModified = false;
		this.properties = new ConcurrentHashMap();
		// The keys "park", "setParkedCallNote" and "unpark" must each be present in permSet. A
		// missing key yields null from get, and reading allowed then throws NullPointerException.
		this.properties.put(PanelSetting.PARK_CALL, new PermissionSetting(this, SettingType.PERMISSSION, true, String.valueOf(((AccessRule)permSet.get("park")).allowed)));
		this.properties.put(PanelSetting.SET_PARKED_CALL_NOTE, new PermissionSetting(this, SettingType.PERMISSSION, true, String.valueOf(((AccessRule)permSet.get("setParkedCallNote")).allowed)));
		this.properties.put(PanelSetting.UNPARK_CALL, new PermissionSetting(this, SettingType.PERMISSSION, true, String.valueOf(((AccessRule)permSet.get("unpark")).allowed)));
		return "";
	}

	/**
	 * Same lookup as for parking lots, but every group or override entry must also match this
	 * queue name. On success the session becomes QUEUE_PERMISSION with the queue as its target.
	 */
	private String enableQueuePermission(String queue) {
		ServerSettings settings = ServerConfig.settingsLoader;
		PermissionStore context = ServerConfig.databaseConfig;
		ConcurrentHashMap permSet = null;
		switch (getModeSwitchTable()[this.mode.ordinal()]) {
            case 1: {
                permSet = context.queuePermissions;
                this.scope = AccessMode.DEFAULT;
                this.context = new ConcurrentHashMap();
                break;
            }
            case 5: {
                ProfileConfig profileConfig;
                LocationConfig locationConfig = (LocationConfig)settings.locations.get(this.context.get("location"));
                if (locationConfig != null) {
                    TenantConfig tenantConfig = (TenantConfig)locationConfig.subEntries.get(this.context.get("tenant"));
                    if (tenantConfig != null && (profileConfig = (ProfileConfig)tenantConfig.profileConfigs.get(this.target)) != null) {
                        Iterator iterator = context.queueOverrides.iterator();
                        QueuePermissionOverride override;
                        do {
                            if (!iterator.hasNext()) break;
                            // Both the owner of the override (overrideLocation suffix,
                            // overrideTenant, overrideProfile) and the queue it covers (location,
                            // tenant, queue) must match. No override-specific error exists here; a
                            // miss gives the generic error below.
                            if (!(override = (QueuePermissionOverride)iterator.next()).overrideLocation.endsWith(locationConfig.name) || !override.overrideTenant.equals(tenantConfig.name) || !override.overrideProfile.equals(this.target) || !override.location.equals(locationConfig.name) || !override.tenant.equals(tenantConfig.name) || !override.queue.equals(queue)) continue;
                            permSet = override.permissions;
                            this.scope = AccessMode.OVERRIDE;
                            this.context = new ConcurrentHashMap();
                            this.context.put("location", locationConfig.name);
                            this.context.put("tenant", tenantConfig.name);
                            this.context.put("profile", profileConfig.login);
                            break;
                        } while (true);
                    }
                }
                break;
            }
            case 8: {
                LocationConfig locationConfig = (LocationConfig)settings.locations.get(this.context.get("location"));
                if (locationConfig != null) {
                    TenantConfig tenantConfig = (TenantConfig)locationConfig.subEntries.get(this.context.get("tenant"));
                    if (tenantConfig == null) break;
                    Iterator iterator = context.permissionGroups.iterator();
                    // only the first matching group is searched
                    do {
                        if (!iterator.hasNext()) break;
                        PermissionGroup permGroup = (PermissionGroup)iterator.next();
                        if (!permGroup.location.equals(locationConfig.name) || !permGroup.tenant.equals(tenantConfig.name) || !permGroup.name.equals(this.target)) continue;
                        Iterator iterator2 = permGroup.queuePermissions.iterator();
                        while (iterator2.hasNext()) {
                            GroupPermission permission;
                            if (!(permission = (GroupPermission)iterator2.next()).location.equals(locationConfig.name) || !permission.tenant.equals(tenantConfig.name) || !permission.queue.equals(queue)) continue;
                            permSet = permission.permissions;
                            this.scope = AccessMode.GROUP;
                            this.context = new ConcurrentHashMap();
                            this.context.put("location", locationConfig.name);
                            this.context.put("tenant", tenantConfig.name);
                            this.context.put("group", permGroup.name);
                            break;
                        }
                        // The search stops after the first group whose location, tenant and name
                        // match. If that group has no entry for this queue, permSet stays null.
                        break;
                    } while (true);
                }
                break;
            }
            case 10: 
            case 11: 
            case 12: 
            case 13: 
            case 14: {
                switch (PermissionCommandThread.getScopeSwitchTable()[this.scope.ordinal()]) {
                    case 1: {
                        permSet = context.queuePermissions;
                        this.scope = AccessMode.DEFAULT;
                        this.context = new ConcurrentHashMap();
                        break;
                    }
                    case 2: {
                        LocationConfig locationConfig = (LocationConfig)settings.locations.get(this.context.get("location"));
                        if (locationConfig != null) {
                            PermissionGroup permGroup;
                            TenantConfig tenantConfig = (TenantConfig)locationConfig.subEntries.get(this.context.get("tenant"));
                            if (tenantConfig == null) break;
                            Iterator iterator = context.permissionGroups.iterator();
                            // only the first matching group is searched
                            do {
                                if (!iterator.hasNext()) break;
                                permGroup = (PermissionGroup)iterator.next();
                                // The group name comes from context, as stored by the last
                                // successful GROUP lookup.
                                if (!permGroup.location.equals(locationConfig.name) || !permGroup.tenant.equals(tenantConfig.name) || !permGroup.name.equals(this.context.get("group"))) continue;
                                Iterator iterator2 = permGroup.queuePermissions.iterator();
                                while (iterator2.hasNext()) {
                                    GroupPermission permission;
                                    if (!(permission = (GroupPermission)iterator2.next()).location.equals(locationConfig.name) || !permission.tenant.equals(tenantConfig.name) || !permission.queue.equals(queue)) continue;
                                    permSet = permission.permissions;
                                    this.scope = AccessMode.GROUP;
                                    this.context = new ConcurrentHashMap();
                                    this.context.put("location", locationConfig.name);
                                    this.context.put("tenant", tenantConfig.name);
                                    this.context.put("group", permGroup.name);
                                    break;
                                }
                                // As above, permSet stays null when the selected group has no
                                // entry for this queue.
                                break;
                            } while (true);
                        }
                        break;
                    }
                    case 3: {
                        ProfileConfig profileConfig;
                        LocationConfig locationConfig = (LocationConfig)settings.locations.get(this.context.get("location"));
                        if (locationConfig != null) {
                            TenantConfig tenantConfig = (TenantConfig)locationConfig.subEntries.get(this.context.get("tenant"));
                            if (tenantConfig != null && (profileConfig = (ProfileConfig)tenantConfig.profileConfigs.get(this.context.get("profile"))) != null) {
                                Iterator iterator = context.queueOverrides.iterator();
                                while (iterator.hasNext()) {
                                    QueuePermissionOverride override;
                                    if (!(override = (QueuePermissionOverride)iterator.next()).overrideLocation.endsWith(locationConfig.name) || !override.overrideTenant.equals(tenantConfig.name) || !override.overrideProfile.equals(this.context.get("profile")) || !override.location.equals(locationConfig.name) || !override.tenant.equals(tenantConfig.name) || !override.queue.equals(queue)) continue;
                                    permSet = override.permissions;
                                    this.scope = AccessMode.OVERRIDE;
                                    this.context = new ConcurrentHashMap();
                                    this.context.put("location", locationConfig.name);
                                    this.context.put("tenant", tenantConfig.name);
                                    this.context.put("profile", profileConfig.login);
                                    break;
                                }
                            }
                        }
                        break;
                    }
                    default: {
                        return formatError("Invalid command. Type \"help\" for a list of commands", true);
                    }
                }
                break;
            }
            default: {
                return formatError("Invalid command. Type \"help\" for a list of commands", true);
            }
		}
		if (permSet == null) {
		    return formatError("Permission set could not be found", true);
		}
		this.mode = ObjectType.QUEUE_PERMISSION;
		// The queue name becomes the target, so the prompt ends in "/queue".
		this.target = queue;
		this.editing = false;
		this.isModified = false;
		this.properties = new ConcurrentHashMap();
		// Each of "transferTo", "stealCall", "dynamicLogin" and "display" must be present in
		// permSet, or reading allowed throws NullPointerException.
		this.properties.put(PanelSetting.TRANSFER_TO, new PermissionSetting(this, SettingType.PERMISSSION, true, String.valueOf(((AccessRule)permSet.get("transferTo")).allowed)));
		this.properties.put(PanelSetting.STEAL_CALL, new PermissionSetting(this, SettingType.PERMISSSION, true, String.valueOf(((AccessRule)permSet.get("stealCall")).allowed)));
		this.properties.put(PanelSetting.DYNAMIC_LOGIN, new PermissionSetting(this, SettingType.PERMISSSION, true, String.valueOf(((AccessRule)permSet.get("dynamicLogin")).allowed)));
		this.properties.put(PanelSetting.DISPLAY, new PermissionSetting(this, SettingType.PERMISSSION, true, String.valueOf(((AccessRule)permSet.get("display")).allowed)));
		return "";
	}

	/**
	 * Same lookup again, keyed by meet-me room. On success the session becomes MEETME_PERMISSION
	 * with the room as its target.
	 */
	private String enableMeetMePermission(String room) {
		ServerSettings settings = ServerConfig.settingsLoader;
		PermissionStore context = ServerConfig.databaseConfig;
		ConcurrentHashMap permSet = null;
		switch (getModeSwitchTable()[this.mode.ordinal()]) {
            case 1: {
                permSet = context.meetMeRoomPermissions;
                this.scope = AccessMode.DEFAULT;
                this.context = new ConcurrentHashMap();
                break;
            }
            case 5: {
                ProfileConfig profileConfig;
                LocationConfig locationConfig = (LocationConfig)settings.locations.get(this.context.get("location"));
                if (locationConfig != null) {
                    TenantConfig tenantConfig = (TenantConfig)locationConfig.subEntries.get(this.context.get("tenant"));
                    if (tenantConfig != null && (profileConfig = (ProfileConfig)tenantConfig.profileConfigs.get(this.target)) != null) {
                        Iterator iterator = context.meetMeRoomOverrides.iterator();
                        MeetMeRoomOverride override;
                        do {
                            if (!iterator.hasNext()) break;
                            // The override must match its owner by location suffix, tenant and
                            // profile, and must cover this room in this location and tenant.
                            if (!(override = (MeetMeRoomOverride)iterator.next()).overrideLocation.endsWith(locationConfig.name) || !override.overrideTenant.equals(tenantConfig.name) || !override.overrideProfile.equals(this.target) || !override.location.equals(locationConfig.name) || !override.tenant.equals(tenantConfig.name) || !override.meetMeRoom.equals(room)) continue;
                            permSet = override.overrides;
                            this.scope = AccessMode.OVERRIDE;
                            this.context = new ConcurrentHashMap();
                            this.context.put("location", locationConfig.name);
                            this.context.put("tenant", tenantConfig.name);
                            this.context.put("profile", profileConfig.login);
                            break;
                        } while (true);
                    }
                }
                break;
            }
            case 8: {
                LocationConfig locationConfig = (LocationConfig)settings.locations.get(this.context.get("location"));
                if (locationConfig != null) {
                    TenantConfig tenantConfig = (TenantConfig)locationConfig.subEntries.get(this.context.get("tenant"));
                    if (tenantConfig == null) break;
                    Iterator iterator = context.permissionGroups.iterator();
                    // only the first matching group is searched
                    do {
                        if (!iterator.hasNext()) break;
                        PermissionGroup permGroup = (PermissionGroup)iterator.next();
                        if (!permGroup.location.equals(locationConfig.name) || !permGroup.tenant.equals(tenantConfig.name) || !permGroup.name.equals(this.target)) continue;
                        Iterator iterator2 = permGroup.meetMeRoomPermissions.iterator();
                        while (iterator2.hasNext()) {
                            MeetMeRoomPermission permission;
                            if (!(permission = (MeetMeRoomPermission)iterator2.next()).location.equals(locationConfig.name) || !permission.tenant.equals(tenantConfig.name) || !permission.meetMeRoom.equals(room)) continue;
                            permSet = permission.permissions;
                            this.scope = AccessMode.GROUP;
                            this.context = new ConcurrentHashMap();
                            this.context.put("location", locationConfig.name);
                            this.context.put("tenant", tenantConfig.name);
                            this.context.put("group", permGroup.name);
                            break;
                        }
                        // If the first matching group has no entry for this room, permSet stays
                        // null and the generic error follows.
                        break;
                    } while (true);
                }
                break;
            }
            case 10: 
            case 11: 
            case 12: 
            case 13: 
            case 14: {
                switch (PermissionCommandThread.getScopeSwitchTable()[this.scope.ordinal()]) {
                    case 1: {
                        permSet = context.meetMeRoomPermissions;
                        this.scope = AccessMode.DEFAULT;
                        this.context = new ConcurrentHashMap();
                        break;
                    }
                    case 2: {
                        LocationConfig locationConfig = (LocationConfig)settings.locations.get(this.context.get("location"));
                        if (locationConfig != null) {
                            PermissionGroup permGroup;
                            TenantConfig tenantConfig = (TenantConfig)locationConfig.subEntries.get(this.context.get("tenant"));
                            if (tenantConfig == null) break;
                            Iterator iterator = context.permissionGroups.iterator();
                            // only the first matching group is searched
                            do {
                                if (!iterator.hasNext()) break;
                                permGroup = (PermissionGroup)iterator.next();
                                if (!permGroup.location.equals(locationConfig.name) || !permGroup.tenant.equals(tenantConfig.name) || !permGroup.name.equals(this.context.get("group"))) continue;
                                Iterator iterator2 = permGroup.meetMeRoomPermissions.iterator();
                                while (iterator2.hasNext()) {
                                    MeetMeRoomPermission permission;
                                    if (!(permission = (MeetMeRoomPermission)iterator2.next()).location.equals(locationConfig.name) || !permission.tenant.equals(tenantConfig.name) || !permission.meetMeRoom.equals(room)) continue;
                                    permSet = permission.permissions;
                                    this.scope = AccessMode.GROUP;
                                    this.context = new ConcurrentHashMap();
                                    this.context.put("location", locationConfig.name);
                                    this.context.put("tenant", tenantConfig.name);
                                    this.context.put("group", permGroup.name);
                                    break;
                                }
                                break;
                            } while (true);
                        }
                        break;
                    }
                    case 3: {
                        ProfileConfig profileConfig;
                        LocationConfig locationConfig = (LocationConfig)settings.locations.get(this.context.get("location"));
                        if (locationConfig != null) {
                            TenantConfig tenantConfig = (TenantConfig)locationConfig.subEntries.get(this.context.get("tenant"));
                            if (tenantConfig != null && (profileConfig = (ProfileConfig)tenantConfig.profileConfigs.get(this.context.get("profile"))) != null) {
                                Iterator iterator = context.meetMeRoomOverrides.iterator();
                                while (iterator.hasNext()) {
                                    MeetMeRoomOverride override;
                                    if (!(override = (MeetMeRoomOverride)iterator.next()).overrideLocation.endsWith(locationConfig.name) || !override.overrideTenant.equals(tenantConfig.name) || !override.overrideProfile.equals(this.context.get("profile")) || !override.location.equals(locationConfig.name) || !override.tenant.equals(tenantConfig.name) || !override.meetMeRoom.equals(room)) continue;
                                    permSet = override.overrides;
                                    this.scope = AccessMode.OVERRIDE;
                                    this.context = new ConcurrentHashMap();
                                    this.context.put("location", locationConfig.name);
                                    this.context.put("tenant", tenantConfig.name);
                                    this.context.put("profile", profileConfig.login);
                                    break;
                                }
                            }
                        }
                        break;
                    }
                    default: {
                        return formatError("Invalid command. Type \"help\" for a list of commands", true);
                    }
                }
                break;
            }
            default: {
                return formatError("Invalid command. Type \"help\" for a list of commands", true);
            }
		}
		if (permSet == null) {
		    return formatError("Permission set could not be found", true);
		}
		this.mode = ObjectType.MEETME_PERMISSION;
		// The room name becomes the target, so the prompt ends in "/room".
		this.target = room;
		this.editing = false;
		this.isModified = false;
		this.properties = new ConcurrentHashMap();
		// Six keys are required here: "stealCall", "transferTo", "originateTo", "muteUser",
		// "kickUser" and "display".
		this.properties.put(PanelSetting.STEAL_CALL, new PermissionSetting(this, SettingType.PERMISSSION, true, String.valueOf(((AccessRule)permSet.get("stealCall")).allowed)));
		this.properties.put(PanelSetting.TRANSFER_TO, new PermissionSetting(this, SettingType.PERMISSSION, true, String.valueOf(((AccessRule)permSet.get("transferTo")).allowed)));
		this.properties.put(PanelSetting.ORIGINATE_TO, new PermissionSetting(this, SettingType.PERMISSSION, true, String.valueOf(((AccessRule)permSet.get("originateTo")).allowed)));
		this.properties.put(PanelSetting.MUTE_USERS, new PermissionSetting(this, SettingType.PERMISSSION, true, String.valueOf(((AccessRule)permSet.get("muteUser")).allowed)));
		this.properties.put(PanelSetting.KICK_USERS, new PermissionSetting(this, SettingType.PERMISSSION, true, String.valueOf(((AccessRule)permSet.get("kickUser")).allowed)));
		this.properties.put(PanelSetting.DISPLAY, new PermissionSetting(this, SettingType.PERMISSSION, true, String.valueOf(((AccessRule)permSet.get("display")).allowed)));
		return "";
	}

	private void printPrompt() {
		// With no writer, nothing is printed.
		if (this.writer != null) {
			// Example: for product P, mode M, scope GROUP, target "sales", editing and modified,
			// the prompt is "P/M [GROUP]/sales NEW* # ", using each enum's toString. Scope NONE
			// and an empty target each drop their part.
			String modeQ = this.scope != AccessMode.NONE ? " [" + this.scope.toString() + "]" : "";
			String editQ = this.editing ? " NEW" : "";
			String modifiedBool = this.isModified ? "*" : "";
			String targetQ = this.target.equals("") ? "" : "/" + this.target;
			// print adds no line end, so flush is needed to push the prompt to the client before
			// waiting for input.
			this.writer.print(ProductInfo.productName + "/" + this.mode + modeQ + targetQ + editQ + modifiedBool + " # ");
			this.writer.flush();
		}
	}

   /**
    * Builds a multi-line text snapshot of the session. mode and scope must be non-null, or
    * toString throws.
    */
   private String dumpState() {
      String str = "MODE: " + this.mode.toString() + TextFormat.lineSeparator()
            + "PERMISSION_MODE: " + this.scope.toString() + TextFormat.lineSeparator()
            + "NEW: " + this.editing + TextFormat.lineSeparator()
            + "MODIFIED: " + this.isModified + TextFormat.lineSeparator()
            + "ID: " + this.target + TextFormat.lineSeparator()
            + "PROPERTIES:" + TextFormat.lineSeparator();
      // ConcurrentHashMap enumerations are weakly consistent, so entries added or removed during
      // the dump may or may not appear.
      Enumeration<PanelSetting> accessKeys = this.properties.keys();
      while (accessKeys.hasMoreElements()) {
         PanelSetting key = accessKeys.nextElement();
         PermissionSetting settings = (PermissionSetting)this.properties.get(key);
         str = str + "\t" + key + "=" + settings.value + " (" + settings.type + ") " + "{" + settings.required + "}"
               + TextFormat.lineSeparator();
      } 
      str = str + "PARENT TRACKER:" + TextFormat.lineSeparator();
      Enumeration<String> privileges = this.context.keys();
      while (privileges.hasMoreElements()) {
         String sb = privileges.nextElement();
         String i = (String)this.context.get(sb);
         str = str + "\t" + sb + ":" + i + TextFormat.lineSeparator();
      }
      return str;
   }

   /**
    * Always appends a trailing period after the message, e.g. "Error:bad id.".
    */
   private static String formatError(String message, boolean raw) {
      StringBuilder sb = new StringBuilder();
      sb.append("Error:").append(message).append(".").append(TextFormat.lineSeparator());
      return sb.toString();
   }

   private static String toErrorMessage(String in) {
      // Empty input yields an empty string rather than a bare "Error:" line.
      if (in.equals(""))
         return "";
      StringBuilder out = new StringBuilder();
      out.append("Error:").append(ErrorMessages.lookupMessage(in)).append(TextFormat.lineSeparator());
      return out.toString();
   }

   public final void shutdown() {
      try {
         DebugLog.log((new StringBuilder())
               .append("Stopping CLI handler IP:").append(this.socket.getInetAddress().toString())
               .toString(), DebugLog.CORE_LEVEL);
         // Detached before the writer is closed so debug output is no longer routed to this
         // client.
         DebugLog.removeDebugWriter(this.writer);
         if (this.socket != null)
            this.socket.close();
         if (this.reader != null)
            this.reader.close();
         if (this.writer != null)
            this.writer.close();
      } catch (IOException e) {
         DebugLog.logException(e, DebugLog.ERROR_LEVEL);
      }
      // Runs even if a close threw, so the server always drops this handler.
      this.server.removeHandler(this);
   }

    /**
     * Builds one "key = value" line per entry in properties, each ending with a line separator.
     * Returns "" when the map is empty. Line order follows the map's enumeration, so it is not
     * fixed. Keys must be PanelSetting and values PermissionSetting, or the casts throw.
     */
    private String describePermissions()
    {
        String description = "";

        Enumeration enumeration = properties.keys();

        while (enumeration.hasMoreElements())
        {
            PanelSetting key = (PanelSetting)enumeration.nextElement();

            PermissionSetting setting = (PermissionSetting)properties.get(key);

            String value;

            // parseBoolean ignores case, so "TRUE" prints "allow". Any other value, including
            // null, prints "deny".
            if (setting.type == SettingType.PERMISSSION)
                value = (Boolean.parseBoolean(setting.value) ? "allow" : "deny");
            else
                value = setting.value;

            description = new StringBuilder(String.valueOf(description)).append(key.toString().toLowerCase()).append(" = ").append(value).append(TextFormat.lineSeparator()).toString();
        }

        return description;
    }

    /**
     * Works only in PROFILE mode, and only when target is a schedule config of the context's
     * location and tenant. If no override exists yet, it stores an all-allow one, saves, resets
     * server state and returns "". Every other path returns error text and changes nothing.
     */
    private String addPermissions(Command command)
    {
        PermissionStore store = ServerConfig.databaseConfig;

        ServerSettings config = ServerConfig.settingsLoader;

        ConcurrentHashMap<String, Boolean> permissions = new ConcurrentHashMap<>();

        if (this.mode == ObjectType.PROFILE)
        {
            LocationConfig location = (LocationConfig)config.locations.get(this.context.get("location"));
            
            if (location != null)
            {
                TenantConfig tenant = (TenantConfig)location.subEntries.get(this.context.get("tenant"));

                if (tenant != null)
                {
                    if (tenant.profileConfigs.containsKey(this.target))  
                    {
                        if (command.option != null)
                        {
                            // 5: local extension permissions, 7: parking lot permissions
                            switch (getKeywordSwitchTable()[command.option.ordinal()])
                            {
                                case 5:
                                    SelfPermissionOverride binding = null;

                                    // An entry matches only when location, tenant and profile all
                                    // match. The first match ends the search.
                                    for (Iterator iterator = store.selfOverrides.iterator(); iterator.hasNext();)
                                    {
                                        SelfPermissionOverride current = (SelfPermissionOverride)iterator.next();

                                        if (current.overrideLocation.equals(this.context.get("location")))
                                        {
                                            if (current.overrideTenant.equals(this.context.get("tenant")))
                                            {
                                                if (current.overrideProfile.equals(this.target))
                                                {
                                                    binding = current;
                                                    break;
                                                }
                                            }
                                        }
                                    }

                                    // A new local-extension override starts with the eighteen
                                    // permissions of the local view allowed.
                                    if (binding == null)
                                    {
                                        permissions.put("mute", new Boolean(true));
                                        permissions.put("hold", new Boolean(true));
                                        permissions.put("record", new Boolean(true));
                                        permissions.put("hangup", new Boolean(true));
                                        permissions.put("callVoicemail", new Boolean(true));
                                        permissions.put("callCellPhone", new Boolean(true));
                                        permissions.put("transferToVoicemail", new Boolean(true));
                                        permissions.put("transferToCellPhone", new Boolean(true));
                                        permissions.put("setUserStatus", new Boolean(true));
                                        permissions.put("setUserStatusNote", new Boolean(true));
                                        permissions.put("addExtensionDirectory", new Boolean(true));
                                        permissions.put("agentLogin", new Boolean(true));
                                        permissions.put("addMeetMeRoom", new Boolean(true));
                                        permissions.put("listenToVoiceMail", new Boolean(true));
                                        permissions.put("deleteVoiceMail", new Boolean(true));
                                        permissions.put("moveVoiceMail", new Boolean(true));
                                        permissions.put("pauseMember", new Boolean(true));
                                        permissions.put("doNotDisturb", new Boolean(true));

                                        // The store is changed and saved before the server state
                                        // is reset, so the reset runs only once the new override
                                        // is persisted.
                                        store.selfOverrides.add(store.createSelfOverride((String)this.context.get("location"), (String)this.context.get("tenant"), 
                                            this.target, store.copyAccessRules(permissions)));

                                        store.save();

                                        ISymphonyServer.resetServerState();

                                        return "";
                                    }

                                    return formatError(new StringBuilder("Local extension permissions for profile \"").append(this.target).append("\" are already active").toString(), true);

                                case 7:
                                    ParkingLotOverride override = null;

                                    for (Iterator iterator = store.parkingLotOverrides.iterator(); iterator.hasNext();)
                                    {
                                        ParkingLotOverride current = (ParkingLotOverride)iterator.next();

                                        if (current.overrideLocation.equals(this.context.get("location")))
                                        {
                                            if (current.overrideTenant.equals(this.context.get("tenant")))
                                            {
                                                if (current.overrideProfile.equals(this.target))
                                                {                                                     
                                                    // Parking entries also carry their own location,
                                                    // which must equal the context location. The create
                                                    // call below passes the context location in both
                                                    // positions, so a new entry passes this test.
                                                    if (current.location.equals(this.context.get("location")))
                                                    {                    
                                                        override = current;
                                                        break;   
                                                    }                                                                                                   
                                                }
                                            }
                                        }
                                    }

                                    if (override == null)
                                    {
                                        // A new parking override starts with all three parking
                                        // permissions allowed.
                                        permissions.put("park", new Boolean(true));
                                        permissions.put("unpark", new Boolean(true));
                                        permissions.put("setParkedCallNote", new Boolean(true));

                                        store.parkingLotOverrides.add(store.createParkingLotOverride((String)this.context.get("location"), (String)this.context.get("tenant"), 
                                            this.target, (String)this.context.get("location"), store.copyAccessRules(permissions)));

                                        store.save();

                                        ISymphonyServer.resetServerState();

                                        return "";
                                    }

                                    return formatError(new StringBuilder("Parking lot permissions for profile \"").append(this.target).append("\" are already active").toString(), true);

                                default:
                                    return formatError("Invalid command. Type \"help\" for a list of commands", true);
                            }
                        }

                        return formatError("Invalid command. Type \"help\" for a list of commands", true);             
                    }   
                }
            }

            // Reached when the location, the tenant or the target profile is missing from the
            // settings.
            return formatError(new StringBuilder("Profile \"").append((String)this.context.get("profile")).append("\" not found").toString(), true);
        }

        return formatError("Invalid command. Type \"help\" for a list of commands", true);
    }

    /**
     * Unlike addPermissions, this does not look the location, tenant or profile up in the
     * settings. It only searches the stored overrides. At most one entry is removed per call.
     * Returns "" on success.
     */
    private String removePermissions(Command command)
    {
        PermissionStore permissionSet = ServerConfig.databaseConfig;

        if (this.mode == ObjectType.PROFILE)
        {
            if (command.option != null)
            {
                // 5: local extension permissions, 7: parking lot permissions
                switch (getKeywordSwitchTable()[command.option.ordinal()])
                {
                    case 5:
                        SelfPermissionOverride binding = null;

                        for (Iterator iterator = permissionSet.selfOverrides.iterator(); iterator.hasNext();)
                        {
                            SelfPermissionOverride current = (SelfPermissionOverride)iterator.next();

                            if (current.overrideLocation.equals(this.context.get("location")))
                            {
                                if (current.overrideTenant.equals(this.context.get("tenant")))
                                {
                                    if (current.overrideProfile.equals(this.target))
                                    {
                                        binding = current;
                                        break;
                                    }
                                }
                            }
                        }

                        if (binding == null)
                            return formatError(new StringBuilder("Local extension permissions for profile \"").append(this.target).append("\" are not active").toString(), true);

                        permissionSet.selfOverrides.remove(binding);

                        break;

                    case 7:
                        ParkingLotOverride override = null;

                        for (Iterator iterator = permissionSet.parkingLotOverrides.iterator(); iterator.hasNext();)
                        {
                            ParkingLotOverride current = (ParkingLotOverride)iterator.next();

                            if (current.overrideLocation.equals(this.context.get("location")))
                            {
                                if (current.overrideTenant.equals(this.context.get("tenant")))
                                {
                                    if (current.overrideProfile.equals(this.target))
                                    {
                                        // There is no break here, so when several entries match,
                                        // the last one found is removed.
                                        if (current.location.equals(this.context.get("location")))
                                            override = current;
                                    }
                                }
                            }
                        }

                        if (override == null)
                            return formatError(new StringBuilder("Parking lot permissions for profile \"").append(this.target).append("\" are not active").toString(), true);

                        permissionSet.parkingLotOverrides.remove(override);

                        break;

                    default:
                        return formatError("Invalid command. Type \"help\" for a list of commands", true);
                }

                // Save and reset are shared by both cases. Error paths return before this point,
                // so a failed removal never saves.
                permissionSet.save();

                ISymphonyServer.resetServerState();

                return "";
            }

            return formatError("Invalid command. Type \"help\" for a list of commands", true);
        }

        return formatError("Invalid command. Type \"help\" for a list of commands", true);
    }

	/**
	 * The keywords of CommandOption in the order of the case numbers the switches on
	 * command.option use; "" marks a number no case uses.
	 */
	private static final List<String> keywordCases = Arrays.asList("ERROR", "CORE", "AJ", "COMMUNICATION",
			"LOCAL", "REMOTE", "PARK", "QUEUE", "MEETME", "LOCATION", "LOCATIONS", "TENANT", "TENANTS",
			"EXTENSION", "EXTENSIONS", "PROFILE", "PROFILES", "QUEUES", "PERMGROUP", "PERMGROUPS", "STATUS",
			"STATUSES", "USERSTATUS", "NOTE", "RETURNTIME", "MEMBER", "MEMBERS", "", "", "", "", "", "",
			"ACTIVATE", "NAME", "CLIENTS", "DAYS", "AGENTS", "AGENT", "SERIAL", "PROVIDER_STATUS",
			"PROVIDER_ACCOUNT", "PROVIDER_PLAN");

	/**
	 * Case numbers of an enum whose switches number the constants in declaration order from 1.
	 */
	private static int[] caseNumbers(final int count) {
		final int[] table = new int[count];
		for (int index = 0; index < count; index++) {
			table[index] = index + 1;
		}
		return table;
	}

	private static int[] getCategorySwitchTable() {
		if (categorySwitchTable == null) {
			categorySwitchTable = caseNumbers(PanelSection.values().length);
		}
		return categorySwitchTable;
	}

	private static int[] getCommandSwitchTable() {
		if (commandSwitchTable == null) {
			commandSwitchTable = caseNumbers(ServerCommand.values().length);
		}
		return commandSwitchTable;
	}

	private static int[] getModeSwitchTable() {
		if (modeSwitchTable == null) {
			modeSwitchTable = caseNumbers(ObjectType.values().length);
		}
		return modeSwitchTable;
	}

	private static int[] getScopeSwitchTable() {
		if (scopeSwitchTable == null) {
			scopeSwitchTable = caseNumbers(AccessMode.values().length);
		}
		return scopeSwitchTable;
	}

	private static int[] getUpdateStateSwitchTable() {
		if (updateStateSwitchTable == null) {
			updateStateSwitchTable = caseNumbers(UpdateStatus.values().length);
		}
		return updateStateSwitchTable;
	}

	private static int[] getSettingTypeSwitchTable() {
		if (settingTypeSwitchTable == null) {
			settingTypeSwitchTable = caseNumbers(SettingType.values().length);
		}
		return settingTypeSwitchTable;
	}

	private static int[] getKeywordSwitchTable() {
		if (keywordSwitchTable == null) {
			final int[] table = new int[CommandOption.values().length];
			for (final CommandOption keyword : CommandOption.values()) {
				table[keyword.ordinal()] = keywordCases.indexOf(keyword.name()) + 1;
			}
			keywordSwitchTable = table;
		}
		return keywordSwitchTable;
	}
}

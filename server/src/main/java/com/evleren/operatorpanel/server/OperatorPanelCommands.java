/*
 * Implements the panel's administrative commands as static methods. Each one checks its string
 * arguments, changes the running server objects reached through ISymphonyServer together with
 * their persistent counterparts under ServerConfig, and returns "" on success or a numeric error
 * code string. Most commands first resolve a location by label (0027 if the live location or its
 * LocationConfig is absent) and then a tenant inside it (0028 if either side is absent), so the
 * live tree and the config tree must stay keyed alike. A change is made on the live object,
 * mirrored into the config object, then saved. Removals and renames also carry over to
 * databaseConfig, securityConfig directories, tenantConfig and agentConfig contacts, with
 * ISymphonyServer.resetServerState run after the database save.
 */
package com.evleren.operatorpanel.server;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Going by the calls made, removeMailbox, renameRoutingEntry, updateExtension and createExtension
 * act on extensions, and removeChannel, renameChannel, renameMailbox and addMailbox act on queues.
 * removeUser, renameUser, updateUser and addUser act on conference rooms, and deleteEntry,
 * replaceEntry, setAgentState and addAgent act on user availability entries. removeCallerEntry,
 * renameCallerEntry, createTenant and addExtension act on tenants.
 */
public class OperatorPanelCommands
{
	/**
	 * Set by the three-argument constructor; the no-argument constructor leaves both null.
	 */
	public String label = null;
	public String value = null;

	public OperatorPanelCommands(PbxExtension extension, String label, String value)
	{
		this.label = label;
		this.value = value;
	}

	public OperatorPanelCommands()
	{

	}

	/**
	 * Applies the global server options and returns the first validation code, or "" after saving.
	 * If the local ports or the star2star remote server changed, every value is stored and the
	 * whole server is restarted. Otherwise the button flags, admin credentials, update URL and
	 * HTTP port are applied in place.
	 */
	public static String setRouteOptions(String primaryPort, String secondaryPort, String httpPort, String adminUser, String adminPassword, String routePassword,
		String star2starHost, String star2starPort, String star2starUser, String star2starPassword, ConcurrentHashMap buttonSettings)
	{
		// Validation runs before any parsing, so the parseInt calls below cannot throw for the
		// primary, secondary or HTTP port once it has passed.
		String errorsCheckResult = validateServerPorts(primaryPort, secondaryPort, httpPort, adminUser, adminPassword, star2starHost, star2starPort, star2starUser,
			star2starPassword);
		if (!errorsCheckResult.equals("")) return errorsCheckResult;

		// Read before httpPort is overwritten, so the in-place path can tell whether the HTTP
		// server needs a restart.
		int httpPortPreviousValue = ServerConfig.settingsLoader.httpPort;
		int primaryPortValue = Integer.parseInt(primaryPort);
		int secondaryPortValue = Integer.parseInt(secondaryPort);
		int httpPortValue = Integer.parseInt(httpPort);
		int star2starPortValue = 0;
		// Outside star2star mode the star2star port is neither validated nor parsed, so its value
		// stays 0 whatever text was sent.
		if (ServerConfig.settingsLoader.itspMode.equals("star2star")) star2starPortValue = Integer.parseInt(star2starPort);
		// An empty routePassword is replaced by ProductInfo.website, and the resulting value is
		// what both paths store as updateSiteUrl.
		if (routePassword.equals("")) routePassword = ProductInfo.website;
		// These twelve flags are stored before the branch, so both paths save them. Each key must
		// map to a Boolean, because the in-place path below also unboxes every one.
		ServerConfig.settingsLoader.holdExtensionButton = (Boolean)buttonSettings.get("holdExtensionButtonEnabled");
		ServerConfig.settingsLoader.parkExtensionButton = (Boolean)buttonSettings.get("parkExtensionButtonEnabled");
		ServerConfig.settingsLoader.recordExtensionButton = (Boolean)buttonSettings.get("recordExtensionButtonEnabled");
		ServerConfig.settingsLoader.hangupExtensionButton = (Boolean)buttonSettings.get("hangupExtensionButtonEnabled");
		ServerConfig.settingsLoader.cellPhoneExtensionButton = (Boolean)buttonSettings.get("cellPhoneExtensionButtonEnabled");
		ServerConfig.settingsLoader.voiceMailExtensionButton = (Boolean)buttonSettings.get("voiceMailExtensionButtonEnabled");
		ServerConfig.settingsLoader.agentExtensionButton = (Boolean)buttonSettings.get("agentExtensionButtonEnabled");
		ServerConfig.settingsLoader.emailExtensionButton = (Boolean)buttonSettings.get("emailExtensionButtonEnabled");
		ServerConfig.settingsLoader.chatExtensionButton = (Boolean)buttonSettings.get("chatExtensionButtonEnabled");
		ServerConfig.settingsLoader.muteExtensionButton = (Boolean)buttonSettings.get("muteExtensionButtonEnabled");
		ServerConfig.settingsLoader.bargeExtensionButton = (Boolean)buttonSettings.get("bargeExtensionButtonEnabled");
		ServerConfig.settingsLoader.doNotDisturbExtensionButton = (Boolean)buttonSettings.get("doNotDisturbExtensionButtonEnabled");

		boolean restart = false;

		// In star2star mode any difference in remote host, port, login or password forces the
		// restart path, even when the local ports are unchanged. Example: only the star2star
		// password changes, so restart becomes true and the else branch saves and restarts.
		if (ServerConfig.settingsLoader.itspMode.equals("star2star"))
		{
			if (!ServerConfig.settingsLoader.remoteServer.host.equals(star2starHost) ||
				ServerConfig.settingsLoader.remoteServer.port != star2starPortValue ||
				!ServerConfig.settingsLoader.remoteServer.login.equals(star2starUser) ||
				!ServerConfig.settingsLoader.remoteServer.password.equals(star2starPassword)) restart = true;
		}

		// In-place path: both stored local ports equal the new ones and no remote change was
		// found. Example: stored ports 4000 and 4001, arguments "4000" and "4001", and the HTTP
		// port moved from 8080 to 8081 outside star2star mode. This branch runs, and only the HTTP
		// server is restarted.
		if (ServerConfig.settingsLoader.clientConnectionPort == primaryPortValue &&
			ServerConfig.settingsLoader.cliPort == secondaryPortValue && !restart)
		{
			// The live button switches are set here because the server keeps running; the restart
			// path does not call these setters.
			ISymphonyServer.setHoldButtonEnabled(((Boolean)buttonSettings.get("holdExtensionButtonEnabled")).booleanValue());
			ISymphonyServer.setParkButtonEnabled(((Boolean)buttonSettings.get("parkExtensionButtonEnabled")).booleanValue());
			ISymphonyServer.setRecordButtonEnabled(((Boolean)buttonSettings.get("recordExtensionButtonEnabled")).booleanValue());
			ISymphonyServer.setHangupButtonEnabled(((Boolean)buttonSettings.get("hangupExtensionButtonEnabled")).booleanValue());
			ISymphonyServer.setCellPhoneButtonEnabled(((Boolean)buttonSettings.get("cellPhoneExtensionButtonEnabled")).booleanValue());
			ISymphonyServer.setVoiceMailButtonEnabled(((Boolean)buttonSettings.get("voiceMailExtensionButtonEnabled")).booleanValue());
			ISymphonyServer.setAgentButtonEnabled(((Boolean)buttonSettings.get("agentExtensionButtonEnabled")).booleanValue());
			ISymphonyServer.setEmailButtonEnabled(((Boolean)buttonSettings.get("emailExtensionButtonEnabled")).booleanValue());
			ISymphonyServer.setChatButtonEnabled(((Boolean)buttonSettings.get("chatExtensionButtonEnabled")).booleanValue());
			ISymphonyServer.setMuteButtonEnabled(((Boolean)buttonSettings.get("muteExtensionButtonEnabled")).booleanValue());
			ISymphonyServer.setBargeButtonEnabled(((Boolean)buttonSettings.get("bargeExtensionButtonEnabled")).booleanValue());
			ISymphonyServer.setDoNotDisturbButtonEnabled(((Boolean)buttonSettings.get("doNotDisturbExtensionButtonEnabled")).booleanValue());

			ServerConfig.settingsLoader.systemAdmin.userName = adminUser;
			ServerConfig.settingsLoader.systemAdmin.password = adminPassword;
			ServerConfig.settingsLoader.updateSiteUrl = routePassword;
			ServerConfig.settingsLoader.httpPort = httpPortValue;

			// The HTTP server is stopped and started only when its port really changed. The new
			// port is already stored in httpPort at this point.
			if (httpPortPreviousValue != httpPortValue)
			{
				ISymphonyServer.stopHttpServer();
				ISymphonyServer.startHttpServer(false);
			}

			ServerConfig.settingsLoader.save();
		}
		else
		{
			// Restart path: every value, including the star2star remote server in that mode, is
			// written to the settings and saved before ISymphonyServer.restart is called.
			ServerConfig.settingsLoader.clientConnectionPort = primaryPortValue;
			ServerConfig.settingsLoader.cliPort = secondaryPortValue;

			ServerConfig.settingsLoader.systemAdmin.userName = adminUser;
			ServerConfig.settingsLoader.systemAdmin.password = adminPassword;
			ServerConfig.settingsLoader.updateSiteUrl = routePassword;
			ServerConfig.settingsLoader.httpPort = httpPortValue;

			if (ServerConfig.settingsLoader.itspMode.equals("star2star"))
			{
				ServerConfig.settingsLoader.remoteServer.host = star2starHost;
				ServerConfig.settingsLoader.remoteServer.port = star2starPortValue;
				ServerConfig.settingsLoader.remoteServer.login = star2starUser;
				ServerConfig.settingsLoader.remoteServer.password = star2starPassword;
			}

			ServerConfig.settingsLoader.save();

			ISymphonyServer.restart();
		}

		return "";
	}

	/**
	 * Returns "" when all server-level fields pass, otherwise the first failing code. Emptiness is
	 * checked first, then each port is parsed and range-checked. The star2star fields are checked
	 * only in that mode.
	 */
	public static String validateServerPorts(String primaryPort, String secondaryPort, String httpPort, String adminUser, String adminPassword,
		String star2starHost, String star2starPort, String star2starUser, String star2starPassword)
	{
		// Parallel arrays: an empty values[i] yields errorCodes[i], so the primary port gives
		// 0021, the secondary port 0022, the admin user 0023 and the admin password 0024. The
		// array order decides which code wins when several fields are empty.
		String[] errorCodes = { "0021", "0022", "0023", "0024" };
		String[] values = { primaryPort, secondaryPort, adminUser, adminPassword };

		for (int i = 0; i < errorCodes.length; i++)
		{
			if (values[i].equals("")) return errorCodes[i];
		}

		int portInt;

		try
		{
			portInt = Integer.parseInt(primaryPort);
		}
		catch (NumberFormatException e)
		{
			return "0025";
		}

		// These range checks reject only values above 65535. Example: "70000" parses and returns
		// 0025, and "abc" fails to parse and also returns 0025.
		if (portInt > 65535) return "0025";

		try
		{
			portInt = Integer.parseInt(secondaryPort);
		}
		catch (NumberFormatException e)
		{
			return "0026";
		}

		if (portInt > 65535) return "0026";

		// The HTTP port is not in the emptiness list, so an empty HTTP port fails parseInt here.
		// It shares code 0026 with the secondary port.
		try
		{
			portInt = Integer.parseInt(httpPort);
		}
		catch (NumberFormatException e)
		{
			return "0026";
		}

		if (portInt > 65535) return "0026";

		if (ServerConfig.settingsLoader.itspMode.equals("star2star"))
		{
			// The star2star remote server follows the same scheme: host 0030, port 0031, user
			// 0032, password 0033, then 0036 for a port that does not parse or exceeds 65535.
			// These are the same codes validateServerEndpoint uses for a location's host, port,
			// user and password.
			errorCodes = new String[] { "0030", "0031", "0032", "0033" };

			values = new String[] { star2starHost, star2starPort, star2starUser, star2starPassword };

			for (int i = 0; i < errorCodes.length; i++)
			{
				if (values[i].equals("")) return errorCodes[i];
			}

			try
			{
				portInt = Integer.parseInt(star2starPort);
			}
			catch (NumberFormatException e)
			{
				return "0036";
			}

			if (portInt > 65535) return "0036";
		}

		return "";
	}

	/**
	 * Deletes a location and everything attached to it: the live location, its settings entry, its
	 * database entries, every directory whose location matches, its tenantConfig data and its
	 * agent contact entry. Returns 0027 when no running location has this label, and in that case
	 * nothing is removed.
	 */
	public static String removeServer(String label)
	{
		AsteriskActionHandler location = ISymphonyServer.getLocation(label);

		if (location == null)
		{
			return "0027";
		}
		else
		{
			ISymphonyServer.removeLocation(label);
		}

		// The live location is already gone when the settings are saved. The other stores are then
		// cleaned in turn, each followed by its own save.
		ServerConfig.settingsLoader.locations.remove(label);
		ServerConfig.settingsLoader.save();

		ServerConfig.databaseConfig.removeByName(label);
		ServerConfig.databaseConfig.save();

		// Called after the database store is saved, the same order used by the other commands that
		// remove or rename database entries.
		ISymphonyServer.resetServerState();

		ExtensionDirectoryRegistry config = ServerConfig.securityConfig;
		String extNum = label;

		// The cast makes this a CopyOnWriteArrayList, whose for-each iterator walks a snapshot.
		// Removing matches from config.directories inside the loop therefore neither skips
		// elements nor throws. The label is compared with each directory's location field.
		for (Directory directory : (CopyOnWriteArrayList<Directory>)config.directories)
		{
			if (directory.location.equals(extNum))
			{
				config.directories.remove(directory);
			}
		}

		ServerConfig.securityConfig.save();

		ServerConfig.tenantConfig.removeLocation(label);
		ServerConfig.tenantConfig.save();

		// The agent contact map is keyed by location label, so this drops the whole location's
		// contacts in one step.
		ServerConfig.agentConfig.contacts.remove(label);
		ServerConfig.agentConfig.save();

		return "";
	}

	/**
	 * Renames a location in the live server, the settings, the database, the directories,
	 * tenantConfig and the agent contacts. Returns 0027 if label is not running and 0029 if
	 * newLabel already is.
	 */
	public static String renameServer(String label, String newLabel)
	{
		AsteriskActionHandler location = ISymphonyServer.getLocation(label);

		if (location == null)
		{
			return "0027";
		}
		else if (ISymphonyServer.getLocation(newLabel) != null)
		{
			// When newLabel equals label, getLocation(newLabel) finds the location itself.
			// Renaming a location to its own name therefore returns 0029 and changes nothing.
			return "0029";
		}

		// The live rename comes first. Each store is then renamed and saved in turn, with
		// resetServerState after the database step.
		ISymphonyServer.renameLocation(label, newLabel);

		ServerConfig.settingsLoader.renameLocation(label, newLabel);
		ServerConfig.settingsLoader.save();

		ServerConfig.databaseConfig.renameByName(label, newLabel);
		ServerConfig.databaseConfig.save();

		ISymphonyServer.resetServerState();

		ExtensionDirectoryRegistry config = ServerConfig.securityConfig;
		String extension = newLabel;
		String extNum = label;

		// Entries are only modified, not removed, so the indexed loop visits each one. Every
		// directory that pointed at the old label is repointed at newLabel.
		for (int i = 0; i < config.directories.size(); i++)
		{
			if (((Directory)config.directories.get(i)).location.equals(extNum))
			{
				((Directory)config.directories.get(i)).location = extension;
			}
		}

		ServerConfig.securityConfig.save();

		ServerConfig.tenantConfig.renameLocation(label, newLabel);
		ServerConfig.tenantConfig.save();

		ContactList contactList = ServerConfig.agentConfig;
		extension = newLabel;
		extNum = label;

		// The contact entry is re-keyed: its name is set to newLabel, it is stored under newLabel,
		// then the old key is removed. removeCallerEntry later removes a location's contacts by
		// this name field, so the name and the key must stay equal.
		ContactLocation contactLocation = (ContactLocation)contactList.contacts.get(extNum);

		if (contactLocation != null)
		{
			contactLocation.name = extension;
			contactList.contacts.put(extension, contactLocation);
			contactList.contacts.remove(extNum);
		}

		ServerConfig.agentConfig.save();

		// Only the star2star PBX type starts a LocationReloadThread for the renamed location.
		if (ServerConfig.settingsLoader.itspMode.equals("star2star") && !label.equals(newLabel))
		{
			(new LocationReloadThread(newLabel)).start();
		}

		return "";
	}

	/**
	 * Changes a location's connection, Jabber, voice mail agent and extension URL settings, with
	 * checks that match createLocation. When the connection settings match the stored ones, the
	 * live location is updated in place. Otherwise the config is rewritten and the location is
	 * reloaded.
	 */
	public static String updateLocation(String name, String host, String port, String username, String password, String timeout,
		String jabberHost, String jabberDomain, String jabberResource, String jabberPort, boolean maskJabberUserNameWithProfile, boolean logJabberMessages,
		String adminPassword, boolean deviceUserMode, boolean forceDND, boolean reloadOnDialPlanReload, boolean forceClientUpdate, boolean webServiceEnabled,
		String webServiceHost, String webServicePort, String webServiceUser, String webServicePassword, String voiceMailPath,
		boolean confBridge, ConcurrentHashMap settings)
	{
		// Both the stored LocationConfig and the running location are required. If either is
		// missing the method returns 0027 before any field is validated.
		LocationConfig locationConfig = (LocationConfig)ServerConfig.settingsLoader.locations.get(name);
		AsteriskActionHandler location;

		if (locationConfig == null || (location = ISymphonyServer.getLocation(name)) == null)
		{
			return "0027";
		}

		// The same checks as createLocation. On success every parseInt below is known to succeed:
		// port and timeout always, jabberPort when it is non-empty, and webServicePort when the
		// service is enabled.
		String errorsCheckResult = validateServerEndpoint(host, port, username, password, timeout, jabberPort, adminPassword, webServiceEnabled,
			webServiceHost, webServicePort, webServiceUser, webServicePassword);
		if (!errorsCheckResult.equals("")) return errorsCheckResult;

		int portInt = Integer.parseInt(port);
		int timeoutInt = Integer.parseInt(timeout);
		// Defaults: an empty jabberPort becomes 5222. webServicePort is read only when the service
		// is enabled; otherwise 51000 is stored.
		int jabberPortInt = 5222;

		if (!jabberPort.equals(""))
		{
			jabberPortInt = Integer.parseInt(jabberPort);
		}

		int webServicePortInt = 51000;

		if (webServiceEnabled)
		{
			webServicePortInt = Integer.parseInt(webServicePort);
		}

		// The exact text "localhost" is replaced by the local machine's address.
		// InetAddress.toString returns "hostname/literal address", so the text after the last '/'
		// is kept and lower-cased. If getLocalHost fails, the error is logged and an empty Jabber
		// host is stored.
		if (jabberHost.equals("localhost"))
		{
			try
			{
				String hostName = InetAddress.getLocalHost().toString();
				int i = hostName.lastIndexOf('/');
				if (i != -1) jabberHost = hostName.substring(i + 1).toLowerCase();
				else jabberHost = hostName.toLowerCase();
			}
			catch (UnknownHostException e)
			{
				DebugLog.logException(e, DebugLog.ERROR_LEVEL);
				jabberHost = "";
			}
		}

		// An empty resource is replaced by a fresh String copy of
		// ProductInfo.defaultJabberResource.
		if (jabberResource.equals("")) jabberResource = new String(ProductInfo.defaultJabberResource);

		// An empty path gets the fixed default below. A non-empty path loses one trailing slash,
		// so "/data/vm/" becomes "/data/vm".
		if (voiceMailPath.equals(""))
		{
			voiceMailPath = "/var/spool/asterisk/voicemail";
		}
		else if (voiceMailPath.endsWith("/"))
		{
			voiceMailPath = voiceMailPath.substring(0, voiceMailPath.length() - 1);
		}

		// If host, port, username, password, deviceUserMode and forceDND all match, the running location is
		// updated in place. Any difference stores the whole config and reloads the location
		// instead.
		if (locationConfig.host.equals(host) &&
			locationConfig.port == portInt &&
			locationConfig.login.equals(username) &&
			locationConfig.password.equals(password) &&
			locationConfig.deviceUserMode == deviceUserMode &&
			locationConfig.forceDND == forceDND)
		{
			// connection settings are unchanged, so the running location is updated in place
			String prevLocationJabberHost = locationConfig.jabberHost;
			// The previous Jabber and voice mail agent values are captured before any assignment.
			// The comparisons after the save use them to decide whether profiles must log in again
			// and whether the agent must be stopped, started or restarted.
			String prevLocationJabberDomain = locationConfig.jabberDomain;
			String prevLocationJabberResource = locationConfig.jabberResource;
			int prevLocationJabberPort = locationConfig.jabberPort;

			boolean prevLocationWebService = locationConfig.useVoiceMailAgent;
			String prevLocationWebServiceHost = locationConfig.voiceMailAgentHost;
			int prevLocationWebServicePort = locationConfig.voiceMailAgentPort;
			String prevLocationWebServiceUser = locationConfig.voiceMailAgentUserName;
			String prevLocationWebServicePassword = locationConfig.voiceMailAgentPassword;

			// The live location is updated first, then the same values are copied into
			// locationConfig. On this path forceClientUpdate is stored only in the config.
			location.setAdminPassword(adminPassword);
			location.setJabberHost(jabberHost);
			location.setJabberDomain(jabberDomain);
			location.setJabberResource(jabberResource);
			location.setJabberPort(jabberPortInt);
			location.setMaskJabberUserNameWithProfile(maskJabberUserNameWithProfile);
			location.setLogJabberMessages(logJabberMessages);
			location.setTimeout(timeoutInt);
			location.setReloadOnDialPlanReload(reloadOnDialPlanReload);
			location.switchVoicemailWatcher(voiceMailPath);
			location.setUseVoiceMailAgent(webServiceEnabled);
			location.getVoiceMailAgent().setHost(webServiceHost);
			location.getVoiceMailAgent().setPort(webServicePortInt);
			location.getVoiceMailAgent().setUser(webServiceUser);
			location.getVoiceMailAgent().setPassword(webServicePassword);
			location.setConfbridgeEnabled(confBridge);

			// A null settings map leaves both the live settings and extensionUrls unchanged.
			if (settings != null) location.setSettings(settings);

			locationConfig.adminPassword = adminPassword;

			locationConfig.jabberHost = jabberHost;
			locationConfig.jabberDomain = jabberDomain;
			locationConfig.jabberResource = jabberResource;
			locationConfig.jabberPort = jabberPortInt;
			locationConfig.maskJabberUserNameWithProfile = maskJabberUserNameWithProfile;
			locationConfig.logJabberMessages = logJabberMessages;
			locationConfig.originateTimeout = timeoutInt;
			locationConfig.reloadOnDialPlanReload = reloadOnDialPlanReload;
			locationConfig.forceClientUpdate = forceClientUpdate;

			locationConfig.useVoiceMailAgent = webServiceEnabled;
			locationConfig.voiceMailAgentHost = webServiceHost;
			locationConfig.voiceMailAgentPort = webServicePortInt;
			locationConfig.voiceMailAgentUserName = webServiceUser;
			locationConfig.voiceMailAgentPassword = webServicePassword;
			locationConfig.voiceMailDirectory = voiceMailPath;

			locationConfig.confBridge = confBridge;

			if (settings != null) locationConfig.extensionUrls = settings;

			// Saved before the profiles log in again and the agent is restarted, so the stored
			// settings already hold the new values at that point.
			ServerConfig.settingsLoader.save();

			// Any change in Jabber host, domain, resource or port makes every profile of every
			// tenant of this location refresh its login info.
			if (!locationConfig.jabberHost.equals(prevLocationJabberHost) ||
				!locationConfig.jabberDomain.equals(prevLocationJabberDomain) ||
				!locationConfig.jabberResource.equals(prevLocationJabberResource) ||
				locationConfig.jabberPort != prevLocationJabberPort)
			{
				// The tenant map and each profile map are copied first and walked through the
				// copies' Enumerations. The loops therefore see a fixed set even if the originals
				// change meanwhile.
				ConcurrentHashMap tenants = new ConcurrentHashMap<>(location.getTenants());
				Enumeration e = tenants.elements();

				while (e.hasMoreElements())
				{
					Tenant tenant = (Tenant)e.nextElement();
					ConcurrentHashMap container = new ConcurrentHashMap<>(tenant.getProfiles());
					Enumeration e2 = container.elements();

					while (e2.hasMoreElements())
					{
						Profile profile = (Profile)e2.nextElement();
						profile.updateLoginInfo();
					}
				}
			}

			// Voice mail agent transitions: on to off stops it, and off to on starts it. On to on
			// restarts it only when the host, port, user or password changed. Example: enabled
			// before and after, with only the password changed, gives stop then start.
			if (prevLocationWebService && !webServiceEnabled)
			{
				location.getVoiceMailAgent().stop();
			}
			else if (!prevLocationWebService && webServiceEnabled)
			{
				location.getVoiceMailAgent().start();
			}
			else if (prevLocationWebService && webServiceEnabled &&
				(!webServiceHost.equals(prevLocationWebServiceHost) ||
					webServicePortInt != prevLocationWebServicePort ||
					!webServiceUser.equals(prevLocationWebServiceUser) ||
					!webServicePassword.equals(prevLocationWebServicePassword)))
			{
				location.getVoiceMailAgent().stop();
				location.getVoiceMailAgent().start();
			}

			// A new MailboxLoadThread is started whenever the web service was switched on or off.
			if (prevLocationWebService != webServiceEnabled) (new MailboxLoadThread(location)).start();
		}
		else
		{
			// Connection path: every field, including host, port, login, password, deviceUserMode
			// and forceDND, is written to the config and saved. ISymphonyServer.reloadLocation is
			// then called with the location's name. The live setters above are not used on this
			// path.
			locationConfig.host = host;
			locationConfig.port = portInt;
			locationConfig.login = username;
			locationConfig.password = password;
			locationConfig.originateTimeout = timeoutInt;

			locationConfig.jabberHost = jabberHost;
			locationConfig.jabberDomain = jabberDomain;
			locationConfig.jabberResource = jabberResource;
			locationConfig.jabberPort = jabberPortInt;
			locationConfig.maskJabberUserNameWithProfile = maskJabberUserNameWithProfile;
			locationConfig.logJabberMessages = logJabberMessages;

			locationConfig.adminPassword = adminPassword;
			locationConfig.deviceUserMode = deviceUserMode;
			locationConfig.forceDND = forceDND;

			locationConfig.reloadOnDialPlanReload = reloadOnDialPlanReload;
			locationConfig.forceClientUpdate = forceClientUpdate;

			locationConfig.useVoiceMailAgent = webServiceEnabled;
			locationConfig.voiceMailAgentHost = webServiceHost;
			locationConfig.voiceMailAgentPort = webServicePortInt;
			locationConfig.voiceMailAgentUserName = webServiceUser;
			locationConfig.voiceMailAgentPassword = webServicePassword;
			locationConfig.voiceMailDirectory = voiceMailPath;

			locationConfig.confBridge = confBridge;

			if (settings != null) locationConfig.extensionUrls = settings;

			ServerConfig.settingsLoader.save();
			ISymphonyServer.reloadLocation(name);
		}

		return "";
	}

	/**
	 * Creates and starts a new location. The name must be non-empty (0046) and unused by a running
	 * location (0029). The field checks, defaults and normalisation match updateLocation.
	 */
	public static String createLocation(String name, String host, String port, String username, String password, String timeout,
		String jabberHost, String jabberDomain, String jabberResource, String jabberPort, boolean maskJabberUserNameWithProfile, boolean logJabberMessages,
		String adminPassword, boolean deviceUserMode, boolean forceDND, boolean reloadOnDialPlanReload, boolean forceClientUpdate, boolean webServiceEnabled,
		String webServiceHost, String webServicePort, String webServiceUser, String webServicePassword, String voiceMailPath,
		boolean confBridge, ConcurrentHashMap settings)
	{
		if (name.equals("")) return "0046";

		// Only running locations are searched for a duplicate; settingsLoader.locations is not
		// consulted here.
		if (ISymphonyServer.getLocation(name) != null) return "0029";

		String errorsCheckResult = validateServerEndpoint(host, port, username, password, timeout, jabberPort, adminPassword, webServiceEnabled,
			webServiceHost, webServicePort, webServiceUser, webServicePassword);
		if (!errorsCheckResult.equals("")) return errorsCheckResult;

		// The parsing, defaults, localhost replacement and path normalisation below repeat
		// updateLocation step for step, so both commands store the same values for the same input.
		int portInt = Integer.parseInt(port);
		int timeoutInt = Integer.parseInt(timeout);
		int jabberPortInt = 5222;

		if (!jabberPort.equals(""))
		{
			jabberPortInt = Integer.parseInt(jabberPort);
		}

		int webServicePortInt = 51000;

		if (webServiceEnabled)
		{
			webServicePortInt = Integer.parseInt(webServicePort);
		}

		if (jabberHost.equals("localhost"))
		{
			try
			{
				// This is the same "localhost" replacement as in updateLocation. It stores the
				// literal address found after the last '/' of InetAddress.toString().
				String hostName = InetAddress.getLocalHost().toString();
				int i = hostName.lastIndexOf('/');
				if (i != -1) jabberHost = hostName.substring(i + 1).toLowerCase();
				else jabberHost = hostName.toLowerCase();
			}
			catch (UnknownHostException e)
			{
				DebugLog.logException(e, DebugLog.ERROR_LEVEL);
				jabberHost = "";
			}
		}

		if (jabberResource.equals("")) jabberResource = new String(ProductInfo.defaultJabberResource);

		if (voiceMailPath.equals(""))
		{
			voiceMailPath = "/var/spool/asterisk/voicemail";
		}
		else if (voiceMailPath.endsWith("/"))
		{
			voiceMailPath = voiceMailPath.substring(0, voiceMailPath.length() - 1);
		}

		// The config entry is built first and handed to ISymphonyServer.addLocation to start the
		// live location, and the settings are saved afterwards. The boolean flags passed to
		// addLocation are fixed for this command.
		LocationConfig locationConfig = ServerConfig.settingsLoader.addLocation(name, host, portInt, username, password, timeoutInt, jabberHost,
			jabberDomain, jabberResource, jabberPortInt, maskJabberUserNameWithProfile, logJabberMessages, adminPassword, deviceUserMode, forceDND, reloadOnDialPlanReload, forceClientUpdate,
			webServiceEnabled, webServiceHost, webServicePortInt, webServiceUser, webServicePassword, voiceMailPath, confBridge, settings);
		ISymphonyServer.addLocation(locationConfig, false, true, true);
		ServerConfig.settingsLoader.save();

		return "";
	}

	/**
	 * Checks the fields shared by updateLocation and createLocation and returns "" or the first
	 * failing code. Required fields: host 0030, port 0031, username 0032, password 0033, timeout
	 * 0034 (0038 when it is not a number), adminPassword 0024.
	 */
	public static String validateServerEndpoint(String host, String port, String username, String password, String timeout, String jabberPort,
		String adminPassword, boolean webServiceEnabled, String webServiceHost, String webServicePort, String webServiceUser,
		String webServicePassword)
	{
		// Same pairing as validateServerPorts: the first empty entry in this order decides the
		// code. Example: a form with both host and port empty returns 0030.
		String[] errorCodes = { "0030", "0031", "0032", "0033", "0034", "0024" };
		String[] values = { host, port, username, password, timeout, adminPassword };

		for (int i = 0; i < errorCodes.length; i++)
		{
			if (values[i].equals("")) return errorCodes[i];
		}

		try
		{
			// Only parseability is checked for the timeout; any integer, including zero, passes.
			Integer.parseInt(timeout);
		}
		catch (NumberFormatException e)
		{
			return "0038";
		}

		int portInt;

		try
		{
			// The location port returns 0036 when it is not an integer or is above 65535.
			portInt = Integer.parseInt(port);
		}
		catch (NumberFormatException e)
		{
			return "0036";
		}

		if (portInt > 65535) return "0036";

		// portInt is reset to 5222 and replaced only when jabberPort is non-empty, so an empty
		// field passes the 0037 range check.
		portInt = 5222;

		if (!jabberPort.equals(""))
		{
			try
			{
				portInt = Integer.parseInt(jabberPort);
			}
			catch (NumberFormatException e)
			{
				return "0037";
			}
		}

		if (portInt > 65535) return "0037";

		// With the web service enabled, its fields are checked in the order host 0125, user 0127,
		// password 0128, port 0126, which is not numeric order. Code 0126 covers an empty,
		// unparsable or too large port. When the service is disabled these fields are ignored.
		if (webServiceEnabled)
		{
			if (webServiceHost.equals("")) return "0125";
			if (webServiceUser.equals("")) return "0127";
			if (webServicePassword.equals("")) return "0128";
			if (webServicePort.equals("")) return "0126";

			try
			{
				portInt = Integer.parseInt(webServicePort);
			}
			catch (NumberFormatException e)
			{
				return "0126";
			}

			if (portInt > 65535) return "0126";
		}

		return "";
	}

	/**
	 * Removes a user availability entry from a tenant. The entry must exist both in the live
	 * tenant and in tenantConfig.userAvailabilityConfigs; otherwise the method returns 0039 and
	 * nothing changes.
	 */
	public static String deleteEntry(String label, String subdirectory, String name)
	{
		String errorCode = "";
		AsteriskActionHandler location = ISymphonyServer.getLocation(label);

		if (location != null)
		{
			LocationConfig locationConfig = (LocationConfig)ServerConfig.settingsLoader.locations.get(label);

			if (locationConfig != null)
			{
				Tenant tenant = location.getTenant(subdirectory);

				if (tenant != null)
				{
					TenantConfig tenantConfig = (TenantConfig)locationConfig.subEntries.get(subdirectory);

					if (tenantConfig != null)
					{
						ExtensionState stateEntry = tenant.getUserStatus(name);

						// Both sides are removed before the single save, so the live tenant and
						// the stored config stay in step.
						if (stateEntry != null && tenantConfig.userAvailabilityConfigs.get(name) != null)
						{
							tenant.removeUserStatus(name);
							tenantConfig.userAvailabilityConfigs.remove(name);

							ServerConfig.settingsLoader.save();
						}
						else
						{
							errorCode = "0039";
						}
					}
					else
					{
						errorCode = "0028";
					}
				}
				else
				{
					errorCode = "0028";
				}
			}
			else
			{
				errorCode = "0027";
			}
		}
		else
		{
			errorCode = "0027";
		}

		return errorCode;
	}

	/**
	 * Renames a user availability entry from oldLabel to newLabel in the live tenant, the settings
	 * and tenantConfig.
	 */
	public static String replaceEntry(String label, String subdirectory, String oldLabel, String newLabel)
	{
		String errorCode = "";
		AsteriskActionHandler location = ISymphonyServer.getLocation(label);

		if (location != null)
		{
			LocationConfig locationConfig = (LocationConfig)ServerConfig.settingsLoader.locations.get(label);

			if (locationConfig != null)
			{
				Tenant tenant = location.getTenant(subdirectory);

				if (tenant != null)
				{
					TenantConfig tenantConfig = (TenantConfig)locationConfig.subEntries.get(subdirectory);

					if (tenantConfig != null)
					{
						// The exact text "Available" is refused as a new name with 0040. The
						// comparison is case-sensitive, so "available" passes this test.
						if (newLabel.equals("Available"))
						{
							errorCode = "0040";
						}
						else
						{
							// Only the config side is looked up for oldLabel; a missing config
							// entry gives 0039.
							UserStatus stateEntry = (UserStatus)tenantConfig.userAvailabilityConfigs.get(oldLabel);

							if (stateEntry != null)
							{
								// Returns 0041 when newLabel exists on either side. Because
								// oldLabel itself exists, renaming an entry to its own name also
								// returns 0041.
								if (tenant.getUserStatus(newLabel) == null &&
									!tenantConfig.userAvailabilityConfigs.containsKey(newLabel))
								{
									// The config entry keeps its object: its userName is changed,
									// it is put under newLabel, and only then is oldLabel removed.
									// The entry is never absent from the map.
									tenant.renameUserStatus(oldLabel, newLabel);

									stateEntry.userName = newLabel;
									tenantConfig.userAvailabilityConfigs.put(newLabel, stateEntry);
									tenantConfig.userAvailabilityConfigs.remove(oldLabel);

									ServerConfig.settingsLoader.save();
									// tenantConfig receives the same rename after the settings are
									// saved, and it is saved separately.
									ServerConfig.tenantConfig.setAvailability(label, subdirectory, oldLabel, newLabel);
									ServerConfig.tenantConfig.save();
								}
								else
								{
									errorCode = "0041";
								}
							}
							else
							{
								errorCode = "0039";
							}
						}
					}
					else
					{
						errorCode = "0028";
					}
				}
				else
				{
					errorCode = "0028";
				}
			}
			else
			{
				errorCode = "0027";
			}
		}
		else
		{
			errorCode = "0027";
		}

		return errorCode;
	}

	/**
	 * Sets the availability of an existing user entry. The entry must exist in both the config and
	 * the live tenant (0039). The state must be available, unavailable or out in any letter case
	 * (0042).
	 */
	public static String setAgentState(String label, String subdirectory, String name, String state)
	{
		String errorCode = "";
		AsteriskActionHandler location = ISymphonyServer.getLocation(label);

		if (location != null)
		{
			LocationConfig locationConfig = (LocationConfig)ServerConfig.settingsLoader.locations.get(label);

			if (locationConfig != null)
			{
				Tenant tenant = location.getTenant(subdirectory);

				if (tenant != null)
				{
					TenantConfig tenantConfig = (TenantConfig)locationConfig.subEntries.get(subdirectory);

					if (tenantConfig != null)
					{
						UserStatus stateEntry = (UserStatus)tenantConfig.userAvailabilityConfigs.get(name);

						if (stateEntry != null)
						{
							ExtensionState entry = tenant.getUserStatus(name);

							if (entry != null)
							{
								if (!state.toLowerCase().equals("available") &&
									!state.toLowerCase().equals("unavailable") &&
									!state.toLowerCase().equals("out"))
								{
									errorCode = "0042";
								}
								else
								{
									AvailabilityStatus agentState = toAgentState(state);

									// The same AvailabilityStatus value goes to the live entry and
									// to the stored UserStatus before the save.
									entry.setStatus(agentState);
									stateEntry.availability = agentState;

									ServerConfig.settingsLoader.save();
								}
							}
							else
							{
								errorCode = "0039";
							}
						}
						else
						{
							errorCode = "0039";
						}
					}
					else
					{
						errorCode = "0028";
					}
				}
				else
				{
					errorCode = "0028";
				}
			}
			else
			{
				errorCode = "0027";
			}
		}
		else
		{
			errorCode = "0027";
		}

		return errorCode;
	}

	/**
	 * Adds a user availability entry. Codes in order of checking: 0043 empty name, 0041 name
	 * already present on either side, 0042 bad state, 0044 when settingsLoader.addUserStatus
	 * returns null.
	 */
	public static String addAgent(String label, String subdirectory, String name, String state)
	{
		String errorCode = "";
		AsteriskActionHandler location = ISymphonyServer.getLocation(label);

		if (location != null)
		{
			LocationConfig locationConfig = (LocationConfig)ServerConfig.settingsLoader.locations.get(label);

			if (locationConfig != null)
			{
				Tenant tenant = location.getTenant(subdirectory);

				if (tenant != null)
				{
					TenantConfig tenantConfig = (TenantConfig)locationConfig.subEntries.get(subdirectory);

					if (tenantConfig != null)
					{
						if (name.equals(""))
						{
							errorCode = "0043";
						}
						else if (tenantConfig.userAvailabilityConfigs.get(name) == null &&
							tenant.getUserStatus(name) == null)
						{

							// The state is matched case-insensitively, so "Out", "OUT" and "out"
							// are all accepted.
							if (!state.toLowerCase().equals("available") &&
								!state.toLowerCase().equals("unavailable") &&
								!state.toLowerCase().equals("out"))
							{
								errorCode = "0042";
							}
							else
							{
								AvailabilityStatus agentState = toAgentState(state);
								// The config entry is created and saved first, and only a non-null
								// result is added to the live tenant. The two booleans passed to
								// addUserStatus are fixed for this command.
								UserStatus stateEntry = ServerConfig.settingsLoader.addUserStatus(label, subdirectory, name, agentState);

								if (stateEntry != null)
								{
									ServerConfig.settingsLoader.save();
									tenant.addUserStatus(stateEntry, false, true);
								}
								else
								{
									errorCode = "0044";
								}
							}
						}
						else
						{
							errorCode = "0041";
						}
					}
					else
					{
						errorCode = "0028";
					}
				}
				else
				{
					errorCode = "0028";
				}
			}
			else
			{
				errorCode = "0027";
			}
		}
		else
		{
			errorCode = "0027";
		}

		return errorCode;
	}

	/**
	 * Maps a state the caller has already checked: "available" gives AVAILABLE, "unavailable"
	 * gives UNAVAILABLE, and any other text gives OUT. After the callers' checks, that other text
	 * can only be "out".
	 */
	private static AvailabilityStatus toAgentState(String state)
	{
		if (state.toLowerCase().equals("available"))
		{
			return AvailabilityStatus.AVAILABLE;
		}
		else if (state.toLowerCase().equals("unavailable"))
		{
			return AvailabilityStatus.UNAVAILABLE;
		}

		return AvailabilityStatus.OUT;
	}

	/**
	 * Removes a tenant from a location: the live tenant, its settings entry, the directories of
	 * that location and tenant, its database scope, its tenantConfig data and its agent contacts.
	 * Returns 0027 for an unknown location and 0028 when the tenant is absent on either side.
	 */
	public static String removeCallerEntry(String label, String subdirectory)
	{
		AsteriskActionHandler location = ISymphonyServer.getLocation(label);
		LocationConfig locationConfig;

		if (location == null || (locationConfig = (LocationConfig)ServerConfig.settingsLoader.locations.get(label)) == null)
		{
			return "0027";
		}
		else if (location.getTenant(subdirectory) == null || locationConfig.subEntries.get(subdirectory) == null)
		{
			return "0028";
		}

		location.removeTenant(subdirectory);
		locationConfig.subEntries.remove(subdirectory);

		ServerConfig.settingsLoader.save();

		ExtensionDirectoryRegistry config = ServerConfig.securityConfig;
		String extension = subdirectory;
		String extNum = label;

		// Directories are matched on both location and tenant name. The snapshot iterator of
		// CopyOnWriteArrayList allows removal during the loop.
		for (Directory directory : (CopyOnWriteArrayList<Directory>)config.directories)
		{
			if (directory.location.equals(extNum) &&
				directory.tenant.equals(extension))
			{
				config.directories.remove(directory);
			}
		}

		ServerConfig.securityConfig.save();

		// resetServerState follows the database removal here too.
		ServerConfig.databaseConfig.removeByScope(label, subdirectory);
		ServerConfig.databaseConfig.save();

		ISymphonyServer.resetServerState();

		ServerConfig.tenantConfig.removeTenant(label, subdirectory);
		ServerConfig.tenantConfig.save();

		ContactList contactList = ServerConfig.agentConfig;
		extension = subdirectory;
		extNum = label;

		// The tenant is dropped from the location's contact entry. If that leaves no tenants, the
		// whole location entry is removed, using its name field as the key.
		ContactLocation contactLocation = (ContactLocation)contactList.contacts.get(extNum);

		if (contactLocation != null)
		{
			contactLocation.tenants.remove(extension);
			if (contactLocation.tenants.isEmpty())
			{
				contactList.contacts.remove(contactLocation.name);
			}
		}

		ServerConfig.agentConfig.save();

		return "";
	}

	/**
	 * Renames a tenant everywhere it is keyed: the live tenant, the settings, the directories, the
	 * database, tenantConfig and the agent contacts. Returns 0045 if a live tenant called name
	 * exists, which also covers renaming to the same name.
	 */
	public static String renameCallerEntry(String label, String subdirectory, String name)
	{
		AsteriskActionHandler location = ISymphonyServer.getLocation(label);
		LocationConfig locationConfig;
		TenantConfig tenantConfig;

		if (location == null || (locationConfig = (LocationConfig)ServerConfig.settingsLoader.locations.get(label)) == null)
		{
			return "0027";
		}
		else if (location.getTenant(subdirectory) == null || (tenantConfig = (TenantConfig)locationConfig.subEntries.get(subdirectory)) == null)
		{
			return "0028";
		}

		if (location.getTenant(name) != null)
		{
			return "0045";
		}

		location.renameTenant(subdirectory, name);

		// The TenantConfig object is kept: its name changes, it is stored under the new key, and
		// then the old key is removed.
		tenantConfig.name = name;
		locationConfig.subEntries.put(name, tenantConfig);
		locationConfig.subEntries.remove(subdirectory);

		ServerConfig.settingsLoader.save();

		ExtensionDirectoryRegistry config = ServerConfig.securityConfig;
		String tenant = name;
		String tenantNum = subdirectory;
		String extNum = label;

		// Directories of this location whose tenant matches the old name get the new tenant name.
		// Nothing is removed, so the indexed loop visits every entry.
		for (int i = 0; i < config.directories.size(); i++)
		{
			Directory directory = (Directory)config.directories.get(i);

			if (directory.location.equals(extNum) &&
				directory.tenant.equals(tenantNum))
			{
				directory.tenant = tenant;
			}
		}

		ServerConfig.securityConfig.save();

		ServerConfig.databaseConfig.renameTenant(label, subdirectory, name);
		ServerConfig.databaseConfig.save();

		ISymphonyServer.resetServerState();

		ServerConfig.tenantConfig.renameTenant(label, subdirectory, name);
		ServerConfig.tenantConfig.save();

		ContactList contactList = ServerConfig.agentConfig;
		tenant = name;
		tenantNum = subdirectory;
		extNum = label;

		// A contact tenant entry, if there is one, is re-keyed the same way as the settings entry.
		ContactLocation contactLocation = (ContactLocation)contactList.contacts.get(extNum);

		if (contactLocation != null)
		{
			ContactTenant contactEntry = (ContactTenant)contactLocation.tenants.get(tenantNum);

			if (contactEntry != null)
			{
				contactEntry.name = tenant;

				contactLocation.tenants.put(tenant, contactEntry);
				contactLocation.tenants.remove(tenantNum);
			}
		}

		ServerConfig.agentConfig.save();

		return "";
	}

	/**
	 * Despite its name, this changes the settings of an existing tenant on both the live Tenant
	 * and its TenantConfig. Codes: 0027 unknown location, 0028 unknown tenant, 0024 empty type.
	 */
	public static String addExtension(String serverEntry, String tenant, String type, String name, String desc, String voicemail,
		String mailbox, boolean enabled, String cid_name, String cid_number, boolean numberConversion, boolean recordOutboundCalls,
		String voiceMailFormat, boolean callTransferContr, String overridingCidNumberTwo)
	{
		String errorCode = "";
		AsteriskActionHandler location = ISymphonyServer.getLocation(serverEntry);

		if (location != null)
		{
			LocationConfig locationConfig = (LocationConfig)ServerConfig.settingsLoader.locations.get(serverEntry);

			if (locationConfig != null)
			{
				Tenant extension = location.getTenant(tenant);

				if (extension != null)
				{
					TenantConfig tenantConfig = (TenantConfig)locationConfig.subEntries.get(tenant);

					if (tenantConfig != null)
					{
						if (type.equals(""))
						{
							errorCode = "0024";
						}
						else
						{
							// Empty fields get defaults: the four context-like fields become
							// "default", cid_name becomes a record file name pattern, and
							// cid_number becomes "wav". createTenant applies the same defaults.
							if (name.equals("")) name = "default";
							if (desc.equals("")) desc = "default";
							if (voicemail.equals("")) voicemail = "default";
							if (mailbox.equals("")) mailbox = "default";
							if (cid_name.equals("")) cid_name = "%EXT%-%NAME%-%CID_NAME%-%CID_NUMBER%-%DATE%-%TIME%";
							if (cid_number.equals("")) cid_number = "wav";

							// Parameters map by position, not by name: type is the admin password,
							// name the originating context, desc the redirecting context and
							// voicemail the agent login context. mailbox is the music on hold
							// class, cid_name the record file name pattern, cid_number the record
							// file extension, overridingCidNumberTwo the outside line number and
							// voiceMailFormat the page context. The booleans go to assisted
							// transfer, record mix mode, page status and ringing status.
							extension.setAdminPassword(type);
							extension.setOriginatingContext(name);
							extension.setRedirectingContext(desc);
							extension.setAgentLoginContext(voicemail);
							extension.setMusicOnHoldClass(mailbox);
							extension.setNativeAssistedTransfer(enabled);
							extension.setRecordFileNameParseString(cid_name);
							extension.setRecordFileExtension(cid_number);
							extension.setRecordMixMode(numberConversion);
							extension.setOutsideLineNumber(overridingCidNumberTwo);
							extension.setPageStatusEnabled(recordOutboundCalls);
							extension.setPageContext(voiceMailFormat);
							extension.setRingingStatusEnabled(callTransferContr);

							// The config receives exactly the values given to the live tenant, so
							// the two match after the save.
							tenantConfig.adminPassword = type;
							tenantConfig.originatingContext = name;
							tenantConfig.redirectingContext = desc;
							tenantConfig.agentLoginContext = voicemail;
							tenantConfig.musicOnHoldClass = mailbox;
							tenantConfig.nativeAssistedTransfer = enabled;
							tenantConfig.recordFileNameParseString = cid_name;
							tenantConfig.recordFileExtension = cid_number;
							tenantConfig.recordMixMode = numberConversion;
							tenantConfig.outsideLineNumber = overridingCidNumberTwo;
							tenantConfig.pageStatusEnabled = recordOutboundCalls;
							tenantConfig.pageContext = voiceMailFormat;
							tenantConfig.ringingStatusEnabled = callTransferContr;

							ServerConfig.settingsLoader.save();
						}
					}
					else
					{
						errorCode = "0028";
					}
				}
				else
				{
					errorCode = "0028";
				}
			}
			else
			{
				errorCode = "0027";
			}
		}
		else
		{
			errorCode = "0027";
		}

		return errorCode;
	}

	/**
	 * Creates a tenant under a location. Codes in order: 0045 name used on either side, 0046 empty
	 * name, 0024 empty type, 0047 when settingsLoader.addTenant returns null. Parameters map to
	 * tenant settings as in addExtension.
	 */
	public static String createTenant(String serverEntry, String tenant, String type, String name, String desc, String voicemail,
		String mailbox, boolean enabled, String cid_name, String cid_number, boolean numberConversion, boolean recordOutboundCalls, String voiceMailFormat,
		boolean callTransferContr, String overridingCidNumberTwo)
	{
		String errorCode = "";
		AsteriskActionHandler location = ISymphonyServer.getLocation(serverEntry);

		if (location != null)
		{
			LocationConfig locationConfig = (LocationConfig)ServerConfig.settingsLoader.locations.get(serverEntry);

			if (locationConfig != null)
			{
				// The duplicate test runs before the empty-name test, so an empty tenant name
				// returns 0045 if such a key exists and 0046 otherwise.
				if (location.getTenant(tenant) != null || locationConfig.subEntries.get(tenant) != null)
				{
					errorCode = "0045";
				}
				else if (tenant.equals(""))
				{
					errorCode = "0046";
				}
				else if (type.equals(""))
				{
					errorCode = "0024";
				}
				else
				{
					if (name.equals("")) name = "default";
					if (desc.equals("")) desc = "default";
					if (voicemail.equals("")) voicemail = "default";
					if (mailbox.equals("")) mailbox = "default";
					if (cid_name.equals("")) cid_name = "%EXT%-%NAME%-%CID_NAME%-%CID_NUMBER%-%DATE%-%TIME%";
					if (cid_number.equals("")) cid_number = "wav";

					// The config is created and saved before the live tenant is added from it.
					TenantConfig tenantConfig = ServerConfig.settingsLoader.addTenant(serverEntry, tenant, type, name, desc, voicemail, mailbox, enabled, cid_name, cid_number, numberConversion, recordOutboundCalls, voiceMailFormat, callTransferContr, overridingCidNumberTwo);

					if (tenantConfig != null)
					{
						ServerConfig.settingsLoader.save();
						location.addTenant(tenantConfig, false, true);
					}
					else
					{
						errorCode = "0047";
					}
				}
			}
			else
			{
				errorCode = "0027";
			}
		}
		else
		{
			errorCode = "0027";
		}

		return errorCode;
	}

	/**
	 * Removes an extension from a tenant and from every place that lists it: the profile extension
	 * lists, the database, the directories (with one notification per directory) and tenantConfig.
	 * Returns 0048 unless the extension exists both live and in the config.
	 */
	public static String removeMailbox(String serverEntry, String subdirectory, String name)
	{
		String errorCode = "";
		AsteriskActionHandler location = ISymphonyServer.getLocation(serverEntry);

		if (location != null)
		{
			LocationConfig locationConfig = (LocationConfig)ServerConfig.settingsLoader.locations.get(serverEntry);

			if (locationConfig != null)
			{
				Tenant usersExtension = location.getTenant(subdirectory);

				if (usersExtension != null)
				{
					TenantConfig tenantConfig = (TenantConfig)locationConfig.subEntries.get(subdirectory);

					if (tenantConfig != null)
					{
						PbxExtension usersEntry = usersExtension.getExtension(name);
						ExtensionConfig entry = (ExtensionConfig)tenantConfig.extensionConfigs.get(name);

						if (usersEntry != null && entry != null)
						{
							usersExtension.removeExtension(name);
							tenantConfig.extensionConfigs.remove(name);

							// Each profile config of the tenant drops the extension name from its
							// extension list, whether or not the name was there.
							Enumeration e = tenantConfig.profileConfigs.elements();

							while (e.hasMoreElements())
							{
								ProfileConfig extensionGroup = (ProfileConfig)e.nextElement();
								extensionGroup.profileExtensions.remove(name);
							}

							ServerConfig.settingsLoader.save();
							ServerConfig.databaseConfig.removeExtensionEntry(serverEntry, subdirectory, name);
							ServerConfig.databaseConfig.save();

							ISymphonyServer.resetServerState();

							ExtensionDirectoryRegistry config = ServerConfig.securityConfig;
							String extNum = serverEntry;
							String tenant = subdirectory;
							String mailbox = name;

							// Only directories of this location and tenant that contain the
							// extension are changed. Each such change is announced through the
							// location's notifier together with the directory name.
							for (Directory directory : (CopyOnWriteArrayList<Directory>)config.directories)
							{
								if (directory.location.equals(extNum) &&
									directory.tenant.equals(tenant) &&
									directory.extensions.contains(mailbox))
								{
									directory.extensions.remove(mailbox);
									location.getNotifier().notifyExtensionRemovedFromDirectory(subdirectory, directory.name, name);
								}
							}

							ServerConfig.securityConfig.save();
							ServerConfig.tenantConfig.removeExtension(serverEntry, subdirectory, name);
							ServerConfig.tenantConfig.save();
						}
						else
						{
							errorCode = "0048";
						}
					}
					else
					{
						errorCode = "0028";
					}
				}
				else
				{
					errorCode = "0028";
				}
			}
			else
			{
				errorCode = "0027";
			}
		}
		else
		{
			errorCode = "0027";
		}

		return errorCode;
	}

	/**
	 * Renames an extension from oldName to newName in the live tenant, the config, the profile
	 * lists, the database, the directories and tenantConfig. Returns 0048 when oldName is missing
	 * on either side, and 0049 when newName is used on either side, which includes renaming to the
	 * same name.
	 */
	public static String renameRoutingEntry(String serverEntry, String tenant, String oldName, String newName)
	{
		String errorCode = "";
		AsteriskActionHandler location = ISymphonyServer.getLocation(serverEntry);

		if (location != null)
		{
			LocationConfig locationConfig = (LocationConfig)ServerConfig.settingsLoader.locations.get(serverEntry);

			if (locationConfig != null)
			{
				Tenant usersExtension = location.getTenant(tenant);

				if (usersExtension != null)
				{
					TenantConfig tenantConfig = (TenantConfig)locationConfig.subEntries.get(tenant);

					if (tenantConfig != null)
					{
						PbxExtension usersEntry = usersExtension.getExtension(oldName);

						if (usersEntry != null)
						{
							ExtensionConfig entry = (ExtensionConfig)tenantConfig.extensionConfigs.get(oldName);

							if (entry != null)
							{
								if (usersExtension.getExtension(newName) == null &&
									tenantConfig.extensionConfigs.get(newName) == null)
								{
									// The ExtensionConfig object is kept and re-keyed: its number
									// is set, it is put under newName, and oldName is removed.
									usersExtension.renameExtension(oldName, newName);
									entry.extensionNumber = newName;
									tenantConfig.extensionConfigs.put(newName, entry);
									tenantConfig.extensionConfigs.remove(oldName);

									Enumeration e = tenantConfig.profileConfigs.elements();

									while (e.hasMoreElements())
									{
										ProfileConfig extensionGroup = (ProfileConfig)e.nextElement();

										// In profile lists the new name is appended before the old
										// one is removed, so the extension moves to the end of
										// each list.
										if (extensionGroup.profileExtensions.contains(oldName))
										{
											extensionGroup.profileExtensions.add(newName);
											extensionGroup.profileExtensions.remove(oldName);
										}
									}

									ServerConfig.settingsLoader.save();
									ServerConfig.databaseConfig.renameExtensionEntry(serverEntry, tenant, oldName, newName);
									ServerConfig.databaseConfig.save();

									ISymphonyServer.resetServerState();

									ExtensionDirectoryRegistry config = ServerConfig.securityConfig;
									String extension = newName;
									String extNum = oldName;
									String tenantNum = tenant;
									String extLocationNum = serverEntry;

									// Directory extension lists are updated the same way, add then
									// remove, so the new name also lands at the end.
									for (int i = 0; i < config.directories.size(); i++)
									{
										Directory directory = (Directory)config.directories.get(i);

										if (directory.location.equals(extLocationNum) &&
											directory.tenant.equals(tenantNum) &&
											directory.extensions.contains(extNum))
										{
											directory.extensions.add(extension);
											directory.extensions.remove(extNum);
										}
									}

									ServerConfig.securityConfig.save();
									ServerConfig.tenantConfig.renameExtension(serverEntry, tenant, oldName, newName);
									ServerConfig.tenantConfig.save();
								}
								else
								{
									errorCode = "0049";
								}
							}
							else
							{
								errorCode = "0048";
							}
						}
						else
						{
							errorCode = "0048";
						}
					}
					else
					{
						errorCode = "0028";
					}
				}
				else
				{
					errorCode = "0028";
				}
			}
			else
			{
				errorCode = "0027";
			}
		}
		else
		{
			errorCode = "0027";
		}

		return errorCode;
	}

	/**
	 * Updates an existing extension's live PbxExtension and its ExtensionConfig. Codes: 0027,
	 * 0028, 0048 for a missing extension, 0046 for an empty name, and 0051 when another extension
	 * of the location already uses number. Every check runs before the first setter.
	 */
	public static String updateExtension(String serverEntry, String subdirectory, String extensionName, String name, String number, String email,
		String mobile, String context, String voiceMail, String department, String title, String office, String homePhone, String pager,
		String fax, String priority, String notes, String picture, boolean hidden, boolean forwarding, String chatId, CopyOnWriteArrayList tags)
	{
		AsteriskActionHandler location;
		LocationConfig locationConfig;

		if ((location = ISymphonyServer.getLocation(serverEntry)) == null ||
			(locationConfig = (LocationConfig)ServerConfig.settingsLoader.locations.get(serverEntry)) == null)
		{
			return "0027";
		}

		Tenant tenant;
		TenantConfig tenantConfig;

		if ((tenant = location.getTenant(subdirectory)) == null ||
			(tenantConfig = (TenantConfig)locationConfig.subEntries.get(subdirectory)) == null)
		{
			return "0028";
		}

		PbxExtension extension;
		ExtensionConfig entry;

		if ((extension = tenant.getExtension(extensionName)) == null ||
			(entry = (ExtensionConfig)tenantConfig.extensionConfigs.get(extensionName)) == null)
		{
			return "0048";
		}

		if (name.equals("")) return "0046";

		if (!number.equals(""))
		{
			// the number must not be used by any other extension of this location
			Enumeration tenants = location.getTenants().elements();

			while (tenants.hasMoreElements())
			{
				Enumeration extensions = ((Tenant)tenants.nextElement()).getExtensions().elements();

				while (extensions.hasMoreElements())
				{
					PbxExtension other = (PbxExtension)extensions.nextElement();

					// The reference comparison skips the extension being edited, so keeping its
					// current number is allowed. Every tenant of the location is searched, not
					// only this one.
					if (other != extension && other.getPeerName().equals(number)) return "0051";
				}
			}
		}

		if (context.equals("")) context = "default";

		// Tag lists are compared with the live extension's current agents. Example: current [a, b]
		// and new [b, c] give addedTags [c] and removedTags [a]; b is left alone.
		CopyOnWriteArrayList addedTags = new CopyOnWriteArrayList<>();

		for (int i = 0; i < tags.size(); i++)
		{
			if (!extension.getAvailableAgents().contains(tags.get(i))) addedTags.add((String)tags.get(i));
		}

		CopyOnWriteArrayList removedTags = new CopyOnWriteArrayList<>();

		for (String tag : (CopyOnWriteArrayList<String>)extension.getAvailableAgents())
		{
			if (!tags.contains(tag)) removedTags.add(tag);
		}

		// A priority that is empty or fails TextFormat.isDigits becomes 0 instead of causing an
		// error.
		int priorityValue = 0;

		if (!priority.equals("") && TextFormat.isDigits(priority))
		{
			priorityValue = Integer.parseInt(priority);
		}

		// Setters take the parameters by position, not by name: number is the peer name, email the
		// dial target, mobile the voice mail, context the mailbox id, voiceMail the cell phone and
		// department the email. title and office are the originating and redirecting contexts, and
		// homePhone, pager and fax the agent login context, interface and name. notes is the
		// account code, picture the music on hold class, hidden auto answer, forwarding penalty on
		// agent login, and chatId the peer IP.
		extension.setPeerName(number);
		extension.setDisplayName(name);
		extension.setDialTarget(email);
		extension.setVoiceMail(mobile);
		extension.setMailboxId(context);
		extension.setCellPhone(voiceMail);
		extension.setEmail(department);
		extension.setOriginatingContext(title);
		extension.setRedirectingContext(office);
		extension.setAgentLoginContext(homePhone);
		extension.setAgentLoginInterface(pager);
		extension.setAgentLoginName(fax);
		extension.setAgentLoginPenalty(priorityValue);
		extension.setAccountCode(notes);
		extension.setMusicOnHoldClass(picture);
		extension.setAutoAnswer(hidden);
		extension.setPenaltyOnAgentLogin(forwarding);
		extension.setPeerIp(chatId);

		// New agents are added after the plain setters have run, and the dropped ones are removed
		// after that.
		for (String tag : (CopyOnWriteArrayList<String>)addedTags)
		{
			extension.addAvailableAgent(tag);
		}

		for (String tag : (CopyOnWriteArrayList<String>)removedTags)
		{
			extension.removeAvailableAgent(tag);
		}

		// The config mirrors the same positional mapping, and the tags list itself becomes
		// agentExtensions.
		entry.peerName = number;
		entry.name = name;
		entry.alternateOriginationMethod = email;
		entry.voiceMailBox = mobile;
		entry.voiceMailBoxContext = context;
		entry.cellPhoneNumber = voiceMail;
		entry.email = department;
		entry.originatingContext = title;
		entry.redirectingContext = office;
		entry.agentLoginContext = homePhone;
		entry.agentLoginInterface = pager;
		entry.agentLoginName = fax;
		entry.agentLoginPenalty = priorityValue;
		entry.accountCode = notes;
		entry.musicOnHoldClass = picture;
		entry.agentExtensions = tags;
		entry.autoAnswer = hidden;
		entry.setPenaltyOnAgentLogin = forwarding;
		entry.originationLocationId = chatId;

		ServerConfig.settingsLoader.save();

		return "";
	}

	/**
	 * Creates an extension. Codes in order: 0027, 0028, 0053 empty extension name, 0049 name used
	 * on either side, 0046 empty display name, 0051 number used by any extension of the location,
	 * 0055 when settingsLoader.addExtension returns null. Parameters map as in updateExtension.
	 */
	public static String createExtension(String serverEntry, String subdirectory, String extensionName, String name, String number, String email,
		String mobile, String context, String voiceMail, String department, String title, String office, String homePhone, String pager,
		String fax, String priority, String notes, String picture, boolean hidden, boolean forwarding, String chatId, CopyOnWriteArrayList tags)
	{
		AsteriskActionHandler location;
		LocationConfig locationConfig;

		if ((location = ISymphonyServer.getLocation(serverEntry)) == null ||
			(locationConfig = (LocationConfig)ServerConfig.settingsLoader.locations.get(serverEntry)) == null)
		{
			return "0027";
		}

		Tenant tenant;
		TenantConfig tenantConfig;

		if ((tenant = location.getTenant(subdirectory)) == null ||
			(tenantConfig = (TenantConfig)locationConfig.subEntries.get(subdirectory)) == null)
		{
			return "0028";
		}

		if (extensionName.equals("")) return "0053";

		if (tenant.getExtension(extensionName) != null || tenantConfig.extensionConfigs.get(extensionName) != null)
		{
			return "0049";
		}

		if (name.equals("")) return "0046";

		if (!number.equals(""))
		{
			// the number must not be used by any extension of this location
			Enumeration tenants = location.getTenants().elements();

			while (tenants.hasMoreElements())
			{
				Enumeration extensions = ((Tenant)tenants.nextElement()).getExtensions().elements();

				while (extensions.hasMoreElements())
				{
					PbxExtension other = (PbxExtension)extensions.nextElement();

					// There is no extension to exclude yet, so any match with a non-empty peer
					// name is a conflict.
					if (!other.getPeerName().equals("") && other.getPeerName().equals(number)) return "0051";
				}
			}
		}

		if (context.equals("")) context = "default";

		int priorityValue = 0;

		if (!priority.equals("") && TextFormat.isDigits(priority))
		{
			priorityValue = Integer.parseInt(priority);
		}

		// The priority has been reduced to an int as in updateExtension. The config entry is
		// created and saved, then handed to the live tenant.
		ExtensionConfig entry = ServerConfig.settingsLoader.addExtension(serverEntry, subdirectory, extensionName, name, number, email, mobile, context,
			voiceMail, department, title, office, homePhone, pager, fax, priorityValue, notes, picture, hidden, forwarding, chatId, tags);

		if (entry == null) return "0055";

		ServerConfig.settingsLoader.save();
		tenant.addExtension(entry);

		return "";
	}

	/**
	 * Removes a queue from a tenant, its config and the database. Returns 0056 unless the queue
	 * exists both live and in the config.
	 */
	public static String removeChannel(String serverEntry, String subdirectory, String name)
	{
		String errorCode = "";
		AsteriskActionHandler location = ISymphonyServer.getLocation(serverEntry);

		if (location != null)
		{
			LocationConfig locationConfig = (LocationConfig)ServerConfig.settingsLoader.locations.get(serverEntry);

			if (locationConfig != null)
			{
				Tenant usersExtension = location.getTenant(subdirectory);

				if (usersExtension != null)
				{
					TenantConfig tenantConfig = (TenantConfig)locationConfig.subEntries.get(subdirectory);

					if (tenantConfig != null)
					{
						OperatorQueue usersEntry = usersExtension.getQueue(name);
						QueueConfig entry = (QueueConfig)tenantConfig.queueConfigs.get(name);

						if (usersEntry != null && entry != null)
						{
							usersExtension.removeQueue(name);
							tenantConfig.queueConfigs.remove(name);

							ServerConfig.settingsLoader.save();
							ServerConfig.databaseConfig.removeQueueEntry(serverEntry, subdirectory, name);
							ServerConfig.databaseConfig.save();

							ISymphonyServer.resetServerState();
						}
						else
						{
							errorCode = "0056";
						}
					}
					else
					{
						errorCode = "0028";
					}
				}
				else
				{
					errorCode = "0028";
				}
			}
			else
			{
				errorCode = "0027";
			}
		}
		else
		{
			errorCode = "0027";
		}

		return errorCode;
	}

	/**
	 * Renames a queue. Returns 0056 when oldName is missing on either side and 0057 when another
	 * queue config already has newName. Only the config map is checked for newName.
	 */
	public static String renameChannel(String serverEntry, String tenant, String oldName, String newName)
	{
		String errorCode = "";
		AsteriskActionHandler location = ISymphonyServer.getLocation(serverEntry);

		if (location != null)
		{
			LocationConfig locationConfig = (LocationConfig)ServerConfig.settingsLoader.locations.get(serverEntry);

			if (locationConfig != null)
			{
				Tenant extension = location.getTenant(tenant);

				if (extension != null)
				{
					TenantConfig tenantConfig = (TenantConfig)locationConfig.subEntries.get(tenant);

					if (tenantConfig != null)
					{
						OperatorQueue voiceMailEntry = extension.getQueue(oldName);
						QueueConfig entry = (QueueConfig)tenantConfig.queueConfigs.get(oldName);

						if (voiceMailEntry != null && entry != null)
						{
							QueueConfig existingEntry = (QueueConfig)tenantConfig.queueConfigs.get(newName);

							// existingEntry == entry is the same-name case. It passes the
							// duplicate test and then returns "" at once, without saving.
							if (existingEntry == null || existingEntry == entry)
							{
								if (oldName.equals(newName)) return "";

								// The QueueConfig object is re-keyed: its name is set, it is put
								// under newName, and oldName is removed.
								extension.renameQueue(oldName, newName);
								entry.name = newName;
								tenantConfig.queueConfigs.put(newName, entry);
								tenantConfig.queueConfigs.remove(oldName);

								ServerConfig.settingsLoader.save();

								ServerConfig.databaseConfig.renameQueueEntry(serverEntry, tenant, oldName, newName);
								ServerConfig.databaseConfig.save();

								ISymphonyServer.resetServerState();
							}
							else
							{
								errorCode = "0057";
							}
						}
						else
						{
							errorCode = "0056";
						}
					}
					else
					{
						errorCode = "0028";
					}
				}
				else
				{
					errorCode = "0028";
				}
			}
			else
			{
				errorCode = "0027";
			}
		}
		else
		{
			errorCode = "0027";
		}

		return errorCode;
	}

	/**
	 * Despite the method name, this updates an existing queue's display name, description,
	 * extension and attributes. Returns 0056 for a missing queue and 0058 for an empty owner; an
	 * empty context becomes "default".
	 */
	public static String renameMailbox(String serverEntry, String subdirectory, String name, String owner, String email, String context,
		ConcurrentHashMap options)
	{
		String errorCode = "";
		AsteriskActionHandler location = ISymphonyServer.getLocation(serverEntry);

		if (location != null)
		{
			LocationConfig locationConfig = (LocationConfig)ServerConfig.settingsLoader.locations.get(serverEntry);

			if (locationConfig != null)
			{
				Tenant extension = location.getTenant(subdirectory);

				if (extension != null)
				{
					TenantConfig tenantConfig = (TenantConfig)locationConfig.subEntries.get(subdirectory);

					if (tenantConfig != null)
					{
						OperatorQueue voiceMailEntry = extension.getQueue(name);
						QueueConfig entry = (QueueConfig)tenantConfig.queueConfigs.get(name);

						if (voiceMailEntry != null && entry != null)
						{
							if (owner.equals(""))
							{
								errorCode = "0058";
							}
							else
							{
								if (context.equals("")) context = "default";

								// owner is the display name and entry.queue, email the description
								// and entry.extension, and context the extension and
								// entry.context. A null options map leaves the attributes and
								// members as they were.
								voiceMailEntry.setDisplayName(owner);
								voiceMailEntry.setDescription(email);
								voiceMailEntry.setExtension(context);
								if (options != null) voiceMailEntry.setAttributes(options);

								entry.queue = owner;
								entry.extension = email;
								entry.context = context;
								if (options != null) entry.members = options;

								ServerConfig.settingsLoader.save();
							}
						}
						else
						{
							errorCode = "0056";
						}
					}
					else
					{
						errorCode = "0028";
					}
				}
				else
				{
					errorCode = "0028";
				}
			}
			else
			{
				errorCode = "0027";
			}
		}
		else
		{
			errorCode = "0027";
		}

		return errorCode;
	}

	/**
	 * Creates a queue. Codes: 0046 empty name, 0057 name used on either side, 0058 empty owner,
	 * 0059 when settingsLoader.addQueue returns null. The config is saved before tenant.addQueue.
	 */
	public static String addMailbox(String serverEntry, String subdirectory, String name, String owner, String email, String context,
		ConcurrentHashMap options)
	{
		AsteriskActionHandler location;
		LocationConfig locationConfig;

		if ((location = ISymphonyServer.getLocation(serverEntry)) == null ||
			(locationConfig = (LocationConfig)ServerConfig.settingsLoader.locations.get(serverEntry)) == null)
		{
			return "0027";
		}

		Tenant tenant;
		TenantConfig tenantConfig;

		if ((tenant = location.getTenant(subdirectory)) == null ||
			(tenantConfig = (TenantConfig)locationConfig.subEntries.get(subdirectory)) == null)
		{
			return "0028";
		}

		if (name.equals("")) return "0046";

		if (tenant.getQueue(name) != null || tenantConfig.queueConfigs.get(name) != null)
		{
			return "0057";
		}

		if (owner.equals("")) return "0058";

		if (context.equals("")) context = "default";

		QueueConfig entry = ServerConfig.settingsLoader.addQueue(serverEntry, subdirectory, name, owner, email, context, options);

		if (entry == null) return "0059";

		ServerConfig.settingsLoader.save();
		tenant.addQueue(entry);

		return "";
	}

	/**
	 * Hands the command to the tenant's resetQueueMembers once the location and tenant are found
	 * on both sides.
	 */
	public static String executeTenantCommand(String serverEntry, String subdirectory, String command)
	{
		AsteriskActionHandler location;
		LocationConfig locationConfig;

		if ((location = ISymphonyServer.getLocation(serverEntry)) == null ||
			(locationConfig = (LocationConfig)ServerConfig.settingsLoader.locations.get(serverEntry)) == null)
		{
			return "0027";
		}

		Tenant tenant;

		if ((tenant = location.getTenant(subdirectory)) == null ||
			(TenantConfig)locationConfig.subEntries.get(subdirectory) == null)
		{
			return "0028";
		}

		try
		{
			tenant.resetQueueMembers(command);
			return "";
		}
		catch (Exception e)
		{
			// Any exception returns its message in place of a code, so callers may get free text,
			// or null for an exception without a message.
			return e.getMessage();
		}
	}

	/**
	 * Removes a conference room by name. Returns 0060 unless the room exists both live and in
	 * meetMeRoomConfigs. disconnect is passed through to the live removal.
	 */
	public static String removeUser(String serverEntry, String subdirectory, String name, boolean disconnect)
	{
		AsteriskActionHandler location;
		LocationConfig locationConfig;

		if ((location = ISymphonyServer.getLocation(serverEntry)) == null ||
			(locationConfig = (LocationConfig)ServerConfig.settingsLoader.locations.get(serverEntry)) == null)
		{
			return "0027";
		}

		Tenant tenant;
		TenantConfig tenantConfig;

		if ((tenant = location.getTenant(subdirectory)) == null ||
			(tenantConfig = (TenantConfig)locationConfig.subEntries.get(subdirectory)) == null)
		{
			return "0028";
		}

		ConferenceRoom user;
		MeetMeRoomConfig userConfig;

		if ((user = tenant.findConferenceByName(name)) == null ||
			(userConfig = (MeetMeRoomConfig)tenantConfig.meetMeRoomConfigs.get(name)) == null)
		{
			return "0060";
		}

		// The live room is removed by its room number, not its name. The config, database and
		// server state follow.
		tenant.removeConference(user != null ? user.getRoomNumber() : userConfig.number, disconnect);
		tenantConfig.meetMeRoomConfigs.remove(name);

		ServerConfig.settingsLoader.save();
		ServerConfig.databaseConfig.removeMeetMeRoomEntry(serverEntry, subdirectory, name);
		ServerConfig.databaseConfig.save();

		ISymphonyServer.resetServerState();

		return "";
	}

	/**
	 * Renames a conference room. Returns 0060 for a missing room and 0061 when another room config
	 * has newName. Renaming to the same name returns "" after the checks, without saving.
	 */
	public static String renameUser(String serverEntry, String subdirectory, String oldName, String newName)
	{
		AsteriskActionHandler location;
		LocationConfig locationConfig;

		if ((location = ISymphonyServer.getLocation(serverEntry)) == null ||
			(locationConfig = (LocationConfig)ServerConfig.settingsLoader.locations.get(serverEntry)) == null)
		{
			return "0027";
		}

		Tenant tenant;
		TenantConfig tenantConfig;

		if ((tenant = location.getTenant(subdirectory)) == null ||
			(tenantConfig = (TenantConfig)locationConfig.subEntries.get(subdirectory)) == null)
		{
			return "0028";
		}

		ConferenceRoom user;
		MeetMeRoomConfig userConfig;

		if ((user = tenant.findConferenceByName(oldName)) == null ||
			(userConfig = (MeetMeRoomConfig)tenantConfig.meetMeRoomConfigs.get(oldName)) == null)
		{
			return "0060";
		}

		MeetMeRoomConfig existingUser = (MeetMeRoomConfig)tenantConfig.meetMeRoomConfigs.get(newName);

		if (existingUser != null && existingUser != userConfig) return "0061";

		if (oldName.equals(newName)) return "";

		// Only the room name changes here; the room number, which updateUser sets to the login,
		// stays the same.
		user.setRoomName(newName);
		userConfig.name = newName;
		tenantConfig.meetMeRoomConfigs.put(newName, userConfig);
		tenantConfig.meetMeRoomConfigs.remove(oldName);

		ServerConfig.settingsLoader.save();
		ServerConfig.databaseConfig.renameMeetMeRoomEntry(serverEntry, subdirectory, oldName, newName);
		ServerConfig.databaseConfig.save();

		ISymphonyServer.resetServerState();

		return "";
	}

	/**
	 * Updates a conference room's login and options. With loginEnabled, the login and password
	 * must be non-empty (0062, 0063) and the login must not belong to another room (0064).
	 */
	public static String updateUser(String serverEntry, String subdirectory, String name, String login, String password, String theme,
		boolean loginEnabled, boolean canTransfer, boolean canPark, boolean canRecord, boolean canHangup, boolean canBarge,
		boolean canMonitor, boolean canChat, boolean admin)
	{
		AsteriskActionHandler location;
		LocationConfig locationConfig;

		if ((location = ISymphonyServer.getLocation(serverEntry)) == null ||
			(locationConfig = (LocationConfig)ServerConfig.settingsLoader.locations.get(serverEntry)) == null)
		{
			return "0027";
		}

		Tenant tenant;
		TenantConfig tenantConfig;

		if ((tenant = location.getTenant(subdirectory)) == null ||
			(tenantConfig = (TenantConfig)locationConfig.subEntries.get(subdirectory)) == null)
		{
			return "0028";
		}

		ConferenceRoom user;
		MeetMeRoomConfig userConfig;

		if ((user = tenant.findConferenceByName(name)) == null ||
			(userConfig = (MeetMeRoomConfig)tenantConfig.meetMeRoomConfigs.get(name)) == null)
		{
			return "0060";
		}

		if (loginEnabled)
		{
			if (login.equals("")) return "0062";
			if (password.equals("")) return "0063";
		}

		if (theme.equals("")) theme = "default";

		if (loginEnabled)
		{
			// The room found under login may be this room itself, so an unchanged login passes.
			ConferenceRoom existingUser = tenant.getConference(login);

			if (existingUser != null && existingUser != user) return "0064";

			// Both the live room number and userConfig.number become the login.
			tenant.renameConference(user.getRoomNumber(), login);
			userConfig.number = login;
		}
		else if (!loginEnabled && user.isPredefined())
		{
			// login switched off: replace the login with a generated one
			String generatedLogin = TextFormat.md5Hex(new StringBuilder(String.valueOf(serverEntry)).append(subdirectory).append(name)
				.append(new Date().toLocaleString()).toString());
			// Turning the login off on a predefined room replaces its number with an MD5 hex of
			// the location, tenant, name and current date text. A room that was not predefined
			// keeps its number.
			tenant.renameConference(user.getRoomNumber(), generatedLogin);
			userConfig.number = generatedLogin;
		}

		// setPredefined runs after the rename, so the isPredefined test above saw the old state.
		user.setPredefined(loginEnabled);
		// Positional mapping: password goes to extension and theme to context. canTransfer goes to
		// announce user count, canPark to announce join or leave, canRecord to music on hold for
		// one user and canHangup to quiet mode. canBarge goes to exit via pound, canMonitor to
		// record, canChat to menu on star and admin to peer originate. The config takes the same
		// values.
		user.setExtension(password);
		user.setContext(theme);
		user.setAnnounceUserCount(canTransfer);
		user.setAnnounceJoinOrLeave(canPark);
		user.setMusicOnHoldForOneUser(canRecord);
		user.setQuietMode(canHangup);
		user.setAllowUserToExitViaPound(canBarge);
		user.setRecord(canMonitor);
		user.setPresentMenuOnStar(canChat);
		user.setPeerOriginate(admin);

		userConfig.predefined = loginEnabled;
		userConfig.extension = password;
		userConfig.context = theme;
		userConfig.announceUserCount = canTransfer;
		userConfig.announceJoinOrLeave = canPark;
		userConfig.musicOnHoldForOneUser = canRecord;
		userConfig.quietMode = canHangup;
		userConfig.allowUserToExitViaPound = canBarge;
		userConfig.record = canMonitor;
		userConfig.presentMenuOnStar = canChat;
		userConfig.peerOriginate = admin;

		ServerConfig.settingsLoader.save();

		return "";
	}

	/**
	 * Creates a conference room. Codes: 0046 empty name, 0061 name already in the config,
	 * 0062/0063/0064 as in updateUser when loginEnabled, 0065 when settingsLoader.addMeetMeRoom
	 * returns null.
	 */
	public static String addUser(String serverEntry, String subdirectory, String name, String login, String password, String theme,
		boolean loginEnabled, boolean canTransfer, boolean canPark, boolean canRecord, boolean canHangup, boolean canBarge,
		boolean canMonitor, boolean canChat, boolean admin)
	{
		AsteriskActionHandler location;
		LocationConfig locationConfig;

		if ((location = ISymphonyServer.getLocation(serverEntry)) == null ||
			(locationConfig = (LocationConfig)ServerConfig.settingsLoader.locations.get(serverEntry)) == null)
		{
			return "0027";
		}

		Tenant tenant;
		TenantConfig tenantConfig;

		if ((tenant = location.getTenant(subdirectory)) == null ||
			(tenantConfig = (TenantConfig)locationConfig.subEntries.get(subdirectory)) == null)
		{
			return "0028";
		}

		if (name.equals("")) return "0046";

		// The duplicate name check uses only the config map.
		if (tenantConfig.meetMeRoomConfigs.get(name) != null) return "0061";

		if (loginEnabled)
		{
			if (login.equals("")) return "0062";
			if (password.equals("")) return "0063";
			if (tenant.getConference(login) != null) return "0064";
		}
		else
		{
			// no login wanted: use a generated one
			login = TextFormat.md5Hex(new StringBuilder(String.valueOf(serverEntry)).append(subdirectory).append(name)
				.append(new Date().toLocaleString()).toString());
		}

		if (theme.equals("")) theme = "default";

		// The config is created and saved before the live tenant gets the room. The fixed booleans
		// and the null passed here are the same for every call.
		MeetMeRoomConfig userConfig = ServerConfig.settingsLoader.addMeetMeRoom(serverEntry, subdirectory, name, login, loginEnabled, canTransfer, canPark,
			canRecord, canHangup, canBarge, canMonitor, canChat, false, password, theme, true, admin);

		if (userConfig == null) return "0065";

		ServerConfig.settingsLoader.save();
		tenant.addConference(userConfig, null, false);

		return "";
	}

	/**
	 * Removes a profile from the tenant, its config, the database, the directories and the agent
	 * contacts, and removes the live rooms it owns. Returns 0066 unless the profile exists on both
	 * sides.
	 */
	public static String removeProfile(String serverEntry, String subdirectory, String name)
	{
		AsteriskActionHandler location;
		LocationConfig locationConfig;

		if ((location = ISymphonyServer.getLocation(serverEntry)) == null ||
			(locationConfig = (LocationConfig)ServerConfig.settingsLoader.locations.get(serverEntry)) == null)
		{
			return "0027";
		}

		Tenant tenant;
		TenantConfig tenantConfig;

		if ((tenant = location.getTenant(subdirectory)) == null ||
			(tenantConfig = (TenantConfig)locationConfig.subEntries.get(subdirectory)) == null)
		{
			return "0028";
		}

		Profile profile;

		if ((profile = tenant.getProfile(name)) == null || tenantConfig.profileConfigs.get(name) == null)
		{
			return "0066";
		}

		tenant.removeProfile(name);
		tenantConfig.profileConfigs.remove(name);

		ServerConfig.settingsLoader.save();
		ServerConfig.databaseConfig.removeMemberEntry(serverEntry, subdirectory, name);
		ServerConfig.databaseConfig.save();

		ISymphonyServer.resetServerState();

		ExtensionDirectoryRegistry config = ServerConfig.securityConfig;

		// In directories of this location and tenant, a directory owned by the profile is removed
		// whole; otherwise the profile's permission entry is dropped. continue skips the
		// permission step for a directory that was removed.
		for (Directory directory : (CopyOnWriteArrayList<Directory>)config.directories)
		{
			if (directory.location.equals(serverEntry) && directory.tenant.equals(subdirectory))
			{
				if (directory.owner.equals(name))
				{
					config.directories.remove(directory);
					continue;
				}

				if (directory.permissions.containsKey(name))
				{
					directory.permissions.remove(name);
				}
			}
		}

		ServerConfig.securityConfig.save();

		ContactList contactList = ServerConfig.agentConfig;
		ContactLocation contactLocation;
		ContactTenant contactEntry;

		// Contact cleanup cascades: if the profile was the tenant's last one the tenant entry
		// goes, and if that tenant was the location's last one the location entry goes.
		if ((contactLocation = (ContactLocation)contactList.contacts.get(serverEntry)) != null &&
			(contactEntry = (ContactTenant)contactLocation.tenants.get(subdirectory)) != null)
		{
			contactEntry.profiles.remove(name);

			if (contactEntry.profiles.isEmpty())
			{
				contactLocation.tenants.remove(subdirectory);

				if (contactLocation.tenants.isEmpty())
				{
					contactList.contacts.remove(serverEntry);
				}
			}
		}

		ServerConfig.agentConfig.save();

		// users bound to the removed profile are removed as well
		Enumeration users = tenant.getConferences().elements();

		while (users.hasMoreElements())
		{
			ConferenceRoom user = (ConferenceRoom)users.nextElement();

			// profile was fetched before the removal, so rooms are matched by that object
			// reference. Each match is removed from the live tenant without disconnecting.
			if (user.getOwner() == profile)
			{
				tenant.removeConference(user.getRoomNumber(), false);
			}
		}

		return "";
	}

	/**
	 * Renames a profile. Returns 0066 when it is missing on either side and 0067 when another
	 * profile config has newName. Renaming to the same name returns "" after the checks.
	 */
	public static String renameProfile(String serverEntry, String subdirectory, String oldName, String newName)
	{
		AsteriskActionHandler location;
		LocationConfig locationConfig;

		if ((location = ISymphonyServer.getLocation(serverEntry)) == null ||
			(locationConfig = (LocationConfig)ServerConfig.settingsLoader.locations.get(serverEntry)) == null)
		{
			return "0027";
		}

		Tenant tenant;
		TenantConfig tenantConfig;

		if ((tenant = location.getTenant(subdirectory)) == null ||
			(tenantConfig = (TenantConfig)locationConfig.subEntries.get(subdirectory)) == null)
		{
			return "0028";
		}

		ProfileConfig profileConfig;

		if (tenant.getProfile(oldName) == null ||
			(profileConfig = (ProfileConfig)tenantConfig.profileConfigs.get(oldName)) == null)
		{
			return "0066";
		}

		ProfileConfig existingProfile = (ProfileConfig)tenantConfig.profileConfigs.get(newName);

		if (existingProfile != null && existingProfile != profileConfig) return "0067";

		if (oldName.equals(newName)) return "";

		tenant.renameProfile(oldName, newName);
		// The ProfileConfig keeps its object: its login becomes newName, and then it is re-keyed.
		profileConfig.login = newName;
		tenantConfig.profileConfigs.put(newName, profileConfig);
		tenantConfig.profileConfigs.remove(oldName);

		ServerConfig.settingsLoader.save();
		ServerConfig.databaseConfig.renameMemberEntry(serverEntry, subdirectory, oldName, newName);
		ServerConfig.databaseConfig.save();

		ISymphonyServer.resetServerState();

		ExtensionDirectoryRegistry config = ServerConfig.securityConfig;

		// A directory owned by the profile gets the new owner. Otherwise a permission entry under
		// the old name is updated and re-keyed.
		for (Directory directory : (CopyOnWriteArrayList<Directory>)config.directories)
		{
			if (directory.location.equals(serverEntry) && directory.tenant.equals(subdirectory))
			{
				if (directory.owner.equals(oldName))
				{
					directory.owner = newName;
					continue;
				}

				Permission directoryProfile = (Permission)directory.permissions.get(oldName);

				if (directoryProfile != null)
				{
					directoryProfile.profile = newName;
					directory.permissions.put(newName, directoryProfile);
					directory.permissions.remove(oldName);
				}
			}
		}

		ServerConfig.securityConfig.save();

		ContactList contactList = ServerConfig.agentConfig;
		ContactLocation contactLocation = (ContactLocation)contactList.contacts.get(serverEntry);

		if (contactLocation != null)
		{
			ContactTenant contactEntry = (ContactTenant)contactLocation.tenants.get(subdirectory);
			ProfileGroup profileEntry;

			// If the contact tenant has a ProfileGroup under the old name, it is renamed and
			// re-keyed.
			if (contactEntry != null && (profileEntry = (ProfileGroup)contactEntry.profiles.get(oldName)) != null)
			{
				profileEntry.name = newName;
				contactEntry.profiles.put(newName, profileEntry);
				contactEntry.profiles.remove(oldName);
			}
		}

		ServerConfig.agentConfig.save();

		return "";
	}

	/**
	 * Updates a profile. Codes: 0066 unknown profile, 0068 empty title, 0037 port not a number.
	 */
	public static String updateProfile(String serverEntry, String subdirectory, String name, String title, String host, String user,
		String password, String port, String domain, String resource, String autoConnect, String showOffline, AccountType layout,
		String sundaySchedule, String mondaySchedule, String tuesdaySchedule, String wednesdaySchedule, String thursdaySchedule,
		String fridaySchedule, String saturdaySchedule, CopyOnWriteArrayList extensions)
	{
		AsteriskActionHandler location;
		LocationConfig locationConfig;

		if ((location = ISymphonyServer.getLocation(serverEntry)) == null ||
			(locationConfig = (LocationConfig)ServerConfig.settingsLoader.locations.get(serverEntry)) == null)
		{
			return "0027";
		}

		Tenant tenant;
		TenantConfig tenantConfig;

		if ((tenant = location.getTenant(subdirectory)) == null ||
			(tenantConfig = (TenantConfig)locationConfig.subEntries.get(subdirectory)) == null)
		{
			return "0028";
		}

		Profile profile;
		ProfileConfig profileConfig;

		if ((profile = tenant.getProfile(name)) == null ||
			(profileConfig = (ProfileConfig)tenantConfig.profileConfigs.get(name)) == null)
		{
			return "0066";
		}

		// The title check comes before the port parse, and both come before any setter, so every
		// failure code returns while the profile is still unchanged.
		if (title.equals("")) return "0068";

		// Extensions are compared with the keys of the live profile's extension map. Example:
		// current {100, 101} and new [101, 102] attach 102 and detach 100.
		CopyOnWriteArrayList addedExtensions = new CopyOnWriteArrayList<>();

		for (int i = 0; i < extensions.size(); i++)
		{
			if (!profile.getExtensions().containsKey(extensions.get(i))) addedExtensions.add((String)extensions.get(i));
		}

		CopyOnWriteArrayList removedExtensions = new CopyOnWriteArrayList<>();

		for (String extension : (Set<String>)profile.getExtensions().keySet())
		{
			if (!extensions.contains(extension)) removedExtensions.add(extension);
		}

		// An empty port stores -1.
		int portValue = -1;

		if (!port.equals(""))
		{
			try
			{
				portValue = Integer.parseInt(port);
			}
			catch (NumberFormatException e)
			{
				return "0037";
			}
		}

		// Positional mapping on the live profile: title goes to tenant name, host to login name,
		// user to login password and password to login server. port, domain and resource go to
		// login port, domain and resource. autoConnect and showOffline are true only for "true" in
		// any letter case, per Boolean.parseBoolean.
		profile.setTenantName(title);
		profile.setLoginName(host);
		profile.setLoginPassword(user);
		profile.setLoginServer(password);
		profile.setLoginPort(portValue);
		profile.setLoginDomain(domain);
		profile.setLoginResource(resource);
		profile.setEnabled(Boolean.parseBoolean(autoConnect));
		profile.setAutoStart(Boolean.parseBoolean(showOffline));
		profile.setPresence(layout);

		for (int i = 0; i < addedExtensions.size(); i++)
		{
			profile.attachExtension((String)addedExtensions.get(i), true);
		}

		for (int i = 0; i < removedExtensions.size(); i++)
		{
			profile.detachExtension((String)removedExtensions.get(i), true);
		}

		// The locals pair as follows: prevUser holds jabberDomain, prevPassword jabberResource,
		// prevDomain jabberUserName and prevResource jabberPassword. The change test below
		// compares each field with its own previous value.
		String prevHost = profileConfig.jabberHost;
		String prevUser = profileConfig.jabberDomain;
		String prevPassword = profileConfig.jabberResource;
		String prevDomain = profileConfig.jabberUserName;
		String prevResource = profileConfig.jabberPassword;
		int prevPort = profileConfig.jabberPort;

		// Config mapping by position: title goes to password, host to jabberHost, user to
		// jabberDomain, password to jabberResource, domain to jabberUserName and resource to
		// jabberPassword. autoConnect goes to canViewEveryone, showOffline to chanSpyBarge and
		// layout to edition.
		profileConfig.password = title;
		profileConfig.jabberHost = host;
		profileConfig.jabberDomain = user;
		profileConfig.jabberResource = password;
		profileConfig.jabberPort = portValue;
		profileConfig.jabberUserName = domain;
		profileConfig.jabberPassword = resource;
		profileConfig.profileExtensions = extensions;
		profileConfig.canViewEveryone = Boolean.parseBoolean(autoConnect);
		profileConfig.chanSpyBarge = Boolean.parseBoolean(showOffline);
		profileConfig.edition = layout;

		// The seven schedule strings map in order, Sunday to Saturday, onto the unregistered,
		// registered, ringing, pending, local linked, outside linked and queue linked colors.
		// Their string forms are captured to detect a change.
		String prevSunday = profileConfig.unregisteredColor.toString();
		String prevMonday = profileConfig.registeredColor.toString();
		String prevTuesday = profileConfig.ringingColor.toString();
		String prevWednesday = profileConfig.pendingColor.toString();
		String prevThursday = profileConfig.localLinkedColor.toString();
		String prevFriday = profileConfig.outsideLinkedColor.toString();
		String prevSaturday = profileConfig.queueLinkedColor.toString();

		profileConfig.unregisteredColor = ServerConfig.settingsLoader.parseColor(sundaySchedule);
		profileConfig.registeredColor = ServerConfig.settingsLoader.parseColor(mondaySchedule);
		profileConfig.ringingColor = ServerConfig.settingsLoader.parseColor(tuesdaySchedule);
		profileConfig.pendingColor = ServerConfig.settingsLoader.parseColor(wednesdaySchedule);
		profileConfig.localLinkedColor = ServerConfig.settingsLoader.parseColor(thursdaySchedule);
		profileConfig.outsideLinkedColor = ServerConfig.settingsLoader.parseColor(fridaySchedule);
		profileConfig.queueLinkedColor = ServerConfig.settingsLoader.parseColor(saturdaySchedule);

		// Saved before any notification or login refresh below.
		ServerConfig.settingsLoader.save();

		if (!prevSunday.equals(profileConfig.unregisteredColor.toString()) || !prevMonday.equals(profileConfig.registeredColor.toString())
			|| !prevTuesday.equals(profileConfig.ringingColor.toString()) || !prevWednesday.equals(profileConfig.pendingColor.toString())
			|| !prevThursday.equals(profileConfig.localLinkedColor.toString()) || !prevFriday.equals(profileConfig.outsideLinkedColor.toString())
			|| !prevSaturday.equals(profileConfig.queueLinkedColor.toString()))
		{
			// Clients are sent the new colors only when at least one of the seven changed, using
			// the account and profile names.
			profile.getAccount().getAsteriskHandler().getNotifier()
				.notifyExtensionStatusColors(profile.getAccount().getName(), profile.getProfileName(), profileConfig.unregisteredColor.toString(),
					profileConfig.registeredColor.toString(), profileConfig.ringingColor.toString(),
					profileConfig.pendingColor.toString(), profileConfig.localLinkedColor.toString(),
					profileConfig.outsideLinkedColor.toString(), profileConfig.queueLinkedColor.toString());
		}

		// The profile logs in again only when a Jabber connection field changed.
		if (!profileConfig.jabberHost.equals(prevHost) || !profileConfig.jabberDomain.equals(prevUser) || !profileConfig.jabberResource.equals(prevPassword)
			|| profileConfig.jabberPort != prevPort || !profileConfig.jabberUserName.equals(prevDomain) || !profileConfig.jabberPassword.equals(prevResource))
		{
			profile.updateLoginInfo();
		}

		return "";
	}

	/**
	 * Adds a profile. Codes: empty name 0069, name in use 0067, empty title 0068, creation failure
	 * 0070, port not a number 0037. An empty port becomes -1.
	 */
	public static String addProfile(String serverEntry, String subdirectory, String name, String title, String host, String user,
		String password, String port, String domain, String resource, String autoConnect, String showOffline, AccountType layout,
		String sundaySchedule, String mondaySchedule, String tuesdaySchedule, String wednesdaySchedule, String thursdaySchedule,
		String fridaySchedule, String saturdaySchedule, CopyOnWriteArrayList extensions)
	{
		AsteriskActionHandler location;
		LocationConfig locationConfig;

		if ((location = ISymphonyServer.getLocation(serverEntry)) == null ||
			(locationConfig = (LocationConfig)ServerConfig.settingsLoader.locations.get(serverEntry)) == null)
		{
			return "0027";
		}

		Tenant tenant;
		TenantConfig tenantConfig;

		if ((tenant = location.getTenant(subdirectory)) == null ||
			(tenantConfig = (TenantConfig)locationConfig.subEntries.get(subdirectory)) == null)
		{
			return "0028";
		}

		if (name.equals("")) return "0069";

		if (tenant.getProfile(name) != null || tenantConfig.profileConfigs.get(name) != null)
		{
			return "0067";
		}

		if (title.equals("")) return "0068";

		int portValue = -1;

		if (!port.equals(""))
		{
			try
			{
				portValue = Integer.parseInt(port);
			}
			catch (NumberFormatException e)
			{
				return "0037";
			}
		}

		// All seven colors are parsed before the config is created; the mapping and order match
		// updateProfile.
		AlarmColor sunday = ServerConfig.settingsLoader.parseColor(sundaySchedule);
		AlarmColor monday = ServerConfig.settingsLoader.parseColor(mondaySchedule);
		AlarmColor tuesday = ServerConfig.settingsLoader.parseColor(tuesdaySchedule);
		AlarmColor wednesday = ServerConfig.settingsLoader.parseColor(wednesdaySchedule);
		AlarmColor thursday = ServerConfig.settingsLoader.parseColor(thursdaySchedule);
		AlarmColor friday = ServerConfig.settingsLoader.parseColor(fridaySchedule);
		AlarmColor saturday = ServerConfig.settingsLoader.parseColor(saturdaySchedule);

		// The config is created and saved before the live tenant gets the profile.
		ProfileConfig profileConfig = ServerConfig.settingsLoader.addProfile(serverEntry, subdirectory, name, title, host, user, password, portValue,
			domain, resource, Boolean.parseBoolean(autoConnect), Boolean.parseBoolean(showOffline), layout, sunday, monday, tuesday, wednesday,
			thursday, friday, saturday, extensions);

		if (profileConfig == null) return "0070";

		ServerConfig.settingsLoader.save();
		tenant.addProfile(profileConfig, false);

		return "";
	}

	/**
	 * Applies one set of seven schedule colors to every profile config of the tenant, and notifies
	 * only for profiles whose colors changed. The live tenant is only checked to exist.
	 */
	public static String setProfileSchedules(String serverEntry, String subdirectory, String sundaySchedule, String mondaySchedule,
		String tuesdaySchedule, String wednesdaySchedule, String thursdaySchedule, String fridaySchedule, String saturdaySchedule)
	{
		AsteriskActionHandler location;
		LocationConfig locationConfig;

		if ((location = ISymphonyServer.getLocation(serverEntry)) == null ||
			(locationConfig = (LocationConfig)ServerConfig.settingsLoader.locations.get(serverEntry)) == null)
		{
			return "0027";
		}

		TenantConfig tenantConfig;

		if (location.getTenant(subdirectory) == null ||
			(tenantConfig = (TenantConfig)locationConfig.subEntries.get(subdirectory)) == null)
		{
			return "0028";
		}

		Enumeration e = tenantConfig.profileConfigs.elements();

		while (e.hasMoreElements())
		{
			ProfileConfig profileConfig = (ProfileConfig)e.nextElement();

			String prevSunday = profileConfig.unregisteredColor.toString();
			String prevMonday = profileConfig.registeredColor.toString();
			String prevTuesday = profileConfig.ringingColor.toString();
			String prevWednesday = profileConfig.pendingColor.toString();
			String prevThursday = profileConfig.localLinkedColor.toString();
			String prevFriday = profileConfig.outsideLinkedColor.toString();
			String prevSaturday = profileConfig.queueLinkedColor.toString();

			profileConfig.unregisteredColor = ServerConfig.settingsLoader.parseColor(sundaySchedule);
			profileConfig.registeredColor = ServerConfig.settingsLoader.parseColor(mondaySchedule);
			profileConfig.ringingColor = ServerConfig.settingsLoader.parseColor(tuesdaySchedule);
			profileConfig.pendingColor = ServerConfig.settingsLoader.parseColor(wednesdaySchedule);
			profileConfig.localLinkedColor = ServerConfig.settingsLoader.parseColor(thursdaySchedule);
			profileConfig.outsideLinkedColor = ServerConfig.settingsLoader.parseColor(fridaySchedule);
			profileConfig.queueLinkedColor = ServerConfig.settingsLoader.parseColor(saturdaySchedule);

			// Profiles whose seven colors are all unchanged are skipped; the others are announced
			// by tenant name and profile login.
			if (prevSunday.equals(profileConfig.unregisteredColor.toString()) && prevMonday.equals(profileConfig.registeredColor.toString())
				&& prevTuesday.equals(profileConfig.ringingColor.toString()) && prevWednesday.equals(profileConfig.pendingColor.toString())
				&& prevThursday.equals(profileConfig.localLinkedColor.toString()) && prevFriday.equals(profileConfig.outsideLinkedColor.toString())
				&& prevSaturday.equals(profileConfig.queueLinkedColor.toString()))
			{
				continue;
			}

			location.getNotifier().notifyExtensionStatusColors(tenantConfig.name, profileConfig.login, profileConfig.unregisteredColor.toString(),
				profileConfig.registeredColor.toString(), profileConfig.ringingColor.toString(), profileConfig.pendingColor.toString(),
				profileConfig.localLinkedColor.toString(), profileConfig.outsideLinkedColor.toString(), profileConfig.queueLinkedColor.toString());
		}

		// A single save after the loop covers all profiles.
		ServerConfig.settingsLoader.save();

		return "";
	}

	/**
	 * Activates a license text and installs it on a tenant. Returns the activation message, the
	 * license's own error code, 0112, 0071, 0072 or "".
	 */
	public static String installLicense(String serverEntry, String subdirectory, String licenseText)
	{
		AsteriskActionHandler location;
		LocationConfig locationConfig;

		if ((location = ISymphonyServer.getLocation(serverEntry)) == null ||
			(locationConfig = (LocationConfig)ServerConfig.settingsLoader.locations.get(serverEntry)) == null)
		{
			return "0027";
		}

		Tenant tenant;
		TenantConfig tenantConfig;

		if ((tenant = location.getTenant(subdirectory)) == null ||
			(tenantConfig = (TenantConfig)locationConfig.subEntries.get(subdirectory)) == null)
		{
			return "0028";
		}

		// The license name is the MD5 hex of the location name, the tenant name and a timestamp in
		// 12-hour form to the second, so installs at different seconds get different names.
		String licenseName = TextFormat.md5Hex(new StringBuilder(String.valueOf(locationConfig.name)).append(tenantConfig.name)
			.append(new SimpleDateFormat("MM-dd-yyyy-hh:mm:ss").format(new Date())).toString());

		// Any status other than ALLOW returns the activation message as the result.
		ValidationResult result = LicenseUtils.activateLicense(licenseText, licenseName);

		if (result.getStatus() != AccessResult.ALLOW) return result.getMessage();

		// The activated license is read back from the file named licenseName plus "-v.lic". A
		// non-empty error code is returned as it is.
		License license = LicenseUtils.loadLicense(new StringBuilder(String.valueOf(licenseName)).append("-v.lic").toString());

		if (!license.getErrorCode().equals("")) return license.getErrorCode();

		// An expiration date after the epoch and before now counts as expired and is logged. A
		// date at or before the epoch skips this block.
		if (license.getExpirationDate().after(new Date(0L)) && license.getExpirationDate().before(new Date()))
		{
			DebugLog.log(new StringBuilder("Warning!  This license has expired: ").append(license.getExpirationDate().toString()).toString(), DebugLog.CORE_LEVEL);

			// Past the grace date, only REVERT_FREE stops the install with 0112. Any other expiry
			// action continues with the expired license.
			if (license.getExpirationDate().after(new Date(0L)) && license.getGraceDate().before(new Date()))
			{
				DebugLog.log("The grace period for this license has ended  Please renew your license.", DebugLog.CORE_LEVEL);

				if (license.getExpiryAction() == FreeLicenseAction.REVERT_FREE) return "0112";
			}
		}

		// A license already in use returns 0071 for the id "free" and 0072 otherwise.
		if (LicenseUtils.isLicenseInUse(license.getId(), tenant))
		{
			if (license.getId().equals("free")) return "0071";

			return "0072";
		}

		// The license is installed on the tenant before it is marked active, its changes are fired
		// and the tenant sends the update.
		tenant.installLicense(license);
		license.setActive(true);
		license.fireChanges();
		tenant.sendLicenseUpdate();

		return "";
	}
}

package com.evleren.operatorpanel.server;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Date;
import java.util.EnumSet;
import java.util.Enumeration;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.DispatcherType;

import org.apache.commons.cli.BasicParser;
import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.OptionBuilder;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.tuckey.web.filters.urlrewrite.UrlRewriteFilter;

import com.evleren.operatorpanel.server.agent.ConnectionState;

public class ISymphonyServer
{

	/**
	 * Location handlers, keyed by location name
	 *
	 */
	static ConcurrentHashMap locations;
	/**
	 * Permission manager
	 */
	public static PermissionManager permissionManager;
	/**
	 * Used to send admin events
	 */
	public static AdminEventDispatcher locationMonitor;
	/**
	 * Accepts client connections
	 */
	private static ClientRegistry clientConnectionManager;
	/**
	 * Used to accept connections from CLI
	 */
	private static CliServer cliConnectListener;
	/**
	 * Accepts status connections
	 */
	public static StatusServer statusConnectionManager;
	/**
	 * Current server mode
	 */
	private static String mode;
	/**
	 * Connection to external MySQL database
	 */
	private static Connection dbConnection;
	/**
	 * Remote server connection
	 */
	static AsteriskRemoteManager remoteServer;
	/**
	 * Update manager created with the admin event dispatcher
	 */
	private static UpdateManager updateManager;
	/**
	 * Used to  start/stop/control Web Server
	 */
	static Server httpServer;
	//feature flags, loaded from the server settings
	private static boolean holdButtonEnabled;
	private static boolean parkButtonEnabled;
	private static boolean recordButtonEnabled;
	private static boolean hangupButtonEnabled;
	private static boolean cellPhoneButtonEnabled;
	private static boolean voiceMailButtonEnabled;
	private static boolean agentButtonEnabled;
	private static boolean emailButtonEnabled;
	private static boolean chatButtonEnabled;
	private static boolean muteButtonEnabled;
	private static boolean bargeButtonEnabled;
	private static boolean doNotDisturbButtonEnabled;

	/**
	 * Number of attempts to connect a location
	 */
	static int connectAttempts;

	/**
	 * Delay between attempts in milliseconds
	 */
	static int retryDelayMs;

	static
	{
		locations = new ConcurrentHashMap();
		permissionManager = null;
		locationMonitor = null;
		clientConnectionManager = null;
		cliConnectListener = null;
		statusConnectionManager = null;
		mode = null;
		dbConnection = null;
		remoteServer = null;
		updateManager = null;
		httpServer = null;
		// Every feature starts enabled until loadConfigFlags copies the configured values.
		holdButtonEnabled = true;
		parkButtonEnabled = true;
		recordButtonEnabled = true;
		hangupButtonEnabled = true;
		cellPhoneButtonEnabled = true;
		voiceMailButtonEnabled = true;
		agentButtonEnabled = true;
		emailButtonEnabled = true;
		chatButtonEnabled = true;
		muteButtonEnabled = true;
		bargeButtonEnabled = true;
		doNotDisturbButtonEnabled = true;
		// With these defaults a location gets at most 15 attempts, 6000 ms apart.
		connectAttempts = 15;
		retryDelayMs = 6000;
	}
	
	/**
	 * Shuts down the server
	 *
	 */
	public static void shutdown(boolean error)
	{
		// notify monitor that iSimphony are shutting down
		locationMonitor.sendShutdown();
		Enumeration en = locations.elements();

		while (en.hasMoreElements())
		{
			AsteriskActionHandler h = (AsteriskActionHandler) en.nextElement();
			h.pause();
			//disconnect
			h.disconnect(false);
		}

		// Every handler is paused and disconnected before the process exits. Exit status is 128
		// when called for an error and 0 otherwise.
		if(ServerConfig.settingsLoader.itspMode.equals("star2star"))
		{
			disconnectRemote();
		}

		if (error)
		{
			System.exit(128);
		}
		else
		{
			System.exit(0);
		}
	}
	
	
	/**
	 * Restarts server
	 */
	public static void restart()
	{

		// Everything from here to the end runs under the locations lock. The addLocation calls
		// below take the same monitor again, which Java allows for the owning thread.
		synchronized (locations)
		{
			// notify client that iSimphony is restarting
			locationMonitor.sendReconnect();
			//Stop Web Server
			stopHttpServer();

			if(ServerConfig.settingsLoader.itspMode.equals("star2star"))
			{
				disconnectRemote();
			}
			//make copy of locations table
			ConcurrentHashMap temp = new ConcurrentHashMap(locations);
			//clear server's internal copy
			locations.clear();

			//shutdown all locations
			Enumeration en = temp.elements();

			while (en.hasMoreElements())
			{
				AsteriskActionHandler aah = (AsteriskActionHandler) en.nextElement();

				aah.start3();

				//close connection
				aah.disconnect(false);
			}

			//shutdown client listener
			clientConnectionManager.stopServer();
			clientConnectionManager.closeHandlers();
			//shutdown CLI listener
			cliConnectListener.stopServer();
			cliConnectListener.closeHandlers();

			//load configurations
			if (ServerConfig.initialize())
			{
				//Create instance of Permission Manager
				permissionManager = new PermissionManager();
				// The flags are reassigned directly, without the setters, so no notifier is told.
				// The handlers are recreated right after this anyway.
				loadConfigFlags();
				mode = ServerConfig.settingsLoader.itspMode;


				// Start Web Server
				startHttpServer(false);
				System.out.println(new Date().toLocaleString() + " LOADING LOCATIONSvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv");

				Enumeration en2 = ServerConfig.settingsLoader.locations.elements();
				
				while (en2.hasMoreElements())
				{
					LocationConfig lc = (LocationConfig) en2.nextElement();
					addLocation(lc, false, false, true);
				}

				System.out.println(new Date().toLocaleString() + " FINNISHED LOADING LOCATIONS^^^^^^^^^^^^^^^^^^^^^^^^^^^");
				
				if (ServerConfig.settingsLoader.itspMode.equals("star2star"))
				{
					// On restart the remote server is connected on this thread and not
					// auto-started, unlike at startup.
					startRemoteServer(false, false);
				}


				//Start Client Listener
				clientConnectionManager = new ClientRegistry(ServerConfig.settingsLoader.clientConnectionPort);
				clientConnectionManager.setName("ClientConnectionManager");

				if (!clientConnectionManager.listen())
				{
					DebugLog.log("Server Failed To Start.", DebugLog.ERROR_LEVEL);
					System.exit(1);
				}
				else
				{
					clientConnectionManager.start();
				}

				//Start CLI Listener
				cliConnectListener = new CliServer(ServerConfig.settingsLoader.cliPort);
				cliConnectListener.setName("CLIConnectListener");

				if (!cliConnectListener.listen())
				{
					DebugLog.log("Server Failed To Start.", DebugLog.ERROR_LEVEL);
					System.exit(1);
				}
				else
				{
					cliConnectListener.start();
				}

			}
			else
			{
				DebugLog.log("Configuration error occurred. Cannot restart server.", DebugLog.ERROR_LEVEL);
				System.exit(1);
			}
		}
	}

		/**
		 * Starts server
		 * @param configPath path of config files
		 * @param debugMode startup mode
		 * @param activate true if run is to activate a given tenant
		 * @param activationLocation location of tenant
		 * @param activationTenantLabel label of tenant to activate
		 * @param activationSerial register serial of tenant
		 */
		private static void startServer(String configPath, boolean debugMode, boolean activate, String activationLocation, String activationTenantLabel, String activationSerial)
	{
		//load configurations
		if (!ServerConfig.load(configPath, debugMode))
		{
			System.err.println("Configuration error occurred. Cannot start server.");
			DebugLog.log("Configuration error occurred. Cannot start server.", DebugLog.ERROR_LEVEL);
			System.exit(1);
		}
		loadConfigFlags();
		mode = ServerConfig.settingsLoader.itspMode;

		//Create instance of Permission Manager
		permissionManager = new PermissionManager();

		System.out.println("Starting Server.");


		// The error logger is switched on in every mode; the core, communication and aj loggers
		// only with the debug flag.
		DebugLog.toggleErrorLogger();
		//turn on debug logging
		if (ServerConfig.verbose)
		{
			DebugLog.coreDebug = true;
			DebugLog.errorDebug = true;
			DebugLog.ajDebug = true;
			DebugLog.toggleAjLogger();
			DebugLog.toggleCommunicationLogger();
			DebugLog.toggleCoreLogger();
			
			System.out.println("extensions.xml-------------------------------------------------------------------------------------------------------");
			System.out.println(ServerConfig.settingsLoader);
			System.out.println("---------------------------------------------------------------------------------------------------------------------");
			System.out.println("");
			System.out.println("permissions.xml------------------------------------------------------------------------------------------------------");
			System.out.println(ServerConfig.databaseConfig);
			System.out.println("---------------------------------------------------------------------------------------------------------------------");
			System.out.println("");
			System.out.println("extension-directories.xml--------------------------------------------------------------------------------------------");
			System.out.println(ServerConfig.securityConfig);
			System.out.println("---------------------------------------------------------------------------------------------------------------------");
			System.out.println("");
			System.out.println("contacts.xml---------------------------------------------------------------------------------------------------------");
			System.out.println(ServerConfig.agentConfig);
			System.out.println("---------------------------------------------------------------------------------------------------------------------");
			System.out.println("");
			System.out.println("session.xml----------------------------------------------------------------------------------------------------------");
			System.out.println(ServerConfig.tenantConfig);
			System.out.println("---------------------------------------------------------------------------------------------------------------------");
			System.out.println("");
			
		}

		//Start FolderWatcher
		FolderWatcher.initialize();

		// The MySQL driver is loaded and the database connection is opened only in "star2star"
		// mode. In any other mode getDbConnection returns null. A failure at either step ends the
		// process with exit code 1.
		if (ServerConfig.settingsLoader.itspMode.equals("star2star"))
		{
			// create db connection

			try
			{
				Class.forName("com.mysql.jdbc.Driver").newInstance();
			}
			catch (Exception e)
			{
				System.err.println("Failed to load MySQL JDBC Driver. Cannot start server.");
				DebugLog.logException(e, DebugLog.ERROR_LEVEL);
				System.exit(1);
			}

			try
			{
				dbConnection = DriverManager.getConnection(ServerConfig.settingsLoader.itspJdbcUrl);
			}
			catch (SQLException e)
			{
				System.err.println("Failed to connect to MySQL. Cannot start server.");
				DebugLog.logException(e, DebugLog.ERROR_LEVEL);
				System.exit(1);
			}
		}

		System.out.println("Loading Locations:");

		//get list of locations
		Enumeration en = ServerConfig.settingsLoader.locations.elements();

		while (en.hasMoreElements())
		{
			LocationConfig lc = (LocationConfig) en.nextElement();
			addLocation(lc, true, false, true);
		}

		if (ServerConfig.settingsLoader.itspMode.equals("star2star"))
		{
			System.out.println("Loading Remote Server:");
			startRemoteServer(true, true);
		}

		//only the first connection attempt gets firstTry, and only if no location is active yet
		boolean firstTry = true;

		if(hasActiveLocation())
		{
			firstTry=false;
		}

		en = locations.elements();

		while(en.hasMoreElements())
		{
			AsteriskActionHandler h = (AsteriskActionHandler)en.nextElement();
			Enumeration tenants = h.getTenants().elements();

			while(tenants.hasMoreElements())
			{
				Tenant t = (Tenant)tenants.nextElement();
				if (t.getLicense().isNotFull())
				{
					t.getLicense().setActive(firstTry);
				}
				firstTry=false;
			}
		}


		// Activation runs after the locations are loaded but before any listener accepts
		// connections. An empty response means success; anything else is used as a key into
		// ErrorMessages.
		if(activate)
		{
			System.out.println("Activating license for tenant "+activationTenantLabel+" in location "+activationLocation);

			String response = OperatorPanelCommands.installLicense(activationLocation, activationTenantLabel, activationSerial);
			if (!response.equals(""))
			{
				System.err.println(ErrorMessages.lookupMessage(response));
			}
			else
			{
				System.out.println("Activation successful");
			}
		}

		System.out.println("Starting Client Listeners.");

		//Start Client Listener
		clientConnectionManager = new ClientRegistry(ServerConfig.settingsLoader.clientConnectionPort);
		clientConnectionManager.setName("ClientConnectionManager");

		if (!clientConnectionManager.listen())
		{
			System.err.println("Server Failed To Start.");
			System.exit(1);
		}
		else
		{
			clientConnectionManager.start();
		}

		//Start CLI Listener
		cliConnectListener = new CliServer(ServerConfig.settingsLoader.cliPort);
		cliConnectListener.setName("CLIConnectListener");

		if (!cliConnectListener.listen())
		{
			System.err.println("Server Failed To Start.");
			System.exit(1);
		}
		else
		{
			cliConnectListener.start();
		}

		statusConnectionManager = new StatusServer(ServerConfig.settingsLoader.statusPort);
		statusConnectionManager.setName("StatusConnectionManager");

		if (!statusConnectionManager.listen())
		{
			System.err.println("Server Failed To Start.");
			System.exit(1);
		}
		else
		{
			statusConnectionManager.start();
		}
		//Start Web Server
		startHttpServer(true);

		//Start Admin Event Dispatcher
		locationMonitor = new AdminEventDispatcher();

		// UpdateManager
		updateManager = new UpdateManager(locationMonitor);

		//schedule daily tasks
		new DailyTaskTimer();

		System.out.println("Server Started.");
	}

	
	/**
	 * Starts web server
	 * @param reportFailure if true sysout error, else dont
	 */
	public static void startHttpServer(boolean reportFailure)
	{
		// A new Server is built on every call. restart stops the previous one first and then
		// replaces the reference.
		httpServer = new Server(ServerConfig.settingsLoader.httpPort);
		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);

		context.setResourceBase(ServerConfig.basePath);
		context.setContextPath("/");
		httpServer.setHandler(context);

		ServletHolder fileHolder = new ServletHolder(new ClientFileServlet());
		context.addServlet(fileHolder, "/*");
		// request and forward dispatches
		FilterHolder filterHolder = context.addFilter(UrlRewriteFilter.class, "/*", EnumSet.of(DispatcherType.REQUEST, DispatcherType.FORWARD));
		filterHolder.setInitParameter("confPath", "/config/urlrewrite.xml");
		try
		{
			httpServer.start();
		}
		catch (Exception e)
		{
			DebugLog.logException(e, DebugLog.ERROR_LEVEL);
			// A start failure is only logged (and printed when reportFailure is set). Startup
			// continues, and the join thread below is started regardless.
			if (reportFailure)
			{
				System.err.println("Server Failed To Start.");
			}
		}

		ServerJoinThread serverJoinThread = new ServerJoinThread();
		serverJoinThread.start();
	}

	/**
	 * Stops web server
	 */
	public static void stopHttpServer()
	{
		try
		{
			httpServer.stop();
		}
		catch (Exception e)
		{
			DebugLog.logException(e, DebugLog.ERROR_LEVEL);
		}
	}

	/**
	 * Remote Server connection
	 * @param log if true connect on a separate thread, else connect directly
	 * @param start start automatically
	 */
	private static void startRemoteServer(boolean log, boolean start)
	{
		remoteServer = new AsteriskRemoteManager(ServerConfig.settingsLoader.remoteServer, start);
		// When log is true the connect is handed to a RemoteServerConnector thread so startup is not
		// blocked. Otherwise this call connects on the caller's thread.
		if(log)
		{
			RemoteServerConnector s = new RemoteServerConnector(start);
			s.start();
		}
		else
		{
			new RemoteServerConnector(start).run();
		}
	}

	/**
	 * Disconnect from remote server
	 */
	private static void disconnectRemote()
	{
		// This is null outside "star2star" mode or before startRemoteServer has run.
		if(remoteServer!=null)
		{
			remoteServer.disconnect(false);
		}
	}

	/**
	 * Get reference to remote server
	 * @return remote server
	 */
	public static AsteriskRemoteManager getRemoteServer()
	{
		return remoteServer;
	}

	/**
	 * Adds a location to the server and starts connecting it
	 * @param lc configuration of the location to add
	 * @param log passed on to the location handler and its connector
	 * @param status whether to notify status connections
	 * @param onStartup starting server or not
	 */
	public static void addLocation(LocationConfig lc, boolean log, boolean status, boolean onStartup)
	{
		synchronized (locations)
		{
			//add location if not already in hashmap
			if (!locations.containsKey(lc.name))
			{
				// Notify debug window
				DebugLog.log("Adding location " + lc.name, DebugLog.CORE_LEVEL);
				// Create location handler and add to server
				AsteriskActionHandler aah = new AsteriskActionHandler(lc, log);
				// Add handler to current locations
				locations.put(lc.name, aah);
				// Connect to handler
				LocationConnector locationConnector = new LocationConnector(aah,lc,log);
				// The connector runs on its own thread. The connection and voice-mail agent states
				// reported below are whatever they are at this moment, not the result of the
				// connection attempt.
				locationConnector.start();
				if (locationMonitor != null)
				{
					locationMonitor.notifyLocationAdded(lc.name, aah.isConnected(), aah.getVoiceMailAgent().getState() == ConnectionState.CONNECTED);
				}

				// statusConnectionManager is null during startup. All the startup and restart
				// callers pass status false anyway.
				if (statusConnectionManager != null && status)
				{
					statusConnectionManager.broadcastMessage(lc.name);
				}

			}

		}
	}

	/**
	 * Remove a location
	 * @param name name of location to be removed
	 */
	public static void removeLocation(String name)
	{
		synchronized (locations)
		{
			AsteriskActionHandler aah = (AsteriskActionHandler) locations.get(name);
			if (aah != null)
			{
				// Notify debug window
				DebugLog.log("Removing location " + name, DebugLog.CORE_LEVEL);
				locationMonitor.notifyLocationRemoved(name);
				statusConnectionManager.broadcastClose(name);
				// Stop handler and remove from server.
				aah.resume();
				clientConnectionManager.removeLocation(name);
				locations.remove(name);
				aah.disconnect(false);
			}
		}
	}

	/**
	 * Rename a location
	 * @param oldLabel old location name
	 * @param newLabel new location name
	 */
	public static void renameLocation(String oldLabel, String newLabel)
	{
		synchronized (locations)
		{
			AsteriskActionHandler aah = (AsteriskActionHandler) locations.get(oldLabel);

			//if in hashmap, then have to make necessary changes
			if (aah != null)
			{
				// Notify debug window
				DebugLog.log("Renaming location " + oldLabel + " to " + newLabel, DebugLog.CORE_LEVEL);

				//broadcast name change
				locationMonitor.notifyLocationRenamed(oldLabel,newLabel);
				statusConnectionManager.broadcastPair(oldLabel, newLabel);

				//rename handler and re-key it in the hashmap
				aah.setServerId(newLabel);
				// Only the map key and the handler's server id change. The entry in
				// ServerConfig.settingsLoader.locations keeps the old name, so a later
				// reloadLocation under the new name finds no config and does nothing.
				locations.remove(oldLabel);
				locations.put(newLabel, aah);
			}
		}
	}

	/**
	 * Kill and restart a location handler
	 * @param name name of the location
	 */
	public static void reloadLocation(String name)
	{
		synchronized (locations)
		{
			// Notify debug window
			DebugLog.log("Reloading Location:" + name, DebugLog.CORE_LEVEL);
			AsteriskActionHandler aah = (AsteriskActionHandler)locations.get(name);
			if(aah!=null)
			{
				// The location is rebuilt from the loaded settings. If the name is not in the
				// settings, the running handler is left untouched.
				LocationConfig old = (LocationConfig)ServerConfig.settingsLoader.locations.get(name);
				if(old!=null)
				{
					// Broadcast events
					locationMonitor.sendReconnectToLocation(name);
					//stop and disconnect
					aah.start3();
					aah.disconnect(false);
					clientConnectionManager.removeLocation(name);
					// The entry must be removed before addLocation, otherwise addLocation would
					// skip the existing name and nothing would be recreated.
					locations.remove(name);
					addLocation(old, false, false, true);
				}
			}
		}
	}

	/**
	 * Get all locations and open sessions
	 * @return all open AMI connections (per location)
	 */
	public static ConcurrentHashMap getLocations()
	{
		// This returns the live map, not a copy. Callers that iterate it see concurrent adds and
		// removes, and should lock on it to change membership consistently.
		return locations;
	}

	/**
	 * Get AMI connection to a particular location
	 * @param location location to find
	 * @return location handler for the given location
	 */
	public static AsteriskActionHandler getLocation(String location)
	{
		return (AsteriskActionHandler) locations.get(location);
	}

	/**
	 * Get reference to the update manager
	 * @return update manager
	 */
	public static UpdateManager getUpdateManager()
	{
		return updateManager;
	}

	/**
	 * Reset dynamic server state
	 */
	public static void resetServerState()
	{
		// Only the permission manager is replaced; locations, listeners and feature flags are left
		// as they are.
		permissionManager = new PermissionManager();
	}

	/**
	 * Check whether the hold button is enabled
	 * @return true if enabled, else false
	 */
	public static boolean getHoldButtonEnabled()
	{
		return holdButtonEnabled;
	}

	/**
	 * Enable/Disable the hold button and update the holdButton of every location
	 * @param enabled true if holdButton should be enabled, else disabled
	 */
	public static void setHoldButtonEnabled(boolean enabled)
	{
		// The handlers are updated only on a real change, so setting the current value again does
		// nothing. This applies to every feature setter below.
		if (holdButtonEnabled != enabled)
		{
			holdButtonEnabled = enabled;

			Enumeration en = locations.elements();

			while (en.hasMoreElements())
				((AsteriskActionHandler) en.nextElement()).getNotifier().setHoldButtonEnabled(enabled);
		}
	}

	/**
	 * Check whether the park button is enabled
	 * @return true if enabled, else false
	 */
	public static boolean getParkButtonEnabled()
	{
		return parkButtonEnabled;
	}

	/**
	 * Enable/Disable the park button and update the parkButton of every location
	 * @param enabled true if parkButton should be enabled, else disabled
	 */
	public static void setParkButtonEnabled(boolean enabled)
	{
		if (parkButtonEnabled != enabled)
		{
			parkButtonEnabled = enabled;

			Enumeration en = locations.elements();

			while (en.hasMoreElements())
				((AsteriskActionHandler) en.nextElement()).getNotifier().setParkButtonEnabled(enabled);
		}
	}

	/**
	 * Check whether the record button is enabled
	 * @return true if enabled, else false
	 */
	public static boolean getRecordButtonEnabled()
	{
		return recordButtonEnabled;
	}

	/**
	 * Enable/Disable the record button and update the recordButton of every location
	 * @param enabled true if recordButton should be enabled, else disabled
	 */
	public static void setRecordButtonEnabled(boolean enabled)
	{
		if (recordButtonEnabled != enabled)
		{
			recordButtonEnabled = enabled;

			Enumeration en = locations.elements();

			while (en.hasMoreElements())
			{
				AsteriskActionHandler h = (AsteriskActionHandler) en.nextElement();

				h.getNotifier().setRecordButtonEnabled(enabled);
			}
		}
	}

	/**
	 * Check whether the hangup button is enabled
	 * @return true if enabled, else false
	 */
	public static boolean getHangupButtonEnabled()
	{
		return hangupButtonEnabled;
	}

	/**
	 * Enable/Disable the hangup button and update the hangupButton of every location
	 * @param enabled true if hangupButton should be enabled, else disabled
	 */
	public static void setHangupButtonEnabled(boolean enabled)
	{
		if (hangupButtonEnabled != enabled)
		{
			hangupButtonEnabled = enabled;

			Enumeration en = locations.elements();

			while (en.hasMoreElements())
			{
				AsteriskActionHandler h = (AsteriskActionHandler) en.nextElement();
				h.getNotifier().setHangupButtonEnabled(enabled);

			}
		}
	}

	/**
	 * Check whether the cell phone button is enabled
	 * @return true if enabled, else false
	 */
	public static boolean getCellPhoneButtonEnabled()
	{
		return cellPhoneButtonEnabled;
	}

	/**
	 * Enable/Disable the cell phone button and update the cellPhoneButton of every location
	 * @param enabled true if cellPhoneButton should be enabled, else disabled
	 */
	public static void setCellPhoneButtonEnabled(boolean enabled)
	{
		if (cellPhoneButtonEnabled != enabled)
		{
			cellPhoneButtonEnabled = enabled;

			Enumeration en = locations.elements();

			while (en.hasMoreElements())
			{
				AsteriskActionHandler h = (AsteriskActionHandler) en.nextElement();
				h.getNotifier().setCellPhoneButtonEnabled(enabled);
			}
		}
	}

	/**
	 * Check whether the voice mail button is enabled
	 * @return true if enabled, else false
	 */
	public static boolean getVoiceMailButtonEnabled()
	{
		return voiceMailButtonEnabled;
	}

	/**
	 * Enable/Disable the voice mail button and update the voiceMailButton of every location
	 * @param enabled true if voiceMailButton should be enabled, else disabled
	 */
	public static void setVoiceMailButtonEnabled(boolean enabled)
	{
		if (voiceMailButtonEnabled != enabled)
		{
			voiceMailButtonEnabled = enabled;

			Enumeration en = locations.elements();

			while (en.hasMoreElements())
			{
				AsteriskActionHandler h = (AsteriskActionHandler) en.nextElement();
				h.getNotifier().setVoiceMailButtonEnabled(enabled);
			}
		}
	}

	/**
	 * Check whether the agent button is enabled
	 * @return true if enabled, else false
	 */
	public static boolean getAgentButtonEnabled()
	{
		return agentButtonEnabled;
	}

	/**
	 * Enable/Disable the agent button and update the agentButton of every location
	 * @param enabled true if agentButton should be enabled, else disabled
	 */
	public static void setAgentButtonEnabled(boolean enabled)
	{
		if (agentButtonEnabled != enabled)
		{
			agentButtonEnabled = enabled;

			Enumeration en = locations.elements();

			while (en.hasMoreElements())
			{
				AsteriskActionHandler h = (AsteriskActionHandler) en.nextElement();
				h.getNotifier().setAgentButtonEnabled(enabled);
			}
		}
	}

	/**
	 * Check whether the email button is enabled
	 * @return true if enabled, else false
	 */
	public static boolean getEmailButtonEnabled()
	{
		return emailButtonEnabled;
	}

	/**
	 * Enable/Disable the email button and update the emailButton of every location
	 * @param enabled true if emailButton should be enabled, else disabled
	 */
	public static void setEmailButtonEnabled(boolean enabled)
	{
		if (emailButtonEnabled != enabled)
		{
			emailButtonEnabled = enabled;

			Enumeration en = locations.elements();

			while (en.hasMoreElements())
			{
				AsteriskActionHandler h = (AsteriskActionHandler) en.nextElement();
				h.getNotifier().setEmailButtonEnabled(enabled);
			}
		}
	}

	/**
	 * Check whether the chat button is enabled
	 * @return true if enabled, else false
	 */
	public static boolean getChatButtonEnabled()
	{
		return chatButtonEnabled;
	}

	/**
	 * Enable/Disable the chat button and update the chatButton of every location
	 * @param enabled true if chatButton should be enabled, else disabled
	 */
	public static void setChatButtonEnabled(boolean enabled)
	{
		if (chatButtonEnabled != enabled)
		{
			chatButtonEnabled = enabled;

			Enumeration en = locations.elements();

			while (en.hasMoreElements())
			{
				AsteriskActionHandler h = (AsteriskActionHandler) en.nextElement();
				h.getNotifier().setChatButtonEnabled(enabled);
			}
		}
	}

	/**
	 * Check whether the mute button is enabled
	 * @return true if enabled, else false
	 */
	public static boolean getMuteButtonEnabled()
	{
		return muteButtonEnabled;
	}

	/**
	 * Enable/Disable the mute button and update the muteButton of every location
	 * @param enabled true if muteButton should be enabled, else disabled
	 */
	public static void setMuteButtonEnabled(boolean enabled)
	{
		if (muteButtonEnabled != enabled)
		{
			muteButtonEnabled = enabled;

			Enumeration en = locations.elements();

			while (en.hasMoreElements())
			{
				AsteriskActionHandler h = (AsteriskActionHandler) en.nextElement();
				h.getNotifier().setMuteButtonEnabled(enabled);
			}
		}
	}

	/**
	 * Check whether the barge button is enabled
	 * @return true if enabled, else false
	 */
	public static boolean getBargeButtonEnabled()
	{
		return bargeButtonEnabled;
	}

	/**
	 * Enable/Disable the barge button and update the bargeButton of every location
	 * @param enabled true if bargeButton should be enabled, else disabled
	 */
	public static void setBargeButtonEnabled(boolean enabled)
	{
		if (bargeButtonEnabled != enabled)
		{
			bargeButtonEnabled = enabled;

			Enumeration en = locations.elements();

			while (en.hasMoreElements())
			{
				AsteriskActionHandler h = (AsteriskActionHandler) en.nextElement();
				h.getNotifier().setBargeButtonEnabled(enabled);
			}
		}
	}

	/**
	 * Check whether the do-not-disturb button is enabled
	 * @return true if enabled, else false
	 */
	public static boolean getDoNotDisturbButtonEnabled()
	{
		return doNotDisturbButtonEnabled;
	}

	/**
	 * Enable/Disable the do-not-disturb button and update the doNotDisturbButton of every location
	 * @param enabled true if doNotDisturbButton should be enabled, else disabled
	 */
	public static void setDoNotDisturbButtonEnabled(boolean enabled)
	{
		if (doNotDisturbButtonEnabled != enabled)
		{
			doNotDisturbButtonEnabled = enabled;

			Enumeration en = locations.elements();

			while (en.hasMoreElements())
			{
				AsteriskActionHandler h = (AsteriskActionHandler) en.nextElement();
				// Unlike the other feature setters, this one also passes the handler's forceDND
				// flag to the notifier.
				h.getNotifier().setDoNotDisturbButtonEnabled(enabled,h.isForceDND());
			}
		}
	}

	/**
	 * Load feature flags from the server settings
	 * @see ServerSettings
	 */
	private static void loadConfigFlags()
	{
		// This copies the settings into the flags without telling any running location. To change
		// a feature on live locations, use the matching setter.
		holdButtonEnabled = ServerConfig.settingsLoader.holdExtensionButton;
		parkButtonEnabled = ServerConfig.settingsLoader.parkExtensionButton;
		recordButtonEnabled = ServerConfig.settingsLoader.recordExtensionButton;
		hangupButtonEnabled = ServerConfig.settingsLoader.hangupExtensionButton;
		cellPhoneButtonEnabled = ServerConfig.settingsLoader.cellPhoneExtensionButton;
		voiceMailButtonEnabled = ServerConfig.settingsLoader.voiceMailExtensionButton;
		agentButtonEnabled = ServerConfig.settingsLoader.agentExtensionButton;
		emailButtonEnabled = ServerConfig.settingsLoader.emailExtensionButton;
		chatButtonEnabled = ServerConfig.settingsLoader.chatExtensionButton;
		muteButtonEnabled = ServerConfig.settingsLoader.muteExtensionButton;
		bargeButtonEnabled = ServerConfig.settingsLoader.bargeExtensionButton;
		doNotDisturbButtonEnabled = ServerConfig.settingsLoader.doNotDisturbExtensionButton;
	}

	/**
	 * Get current server mode
	 * @return iSimphony server mode
	 */
	public static String getMode()
	{
		return mode;
	}

	/**
	 * Set current server mode
	 * @param newMode new server mode
	 */
	public static void setMode(String newMode)
	{
		// Any change of mode starts a DelayedShutdownThread.
		if (mode == null ? newMode != null : !mode.equals(newMode))
		{
			mode = newMode;
			DelayedShutdownThread ds = new DelayedShutdownThread();
			ds.start();
		}
	}

	/**
	 * Get reference to external Database
	 * @return external database connection
	 */
	public static Connection getDbConnection()
	{
		return dbConnection;
	}


	/**
	 * Main method
	 * @param args server arguments & flags
	 */
	public static void main(String args[])
	{
		//create CLI

		System.out.println("[" + ProductInfo.productName + " Server Version: " + ProductInfo.version + " Rev. " + ProductInfo.buildNumber + "]");

		Options options = new Options();

		options.addOption("debug", false, "start in debug mode.");

		options.addOption("help", false, "print help for CLI options.");

		OptionBuilder.hasArgs(1);
		OptionBuilder.withValueSeparator();
		OptionBuilder.withArgName("path");
		OptionBuilder.withDescription("specify location of config files");
		options.addOption(OptionBuilder.create("path"));

		// -activate takes three comma-separated values in the order location, tenant, serial, for
		// example "-activate loc,ten,serial".
		OptionBuilder.hasArgs(3);
		OptionBuilder.withValueSeparator(',');
		OptionBuilder.withArgName("location,tenant,serial");
		OptionBuilder.withDescription("activate license");
		options.addOption(OptionBuilder.create("activate"));

		BasicParser parser = new BasicParser();

		CommandLine cl = null;

		try
		{
			cl = parser.parse(options, args);
		}
		catch (ParseException e)
		{
			System.err.println("Parsing CLI failed: " + e.getMessage());
			HelpFormatter formatter = new HelpFormatter();
			formatter.printHelp("iSimphony", options);
			System.exit(1);
		}

		//path to config files
		String configPath = "";
		//run in debug mode
		boolean verbose = false;
		//Activate license
		boolean activate = false;
		String activationLocation = "";
		String activationTenantLabel = "";
		String activationSerial = "";

		if (cl != null)
		{
			//print help
			if (cl.hasOption("help"))
			{
				HelpFormatter formatter = new HelpFormatter();
				formatter.printHelp(ProductInfo.productName, options);
			}

			if (cl.hasOption("path"))
			{
				configPath = cl.getOptionValue("path");
			}

			// The -debug flag becomes the debugMode argument of startServer.
			verbose = cl.hasOption("debug");

			activate = cl.hasOption("activate");
			if(activate)
			{
				String[] temp = cl.getOptionValues("activate");
				// Any count other than exactly three values prints the usage text and exits with
				// code 1.
				if(temp.length==3)
				{
					activationLocation = temp[0];
					activationTenantLabel = temp[1];
					activationSerial = temp[2];
				}
				else
				{
					System.err.println("Parsing CLI failed: Missing argument for option:activate");
					HelpFormatter formatter = new HelpFormatter();
					formatter.printHelp("iSimphony", options);
					System.exit(1);
				}

			}

		}
		//populate error message hash
		ErrorMessages.populateMessages();

		//Start server
		startServer(configPath, verbose, activate, activationLocation, activationTenantLabel, activationSerial);
	}

	/**
	 * Determine if at least one location is active
	 * @return true if at least one location is active, false otherwise
	 */
	private static boolean hasActiveLocation()
	{
		boolean active = false;

		Enumeration en = locations.elements();
		while(en.hasMoreElements())
		{
			AsteriskActionHandler h = (AsteriskActionHandler)en.nextElement();
			// Every handler is asked even after one has reported an active tenant; the result is
			// the OR of all of them.
			active = h.hasActiveTenant() || active;
		}

		return active;
	}
	
	/**
	 * Determine if all tenants are on hook
	 * @return true if all tenants are on hook, false otherwise
	 */
	public static boolean isIdle()
	{
		// The server is idle only when no location has an active tenant and no tenant connection
		// is busy. With no locations at all this returns true.
		if(hasActiveLocation())
		{
			return false;
		}

		Enumeration en = locations.elements();

		while(en.hasMoreElements())
		{
			AsteriskActionHandler h = (AsteriskActionHandler)en.nextElement();

			Enumeration en2 = h.getTenants().elements();

			while(en2.hasMoreElements())
			{
				Tenant t = (Tenant)en2.nextElement();
				if(t.getLicense().isActive())
				{
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * Connect a location, retrying with a fresh handler while it is still registered
	 * @param aah location handler to connect
	 * @param lc configuration of the location
	 * @param log passed on to the handler
	 */
	static void connectLocation(AsteriskActionHandler aah, LocationConfig lc, boolean log)
	{
		DebugLog.log("Connecting location " + aah.getServerId(), DebugLog.CORE_LEVEL);
		int attempt = 1;

		// The loop ends when the handler is no longer registered, when connectAttempts runs out,
		// or when the handler reports it is connected. With the defaults of 15 attempts and 6000
		// ms, a location that never answers is given up after 15 sleeps, about 90 seconds plus
		// connect time.
		while (locations.containsValue(aah) && attempt <= connectAttempts && !aah.isConnected())
		{
			if (aah.connect(log))
			{
				return;
			}

			DebugLog.log("Connecting location " + aah.getServerId() + " failed. Retrying in " + retryDelayMs + ". Attempt " + attempt + "/" + connectAttempts, DebugLog.CORE_LEVEL);

			try
			{
				Thread.sleep(retryDelayMs);
			}
			catch (InterruptedException e)
			{
				DebugLog.logException(e, DebugLog.ERROR_LEVEL);
			}

			// Holding the locations lock makes the "still registered" check and the swap to a
			// fresh handler one atomic step. Without it, a concurrent removeLocation or restart
			// could be undone by the put below.
			synchronized (locations)
			{
				//stop if the location was removed meanwhile
				if (!locations.containsValue(aah))
				{
					break;
				}

				//replace the handler with a fresh one for the next attempt; the failed one leaves
				//first, so its tenants' licences no longer count when the fresh tenants take theirs
				locations.remove(lc.name);
				aah = new AsteriskActionHandler(lc, log);
				locations.put(lc.name, aah);
				// Only the first attempt passes the caller's log flag; every retry handler is
				// built and connected with log false.
				log = false;
				attempt++;
			}
		}

		DebugLog.log("Failed to connect to Asterisk server.", DebugLog.ERROR_LEVEL);
	}
}

/*
 * Starts, restarts and stops the whole server and keeps its process-wide state in static fields.
 * main parses the command line, and startServer brings the pieces up in a fixed order:
 * configuration and feature flags, logging, a MySQL connection and remote Asterisk manager in
 * star2star mode, one OperatorLocation per configured location, tenant license marking, the
 * client, CLI and status listeners, the download HTTP server, and lastly the remote server and
 * event dispatcher. The locations map, keyed by location name, is the state these methods share;
 * adding, removing, renaming and reloading a location keep it in step with the clients they
 * notify. restart, shutdown, removeLocation, renameLocation and reloadLocation dereference
 * remoteServer and the listeners without checks, so they need startServer to have completed.
 */
package com.evleren.operatorpanel.server;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.cli.BasicParser;
import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.OptionBuilder;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.mortbay.jetty.Handler;
import org.mortbay.jetty.Server;
import org.mortbay.jetty.handler.DefaultHandler;
import org.mortbay.jetty.handler.HandlerList;
import org.mortbay.jetty.handler.ResourceHandler;

/**
 * Class containing static top-level properties of the server
 */
public class ISymphonyServer {
    /**
     * Live map from location name to OperatorLocation. addLocation skips names already present, so
     * restart and reloadLocation remove entries before re-adding them.
     */
    private static ConcurrentHashMap locations = new ConcurrentHashMap();
    /**
     * Replaced with a fresh PermissionChecker at startup, on restart and by resetServerState.
     */
    public static PermissionChecker serverState = null;
    /**
     * Created near the end of startServer, after the locations; until then addLocation skips its
     * notifyAdd call.
     */
    public static RemoteServer remoteServer = null;
    private static ClientConnectionManager clientConnectionManager =
            null;
    private static CliServer cliConnectListener = null;
    /**
     * Also created late in startServer and never recreated by restart. addLocation sends status
     * updates through it only when it is non-null and updateConnectionState is set.
     */
    public static ConnectionListener statusConnectionManager = null;

    /**
     * Copy of Config.extensions.mode taken at start and restart. Startup, restart and shutdown
     * decisions read Config.extensions.mode directly, not this field.
     */
    private static String mode = null;
    /**
     * Opened only in star2star mode; it stays null otherwise.
     */
    private static Connection databaseConnection = null;

    //remote server specific objects
    static AsteriskManager asteriskManager = null;
    private static EventDispatcher eventDispatcher = null;

    //Http server for file downloads
    static Server httpServer = null;

    //variables for events to be sent
    private static boolean listenerEnabled = true;
    /**
     * The feature flags, listenerEnabled included, are written only by loadSettings and by their
     * setters. loadSettings does not notify locations, while each setter pushes a changed value to
     * every location's connection monitor.
     */
    private static boolean recordingEnabled = true;
    private static boolean chatEnabled = true;
    private static boolean wallboardEnabled = true;
    private static boolean parkingEnabled = true;
    private static boolean queueMonitorEnabled = true;
    private static boolean agentStatusEnabled = true;
    private static boolean voicemailEnabled = true;
    private static boolean faxEnabled = true;
    private static boolean conferenceEnabled = true;
    private static boolean callbackEnabled = true;
    private static boolean dialerEnabled = true;


    /**
     * Disconnects the remote server, stops and shuts down every location, and stops the star2star
     * remote connection. It then ends the process with status 128 when hardTerm is set and 0
     * otherwise, and does not return.
     */
    public static void shutdown (boolean hardTerm) {
        // Dereferenced without a check, so shutdown needs startServer to have created
        // remoteServer.
        remoteServer.disconnect();

        Enumeration oLocs = locations.elements();
        OperatorLocation currentLoc = null;

        while (oLocs.hasMoreElements()) {
            currentLoc = (OperatorLocation)oLocs.nextElement();
            currentLoc.stopMonitoring();
            currentLoc.shutdown(false);
        }

        if (Config.extensions.mode.equals("star2star"))
            stopRemote();

        // System.exit does not return, so the exit(0) below runs only when hardTerm is false.
        if (hardTerm)
            System.exit(128);

        System.exit(0);
    }

    /**
     * Static synchronized, so it shares the class lock with reloadLocation and the two never
     * overlap. Remote clients are told first; then the HTTP server, remote connection, locations
     * and client/CLI listeners are stopped and rebuilt from the current Config. The status
     * listener, remote server, event dispatcher and database connection are kept. An invalid
     * configuration, or a listener whose listen() fails, ends the process with status 1.
     */
    public static synchronized void restart () {
        remoteServer.notifyRestart();

        stopHttpServer();
        if (Config.extensions.mode.equals("star2star"))
            stopRemote();

        Enumeration oLocs = null;
        // The old entries are copied out and the map cleared before they are shut down, so the map
        // is empty when addLocation later re-adds every configured name.
        ConcurrentHashMap tmpLoc = new ConcurrentHashMap(locations);
        locations.clear();

        //stop location monitoring to restart asterisk connection
        oLocs = tmpLoc.elements();
        OperatorLocation currentLoc;

        while (oLocs.hasMoreElements()) {
            currentLoc = (OperatorLocation)oLocs.nextElement();
            currentLoc.disconnect();
            currentLoc.shutdown(false);
        }

        //stop listeners and close their connections
        clientConnectionManager.stopListening();
        // Client and CLI sockets are closed before the configuration check below, so clients are
        // dropped even when the restart then fails.
        clientConnectionManager.closeConnections();

        cliConnectListener.stopListening();
        cliConnectListener.closeHandlers();

        if (Config.isValid()) {
            serverState = new PermissionChecker();

            //load enabled settings
            loadSettings();
            mode = Config.extensions.mode;
            // false only suppresses the console message if the HTTP server fails to start; the
            // failure is still logged.
            startHttpServer(false);

            LocationConfig currentConfig = null;
            Enumeration oLconfigs = Config.extensions.locationConfigs.elements();
            while (oLconfigs.hasMoreElements()) {
                currentConfig = (LocationConfig)oLconfigs.nextElement();
                // Here connect and startInThread are false. Each location therefore starts
                // monitoring on this thread without the connect flag, and no status broadcast is
                // sent.
                addLocation(currentConfig, false, false, false);
            }

            // The Asterisk connection is made synchronously here, whereas startup uses a
            // ServerRunThread.
            if (Config.extensions.mode.equals("star2star"))
                startRemoteServer(false, false);

            //reset listeners
            //CLIConnectListener + ClientConnectManager

            clientConnectionManager = new ClientConnectionManager(
                    Config.extensions.clientPort);
            clientConnectionManager.setName("ClientConnectionManager");
            // A port that cannot be listened on ends the process with status 1 instead of leaving
            // the server without clients.
            if (!clientConnectionManager.listen()) {
                Logger.log("Server Failed To Start.", Logger.LEVEL_ERROR);
                System.exit(1);
            }
            else {
                (clientConnectionManager).start();
            }

            cliConnectListener = new CliServer(Config.extensions.cliPort);
            cliConnectListener.setName("CLIConnectListener");
            if (!cliConnectListener.listen()) {
                Logger.log("Server Failed To Start.", Logger.LEVEL_ERROR);
                System.exit(1);
            }
            else
                cliConnectListener.start();
        }
        else {
            Logger.log("Configuration error occurred. Cannot restart server.",
                       Logger.LEVEL_ERROR);
            System.exit(1);

        }

    }

    /**
     * Brings the server up in order and calls System.exit(1) at the first fatal failure. Fatal
     * failures are a bad configuration, a missing MySQL driver or database in star2star mode, or
     * any of the three listeners failing to listen. The activate arguments come straight from main
     * and are used only when activate is true.
     */
    private static void startServer (String configPath, boolean debug,
                                     boolean activate, String location,
                                     String tenant,
                                     String key) {
        // Config must load before anything else, because the settings, the mode and most later
        // steps read Config.extensions.
        if (!Config.load(configPath, debug)) {
            System.err.println(
                    "Configuration error occurred. Cannot start server.");
            Logger.
                    log(
                    "Configuration error occurred. Cannot start server.",
                    Logger.LEVEL_ERROR);
            System.exit(1);
        }

        //load enabled settings
        loadSettings();
        mode = Config.extensions.mode;

        //create permission checking object
        serverState = new PermissionChecker();

        //start Logger for server
        System.out.println("Starting Server.");
        Logger.start();

        // Debug mode turns on every logger level and output and prints the toString form of the
        // four loaded configuration objects to the console.
        if (Config.debugMode) {
            Logger.debugEnabled = true;
            Logger.traceEnabled = true;
            Logger.verboseEnabled = true;
            Logger.enableFileOutput();
            Logger.enableConsoleOutput();
            Logger.enableAll();

            System.out.
                    println(
                    "extensions.xml-------------------------------------------------------------------------------------------------------");
            System.out.println(Config.extensions);
            System.out.
                    println(
                    "---------------------------------------------------------------------------------------------------------------------");
            System.out.println("");
            System.out.
                    println(
                    "permissions.xml------------------------------------------------------------------------------------------------------");
            System.out.println(Config.permissions);
            System.out.
                    println(
                    "---------------------------------------------------------------------------------------------------------------------");
            System.out.println("");
            System.out.
                    println(
                    "extension-directories.xml--------------------------------------------------------------------------------------------");
            System.out.println(Config.extensionDirectories);
            System.out.
                    println(
                    "---------------------------------------------------------------------------------------------------------------------");
            System.out.println("");
            System.out.
                    println(
                    "session.xml----------------------------------------------------------------------------------------------------------");
            System.out.println(Config.session);
            System.out.
                    println(
                    "---------------------------------------------------------------------------------------------------------------------");
            System.out.println("");

        }


        FolderWatcher.initialize();

        if (Config.extensions.mode.equals("star2star")) {
            //connect to DB
            try {
                // Loading the driver class registers it with DriverManager, which getConnection
                // below relies on.
                Class.forName("com.mysql.jdbc.Driver").newInstance();
            }
            catch (Exception ex) {
                System.err.println(
                        "Failed to load MySQL JDBC Driver. Cannot start server.");
                Logger.log(ex, Logger.LEVEL_ERROR);
                System.exit(1);
            }

            try {
                // The URL comes unchanged from Config.extensions.databaseUrl; a SQLException ends
                // the process with status 1.
                databaseConnection = DriverManager.getConnection(Config.extensions.
                        databaseUrl);
            }
            catch (SQLException ex) {
                System.err.println("Failed to connect to MySQL. Cannot start server.");
                Logger.log(ex, Logger.LEVEL_ERROR);
                System.exit(1);
            }
        }

        System.out.println("Loading Locations:");
        LocationConfig currentConfig = null;
        Enumeration oLconfigs = Config.extensions.locationConfigs.elements();
        while (oLconfigs.hasMoreElements()) {
            currentConfig = (LocationConfig)oLconfigs.nextElement();
            // Startup passes connect=true and startInThread=true, so each location starts on a
            // DelayedStartThread and this loop does not wait for Asterisk connections.
            // remoteServer and statusConnectionManager are still null here, so no notifications
            // are sent.
            addLocation(currentConfig, true, false, true);
        }

        if (Config.extensions.mode.equals("star2star")) {
            System.out.println("Loading Remote Server:");
            // At startup the remote connection is started on a ServerRunThread, so startup
            // continues without waiting for it.
            startRemoteServer(true,true);
        }

        //only the first tenant may be marked in use, and only if no location is active yet
        boolean isFirstActive = true;
        // Example: take tenants A, B and C across two locations, with no location whose tenants
        // are all ready. The first tenant enumerated is set in use if its license is available,
        // and the other two get setInUse(false) when theirs are. Enumeration order decides which
        // tenant comes first.
        if (hasActiveLocation())
            isFirstActive = false;

        Enumeration oLocs = locations.elements();
        while (oLocs.hasMoreElements()) {
            Enumeration oTenants = ( (
                    OperatorLocation)oLocs.nextElement()).getTenants().
                    elements();

            while (oTenants.hasMoreElements()) {
                Tenant2 currentTenant = (Tenant2)oTenants.nextElement();
                if (currentTenant.getLicense().isAvailable())
                    currentTenant.getLicense().setInUse(isFirstActive);

                // Cleared after the first tenant whether or not its license was available, so an
                // unavailable first tenant means no tenant is marked in use.
                isFirstActive = false;
            }
        }


        if (activate) {
            System.out.println("Activating license for tenant " + tenant + " in location " + location);
            // Activation runs once licenses are marked and before the listeners open. An error
            // result is translated by ErrorMessages, which main initialises before calling
            // startServer.
            String result = DateFormatSpec.activateLicense(location, tenant, key);

            if (!result.equals(""))
                System.err.println(ErrorMessages.translate(result));
            else
                System.out.println("Activation successful");
        }

        System.out.println("Starting Client Listeners.");
        //create listeners
        clientConnectionManager = new ClientConnectionManager(Config.extensions.
                clientPort);
        clientConnectionManager.setName("ClientConnectionManager");
        if (!clientConnectionManager.listen()) { //start connection listener
            System.err.println("Server Failed To Start.");
            System.exit(1);
        }
        else { //if connection listener starts run connection thread
            (clientConnectionManager).start();
        }


        cliConnectListener = new CliServer(Config.extensions.cliPort);
        cliConnectListener.setName("CLIConnectListener");
        if (!cliConnectListener.listen()) {
            System.err.println("Server Failed To Start.");
            System.exit(1);
        }
        else
            cliConnectListener.start();

        statusConnectionManager = new ConnectionListener(Config.extensions.statusPort);
        statusConnectionManager.setName("StatusConnectionManager");
        if (!statusConnectionManager.listen()) {
            System.err.println("Server Failed To Start.");
            System.exit(1);
        }
        else
            statusConnectionManager.start();

        //allow downloads of setup files with http server
        startHttpServer(true);

        //setup remote server objects
        remoteServer = new RemoteServer();
        // The event dispatcher is bound to this RemoteServer instance; both are created once,
        // after all listeners are up.
        eventDispatcher = new EventDispatcher(remoteServer);

        //start channel monitor
        new ChannelMonitor();

        System.out.println("Server Started.");

    }


    /**
     * Serves static files from the update folder under Config.installPath on
     * Config.extensions.httpPort, with a DefaultHandler for requests the folder cannot satisfy. A
     * start failure is logged and, when wait is true, also reported on standard error. Startup
     * continues either way, and a ServerJoinThread is started regardless.
     */
    public static void startHttpServer (boolean wait) {
        httpServer = new Server(Config.extensions.httpPort);
        ResourceHandler resourceHandler = new ResourceHandler();

        // Plain concatenation: an installPath of /opt/panel/ gives /opt/panel/update, so
        // installPath needs a trailing separator.
        resourceHandler.setResourceBase(Config.installPath + "update");

        //setup and start the http server object
        HandlerList handlers = new HandlerList();
        // Jetty's HandlerList tries handlers in order and stops at the first that handles the
        // request, so the resource handler sees each request first.
        handlers.setHandlers(new Handler[] {resourceHandler,
                             new DefaultHandler()
        });

        httpServer.setHandler(handlers);

        try {
            httpServer.start();
        }
        catch (Exception ex) {
            Logger.log(ex, Logger.LEVEL_ERROR);
            if (wait)
                System.err.println("Server Failed To Start.");
        }


        ServerJoinThread joinThread = new ServerJoinThread();
        joinThread.start();


    }

    /**
     * Stops the current httpServer and logs any exception; it assumes startHttpServer has already
     * set the field.
     */
    public static void stopHttpServer () {
        try {
            httpServer.stop();
        }
        catch (Exception ex) {
            Logger.log(ex, Logger.LEVEL_ERROR);
        }
    }

    /**
     * Always creates a new AsteriskManager for Config.extensions.asteriskHost, replacing any
     * earlier one. It then either starts a ServerRunThread or calls connect on the calling thread;
     * connect is passed both to the constructor and to that step.
     */
    private static void startRemoteServer (boolean startInThread,boolean connect) {
        asteriskManager = new AsteriskManager(Config.extensions.asteriskHost,connect);

        if (startInThread) {
            ServerRunThread serverThread = new ServerRunThread(connect);
            serverThread.start();
        }
        else
            asteriskManager.connect(connect);
    }

    /**
     * The null check lets star2star shutdown or restart proceed even before startRemoteServer has
     * run.
     */
    private static void stopRemote () {
        if (asteriskManager != null)
            asteriskManager.disconnect(false);
    }

    /**
     * Returns the AsteriskManager, not the remoteServer field; it is null unless star2star mode
     * has started it.
     */
    public static AsteriskManager getRemoteServer () {
        return asteriskManager;
    }

    /**
     * Does nothing when the name is already in the map. Otherwise the location is stored and then
     * started, on a DelayedStartThread or directly. Remote clients are then told about it, and
     * status clients too if updateConnectionState is set, whenever those managers exist.
     */
    public static void addLocation (LocationConfig lConfig, boolean connect,
                                    boolean updateConnectionState,
                                    boolean startInThread) {
        //create new location and start its monitoring function
        if (!locations.containsKey(lConfig.locationName)) {
            OperatorLocation location = new OperatorLocation(lConfig,connect);

            // Storing before starting makes the location visible through getLocation while it
            // connects.
            locations.put(lConfig.locationName, location);

            if (startInThread) {
                DelayedStartThread delayedLocation = new DelayedStartThread(
                        location,connect);
                delayedLocation.start();
            }
            else {
                location.startMonitoring(connect);
            }

            // isConnected is read right after start; with startInThread the delayed thread may not
            // have connected yet, so this can report false.
            if (remoteServer != null)
                remoteServer.notifyAdd(lConfig.locationName,location.isConnected());

            if ((statusConnectionManager != null) && updateConnectionState) {
                statusConnectionManager.sendAllOneArgA(lConfig.locationName);
            }
        }
    }

    /**
     * Unknown names are ignored. For a known one, remote and status clients are told first, then
     * monitoring is restarted and the location's client sockets are closed. Only after the entry
     * is removed is the location shut down. Needs remoteServer and statusConnectionManager to
     * exist.
     */
    public static void removeLocation (String locationName) {
        OperatorLocation location = null;
        if ( (location = (OperatorLocation)locations.get(locationName)) != null) {
            //tell everyone connected to remove location
            remoteServer.notifyRemoval(locationName);

            statusConnectionManager.sendAllOneArgB(locationName);

            location.restartMonitoring();

            //close all sockets
            clientConnectionManager.closeLocationConnections(locationName);
            locations.remove(locationName);

            location.shutdown(false);

        }
    }

    /**
     * Notifies remote and status clients with the old and new names, renames the object and moves
     * it to the new key; unknown old names are ignored.
     */
    public static void renameLocation (String oldName, String newName) {
        OperatorLocation location = null;
        if ( (location = (OperatorLocation)locations.get(oldName)) != null) {
            //tell everyone connected about the rename
            remoteServer.notifyRename(oldName, newName);

            statusConnectionManager.sendAllTwoArgA(oldName, newName);

            //reset location object name
            location.setLocationName(newName);

            // Removal and insertion are two separate map operations, so a concurrent getLocation
            // may briefly find neither name.
            locations.remove(oldName);
            locations.put(newName, location);
        }
    }

    /**
     * Acts only when both a live location and a configuration entry exist under the name. It tells
     * remote clients to reconnect, disconnects and shuts the location down, closes its client
     * sockets, removes it and re-adds it from its configuration. Like restart, it is synchronized
     * on the class.
     */
    public synchronized static void reloadLocation (String locationName) {
        Logger.log("Reloading Location:" + locationName, 0);

        OperatorLocation location = null;
        LocationConfig lConfig = null;
        if ( (location = (OperatorLocation)ISymphonyServer.locations.get(
                locationName)) != null) {
            if ( (lConfig = (LocationConfig)Config.extensions.locationConfigs.get(
                    locationName)) != null) {

                //tell everyone connected to reconnect
                Logger.log(
                        "Reloading Location: broadcasting reload reconnects",
                        0);

                remoteServer.notifyReconnect(locationName);

                location.disconnect();
                location.shutdown(false);

                Logger.log("Reloading Location: closing connections",
                           0);
                clientConnectionManager.closeLocationConnections(locationName);

                Logger.log("Reloading Location: removing location",
                           0);
                ISymphonyServer.locations.remove(locationName);

                Logger.log("Reloading Location: re-adding location",
                           0);
                // The removal above is required because addLocation ignores names already present;
                // the new instance starts on this thread with connect=false.
                ISymphonyServer.addLocation(lConfig, false, false, false);
            }
        }
    }

    /**
     * Returns the live map itself, so callers iterate or change the same entries the server uses.
     */
    public static ConcurrentHashMap getLocations () {
        return locations;
    }

    public static OperatorLocation getLocation (String name) {
        return ((OperatorLocation)locations.get(name));
    }

    public static EventDispatcher getEventDispatcher () {
        return eventDispatcher;
    }

    public static void resetServerState () {
        serverState = new PermissionChecker();
    }

    public static boolean getListenerEnabled () {
        return listenerEnabled;
    }

    /**
     * Only a real change is applied, and the new value is pushed to each location's connection
     * monitor. The setters below follow the same pattern for their own flags.
     */
    public static void setListenerEnabled (boolean enabled) {
        if (listenerEnabled != enabled) {
            listenerEnabled = enabled;

            //update active connections
            Enumeration oLocs = locations.elements();

            while (oLocs.hasMoreElements()) {
                ( (OperatorLocation)oLocs.nextElement()).getConnectionMonitor().
                        setListenerEnabled(enabled);
            }
        }
    }

    public static boolean getRecordingEnabled () {
        return recordingEnabled;
    }

    public static void setRecordingEnabled (boolean enabled) {
        if (recordingEnabled != enabled) {
            recordingEnabled = enabled;

            //update active connections
            Enumeration oLocs = locations.elements();

            while (oLocs.hasMoreElements()) {
                ( (OperatorLocation)oLocs.nextElement()).getConnectionMonitor().
                        setRecordingEnabled(enabled);
            }
        }
    }

    public static boolean getChatEnabled () {
        return chatEnabled;
    }

    public static void setChatEnabled (boolean enabled) {
        if (chatEnabled != enabled) {
            chatEnabled = enabled;

            //update active connections
            Enumeration oLocs = locations.elements();

            while (oLocs.hasMoreElements()) {
                ( (OperatorLocation)oLocs.nextElement()).getConnectionMonitor().
                        setChatEnabled(enabled);
            }
        }
    }

    public static boolean getWallboardEnabled () {
        return wallboardEnabled;
    }

    public static void setWallboardEnabled (boolean enabled) {
        if (wallboardEnabled != enabled) {
            wallboardEnabled = enabled;

            //update active connections
            Enumeration oLocs = locations.elements();

            while (oLocs.hasMoreElements()) {
                ( (OperatorLocation)oLocs.nextElement()).getConnectionMonitor().
                        setWallboardEnabled(enabled);
            }
        }
    }

    public static boolean getParkingEnabled () {
        return parkingEnabled;
    }

    public static void setParkingEnabled (boolean enabled) {
        if (parkingEnabled != enabled) {
            parkingEnabled = enabled;

            //update active connections
            Enumeration oLocs = locations.elements();

            while (oLocs.hasMoreElements()) {
                ( (OperatorLocation)oLocs.nextElement()).getConnectionMonitor().
                        setParkingEnabled(enabled);
            }
        }
    }

    public static boolean getQueueMonitorEnabled () {
        return queueMonitorEnabled;
    }

    public static void setQueueMonitorEnabled (boolean enabled) {
        if (queueMonitorEnabled != enabled) {
            queueMonitorEnabled = enabled;

            //update active connections
            Enumeration oLocs = locations.elements();

            while (oLocs.hasMoreElements()) {
                ( (OperatorLocation)oLocs.nextElement()).getConnectionMonitor().
                        setQueueMonitorEnabled(enabled);
            }
        }
    }

    public static boolean getAgentStatusEnabled () {
        return agentStatusEnabled;
    }

    public static void setAgentStatusEnabled (boolean enabled) {
        if (agentStatusEnabled != enabled) {
            agentStatusEnabled = enabled;

            //update active connections
            Enumeration oLocs = locations.elements();

            while (oLocs.hasMoreElements()) {
                ( (OperatorLocation)oLocs.nextElement()).getConnectionMonitor().
                        setAgentStatusEnabled(enabled);
            }
        }
    }

    public static boolean getVoicemailEnabled () {
        return voicemailEnabled;
    }

    public static void setVoicemailEnabled (boolean enabled) {
        if (voicemailEnabled != enabled) {
            voicemailEnabled = enabled;

            //update active connections
            Enumeration oLocs = locations.elements();

            while (oLocs.hasMoreElements()) {
                ( (OperatorLocation)oLocs.nextElement()).getConnectionMonitor().
                        setVoicemailEnabled(enabled);
            }
        }
    }

    public static boolean getFaxEnabled () {
        return faxEnabled;
    }

    public static void setFaxEnabled (boolean enabled) {
        if (faxEnabled != enabled) {
            faxEnabled = enabled;

            //update active connections
            Enumeration oLocs = locations.elements();

            while (oLocs.hasMoreElements()) {
                ( (OperatorLocation)oLocs.nextElement()).getConnectionMonitor().
                        setFaxEnabled(enabled);
            }
        }
    }

    public static boolean getConferenceEnabled () {
        return conferenceEnabled;
    }

    public static void setConferenceEnabled (boolean enabled) {
        if (conferenceEnabled != enabled) {
            conferenceEnabled = enabled;

            //update active connections
            Enumeration oLocs = locations.elements();

            while (oLocs.hasMoreElements()) {
                ( (OperatorLocation)oLocs.nextElement()).getConnectionMonitor().
                        setConferenceEnabled(enabled);
            }
        }
    }

    public static boolean getCallbackEnabled () {
        return callbackEnabled;
    }

    public static void setCallbackEnabled (boolean enabled) {
        if (callbackEnabled != enabled) {
            callbackEnabled = enabled;

            //update active connections
            Enumeration oLocs = locations.elements();

            while (oLocs.hasMoreElements()) {
                ( (OperatorLocation)oLocs.nextElement()).getConnectionMonitor().
                        setCallbackEnabled(enabled);
            }
        }
    }

    public static boolean getDialerEnabled () {
        return dialerEnabled;
    }

    public static void setDialerEnabled (boolean enabled) {
        if (dialerEnabled != enabled) {
            dialerEnabled = enabled;

            //update active connections
            Enumeration oLocs = locations.elements();

            while (oLocs.hasMoreElements()) {
                ( (OperatorLocation)oLocs.nextElement()).getConnectionMonitor().
                        setDialerEnabled(enabled);
            }
        }
    }

    /**
     * Copies every feature flag from Config.extensions without notifying locations; startup and
     * restart call it before locations are created.
     */
    private static void loadSettings () {
        listenerEnabled = Config.extensions.listenerEnabled;
        recordingEnabled = Config.extensions.recordingEnabled;
        chatEnabled = Config.extensions.chatEnabled;
        wallboardEnabled = Config.extensions.wallboardEnabled;
        parkingEnabled = Config.extensions.parkingEnabled;
        queueMonitorEnabled = Config.extensions.queueMonitorEnabled;
        agentStatusEnabled = Config.extensions.agentStatusEnabled;
        voicemailEnabled = Config.extensions.voicemailEnabled;
        faxEnabled = Config.extensions.faxEnabled;
        conferenceEnabled = Config.extensions.conferenceEnabled;
        callbackEnabled = Config.extensions.callbackEnabled;
        dialerEnabled = Config.extensions.dialerEnabled;
    }

    public static String getMode () {
        return mode;
    }

    /**
     * A change of mode, including from or to null, stores the new value and starts a
     * DelayedShutdownThread; setting the same mode again does nothing.
     */
    public static void setMode (String newMode) {
        if (mode == null ? newMode != null : !mode.equals(newMode)) {
            mode = newMode;

            DelayedShutdownThread shutdown = new DelayedShutdownThread();
            shutdown.start();
        }
    }

    public static Connection getDatabaseConnection () {
        return databaseConnection;
    }

    /**
     * Prints the product banner, parses -debug, -help, -path and -activate, then initialises
     * ErrorMessages and starts the server. -help prints usage but does not stop startup. A parse
     * error, or -activate without exactly three values, ends the process with status 1.
     */
    public static void main (String[] args) {
        //Setup comman-line parameters
        System.out.println ("[" + ProductInfo.productName + " Server Version: "
        + ProductInfo.productVersion + " Rev. " + ProductInfo.buildNumber + "]");
        boolean debug = false;
        String path = "";
        boolean activate = false;
        String location = "";
        String tenant = "";
        String key = "";


        String[] commandArgs = null;
        Options options = new Options();
        options.addOption("debug", false, "start in debug mode.");
        options.addOption("help", false, "print help for CLI options.");
        // OptionBuilder keeps its settings in static state until create is called, so each
        // option's calls must stay together ahead of its create.
        OptionBuilder.hasArgs(1);
        OptionBuilder.withValueSeparator();
        OptionBuilder.withArgName("path");
        OptionBuilder.withDescription("specify location of config files");
        options.addOption(OptionBuilder.create("path"));
        // -activate takes three comma-separated values; for example, -activate main,tenant1,ABC123
        // yields location main, tenant tenant1 and key ABC123.
        OptionBuilder.hasArgs(3);
        OptionBuilder.withValueSeparator(',');
        OptionBuilder.withArgName("location,tenant,serial");
        OptionBuilder.withDescription("activate license");
        options.addOption(OptionBuilder.create("activate"));

        BasicParser commandLineParser = new BasicParser();
        CommandLine cmd = null;

        try {
            cmd = commandLineParser.parse(options, args);
        } catch (ParseException e) {
            System.err.println("Parsing CLI failed: " + e.getMessage());
 
            HelpFormatter formatter = new HelpFormatter();
            formatter.printHelp("iSimphony", options);
            System.exit(1);
        }

        if (cmd != null)
        {
            if (cmd.hasOption("help"))
            {
                HelpFormatter formatter = new HelpFormatter();
                formatter.printHelp(ProductInfo.productName, options);
            }
            if (cmd.hasOption("path"))
                path = cmd.getOptionValue("path");
            debug = cmd.hasOption("debug");
            activate = cmd.hasOption("activate");
            if (activate)
            {
                commandArgs = cmd.getOptionValues("activate");
                if (commandArgs.length == 3)
                {
                    location = commandArgs[0];
                    tenant = commandArgs[1];
                    key = commandArgs[2];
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

        //start server from given configuration
        ErrorMessages.init();
        startServer(path,debug,activate,location,tenant,key);
    }

    /**
     * True when at least one location reports allTenantsReady, and false for an empty map. Putting
     * the call before || result means every location is still asked after a true answer.
     */
    private static boolean hasActiveLocation () {
        boolean result = false;

        Enumeration oLocs = locations.elements();

        while (oLocs.hasMoreElements()) {
            result = ((OperatorLocation)oLocs.nextElement()).allTenantsReady() || result;
        }

        return result;
    }

    /**
     * Idle means no location has all tenants ready and no tenant license is in use; with no
     * locations it is true.
     */
    public static boolean isIdle () {
        if (hasActiveLocation())
            return false;

        Enumeration oLocs = locations.elements();

        while (oLocs.hasMoreElements()) {
            Enumeration oTenants = ((OperatorLocation)oLocs.nextElement()).getTenants().elements();

            while (oTenants.hasMoreElements()) {
                Tenant2 currentTenant = (Tenant2)oTenants.nextElement();
                if (currentTenant.getLicense().isInUse())
                    return false;
            }
        }

        return true;
    }
}

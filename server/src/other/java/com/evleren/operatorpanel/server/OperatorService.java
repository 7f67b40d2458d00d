/*
 * Carries out the operator panel's administrative edits through static methods that each return an
 * error code string, or an empty string on success. The edits cover server settings, locations,
 * tenants, user statuses, peers, queues, rooms, groups and licenses. Most methods first look the
 * target up both in the live model reached through ISymphonyServer and in the Config.configuration
 * tree, and fail unless both hold it; they then write the change to both and flush the
 * configuration. Deletes and renames of locations, tenants and peers also update
 * Config.persistence, reset server state, rewrite matching permission-group directories and log to
 * Config.journal. Those of groups, queues and rooms do a subset of these steps.
 */
package com.evleren.operatorpanel.server;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds an optional pair of credentials, but every operation is static and works on the shared
 * Config and ISymphonyServer state rather than on an instance.
 */
public class OperatorService {
  /**
   * Both credentials default to null and are set only by the three-argument constructor; no method
   * in this class reads them.
   */
  public String username = null;
  public String password = null;

  public OperatorService(Peer peer, String username, String password) {
    this.username = username;
    this.password = password;
  }

  public OperatorService() {
  }

  /**
   * Validates the input, then applies the global settings in one of two ways. When the listen
   * port, the remote port or, in star2star mode, any star connection setting differs from the
   * stored value, every setting is written and flushed and the whole server is restarted.
   * Otherwise the twelve button flags are pushed to the running server's feature switches and the
   * credentials, server host and XMPP port are stored. In that case the HTTP server is restarted
   * only if the XMPP port changed. Returns the validation error code, or an empty string.
   */
  public static String updateServerSettings(String listenPort, String remotePort, String xmppPort, String username, String password, String serverHost, String starHost, String starPort, String starUserName, String starPassword, ConcurrentHashMap buttons) {
    String errorCode;
    // Validation runs first, so every parseInt below gets a string already known to parse; any
    // non-empty code is returned before a single setting is touched.
    if (!(errorCode = validateServerSettings(listenPort, remotePort, xmppPort, username, password, starHost, starPort, starUserName, starPassword)).equals("")) {
      return errorCode;
    }
    // The current XMPP port is read before it is overwritten so the no-restart branch can tell
    // whether the HTTP server must be restarted; for example, stored 5222 and requested 5223
    // triggers a stop and a start.
    int _xmppPort = Config.configuration.xmppPort;
    int _listenPort = Integer.parseInt(listenPort);
    int _remotePort = Integer.parseInt(remotePort);
    int _xmpp = Integer.parseInt(xmppPort);
    // Stays 0 outside star2star mode, where starPort is neither validated nor parsed, so a blank
    // value there causes no error.
    int _starPort = 0;
    if (Config.configuration.mode.equals("star2star")) {
      _starPort = Integer.parseInt(starPort);
    }
    // A blank server host falls back to ProductInfo.updateUrl before anything is stored.
    if (serverHost.equals("")) {
      serverHost = ProductInfo.updateUrl;
    }
    // The button flags are written to the configuration on both paths, before the restart
    // decision. On the no-restart path each of these twelve keys must map to a Boolean, because
    // booleanValue() is called on every one of them.
    Config.configuration.holdButtonEnabled = (Boolean) buttons.get("holdExtensionButtonEnabled");
    Config.configuration.parkButtonEnabled = (Boolean) buttons.get("parkExtensionButtonEnabled");
    Config.configuration.recordButtonEnabled = (Boolean) buttons.get("recordExtensionButtonEnabled");
    Config.configuration.hangupButtonEnabled = (Boolean) buttons.get("hangupExtensionButtonEnabled");
    Config.configuration.cellPhoneButtonEnabled = (Boolean) buttons.get("cellPhoneExtensionButtonEnabled");
    Config.configuration.voiceMailButtonEnabled = (Boolean) buttons.get("voiceMailExtensionButtonEnabled");
    Config.configuration.agentButtonEnabled = (Boolean) buttons.get("agentExtensionButtonEnabled");
    Config.configuration.emailButtonEnabled = (Boolean) buttons.get("emailExtensionButtonEnabled");
    Config.configuration.chatButtonEnabled = (Boolean) buttons.get("chatExtensionButtonEnabled");
    Config.configuration.muteButtonEnabled = (Boolean) buttons.get("muteExtensionButtonEnabled");
    Config.configuration.bargeButtonEnabled = (Boolean) buttons.get("bargeExtensionButtonEnabled");
    Config.configuration.doNotDisturbButtonEnabled = (Boolean) buttons.get("doNotDisturbExtensionButtonEnabled");
    // Set only in star2star mode, when the host, port, username or password differs from the
    // stored star settings; changing only the star password is enough to force a full restart.
    boolean restartRequired = false;
    if (Config.configuration.mode.equals("star2star")) {
      if (!Config.configuration.starSettings.host.equals(starHost)
          || Config.configuration.starSettings.port != _starPort
          || !Config.configuration.starSettings.username.equals(starUserName)
          || !Config.configuration.starSettings.password.equals(starPassword)) {
        restartRequired = true;
      }
    }
    // A full restart is needed when either port changes or the star settings changed. Ports,
    // credentials, server host, XMPP port and, in star2star mode, the star settings are all
    // stored, and the configuration is flushed before restart() is called.
    if (Config.configuration.listenPort != _listenPort
        || Config.configuration.remotePort != _remotePort
        || restartRequired) {
      Config.configuration.listenPort = _listenPort;
      Config.configuration.remotePort = _remotePort;
      Config.configuration.loginInfo.username = username;
      Config.configuration.loginInfo.password = password;
      Config.configuration.serverHost = serverHost;
      Config.configuration.xmppPort = _xmpp;
      if (Config.configuration.mode.equals("star2star")) {
        Config.configuration.starSettings.host = starHost;
        Config.configuration.starSettings.port = _starPort;
        Config.configuration.starSettings.username = starUserName;
        Config.configuration.starSettings.password = starPassword;
      }
      Config.configuration.flush();
      ISymphonyServer.restart();
    } else {
      // Each button flag is also pushed to the running server through a setter, paired by
      // position: the hold flag drives setListenerEnabled, the park flag drives
      // setRecordingEnabled, and so on. Reordering either list changes which feature a button
      // controls.
      ISymphonyServer.setListenerEnabled(((Boolean) buttons.get("holdExtensionButtonEnabled")).booleanValue());
      ISymphonyServer.setRecordingEnabled(((Boolean) buttons.get("parkExtensionButtonEnabled")).booleanValue());
      ISymphonyServer.setChatEnabled(((Boolean) buttons.get("recordExtensionButtonEnabled")).booleanValue());
      ISymphonyServer.setWallboardEnabled(((Boolean) buttons.get("hangupExtensionButtonEnabled")).booleanValue());
      ISymphonyServer.setParkingEnabled(((Boolean) buttons.get("cellPhoneExtensionButtonEnabled")).booleanValue());
      ISymphonyServer.setQueueMonitorEnabled(((Boolean) buttons.get("voiceMailExtensionButtonEnabled")).booleanValue());
      ISymphonyServer.setAgentStatusEnabled(((Boolean) buttons.get("agentExtensionButtonEnabled")).booleanValue());
      ISymphonyServer.setVoicemailEnabled(((Boolean) buttons.get("emailExtensionButtonEnabled")).booleanValue());
      ISymphonyServer.setFaxEnabled(((Boolean) buttons.get("chatExtensionButtonEnabled")).booleanValue());
      ISymphonyServer.setConferenceEnabled(((Boolean) buttons.get("muteExtensionButtonEnabled")).booleanValue());
      ISymphonyServer.setCallbackEnabled(((Boolean) buttons.get("bargeExtensionButtonEnabled")).booleanValue());
      ISymphonyServer.setDialerEnabled(((Boolean) buttons.get("doNotDisturbExtensionButtonEnabled")).booleanValue());
      Config.configuration.loginInfo.username = username;
      Config.configuration.loginInfo.password = password;
      Config.configuration.serverHost = serverHost;
      Config.configuration.xmppPort = _xmpp;
      // Only a changed XMPP port restarts the HTTP server here; it is stopped first and then
      // started again with false.
      if (_xmppPort != _xmpp) {
        ISymphonyServer.stopHttpServer();
        ISymphonyServer.startHttpServer(false);
      }
      Config.configuration.flush();
    }
    return "";
  }

  /**
   * Returns the code of the first failing check, or an empty string. Blank checks come first, then
   * number parsing, then the star2star fields. xmppPort has no blank check of its own: a blank
   * value fails parsing and yields 0026.
   */
  public static String validateServerSettings(String listenPort, String remotePort, String xmppPort, String username, String password, String host, String starPort, String starUsername, String starPassword) {
    // Parallel arrays: values[i] is tested and errorCodes[i] returned, so a blank listenPort gives
    // 0021, remotePort 0022, username 0023 and password 0024. Both arrays must keep the same
    // length and order.
    String[] errorCodes = {"0021", "0022", "0023", "0024"};
    String[] values = {listenPort, remotePort, username, password};
    for (int i = 0; i < errorCodes.length; i++) {
      if (values[i].equals("")) {
        return errorCodes[i];
      }
    }
    // A port passes when it parses as an int no greater than 65535; text such as 70000 or a
    // non-number returns 0025 for the listen port.
    try {
      int _listenPort = Integer.parseInt(listenPort);
      if (_listenPort > 65535) {
        return "0025";
      }
    } catch (NumberFormatException e1) {
      return "0025";
    }
    // The remote port follows the same rule with code 0026.
    try {
      int _remotePort = Integer.parseInt(remotePort);
      if (_remotePort > 65535) {
        return "0026";
      }
    } catch (NumberFormatException e1) {
      return "0026";
    }
    // The XMPP port reports code 0026, the same code as the remote port, and a blank XMPP port
    // reaches it through NumberFormatException.
    try {
      int _xmmpPort = Integer.parseInt(xmppPort);
      if (_xmmpPort > 65535) {
        return "0026";
      }
    } catch (NumberFormatException e1) {
      return "0026";
    }
    // Star fields are checked only in star2star mode. They use their own blank codes 0030 to 0033,
    // and 0036 for an unparseable or too-large star port; these are the same codes
    // validateLocation uses for its host, port, username and password.
    if (Config.configuration.mode.equals("star2star")) {
      String[] errorCodes2 = {"0030", "0031", "0032", "0033"};
      String[] values2 = {host, starPort, starUsername, starPassword};
      for (int i = 0; i < errorCodes2.length; i++) {
        if (values2[i].equals("")) {
          return errorCodes2[i];
        }
      }
      try {
        int _port = Integer.parseInt(starPort);
        if (_port > 65535) {
          return "0036";
        }
      } catch (NumberFormatException e1) {
        return "0036";
      }
    }
    return "";
  }

  /**
   * Removes a location in a fixed order: live server, configuration, persistence, a server state
   * reset, the permission-group directories tied to the location, then the journal. Returns 0027
   * when the live server has no such location; the configuration entry is not checked beforehand.
   */
  public static String deleteLocation(String locationName) {
    if (ISymphonyServer.getLocation(locationName) == null) {
      return "0027";
    } else {
      ISymphonyServer.removeLocation(locationName);
      Config.configuration.locations.remove(locationName);
      Config.configuration.flush();
      // Persistence is flushed right after its delete, and resetServerState runs only after that;
      // the journal is likewise flushed right after its own delete.
      Config.persistence.deleteLocation(locationName);
      Config.persistence.flush();
      ISymphonyServer.resetServerState();
      // Removing from a CopyOnWriteArrayList while its for-each iterator runs is allowed, because
      // the iterator walks a snapshot taken when the loop began. So every directory with this
      // location is visited and dropped.
      for (Directory directory : (CopyOnWriteArrayList<Directory>) Config.permissionGroups.directories) {
        if (directory.location.equals(locationName)) {
          Config.permissionGroups.directories.remove(directory);
        }
      }
      Config.permissionGroups.save();
      Config.journal.deleteLocation(locationName);
      Config.journal.flush();
      return "";
    }
  }

  /**
   * Renames a location after checking that the old name exists (0027) and that the new one is not
   * taken (0029) in the live server; renaming to the same name therefore returns 0029. After that,
   * the live location, the configuration key and LocationConfig.name, persistence,
   * permission-group directories and the journal all move to the new name.
   */
  public static String renameLocation(String locationName, String newLocationName) {
    if (ISymphonyServer.getLocation(locationName) == null) {
      return "0027";
    } else if (ISymphonyServer.getLocation(newLocationName) != null) {
      return "0029";
    } else {
      // The live location is renamed first, and the stored copies follow in the same order
      // deleteLocation uses.
      ISymphonyServer.renameLocation(locationName, newLocationName);
      LocationConfig lineConfig;
      Configuration c = Config.configuration;
      String newName = newLocationName;
      String name = locationName;
      // The config entry is re-keyed only if present: its name field is changed, it is removed
      // under the old key and put under the new one. If absent, the configuration is still flushed
      // unchanged.
      if ((lineConfig = (LocationConfig) Config.configuration.locations.get(name)) != null) {
        lineConfig.name = newName;
        c.locations.remove(name);
        c.locations.put(newName, lineConfig);
      }
      Config.configuration.flush();
      Config.persistence.renameLocation(locationName, newLocationName);
      Config.persistence.flush();
      ISymphonyServer.resetServerState();
      // An index loop edits the directories in place; only the location field changes, so the list
      // size stays fixed and no element is skipped.
      for (int c2 = 0; c2 < Config.permissionGroups.directories.size(); c2++) {
        if (((Directory) Config.permissionGroups.directories.get(c2)).location.equals(locationName)) {
          ((Directory) Config.permissionGroups.directories.get(c2)).location = newLocationName;
        }
      }
      Config.permissionGroups.save();
      Config.journal.renameLocation(locationName, newLocationName);
      Config.journal.flush();
      if (Config.configuration.mode.equals("star2star")) {
        if (!locationName.equals(newLocationName)) {
          // Star2Star: start a worker thread for the renamed location
          (new RemoteServer(newLocationName)).start();
        }
      }
      return "";
    }
  }

  /**
   * Edits an existing location and returns 0027 unless both the configuration and the live server
   * already hold locationName. Inputs go through validateLocation and the same defaulting as
   * createLocation. If address, port, username, secret and the TLS flag are unchanged, the
   * remaining settings are applied to the running location in place. Otherwise the configuration
   * is rewritten and the location reloaded.
   */
  public static String addLocation(String locationName, String localAddress, String port, String newUserName, String newPassword, String originateTimeout, String peerDomain, String context, String localContext, String xmppport, boolean localXmpp, boolean useTls, String serverName, boolean enableTls, boolean autoReload, boolean recording, String voicemailManager) {
    LocationConfig lineConfig;
    OperatorLocation pcsserver;
    if ((lineConfig = (LocationConfig) Config.configuration.locations.get(locationName)) != null &&
        (pcsserver = ISymphonyServer.getLocation(locationName)) != null) {
      String errorCode;
      if (!(errorCode = validateLocation(localAddress, port, newUserName, newPassword, originateTimeout, xmppport, serverName)).equals("")) {
        return errorCode;
      } else {
        int _port = Integer.parseInt(port);
        int _originateTimeout = Integer.parseInt(originateTimeout);
        // 5222 is used when no XMPP port is given; validateLocation has already ensured that a
        // non-blank value parses.
        int xmppPort = 5222;
        if (!xmppport.equals("")) {
          xmppPort = Integer.parseInt(xmppport);
        }
        // "localhost" is replaced by this machine's host name
        if (peerDomain.equals("localhost")) {
          try {
            // InetAddress.toString() yields text of the form name/address, so the part after the
            // last slash, lowercased, becomes the peer domain; without a slash the whole string is
            // used. If the local host cannot be resolved, the error is logged and the domain is
            // left blank.
            String hostname = InetAddress.getLocalHost().toString();
            int x1 = hostname.lastIndexOf('/');
            if (x1 != -1) {
              peerDomain = hostname.substring(x1 + 1).toLowerCase();
            } else {
              peerDomain = hostname.toLowerCase();
            }
          } catch (UnknownHostException ex) {
            Logger.log(ex, Logger.errorLevel);
            peerDomain = "";
          }
        }
        // A blank local context takes the product name, and a blank voicemail path takes the spool
        // directory. A single trailing slash is trimmed, so /data/vm/ becomes /data/vm while
        // /data/vm// keeps one slash.
        if (localContext.equals("")) {
          localContext = new String(ProductInfo.productName);
        }
        if (voicemailManager.equals("")) {
          voicemailManager = "/var/spool/asterisk/voicemail";
        } else if (voicemailManager.endsWith("/")) {
          voicemailManager = voicemailManager.substring(0, voicemailManager.length() - 1);
        }
        // In-place path: the connection itself is unchanged, so the settings go straight onto the
        // running location through its setters and are mirrored into lineConfig without calling
        // reloadLocation. The recording flag is stored in lineConfig only.
        if (lineConfig.address.equals(localAddress) &&
            lineConfig.port == _port &&
            lineConfig.username.equals(newUserName) &&
            lineConfig.secret.equals(newPassword) &&
            lineConfig.tlsEnabled == enableTls) {
          // The old domain, context, label and XMPP port are kept so the code can decide
          // afterwards whether profiles need refreshing.
          String oldPeerDomain = lineConfig.serverHost;
          String oldNewContext = lineConfig.context;
          String oldLocalContext = lineConfig.label;
          int oldXmppPort = lineConfig.xmppPort;
          pcsserver.setServerName(serverName);
          pcsserver.setParkingPrefix(peerDomain);
          pcsserver.setDefaultDomain(context);
          pcsserver.setLocalContext(localContext);
          pcsserver.setXmppPort(xmppPort);
          pcsserver.setSecure(localXmpp);
          pcsserver.setTls(useTls);
          pcsserver.setOriginateTimeout(_originateTimeout);
          pcsserver.setAutoReload(autoReload);
          pcsserver.setVoicemailManager(voicemailManager);
          lineConfig.serverName = serverName;
          lineConfig.serverHost = peerDomain;
          lineConfig.context = context;
          lineConfig.label = localContext;
          lineConfig.xmppPort = xmppPort;
          lineConfig.secure = localXmpp;
          lineConfig.tls = useTls;
          lineConfig.originateTimeout = _originateTimeout;
          lineConfig.autoReload = autoReload;
          lineConfig.recording = recording;
          lineConfig.voicemailPath = voicemailManager;
          Config.configuration.flush();
          // When any of those four changed, every profile of every tenant is refreshed. The tenant
          // map and each group map are first copied into a new ConcurrentHashMap, so the loops run
          // over copies.
          if (!lineConfig.serverHost.equals(oldPeerDomain) ||
              !lineConfig.context.equals(oldNewContext) ||
              !lineConfig.label.equals(oldLocalContext) ||
              lineConfig.xmppPort != oldXmppPort) {
            Enumeration e1;
            Enumeration e;
            for (e = (new ConcurrentHashMap(pcsserver.getTenants())).elements(); e.hasMoreElements(); ) {
              for (e1 = (new ConcurrentHashMap(((Tenant2) e.nextElement()).getGroups())).elements(); e1.hasMoreElements(); ) {
                ((Profile) e1.nextElement()).refresh();
              }
            }
          }
        } else {
          // Reload path: any connection change rewrites every field, flushes, and hands the
          // location to reloadLocation instead of updating it live.
          lineConfig.address = localAddress;
          lineConfig.port = _port;
          lineConfig.username = newUserName;
          lineConfig.secret = newPassword;
          lineConfig.originateTimeout = _originateTimeout;
          lineConfig.serverHost = peerDomain;
          lineConfig.context = context;
          lineConfig.label = localContext;
          lineConfig.xmppPort = xmppPort;
          lineConfig.secure = localXmpp;
          lineConfig.tls = useTls;
          lineConfig.serverName = serverName;
          lineConfig.tlsEnabled = enableTls;
          lineConfig.autoReload = autoReload;
          lineConfig.recording = recording;
          lineConfig.voicemailPath = voicemailManager;
          Config.configuration.flush();
          ISymphonyServer.reloadLocation(locationName);
        }
        return "";
      }
    } else {
      return "0027";
    }
  }

  /**
   * Adds a new location. A blank name returns 0046 and a name the live server already knows
   * returns 0029, before validateLocation runs. Defaults match addLocation: XMPP port 5222,
   * localhost replaced through InetAddress, the product name for a blank local context and the
   * spool path for a blank voicemail path.
   */
  public static String createLocation(String locationName, String localAddress, String port, String newUserName, String newPassword, String originateTimeout, String peerDomain, String context, String localContext, String xmppport, boolean localXmpp, boolean useTls, String serverName, boolean enableTls, boolean autoReload, boolean recording, String voicemailManager) {
    if (locationName.equals("")) {
      return "0046";
    } else if (ISymphonyServer.getLocation(locationName) != null) {
      return "0029";
    }
    String errorCode;
    if (!(errorCode = validateLocation(localAddress, port, newUserName, newPassword, originateTimeout, xmppport, serverName)).equals("")) {
      return errorCode;
    }
    int _port = Integer.parseInt(port);
    int _originateTimeout = Integer.parseInt(originateTimeout);
    int xmppPort = 5222;
    if (!xmppport.equals("")) {
      xmppPort = Integer.parseInt(xmppport);
    }
    // "localhost" is replaced by this machine's host name
    if (peerDomain.equals("localhost")) {
      try {
        String hostname = InetAddress.getLocalHost().toString();
        int x1 = hostname.lastIndexOf('/');
        if (x1 != -1) {
          peerDomain = hostname.substring(x1 + 1).toLowerCase();
        } else {
          peerDomain = hostname.toLowerCase();
        }
      } catch (UnknownHostException ex) {
        Logger.log(ex, Logger.errorLevel);
        peerDomain = "";
      }
    }
    if (localContext.equals("")) {
      localContext = new String(ProductInfo.productName);
    }
    if (voicemailManager.equals("")) {
      voicemailManager = "/var/spool/asterisk/voicemail";
    } else if (voicemailManager.endsWith("/")) {
      voicemailManager = voicemailManager.substring(0, voicemailManager.length() - 1);
    }
    Configuration c = Config.configuration;
    LocationConfig lineConfig = new LocationConfig(c, locationName, localAddress, _port, newUserName, newPassword,
        _originateTimeout, peerDomain, context, localContext, xmppPort, localXmpp, useTls, serverName, enableTls,
        autoReload, recording, voicemailManager, null, new ConcurrentHashMap());
    // The entry is added to the configuration map before the live server is given it, and flush()
    // runs last.
    c.locations.put(locationName, lineConfig);
    ISymphonyServer.addLocation(lineConfig, false, true, true);
    Config.configuration.flush();
    return "";
  }

  /**
   * Checks the location connection fields in order and returns the first failing code, or an empty
   * string. server_id, not xmppport, fills the sixth blank-check slot, so a blank server name
   * gives 0024 while a blank XMPP port is allowed and means 5222.
   */
  public static String validateLocation(String host, String port, String username, String password, String timeout, String xmppport, String server_id) {
    String[] errorCodes = {"0030", "0031", "0032", "0033", "0034", "0024"};
    String[] fields = {host, port, username, password, timeout, server_id};
    for (int i = 0; i < errorCodes.length; i++) {
      if (fields[i].equals("")) {
        return errorCodes[i];
      }
    }
    // The timeout only has to parse as an int; its value is not range-checked, and unparseable
    // text gives 0038.
    try {
      Integer.parseInt(timeout);
    } catch (NumberFormatException e) {
      return "0038";
    }
    try {
      int _port = Integer.parseInt(port);
      if (_port > 65535) {
        return "0036";
      }
    } catch (NumberFormatException e) {
      return "0036";
    }
    // The XMPP port is optional. A non-blank value that does not parse gives 0037, as does any
    // value above 65535, such as 70000.
    int _xmppPort = 5222;
    if (!xmppport.equals("")) {
      try {
        _xmppPort = Integer.parseInt(xmppport);
      } catch (NumberFormatException e) {
        return "0037";
      }
    }
    if (_xmppPort > 65535) {
      return "0037";
    } else {
      return "";
    }
  }

  /**
   * Deletes a named user status from one tenant. The location must exist live and in the
   * configuration (0027), and the tenant in both (0028). The status must be in the live tenant and
   * in the tenant config's directories map (0039). Only then is it removed from both and the
   * configuration flushed; persistence and the journal are not touched.
   */
  public static String removeUserStatus(String locationName, String tenantName, String availabilityName) {
    OperatorLocation pcsserver;
    LocationConfig lineConfig;
    if ((pcsserver = ISymphonyServer.getLocation(locationName)) == null ||
        !((lineConfig = (LocationConfig) Config.configuration.locations.get(locationName)) != null)) {
      return "0027";
    } else {
      Tenant2 tenant;
      Tenant tc;
      if ((tenant = pcsserver.getTenant(tenantName)) == null ||
          !((tc = (Tenant) lineConfig.tenants.get(tenantName)) != null)) {
        return "0028";
      } else {
        if ((tenant.getUserStatus(availabilityName)) == null ||
            !((tc.directories.get(availabilityName)) != null)) {
          return "0039";
        } else {
          tenant.removeUserStatus(availabilityName);
          tc.directories.remove(availabilityName);
          Config.configuration.flush();
          return "";
        }
      }
    }
  }

  /**
   * Renames a user status in a tenant. The new name Available, matched exactly, is refused with
   * 0040 before any existence check. The old name need only be in the tenant config (0039). The
   * rename happens only when the new name is free both in the live tenant and in the config,
   * otherwise 0041. Renaming a status to its own name therefore returns 0041, since the config
   * already holds that key.
   */
  public static String renameUserStatus(String locationName, String tenantName, String availabilityName, String newAvailabilityName) {
    OperatorLocation pcsserver;
    LocationConfig lineConfig;
    if ((pcsserver = ISymphonyServer.getLocation(locationName)) != null &&
        (lineConfig = (LocationConfig) Config.configuration.locations.get(locationName)) != null) {
      Tenant2 tenant;
      Tenant tenantConfig;
      ExtensionStatus state;
      if ((tenant = pcsserver.getTenant(tenantName)) == null ||
          !((tenantConfig = (Tenant) lineConfig.tenants.get(tenantName)) != null)) {
        return "0028";
      } else {
        if (newAvailabilityName.equals("Available")) {
          return "0040";
        } else if (!((state = (ExtensionStatus) tenantConfig.directories.get(availabilityName)) != null)) {
          return "0039";
        } else {
          if (tenant.getUserStatus(newAvailabilityName) == null &&
              !tenantConfig.directories.containsKey(newAvailabilityName)) {
            // The live tenant is renamed first. The same ExtensionStatus object is then re-keyed,
            // put under the new name before the old key is removed, and the rename is flushed and
            // journalled.
            tenant.renameUserStatus(availabilityName, newAvailabilityName);
            state.name = newAvailabilityName;
            tenantConfig.directories.put(newAvailabilityName, state);
            tenantConfig.directories.remove(availabilityName);
            Config.configuration.flush();
            Config.journal.renameUserStatus(locationName, tenantName, availabilityName, newAvailabilityName);
            Config.journal.flush();
            return "";
          } else {
            return "0041";
          }
        }
      }
    } else {
      return "0027";
    }
  }

  /**
   * Sets a status's availability, which must be available, unavailable or out in any letter case,
   * else 0042. The status must exist in both the tenant config and the live tenant (0039), and
   * that is checked before the availability text. The parsed value is set on the live state and on
   * the stored status, then flushed.
   */
  public static String setUserStatusAvailability(String locationName, String tenantName, String availabilityName, String availability) {
    OperatorLocation pcsserver;
    LocationConfig lineConfig;
    if ((pcsserver = ISymphonyServer.getLocation(locationName)) != null &&
        (lineConfig = (LocationConfig) Config.configuration.locations.get(locationName)) != null) {
      Tenant2 tenant;
      Tenant tenantConfig;
      ExtensionState state;
      ExtensionStatus status;
      if ((tenant = pcsserver.getTenant(tenantName)) == null ||
          !((tenantConfig = (Tenant) lineConfig.tenants.get(tenantName)) != null)) {
        return "0028";
      } else {
        if ((status = (ExtensionStatus) tenantConfig.directories.get(availabilityName)) != null &&
            (state = tenant.getUserStatus(availabilityName)) != null) {
          if (!availability.toLowerCase().equals("available") && !availability.toLowerCase().equals("unavailable") && !availability.toLowerCase().equals("out")) {
            return "0042";
          }
          Availability _availability = parseAvailability(availability);
          state.setStatus(_availability);
          status.status = _availability;
          Config.configuration.flush();
          return "";
        } else {
          return "0039";
        }
      }
    } else {
      return "0027";
    }
  }

  /**
   * Creates a user status in a tenant. Checks run in order: location (0027), tenant (0028), blank
   * name (0043), name already used in config or live (0041), then the availability text (0042).
   * The status is stored in the config and flushed first, and only then added to the live tenant.
   */
  public static String addUserStatus(String locationName, String tenantName, String availabilityName, String availability) {
    OperatorLocation pcsserver;
    LocationConfig lineConfig;
    Tenant tenantConfig;
    if ((pcsserver = ISymphonyServer.getLocation(locationName)) != null
        && (lineConfig = (LocationConfig) Config.configuration.locations.get(locationName)) != null) {
      Tenant2 tenant;
      if ((tenant = pcsserver.getTenant(tenantName)) == null ||
          !((tenantConfig = (Tenant) lineConfig.tenants.get(tenantName)) != null)) {
        return "0028";
      } else if (availabilityName.equals("")) {
        return "0043";
      } else if (tenantConfig.directories.get(availabilityName) != null ||
          tenant.getUserStatus(availabilityName) != null) {
        return "0041";
      } else {
        if (!availability.toLowerCase().equals("available") && !availability.toLowerCase().equals("unavailable") && !availability.toLowerCase().equals("out")) {
          return "0042";
        }
        Availability _availability = parseAvailability(availability);
        ExtensionStatus status;
        Configuration c = Config.configuration;
        String _availabilityName = availabilityName;
        Availability _status = _availability;
        String _tenantName = tenantName;
        String _locationName = locationName;
        // The location and tenant configs are looked up again from Config.configuration. If either
        // has vanished since the checks above, no status is built and 0044 is returned.
        if ((lineConfig = (LocationConfig) c.locations.get(_locationName)) == null ||
            (tenantConfig = (Tenant) lineConfig.tenants.get(_tenantName)) == null) {
          status = null;
        } else {
          status = new ExtensionStatus(c, _availabilityName, _status);
          tenantConfig.directories.put(_availabilityName, status);
        }
        if (status == null) {
          return "0044";
        }
        Config.configuration.flush();
        tenant.addUserStatus(status, false, true);
        return "";
      }
    } else {
      return "0027";
    }
  }

  /**
   * Maps the text to an Availability ignoring case. available and unavailable map directly, and
   * any other text, blank included, maps to OUT; both callers therefore check the text before
   * calling.
   */
  private static Availability parseAvailability(String availability) {
    if (availability.toLowerCase().equals("available")) {
      return Availability.AVAILABLE;
    } else if (availability.toLowerCase().equals("unavailable")) {
      return Availability.UNAVAILABLE;
    } else {
      return Availability.OUT;
    }
  }

  /**
   * Deletes a tenant from the live location and the configuration, then from permission-group
   * directories, persistence, server state and the journal. Returns 0027 for an unknown location,
   * and 0028 unless the tenant is in both the live location and the config.
   */
  public static String deleteTenant(String locationName, String tenantName) {
    OperatorLocation pcsserver;
    LocationConfig lineConfig;
    if ((pcsserver = ISymphonyServer.getLocation(locationName)) == null ||
        !((lineConfig = (LocationConfig) Config.configuration.locations.get(locationName)) != null)) {
      return "0027";
    } else {
      if ((pcsserver.getTenant(tenantName)) == null ||
          !((lineConfig.tenants.get(tenantName)) != null)) {
        return "0028";
      } else {
        pcsserver.removeTenant(tenantName);
        lineConfig.tenants.remove(tenantName);
        Config.configuration.flush();
        // Only directories matching both location and tenant are dropped; the snapshot iterator of
        // the CopyOnWriteArrayList lets the loop remove entries as it goes.
        for (Directory directory : (CopyOnWriteArrayList<Directory>) Config.permissionGroups.directories) {
          if (directory.location.equals(locationName) &&
              directory.tenant.equals(tenantName)) {
            Config.permissionGroups.directories.remove(directory);
          }
        }
        Config.permissionGroups.save();
        Config.persistence.deleteTenant(locationName, tenantName);
        Config.persistence.flush();
        ISymphonyServer.resetServerState();
        Config.journal.deleteTenant(locationName, tenantName);
        Config.journal.flush();
        return "";
      }
    }
  }

  /**
   * Renames a tenant. A new name already present in the live location returns 0045, which includes
   * renaming a tenant to its own name. The Tenant config object keeps its identity: its name field
   * changes and it is re-keyed, new key first. Directories, persistence, server state and the
   * journal follow.
   */
  public static String renameTenant(String locationName, String tenantName, String newTenantName) {
    OperatorLocation pcsserver;
    LocationConfig lineConfig;
    if ((pcsserver = ISymphonyServer.getLocation(locationName)) == null ||
        !((lineConfig = (LocationConfig) Config.configuration.locations.get(locationName)) != null)) {
      return "0027";
    } else {
      Tenant tc;
      if ((pcsserver.getTenant(tenantName)) == null ||
          !((tc = (Tenant) lineConfig.tenants.get(tenantName)) != null)) {
        return "0028";
      } else if (pcsserver.getTenant(newTenantName) != null) {
        return "0045";
      } else {
        pcsserver.renameTenant(tenantName, newTenantName);
        tc.name = newTenantName;
        lineConfig.tenants.put(newTenantName, tc);
        lineConfig.tenants.remove(tenantName);
        Config.configuration.flush();
        // Directories of this location and tenant get the new tenant name in place; only a field
        // changes, so the index loop stays in bounds.
        for (int c2 = 0; c2 < Config.permissionGroups.directories.size(); c2++) {
          if (((Directory) Config.permissionGroups.directories.get(c2)).location.equals(locationName) &&
              ((Directory) Config.permissionGroups.directories.get(c2)).tenant.equals(tenantName)) {
            ((Directory) Config.permissionGroups.directories.get(c2)).tenant = newTenantName;
          }
        }
        Config.permissionGroups.save();
        Config.persistence.renameTenant(locationName, tenantName, newTenantName);
        Config.persistence.flush();
        ISymphonyServer.resetServerState();
        Config.journal.renameTenant(locationName, tenantName, newTenantName);
        Config.journal.flush();
        return "";
      }
    }
  }

  /**
   * Updates a tenant's settings on the live tenant and in its config, and requires tenantId
   * (0024). Blank dial, transfer, park and pickup contexts become default. A blank recording file
   * format becomes the placeholder pattern below and a blank extension becomes wav. recordingPath
   * and description are stored as given, even when blank.
   */
  public static String updateTenant(String locationName, String tenantName, String tenantId, String dialContext, String transferContext, String parkContext, String pickupContext, String recordingFileFormat, String recordingExtension, boolean recordingEnabled, boolean monitorEnabled, String description, boolean directoryEnabled, String recordingPath) {
    OperatorLocation pcsserver;
    LocationConfig lineConfig;
    if ((pcsserver = ISymphonyServer.getLocation(locationName)) == null ||
        !((lineConfig = (LocationConfig) Config.configuration.locations.get(locationName)) != null)) {
      return "0027";
    } else {
      Tenant2 tenant;
      Tenant tenantConfig;
      if ((tenant = pcsserver.getTenant(tenantName)) == null ||
          !((tenantConfig = (Tenant) lineConfig.tenants.get(tenantName)) != null)) {
        return "0028";
      } else if (tenantId.equals("")) {
        return "0024";
      } else {
        if (dialContext.equals("")) {
          dialContext = "default";
        }
        if (transferContext.equals("")) {
          transferContext = "default";
        }
        if (parkContext.equals("")) {
          parkContext = "default";
        }
        if (pickupContext.equals("")) {
          pickupContext = "default";
        }
        if (recordingFileFormat.equals("")) {
          recordingFileFormat = "%EXT%-%NAME%-%CID_NAME%-%CID_NUMBER%-%DATE%-%TIME%";
        }
        if (recordingExtension.equals("")) {
          recordingExtension = "wav";
        }
        // The live tenant is updated through its setters first and the config fields afterwards,
        // each with the same defaulted values; a single flush then stores them.
        tenant.setTenantId(tenantId);
        tenant.setDialContext(dialContext);
        tenant.setTransferContext(transferContext);
        tenant.setParkContext(parkContext);
        tenant.setPickupContext(pickupContext);
        tenant.setRecordingFileFormat(recordingFileFormat);
        tenant.setRecordingExtension(recordingExtension);
        tenant.setRecordingEnabled(recordingEnabled);
        tenant.setRecordingPath(recordingPath);
        tenant.setMonitorEnabled(monitorEnabled);
        tenant.setDescription(description);
        tenant.setDirectoryEnabled(directoryEnabled);
        tenantConfig.tenantId = tenantId;
        tenantConfig.dialContext = dialContext;
        tenantConfig.transferContext = transferContext;
        tenantConfig.parkContext = parkContext;
        tenantConfig.pickupContext = pickupContext;
        tenantConfig.recordingFileFormat = recordingFileFormat;
        tenantConfig.recordingExtension = recordingExtension;
        tenantConfig.recordingEnabled = recordingEnabled;
        tenantConfig.recordingPath = recordingPath;
        tenantConfig.monitorEnabled = monitorEnabled;
        tenantConfig.description = description;
        tenantConfig.directoryEnabled = directoryEnabled;
        Config.configuration.flush();
        return "";
      }
    }
  }

  /**
   * Creates a tenant in a location. Checks run in order: location (0027), name already used live
   * or in config (0045), blank name (0046), blank tenantId (0024). Contexts, recording file format
   * and extension get the same defaults as in updateTenant. The Tenant config is built with five
   * empty maps, stored and flushed, and then added to the live location.
   */
  public static String createTenant(String locationName, String tenantName, String tenantId, String dialContext, String transferContext, String parkContext, String pickupContext, String recordingFileFormat, String recordingExtension, boolean recordingEnabled, boolean monitorEnabled, String description, boolean directoryEnabled, String recordingPath) {
    OperatorLocation pcsserver;
    LocationConfig lineConfig;
    if ((pcsserver = ISymphonyServer.getLocation(locationName)) == null ||
        !((lineConfig = (LocationConfig) Config.configuration.locations.get(locationName)) != null)) {
      return "0027";
    } else if (pcsserver.getTenant(tenantName) != null || lineConfig.tenants.get(tenantName) != null) {
      return "0045";
    } else if (tenantName.equals("")) {
      return "0046";
    } else if (tenantId.equals("")) {
      return "0024";
    } else {
      if (dialContext.equals("")) {
        dialContext = "default";
      }
      if (transferContext.equals("")) {
        transferContext = "default";
      }
      if (parkContext.equals("")) {
        parkContext = "default";
      }
      if (pickupContext.equals("")) {
        pickupContext = "default";
      }
      if (recordingFileFormat.equals("")) {
        recordingFileFormat = "%EXT%-%NAME%-%CID_NAME%-%CID_NUMBER%-%DATE%-%TIME%";
      }
      if (recordingExtension.equals("")) {
        recordingExtension = "wav";
      }
      Configuration c = Config.configuration;
      Tenant tenantConfig;
      // The location config is fetched again; if it is gone, the method returns 0047 and nothing
      // is stored.
      if ((lineConfig = (LocationConfig) c.locations.get(locationName)) != null) {
        tenantConfig = new Tenant(c, tenantName, "", dialContext, transferContext, parkContext, recordingPath,
            pickupContext, tenantId, recordingFileFormat, recordingExtension, recordingEnabled, monitorEnabled,
            description, directoryEnabled, new ConcurrentHashMap(), new ConcurrentHashMap(),
            new ConcurrentHashMap(), new ConcurrentHashMap(), new ConcurrentHashMap());
        lineConfig.tenants.put(tenantName, tenantConfig);
      } else {
        tenantConfig = null;
      }
      if (tenantConfig == null) {
        return "0047";
      }
      Config.configuration.flush();
      pcsserver.addTenant(tenantConfig, false, true);
      return "";
    }
  }

  /**
   * Removes a peer from one tenant and returns 0048 unless it exists both live and in the config.
   * The peer's name is also removed from every group's agent list in the tenant and from
   * persistence. It is taken out of matching directory extension lists, each removal announced
   * through the location's notifier, and then the journal records the delete.
   */
  public static String removePeer(String locationName, String tenantName, String peerName) {
    OperatorLocation pcsserver;
    LocationConfig lineConfig;
    if ((pcsserver = ISymphonyServer.getLocation(locationName)) == null ||
        !((lineConfig = (LocationConfig) Config.configuration.locations.get(locationName)) != null)) {
      return "0027";
    } else {
      Tenant2 tenant;
      Tenant tenantConfig;
      if ((tenant = pcsserver.getTenant(tenantName)) == null ||
          !((tenantConfig = (Tenant) lineConfig.tenants.get(tenantName)) != null)) {
        return "0028";
      } else if (tenant.getPeer(peerName) == null ||
          tenantConfig.extensions.get(peerName) == null) {
        return "0048";
      } else {
        tenant.removePeer(peerName);
        tenantConfig.extensions.remove(peerName);
        // Group agent lists are reached through the tenant's voicemailBoxes map, whose values are
        // ColorSet objects; a group that does not list this peer is left as it is.
        Enumeration e = tenantConfig.voicemailBoxes.elements();
        while (e.hasMoreElements()) {
          ((ColorSet) e.nextElement()).agents.remove(peerName);
        }
        Config.configuration.flush();
        Config.persistence.deletePeer(locationName, tenantName, peerName);
        Config.persistence.flush();
        ISymphonyServer.resetServerState();
        // A directory loses the peer only when it matches location and tenant and lists the peer,
        // and one notifyDirectoryExtensionRemoved call is made for each directory changed.
        for (Directory directory : (CopyOnWriteArrayList<Directory>) Config.permissionGroups.directories) {
          if (directory.location.equals(locationName) &&
              directory.tenant.equals(tenantName) &&
              directory.extensions.contains(peerName)) {
            directory.extensions.remove(peerName);
            pcsserver.getNotifier().notifyDirectoryExtensionRemoved(tenantName, directory.name, peerName);
          }
        }
        Config.permissionGroups.save();
        Config.journal.deletePeer(locationName, tenantName, peerName);
        Config.journal.flush();
        return "";
      }
    }
  }

  /**
   * Renames a peer. The old name must exist live and in config (0048), and the new name must be
   * free in both (0049), so renaming to the same name returns 0049. The live tenant is renamed and
   * the ExtensionData gets the new peer field and is re-keyed. The name is then swapped in group
   * agent lists, persistence, directory extension lists and the journal.
   */
  public static String renamePeer(String locationName, String tenantName, String peerName, String newPeerName) {
    OperatorLocation pcsserver;
    LocationConfig lineConfig;
    if ((pcsserver = ISymphonyServer.getLocation(locationName)) == null ||
        !((lineConfig = (LocationConfig) Config.configuration.locations.get(locationName)) != null)) {
      return "0027";
    } else {
      Tenant2 tenant;
      Tenant tenantConfig;
      ExtensionData extensionConfig;
      if ((tenant = pcsserver.getTenant(tenantName)) == null ||
          !((tenantConfig = (Tenant) lineConfig.tenants.get(tenantName)) != null)) {
        return "0028";
      } else {
        if ((tenant.getPeer(peerName)) == null ||
            !((extensionConfig = (ExtensionData) tenantConfig.extensions.get(peerName)) != null)) {
          return "0048";
        } else if (tenant.getPeer(newPeerName) != null ||
            tenantConfig.extensions.get(newPeerName) != null) {
          return "0049";
        } else {
          tenant.renamePeer(peerName, newPeerName);
          extensionConfig.peer = newPeerName;
          tenantConfig.extensions.put(newPeerName, extensionConfig);
          tenantConfig.extensions.remove(peerName);
          Enumeration e = tenantConfig.voicemailBoxes.elements();
          while (e.hasMoreElements()) {
            ColorSet colorSet = (ColorSet) e.nextElement();
            // The new name is added before the old is removed, so a group that listed 101 and 102
            // holds 102 and 201 after renaming 101 to 201.
            if (colorSet.agents.contains(peerName)) {
              colorSet.agents.add(newPeerName);
              colorSet.agents.remove(peerName);
            }
          }
          Config.configuration.flush();
          Config.persistence.renamePeer(locationName, tenantName, peerName, newPeerName);
          Config.persistence.flush();
          ISymphonyServer.resetServerState();
          // Directory extension lists are updated in place by index, again adding the new name
          // before removing the old one.
          for (int c2 = 0; c2 < Config.permissionGroups.directories.size(); c2++) {
            if (((Directory) Config.permissionGroups.directories.get(c2)).location.equals(locationName) &&
                ((Directory) Config.permissionGroups.directories.get(c2)).tenant.equals(tenantName) &&
                ((Directory) Config.permissionGroups.directories.get(c2)).extensions.contains(peerName)) {
              ((Directory) Config.permissionGroups.directories.get(c2)).extensions.add(newPeerName);
              ((Directory) Config.permissionGroups.directories.get(c2)).extensions.remove(peerName);
            }
          }
          Config.permissionGroups.save();
          Config.journal.renamePeer(locationName, tenantName, peerName, newPeerName);
          Config.journal.flush();
          return "";
        }
      }
    }
  }

  /**
   * Updates a peer's details on the live Peer and in its stored ExtensionData. A blank display
   * name returns 0046, and a non-blank caller id must not be used by any other peer of any tenant
   * in the same location (0051). A blank voicemail box becomes default. The agents argument
   * replaces the forward number list and is applied to the live peer as adds and removes.
   */
  public static String updatePeer(String locationName, String tenantName, String peerName, String displayName, String callerId, String dialString, String dialContext, String voiceMailBox, String cellPhone, String email, String faxNumber, String homeNumber, String workNumber, String pagerNumber, String externalId, String priority, String locale, boolean autoAnswer, CopyOnWriteArrayList agents) {
    OperatorLocation pcsserver = null;
    LocationConfig lineConfig = null;
    if ((pcsserver = ISymphonyServer.getLocation(locationName)) == null ||
        !((lineConfig = (LocationConfig) Config.configuration.locations.get(locationName)) != null)) {
      return "0027";
    } else {
      Tenant2 tenant;
      Tenant tenantConfig;
      Peer peer;
      ExtensionData extensionConfig;
      if ((tenant = pcsserver.getTenant(tenantName)) == null ||
          !((tenantConfig = (Tenant) lineConfig.tenants.get(tenantName)) != null)) {
        return "0028";
      } else {
        if ((peer = tenant.getPeer(peerName)) == null ||
            !((extensionConfig = (ExtensionData) tenantConfig.extensions.get(peerName)) != null)) {
          return "0048";
        } else if (displayName.equals("")) {
          return "0046";
        } else {
          // The search covers every tenant of the location, not only this one, and skips the peer
          // being edited, so the peer may keep its own caller id; a blank caller id skips the
          // search.
          if (!callerId.equals("")) {
            Enumeration e = pcsserver.getTenants().elements();
            Peer otherPeer;
            Enumeration e2;
            while (e.hasMoreElements()) {
              for (e2 = ((Tenant2) e.nextElement()).getPeers().elements(); e2.hasMoreElements(); ) {
                otherPeer = (Peer) e2.nextElement();
                if (otherPeer == peer) {
                  continue;
                }
                if (otherPeer.getPeer().equals(callerId)) {
                  return "0051";
                }
              }
            }
          }
          if (voiceMailBox.equals("")) {
            voiceMailBox = "default";
          }
          // The live forward numbers are compared with the requested list: current a and b with
          // requested b and c give toBeAdded c and tobeRemoved a, so b is left untouched.
          CopyOnWriteArrayList toBeAdded = new CopyOnWriteArrayList();
          for (int i = 0; i < agents.size(); i++) {
            if (!peer.getForwardNumbers().contains(agents.get(i))) {
              toBeAdded.add((String) agents.get(i));
            }
          }
          CopyOnWriteArrayList tobeRemoved = new CopyOnWriteArrayList();
          for (Object o1 : peer.getForwardNumbers()) {
            if (!agents.contains(o1)) {
              tobeRemoved.add((String) o1);
            }
          }
          // A priority that ChannelIdentity.isNumeric rejects is treated as 0, as is a blank one;
          // no error code is returned for it.
          int priorityValue = 0;
          if (!priority.equals("")) {
            if (ChannelIdentity.isNumeric(priority)) {
              priorityValue = Integer.parseInt(priority);
            }
          }
          peer.setPeer(callerId);
          peer.setDisplayName(displayName);
          peer.setDialString(dialString);
          peer.setDialContext(dialContext);
          peer.setVoiceMailBox(voiceMailBox);
          peer.setCellPhone(cellPhone);
          peer.setEmail(email);
          peer.setFaxNumber(faxNumber);
          peer.setHomeNumber(homeNumber);
          peer.setWorkNumber(workNumber);
          peer.setPagerNumber(pagerNumber);
          peer.setExternalId(externalId);
          peer.setPriority(priorityValue);
          peer.setLocale(locale);
          peer.setAutoAnswer(autoAnswer);
          // The list changes are applied after the scalar setters, additions first and then
          // removals.
          for (Object o1 : toBeAdded) {
            peer.addAvailableAgent((String) o1);
          }
          for (Object o1 : tobeRemoved) {
            peer.removeAvailableAgent((String) o1);
          }
          extensionConfig.callerId = callerId;
          extensionConfig.displayName = displayName;
          extensionConfig.dialString = dialString;
          extensionConfig.dialContext = dialContext;
          extensionConfig.voiceMailBox = voiceMailBox;
          extensionConfig.cellPhone = cellPhone;
          extensionConfig.email = email;
          extensionConfig.faxNumber = faxNumber;
          extensionConfig.homeNumber = homeNumber;
          extensionConfig.workNumber = workNumber;
          extensionConfig.pagerNumber = pagerNumber;
          extensionConfig.externalId = externalId;
          extensionConfig.priority = priorityValue;
          extensionConfig.locale = locale;
          // The config keeps the caller's agents list object itself rather than the computed add
          // and remove lists.
          extensionConfig.forwardNumbers = agents;
          extensionConfig.autoAnswer = autoAnswer;
          Config.configuration.flush();
          return "";
        }
      }
    }
  }

  /**
   * Creates a peer in a tenant. Checks run in order: location (0027), tenant (0028), blank peer
   * name (0053), name used live or in config (0049), blank display name (0046), then caller id
   * uniqueness across all tenants of the location (0051). The ExtensionData is stored and flushed
   * before the live tenant is given it.
   */
  public static String createPeer(String locationName, String tenantName, String peerName, String displayName, String callerId, String dialString, String dialContext, String voiceMailBox, String cellPhone, String email, String faxNumber, String homeNumber, String workNumber, String pagerNumber, String externalId, String priority, String locale, boolean autoAnswer, CopyOnWriteArrayList agents) {
    OperatorLocation pcsserver;
    LocationConfig lineConfig;
    if ((pcsserver = ISymphonyServer.getLocation(locationName)) == null ||
        !((lineConfig = (LocationConfig) Config.configuration.locations.get(locationName)) != null)) {
      return "0027";
    } else {
      Tenant2 tenant;
      Tenant tenantConfig;
      if ((tenant = pcsserver.getTenant(tenantName)) == null ||
          !((tenantConfig = (Tenant) lineConfig.tenants.get(tenantName)) != null)) {
        return "0028";
      } else if (peerName.equals("")) {
        return "0053";
      } else if (tenant.getPeer(peerName) != null ||
          tenantConfig.extensions.get(peerName) != null) {
        return "0049";
      } else if (displayName.equals("")) {
        return "0046";
      } else {
        if (!callerId.equals("")) {
          Enumeration e = pcsserver.getTenants().elements();
          Peer otherPeer;
          Enumeration e2;
          while (e.hasMoreElements()) {
            for (e2 = ((Tenant2) e.nextElement()).getPeers().elements(); e2.hasMoreElements(); ) {
              otherPeer = (Peer) e2.nextElement();
              // Peers with a blank caller id are skipped, so several peers may share a blank
              // caller id, and a request with a blank caller id skips the search entirely.
              if (otherPeer.getPeer().equals("")) {
                continue;
              }
              if (otherPeer.getPeer().equals(callerId)) {
                return "0051";
              }
            }
          }
        }
        if (voiceMailBox.equals("")) {
          voiceMailBox = "default";
        }
        // As in updatePeer, priority is 0 when blank or when ChannelIdentity.isNumeric does not
        // accept it.
        int priorityValue = 0;
        if (!priority.equals("")) {
          if (ChannelIdentity.isNumeric(priority)) {
            priorityValue = Integer.parseInt(priority);
          }
        }
        Configuration c = Config.configuration;
        ExtensionData extensionConfig;
        // The configs are fetched again; if either has gone, 0055 is returned and no ExtensionData
        // is created.
        if ((lineConfig = (LocationConfig) c.locations.get(locationName)) == null ||
            (tenantConfig = (Tenant) lineConfig.tenants.get(tenantName)) == null) {
          extensionConfig = null;
        } else {
          extensionConfig = new ExtensionData(c, peerName, displayName, callerId, dialString, dialContext,
              voiceMailBox, cellPhone, email, "", faxNumber, homeNumber, workNumber, pagerNumber, externalId,
              priorityValue, locale, autoAnswer, agents);
          tenantConfig.extensions.put(peerName, extensionConfig);
        }
        if (extensionConfig == null) {
          return "0055";
        }
        Config.configuration.flush();
        tenant.addPeer(extensionConfig);
        return "";
      }
    }
  }

  /**
   * Removes a queue from the live tenant and from the tenant config's agents map, which holds
   * QueuePermission entries keyed by queue name. Its persisted data is then deleted and server
   * state reset, with no directory or journal step. Returns 0056 unless the queue exists in both
   * places.
   */
  public static String removeQueue(String locationName, String tenantName, String queueName) {
    OperatorLocation pcsserver;
    LocationConfig lineConfig;
    if ((pcsserver = ISymphonyServer.getLocation(locationName)) == null ||
        !((lineConfig = (LocationConfig) Config.configuration.locations.get(locationName)) != null)) {
      return "0027";
    } else {
      Tenant2 tenant;
      Tenant tenantConfig;
      if ((tenant = pcsserver.getTenant(tenantName)) == null ||
          !((tenantConfig = (Tenant) lineConfig.tenants.get(tenantName)) != null)) {
        return "0028";
      } else if ((tenant.getQueue(queueName)) == null ||
          (tenantConfig.agents.get(queueName) == null)) {
        return "0056";
      } else {
        tenant.removeQueue(queueName);
        tenantConfig.agents.remove(queueName);
        Config.configuration.flush();
        Config.persistence.deleteQueue(locationName, tenantName, queueName);
        Config.persistence.flush();
        ISymphonyServer.resetServerState();
        return "";
      }
    }
  }

  /**
   * Renames a queue. A new name held in config by a different queue returns 0057. The same name
   * passes that check because the entry is the same object, and then returns an empty string
   * without changes. Otherwise the live queue and the config entry are renamed and re-keyed, the
   * change is persisted and server state is reset.
   */
  public static String renameQueue(String locationName, String tenantName, String queueName, String newQueueName) {
    OperatorLocation pcsserver;
    LocationConfig lineConfig;
    if ((pcsserver = ISymphonyServer.getLocation(locationName)) == null ||
        !((lineConfig = (LocationConfig) Config.configuration.locations.get(locationName)) != null)) {
      return "0027";
    } else {
      Tenant2 tenant;
      Tenant tenantConfig;
      QueuePermission queueConfig;
      QueuePermission queueConfig1;
      if ((tenant = pcsserver.getTenant(tenantName)) == null ||
          !((tenantConfig = (Tenant) lineConfig.tenants.get(tenantName)) != null)) {
        return "0028";
      } else {
        if ((tenant.getQueue(queueName)) == null ||
            !((queueConfig = (QueuePermission) tenantConfig.agents.get(queueName)) != null)) {
          return "0056";
        } else if (((queueConfig1 = (QueuePermission) tenantConfig.agents.get(newQueueName)) != null)
            && queueConfig1 != queueConfig) {
          return "0057";
        } else if (queueName.equals(newQueueName)) {
          return "";
        } else {
          tenant.renameQueue(queueName, newQueueName);
          queueConfig.name = newQueueName;
          tenantConfig.agents.put(newQueueName, queueConfig);
          tenantConfig.agents.remove(queueName);
          Config.configuration.flush();
          Config.persistence.renameQueue(locationName, tenantName, queueName, newQueueName);
          Config.persistence.flush();
          ISymphonyServer.resetServerState();
          return "";
        }
      }
    }
  }

  /**
   * Sets a queue's number, description and context on both the live queue and its config. The
   * number is required (0058), a blank context becomes default, and the description may be blank.
   */
  public static String updateQueue(String locationName, String tenantName, String queueName, String queueNumber, String description, String context) {
    OperatorLocation pcsserver;
    LocationConfig lineConfig;
    if ((pcsserver = ISymphonyServer.getLocation(locationName)) == null ||
        !((lineConfig = (LocationConfig) Config.configuration.locations.get(locationName)) != null)) {
      return "0027";
    } else {
      Tenant2 tenant;
      Tenant tenantConfig;
      CallQueue queue;
      QueuePermission queueConfig;
      if ((tenant = pcsserver.getTenant(tenantName)) == null ||
          !((tenantConfig = (Tenant) lineConfig.tenants.get(tenantName)) != null)) {
        return "0028";
      } else {
        if ((queue = tenant.getQueue(queueName)) == null ||
            !((queueConfig = (QueuePermission) tenantConfig.agents.get(queueName)) != null)) {
          return "0056";
        } else if (queueNumber.equals("")) {
          return "0058";
        } else {
          if (context.equals("")) {
            context = "default";
          }
          queue.setNumber(queueNumber);
          queue.setDescription(description);
          queue.setContext(context);
          queueConfig.number = queueNumber;
          queueConfig.description = description;
          queueConfig.context = context;
          Config.configuration.flush();
          return "";
        }
      }
    }
  }

  /**
   * Creates a queue. A blank name gives 0046, a name already used live or in config gives 0057, a
   * blank number gives 0058, and a blank context becomes default. The QueuePermission is stored in
   * the tenant config and flushed before the live tenant adds it; 0059 is returned if the configs
   * vanished in between.
   */
  public static String createQueue(String locationName, String tenantName, String queueName, String queueNumber, String description, String context) {
    OperatorLocation pcsserver;
    LocationConfig lineConfig;
    if ((pcsserver = ISymphonyServer.getLocation(locationName)) == null ||
        !((lineConfig = (LocationConfig) Config.configuration.locations.get(locationName)) != null)) {
      return "0027";
    } else {
      Tenant2 tenant;
      Tenant tenantConfig;
      if ((tenant = pcsserver.getTenant(tenantName)) == null ||
          !((tenantConfig = (Tenant) lineConfig.tenants.get(tenantName)) != null)) {
        return "0028";
      } else if (queueName.equals("")) {
        return "0046";
      } else if (tenant.getQueue(queueName) != null || tenantConfig.agents.get(queueName) != null) {
        return "0057";
      } else if (queueNumber.equals("")) {
        return "0058";
      } else {
        if (context.equals("")) {
          context = "default";
        }
        Configuration c = Config.configuration;
        QueuePermission queueConfig;
        if ((lineConfig = (LocationConfig) c.locations.get(locationName)) == null ||
            (tenantConfig = (Tenant) lineConfig.tenants.get(tenantName)) == null) {
          queueConfig = null;
        } else {
          queueConfig = new QueuePermission(c, queueName, queueNumber, description, context);
          tenantConfig.agents.put(queueName, queueConfig);
        }
        if (queueConfig == null) {
          return "0059";
        }
        Config.configuration.flush();
        tenant.addQueue(queueConfig);
        return "";
      }
    }
  }

  /**
   * Removes a room looked up by name in the live tenant and in the tenant config's parkingLots
   * map, whose values are MeetMeRoom2 entries keyed by room name. The live room is removed under
   * its own getName() value with flag passed through, and the config entry under roomName.
   * Persistence and server state follow. Returns 0060 unless the room is in both places.
   */
  public static String removeRoom(String locationName, String tenantName, String roomName, boolean flag) {
    OperatorLocation operatorLocation;
    LocationConfig lineConfig;
    if ((operatorLocation = ISymphonyServer.getLocation(locationName)) == null ||
        !((lineConfig = (LocationConfig) Config.configuration.locations.get(locationName)) != null)) {
      return "0027";
    } else {
      Tenant2 tenantConnector;
      Tenant tenantConfig;
      MeetMeRoom3 meetmeRoom;
      MeetMeRoom2 room;
      if ((tenantConnector = operatorLocation.getTenant(tenantName)) == null ||
          !((tenantConfig = (Tenant) lineConfig.tenants.get(tenantName)) != null)) {
        return "0028";
      } else {
        if ((meetmeRoom = tenantConnector.findRoomByName(roomName)) == null ||
            !((room = (MeetMeRoom2) tenantConfig.parkingLots.get(roomName)) != null)) {
          return "0060";
        } else {
          tenantConnector.removeRoom(meetmeRoom != null ? (meetmeRoom.getName()) : room.roomNumber, flag);
          tenantConfig.parkingLots.remove(roomName);
          Config.configuration.flush();
          Config.persistence.deleteRoom(locationName, tenantName, roomName);
          Config.persistence.flush();
          ISymphonyServer.resetServerState();
        }
      }
    }
    return "";
  }

  /**
   * Renames a room. A new name held in config by another room returns 0061, and renaming to the
   * same name returns an empty string without changes. The live room only gets setName; the config
   * entry is renamed and re-keyed, then persistence and server state are updated.
   */
  public static String renameRoom(String locationName, String tenantName, String roomName, String newRoomName) {
    OperatorLocation pcsserver;
    LocationConfig lineConfig;
    if ((pcsserver = ISymphonyServer.getLocation(locationName)) == null ||
        !((lineConfig = (LocationConfig) Config.configuration.locations.get(locationName)) != null)) {
      return "0027";
    } else {
      Tenant2 tenant;
      Tenant tenantConfig;
      MeetMeRoom3 meetmeRoom;
      MeetMeRoom2 roomConfig;
      MeetMeRoom2 roomConfig1;
      if ((tenant = pcsserver.getTenant(tenantName)) == null ||
          !((tenantConfig = (Tenant) lineConfig.tenants.get(tenantName)) != null)) {
        return "0028";
      } else {
        if ((meetmeRoom = tenant.findRoomByName(roomName)) == null ||
            !((roomConfig = (MeetMeRoom2) tenantConfig.parkingLots.get(roomName)) != null)) {
          return "0060";
        } else if (((roomConfig1 = (MeetMeRoom2) tenantConfig.parkingLots.get(newRoomName)) != null)
            && roomConfig1 != roomConfig) {
          return "0061";
        } else if (roomName.equals(newRoomName)) {
          return "";
        } else {
          meetmeRoom.setName(newRoomName);
          roomConfig.name = newRoomName;
          tenantConfig.parkingLots.put(newRoomName, roomConfig);
          tenantConfig.parkingLots.remove(roomName);
          Config.configuration.flush();
          Config.persistence.renameRoom(locationName, tenantName, roomName, newRoomName);
          Config.persistence.flush();
          ISymphonyServer.resetServerState();
          return "";
        }
      }
    }
  }

  /**
   * Updates a room's settings. With broadcast enabled, the room number and dial string are
   * required (0062, 0063) and the number must not belong to another room (0064). The live room is
   * then renamed from its getName() value to that number, and the config number is set. With
   * broadcast off and the room recording, a new number is generated by hashing names and the
   * current date text. A blank dial context becomes default.
   */
  public static String updateRoomSettings(String locationName, String tenantName, String roomName, String roomNumber, String dialString, String dialContext, boolean broadcastEnabled, boolean announceUsers, boolean musicOnHold, boolean waitForLeader, boolean quietMode, boolean recordingEnabled, boolean talkerDetection, boolean markedUser, boolean adminMode) {
    OperatorLocation pcsserver;
    LocationConfig lineConfig;
    if ((pcsserver = ISymphonyServer.getLocation(locationName)) == null ||
        !((lineConfig = (LocationConfig) Config.configuration.locations.get(locationName)) != null)) {
      return "0027";
    } else {
      Tenant2 tenant;
      Tenant tenantConfig;
      MeetMeRoom3 meetmeRoom;
      MeetMeRoom2 roomConfig;
      if ((tenant = pcsserver.getTenant(tenantName)) == null ||
          !((tenantConfig = (Tenant) lineConfig.tenants.get(tenantName)) != null)) {
        return "0028";
      } else if ((meetmeRoom = tenant.findRoomByName(roomName)) == null ||
          !((roomConfig = (MeetMeRoom2) tenantConfig.parkingLots.get(roomName)) != null)) {
        return "0060";
      } else {
        if (broadcastEnabled) {
          if (roomNumber.equals("")) {
            return "0062";
          } else if (dialString.equals("")) {
            return "0063";
          }
        }
        if (dialContext.equals("")) {
          dialContext = "default";
        }
        if (broadcastEnabled) {
          MeetMeRoom3 otherRoom;
          // Finding the same room under roomNumber is allowed, so keeping the current number
          // passes this check.
          if ((otherRoom = tenant.getRoom(roomNumber)) != null && otherRoom != meetmeRoom) {
            return "0064";
          }
          tenant.renameRoom(meetmeRoom.getName(), roomNumber);
          roomConfig.roomNumber = roomNumber;
        } else if (!broadcastEnabled && meetmeRoom.isRecording()) {
          // The hash takes the location, tenant and room names plus the current date text, so a
          // fresh number comes out at each such switch. With broadcast off and no recording, the
          // number is left as it was.
          String recRoomName = ChannelIdentity.hash(locationName + tenantName + roomName + new Date().toLocaleString());
          tenant.renameRoom(meetmeRoom.getName(), recRoomName);
          roomConfig.roomNumber = recRoomName;
        }
        // All flags and dial settings are applied to the live room and copied to the config, and
        // one flush stores them.
        meetmeRoom.setBroadcastEnabled(broadcastEnabled);
        meetmeRoom.setDialString(dialString);
        meetmeRoom.setDialContext(dialContext);
        meetmeRoom.setAnnounceUsers(announceUsers);
        meetmeRoom.setMusicOnHold(musicOnHold);
        meetmeRoom.setWaitForLeader(waitForLeader);
        meetmeRoom.setQuietMode(quietMode);
        meetmeRoom.setRecordingEnabled(recordingEnabled);
        meetmeRoom.setTalkerDetection(talkerDetection);
        meetmeRoom.setMarkedUser(markedUser);
        meetmeRoom.setAdminMode(adminMode);
        roomConfig.broadcastEnabled = broadcastEnabled;
        roomConfig.dialString = dialString;
        roomConfig.dialContext = dialContext;
        roomConfig.announceUsers = announceUsers;
        roomConfig.musicOnHold = musicOnHold;
        roomConfig.waitForLeader = waitForLeader;
        roomConfig.quietMode = quietMode;
        roomConfig.recordingEnabled = recordingEnabled;
        roomConfig.talkerDetection = talkerDetection;
        roomConfig.markedUser = markedUser;
        roomConfig.adminMode = adminMode;
        Config.configuration.flush();
        return "";
      }
    }
  }

  /**
   * Creates a room. Checks run in order: location 0027, tenant 0028, blank name 0046, name already
   * in config 0061. A broadcast room needs a number (0062), a dial string (0063) and an unused
   * number (0064). Any other room gets a number hashed from the names and the current date text,
   * which replaces whatever was passed. The entry is built by Config.configuration.createRoom
   * (0065 on null) and flushed, and then the live tenant adds it.
   */
  public static String createRoom(String locationName, String tenantName, String roomName, String roomNumber, String dialString, String dialContext, boolean broadcastEnabled, boolean announceUsers, boolean musicOnHold, boolean waitForLeader, boolean quietMode, boolean recordingEnabled, boolean talkerDetection, boolean markedUser, boolean adminMode) {
    OperatorLocation pcsserver;
    LocationConfig lineConfig;
    if ((pcsserver = ISymphonyServer.getLocation(locationName)) == null ||
        !((lineConfig = (LocationConfig) Config.configuration.locations.get(locationName)) != null)) {
      return "0027";
    } else {
      Tenant2 tenant;
      Tenant tenantConfig;
      if ((tenant = pcsserver.getTenant(tenantName)) == null ||
          !((tenantConfig = (Tenant) lineConfig.tenants.get(tenantName)) != null)) {
        return "0028";
      } else if (roomName.equals("")) {
        return "0046";
      } else if (tenantConfig.parkingLots.get(roomName) != null) {
        return "0061";
      } else {
        if (broadcastEnabled) {
          if (roomNumber.equals("")) {
            return "0062";
          } else if (dialString.equals("")) {
            return "0063";
          } else if (tenant.getRoom(roomNumber) != null) {
            return "0064";
          }
        } else {
          roomNumber = ChannelIdentity.hash(locationName + tenantName + roomName + new Date().toLocaleString());
        }
        if (dialContext.equals("")) {
          dialContext = "default";
        }
        MeetMeRoom2 roomConfig;
        if ((roomConfig = Config.configuration.createRoom(locationName, tenantName, roomName, roomNumber,
            broadcastEnabled, announceUsers, musicOnHold, waitForLeader, quietMode, recordingEnabled,
            talkerDetection, markedUser, false, dialString, dialContext, true, adminMode)) == null) {
          return "0065";
        }
        Config.configuration.flush();
        tenant.addRoom(roomConfig, null, false);
        return "";
      }
    }
  }

  /**
   * Removes a group; the live profile and the ColorSet in the tenant config's voicemailBoxes map
   * must both exist (0066). After the config, persistence and server state are updated, the
   * tenant's directories are cleaned: those owned by the group are dropped and the others lose the
   * group's entry. Finally, every live room whose profile is this group is removed with false.
   */
  public static String removeGroup(String locationName, String tenantName, String groupName) {
    OperatorLocation pcsserver;
    LocationConfig lineConfig;
    if ((pcsserver = ISymphonyServer.getLocation(locationName)) == null ||
        !((lineConfig = (LocationConfig) Config.configuration.locations.get(locationName)) != null)) {
      return "0027";
    } else {
      Tenant2 tenant;
      Tenant tenantConfig;
      Profile group;
      MeetMeRoom3 meetme;
      Enumeration e;
      if ((tenant = pcsserver.getTenant(tenantName)) == null ||
          !((tenantConfig = (Tenant) lineConfig.tenants.get(tenantName)) != null)) {
        return "0028";
      } else {
        if ((group = tenant.getProfile(groupName)) == null ||
            tenantConfig.voicemailBoxes.get(groupName) == null) {
          return "0066";
        } else {
          tenant.removeGroup(groupName);
          tenantConfig.voicemailBoxes.remove(groupName);
          Config.configuration.flush();
          Config.persistence.deleteGroup(locationName, tenantName, groupName);
          Config.persistence.flush();
          ISymphonyServer.resetServerState();
          for (Directory directory : (CopyOnWriteArrayList<Directory>) Config.permissionGroups.directories) {
            if (directory.location.equals(locationName) &&
                directory.tenant.equals(tenantName)) {
              // Ownership decides the step: a directory owned by the group is removed whole,
              // otherwise only its entry for the group goes. The CopyOnWriteArrayList snapshot
              // lets removal happen inside the loop.
              if (directory.owner.equals(groupName)) {
                Config.permissionGroups.directories.remove(directory);
              } else if (directory.entries.containsKey(groupName)) {
                directory.entries.remove(groupName);
              }
            }
          }
          Config.permissionGroups.save();
          // The group object was fetched before removeGroup, so rooms still pointing at it can be
          // matched by identity here.
          for (e = tenant.getRooms().elements(); e.hasMoreElements(); ) {
            meetme = (MeetMeRoom3) e.nextElement();
            if (meetme.getProfile() == group) {
              tenant.removeRoom(meetme.getName(), false);
            }
          }
          return "";
        }
      }
    }
  }

  /**
   * Renames a group. A new name held by a different ColorSet gives 0067, and the same name returns
   * an empty string without changes. The live group is renamed and the ColorSet's name and map key
   * change, then persistence and server state follow. Directories of the tenant are updated: owned
   * ones get the new owner, and in others the AccessScope entry is renamed and re-keyed.
   */
  public static String renameGroup(String locationName, String tenantName, String groupName, String newGroupName) {
    OperatorLocation pcsserver;
    LocationConfig lineConfig;
    if ((pcsserver = ISymphonyServer.getLocation(locationName)) == null ||
        !((lineConfig = (LocationConfig) Config.configuration.locations.get(locationName)) != null)) {
      return "0027";
    } else {
      Tenant2 tenant;
      Tenant tenantConfig;
      ColorSet colorSet;
      ColorSet colorSet1;
      if ((tenant = pcsserver.getTenant(tenantName)) == null ||
          !((tenantConfig = (Tenant) lineConfig.tenants.get(tenantName)) != null)) {
        return "0028";
      } else {
        if ((tenant.getProfile(groupName)) == null ||
            !((colorSet = (ColorSet) tenantConfig.voicemailBoxes.get(groupName)) != null)) {
          return "0066";
        } else if (((colorSet1 = (ColorSet) tenantConfig.voicemailBoxes.get(newGroupName)) != null) &&
            colorSet1 != colorSet) {
          return "0067";
        } else if (groupName.equals(newGroupName)) {
          return "";
        } else {
          tenant.renameGroup(groupName, newGroupName);
          colorSet.name = newGroupName;
          tenantConfig.voicemailBoxes.put(newGroupName, colorSet);
          tenantConfig.voicemailBoxes.remove(groupName);
          Config.configuration.flush();
          Config.persistence.renameGroup(locationName, tenantName, groupName, newGroupName);
          Config.persistence.flush();
          ISymphonyServer.resetServerState();
          for (Directory directory : (CopyOnWriteArrayList<Directory>) Config.permissionGroups.directories) {
            if (directory.location.equals(locationName) &&
                directory.tenant.equals(tenantName)) {
              if (directory.owner.equals(groupName)) {
                directory.owner = newGroupName;
              } else {
                AccessScope access;
                if ((access = (AccessScope) directory.entries.get(groupName)) != null) {
                  access.name = newGroupName;
                  directory.entries.put(newGroupName, access);
                  directory.entries.remove(groupName);
                }
              }
            }
          }
          Config.permissionGroups.save();
          return "";
        }
      }
    }
  }

  /**
   * Updates a group and requires agentPrefix (0068). The values go to the live profile through its
   * setJabber setters in a fixed pairing, such as agentPrefix to setJabberHost and priority to
   * setJabberPort, and into the ColorSet fields. The agents list is compared with the profile's
   * extension keys to add and remove members. Clients are notified if any template text changed,
   * and the profile is refreshed if any caller-id, context, priority or routing field changed.
   */
  public static String updateGroup(String locationName, String tenantName, String groupName, String agentPrefix, String callerIdName, String callerIdNumber, String dialContext, String priority, String routingTarget, String routingPrefix, String active, String visible, ClientType phoneGroup, String nameTemplate, String cidNameTemplate, String cidNumberTemplate, String dateTemplate, String timeTemplate, String extensionTemplate, String fileNameTemplate, CopyOnWriteArrayList agents) {
    OperatorLocation pcsserver;
    LocationConfig lineConfig;
    if ((pcsserver = ISymphonyServer.getLocation(locationName)) == null ||
        !((lineConfig = (LocationConfig) Config.configuration.locations.get(locationName)) != null)) {
      return "0027";
    } else {
      Tenant2 tenant;
      Tenant tenantConfig;
      Profile group;
      ColorSet colorSet;
      if ((tenant = pcsserver.getTenant(tenantName)) == null ||
          !((tenantConfig = (Tenant) lineConfig.tenants.get(tenantName)) != null)) {
        return "0028";
      } else {
        if ((group = tenant.getProfile(groupName)) == null ||
            !((colorSet = (ColorSet) tenantConfig.voicemailBoxes.get(groupName)) != null)) {
          return "0066";
        } else if (agentPrefix.equals("")) {
          return "0068";
        } else {
          // Compared with the live extensions, requested 101 and 102 against current 102 and 103
          // add 101 and remove 103, leaving 102 alone; additions are applied before removals.
          CopyOnWriteArrayList tobeAdded = new CopyOnWriteArrayList();
          for (int i = 0; i < agents.size(); i++) {
            if (!group.getExtensions().containsKey(agents.get(i))) {
              tobeAdded.add((String) agents.get(i));
            }
          }
          CopyOnWriteArrayList tobeRemoved = new CopyOnWriteArrayList();
          for (Enumeration e3 = group.getExtensions().keys(); e3.hasMoreElements(); ) {
            String extension = (String) e3.nextElement();
            if (!agents.contains(extension)) {
              tobeRemoved.add(extension);
            }
          }
          // An empty priority is stored as -1. Any other value must be an integer string, or
          // 0037 is returned before anything has been changed.
          int _unikeyPort = -1;
          if (!priority.equals("")) {
            try {
              _unikeyPort = Integer.parseInt(priority);
            } catch (NumberFormatException e) {
              return "0037";
            }
          }
          group.setJabberHost(agentPrefix);
          group.setJabberUser(callerIdName);
          group.setJabberPassword(callerIdNumber);
          group.setJabberResource(dialContext);
          group.setJabberPort(_unikeyPort);
          group.setJabberTopic(routingTarget);
          group.setJabberServer(routingPrefix);
          // active and visible arrive as text and pass through Boolean.parseBoolean, so only true
          // in any letter case gives true, and blank or any other text gives false.
          group.setActive(Boolean.parseBoolean(active));
          group.setVisible(Boolean.parseBoolean(visible));
          group.setPhoneGroup(phoneGroup);
          for (int i = 0; i < tobeAdded.size(); i++) {
            group.addExtension((String) tobeAdded.get(i), true);
          }
          for (int i = 0; i < tobeRemoved.size(); i++) {
            group.removeExtension((String) tobeRemoved.get(i), true);
          }
          // The old routing values and the old template texts are saved before being overwritten
          // so that the change checks below can compare against them.
          String oldCallerIdName = colorSet.callerIdName;
          String oldCallerIdNumber = colorSet.callerIdNumber;
          String oldDialContext = colorSet.dialContext;
          String oldRoutingTarget = colorSet.routingTarget;
          String oldRoutingPrefix = colorSet.routingPrefix;
          int oldPriority = colorSet.priority;
          colorSet.agentPrefix = agentPrefix;
          colorSet.callerIdName = callerIdName;
          colorSet.callerIdNumber = callerIdNumber;
          colorSet.dialContext = dialContext;
          colorSet.priority = _unikeyPort;
          colorSet.routingTarget = routingTarget;
          colorSet.routingPrefix = routingPrefix;
          colorSet.agents = agents;
          colorSet.active = Boolean.parseBoolean(active);
          colorSet.visible = Boolean.parseBoolean(visible);
          colorSet.phoneGroup = phoneGroup;
          // Each template is compared by its toString() text, so re-parsing identical text does
          // not count as a change.
          String oldNameTemplate = colorSet.nameTemplate.toString();
          String oldCIDNameTemplate = colorSet.cidNameTemplate.toString();
          String oldCIDNumberTemplate = colorSet.cidNumberTemplate.toString();
          String oldDateTemplate = colorSet.dateTemplate.toString();
          String oldTimeTemplate = colorSet.timeTemplate.toString();
          String oldExtensionTemplate = colorSet.extensionTemplate.toString();
          String oldFileNameTemplate = colorSet.fileNameTemplate.toString();
          colorSet.nameTemplate = Config.configuration.parseTemplate(nameTemplate);
          colorSet.cidNameTemplate = Config.configuration.parseTemplate(cidNameTemplate);
          colorSet.cidNumberTemplate = Config.configuration.parseTemplate(cidNumberTemplate);
          colorSet.dateTemplate = Config.configuration.parseTemplate(dateTemplate);
          colorSet.timeTemplate = Config.configuration.parseTemplate(timeTemplate);
          colorSet.extensionTemplate = Config.configuration.parseTemplate(extensionTemplate);
          colorSet.fileNameTemplate = Config.configuration.parseTemplate(fileNameTemplate);
          Config.configuration.flush();
          // One notifyColorUpdate carries all seven current template texts through the notifier of
          // the group's own server.
          if (!oldNameTemplate.equals(colorSet.nameTemplate.toString()) ||
              !oldCIDNameTemplate.equals(colorSet.cidNameTemplate.toString()) ||
              !oldCIDNumberTemplate.equals(colorSet.cidNumberTemplate.toString()) ||
              !oldDateTemplate.equals(colorSet.dateTemplate.toString()) ||
              !oldTimeTemplate.equals(colorSet.timeTemplate.toString()) ||
              !oldExtensionTemplate.equals(colorSet.extensionTemplate.toString()) ||
              !oldFileNameTemplate.equals(colorSet.fileNameTemplate.toString())) {
            group.getTenant().getServer().getNotifier().notifyColorUpdate(group.getTenant().getTenantName(),
                group.getName(),
                colorSet.nameTemplate.toString(),
                colorSet.cidNameTemplate.toString(),
                colorSet.cidNumberTemplate.toString(),
                colorSet.dateTemplate.toString(),
                colorSet.timeTemplate.toString(),
                colorSet.extensionTemplate.toString(),
                colorSet.fileNameTemplate.toString());
          }
          // agentPrefix, membership, active, visible and phone group are not part of this check,
          // so changing only those never calls refresh().
          if (!(colorSet.callerIdName.equals(oldCallerIdName) &&
              colorSet.callerIdNumber.equals(oldCallerIdNumber) &&
              colorSet.dialContext.equals(oldDialContext) &&
              colorSet.priority == oldPriority &&
              colorSet.routingTarget.equals(oldRoutingTarget) &&
              colorSet.routingPrefix.equals(oldRoutingPrefix))) {
            group.refresh();
          }
          return "";
        }
      }
    }
  }

  /**
   * Creates a group. Checks run in order: location 0027, tenant 0028, blank name 0069, name used
   * live or in config 0067, blank agentPrefix 0068, unparseable priority 0037, with a blank
   * priority meaning -1. The ColorSet is stored in voicemailBoxes and flushed, and then added to
   * the live tenant.
   */
  public static String createGroup(String locationName, String tenantName, String groupName, String agentPrefix, String callerIdName, String callerIdNumber, String dialContext, String priority, String routingTarget, String routingPrefix, String active, String visible, ClientType phoneGroup, String nameTemplate, String cidNameTemplate, String cidNumberTemplate, String dateTemplate, String timeTemplate, String extensionTemplate, String fileNameTemplate, CopyOnWriteArrayList agents) {
    OperatorLocation pcsserver;
    LocationConfig lineConfig;
    if ((pcsserver = ISymphonyServer.getLocation(locationName)) == null ||
        !((lineConfig = (LocationConfig) Config.configuration.locations.get(locationName)) != null)) {
      return "0027";
    } else {
      Tenant2 tenant;
      Tenant tenantConfig;
      if ((tenant = pcsserver.getTenant(tenantName)) == null ||
          !((tenantConfig = (Tenant) lineConfig.tenants.get(tenantName)) != null)) {
        return "0028";
      } else if (groupName.equals("")) {
        return "0069";
      } else if (tenant.getProfile(groupName) != null || tenantConfig.voicemailBoxes.get(groupName) != null) {
        return "0067";
      } else if (agentPrefix.equals("")) {
        return "0068";
      } else {
        int _unikeyPort = -1;
        if (!priority.equals("")) {
          try {
            _unikeyPort = Integer.parseInt(priority);
          } catch (NumberFormatException e) {
            return "0037";
          }
        }
        NameTemplate _nameTemplate = Config.configuration.parseTemplate(nameTemplate);
        NameTemplate _cidNameTemplate = Config.configuration.parseTemplate(cidNameTemplate);
        NameTemplate _cidNumberTemplate = Config.configuration.parseTemplate(cidNumberTemplate);
        NameTemplate _dateTemplate = Config.configuration.parseTemplate(dateTemplate);
        NameTemplate _timeTemplate = Config.configuration.parseTemplate(timeTemplate);
        NameTemplate _extensionTemplate = Config.configuration.parseTemplate(extensionTemplate);
        NameTemplate _fileNameTemplate = Config.configuration.parseTemplate(fileNameTemplate);
        Configuration c2 = Config.configuration;
        boolean _active = Boolean.parseBoolean(active);
        boolean _visible = Boolean.parseBoolean(visible);
        ColorSet newColor;
        LocationConfig location;
        Tenant tenant_2;
        // All seven templates and both flags are computed before this lookup; 0070 is returned
        // only if the location or tenant config has vanished.
        if ((location = (LocationConfig) c2.locations.get(locationName)) != null && (tenant_2 = (Tenant) location.tenants.get(tenantName)) != null) {
          newColor = new ColorSet(c2, groupName, agentPrefix, callerIdName, callerIdNumber, dialContext, _unikeyPort, routingTarget, routingPrefix, _active, _visible, phoneGroup, _nameTemplate, _cidNameTemplate, _cidNumberTemplate, _dateTemplate, _timeTemplate, _extensionTemplate, _fileNameTemplate, agents);
          tenant_2.voicemailBoxes.put(groupName, newColor);
        } else {
          newColor = null;
        }
        if (newColor == null) {
          return "0070";
        } else {
          Config.configuration.flush();
          tenant.addGroup(newColor, false);
          return "";
        }
      }
    }
  }

  /**
   * Applies one set of seven templates to every group of a tenant. For each ColorSet the old texts
   * are kept and the new templates parsed and assigned. A color update is sent only for groups
   * whose text actually changed. The configuration is flushed once after the loop, even when the
   * tenant has no groups.
   */
  public static String updateGroupColors(String locationName, String tenantName, String nameTemplate, String cidNameTemplate, String cidNumberTemplate, String dateTemplate, String timeTemplate, String extensionTemplate, String fileNameTemplate) {
    OperatorLocation pcsserver;
    LocationConfig lineConfig;
    if ((pcsserver = ISymphonyServer.getLocation(locationName)) == null ||
        !((lineConfig = (LocationConfig) Config.configuration.locations.get(locationName)) != null)) {
      return "0027";
    } else {
      Tenant tc;
      if ((pcsserver.getTenant(tenantName)) == null ||
          !((tc = (Tenant) lineConfig.tenants.get(tenantName)) != null)) {
        return "0028";
      } else {
        ColorSet colorSet;
        for (Enumeration e2 = tc.voicemailBoxes.elements(); e2.hasMoreElements(); ) {
          colorSet = (ColorSet) e2.nextElement();
          String oldNameTemplate = colorSet.nameTemplate.toString();
          String oldCIDNameTemplate = colorSet.cidNameTemplate.toString();
          String oldCIDNumberTemplate = colorSet.cidNumberTemplate.toString();
          String oldDateTemplate = colorSet.dateTemplate.toString();
          String oldTimeTemplate = colorSet.timeTemplate.toString();
          String oldExtensionTemplate = colorSet.extensionTemplate.toString();
          String oldFileNameTemplate = colorSet.fileNameTemplate.toString();
          colorSet.nameTemplate = Config.configuration.parseTemplate(nameTemplate);
          colorSet.cidNameTemplate = Config.configuration.parseTemplate(cidNameTemplate);
          colorSet.cidNumberTemplate = Config.configuration.parseTemplate(cidNumberTemplate);
          colorSet.dateTemplate = Config.configuration.parseTemplate(dateTemplate);
          colorSet.timeTemplate = Config.configuration.parseTemplate(timeTemplate);
          colorSet.extensionTemplate = Config.configuration.parseTemplate(extensionTemplate);
          colorSet.fileNameTemplate = Config.configuration.parseTemplate(fileNameTemplate);
          // The notification names the tenant by its config name and the group by its ColorSet
          // name.
          if (!((oldNameTemplate).equals(colorSet.nameTemplate.toString()) &&
              (oldCIDNameTemplate).equals(colorSet.cidNameTemplate.toString()) &&
              (oldCIDNumberTemplate).equals(colorSet.cidNumberTemplate.toString()) &&
              (oldDateTemplate).equals(colorSet.dateTemplate.toString()) &&
              (oldTimeTemplate).equals(colorSet.timeTemplate.toString()) &&
              (oldExtensionTemplate).equals(colorSet.extensionTemplate.toString()) &&
              (oldFileNameTemplate).equals(colorSet.fileNameTemplate.toString()))) {
            pcsserver.getNotifier().notifyColorUpdate(tc.name,
                colorSet.name,
                colorSet.nameTemplate.toString(),
                colorSet.cidNameTemplate.toString(),
                colorSet.cidNumberTemplate.toString(),
                colorSet.dateTemplate.toString(),
                colorSet.timeTemplate.toString(),
                colorSet.extensionTemplate.toString(),
                colorSet.fileNameTemplate.toString());
          }
        }
        Config.configuration.flush();
      }
    }
    return "";
  }

  /**
   * Authorizes and installs a license for one tenant. A non-ALLOW authorization result returns the
   * result's name as the error, and the loaded license's non-empty error is returned likewise.
   * Expiry is only logged, unless the grace period has also ended in REVERT_FREE mode (0112). A
   * blocked edition gives 0071 for free and 0072 otherwise; else the license is installed,
   * activated, applied and reported.
   */
  public static String installLicense(String locationName, String tenantName, String _xmlData) {
    OperatorLocation pcsserver;
    LocationConfig lineConfig;
    if ((pcsserver = ISymphonyServer.getLocation(locationName)) == null ||
        !((lineConfig = (LocationConfig) Config.configuration.locations.get(locationName)) != null)) {
      return "0027";
    } else {
      Tenant2 tenantConnector;
      Tenant tenantConfig;
      if ((tenantConnector = pcsserver.getTenant(tenantName)) == null ||
          !((tenantConfig = (Tenant) lineConfig.tenants.get(tenantName)) != null)) {
        return "0028";
      } else {
        // The time stamp, to the second, is folded into the id together with the location and
        // tenant names, so the id changes from one second to the next.
        String dateStamp = (new SimpleDateFormat("MM-dd-yyyy-hh:mm:ss")).format(new Date());
        String licenseID = ChannelIdentity.hash(lineConfig.name + tenantConfig.name + dateStamp);
        License license;
        ChannelBinding result = LicenseManager.authorize(_xmlData, licenseID);
        if (result.getChannel() != AccessResult.ALLOW) {
          // The authorization result's name is returned as the error code, so whatever code
          // LicenseManager puts there reaches the caller unchanged.
          return result.getName();
        }
        // The file name is derived from the same licenseID given to authorize, with -v.lic
        // appended.
        license = LicenseManager.load(licenseID + "-v.lic");
        if (!(license.getError()).equals("")) {
          return license.getError();
        }
        // The expiry checks apply only when the expiration is after new Date(0). An expired
        // license is logged, and one past its grace end is logged again, but only REVERT_FREE mode
        // stops the install; other modes continue.
        if (license.getExpiration().after(new Date(0)) && license.getExpiration().before(new Date())) {
          Logger.log("Warning!  This license has expired: " + license.getExpiration().toString(), 0);
          if (license.getExpiration().after(new Date(0)) && license.getGraceEnd().before(new Date())) {
            Logger.log("The grace period for this license has ended  Please renew your license.", 0);
            if (license.getMode() == LicenseMode.REVERT_FREE) {
              return "0112";
            }
          }
        }
        // The block check runs against the live tenant and the license edition; an edition of free
        // gives 0071 and any other gives 0072.
        if (LicenseManager.isBlocked(license.getEdition(), tenantConnector)) {
          if (license.getEdition().equals("free")) {
            return "0071";
          } else {
            return "0072";
          }
        } else {
          // Order here: install on the tenant, activate, apply, then report the license info.
          tenantConnector.installLicense(license);
          license.activate();
          license.apply();
          tenantConnector.reportLicenseInfo();
        }
      }
    }
    return "";
  }
}

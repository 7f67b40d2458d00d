/*
 * Holds one location's settings: the manager connection, the Jabber link, admin and client
 * options, its location ids and its tenants. toString writes them as a Location element, with one
 * LocationId child per id and each tenant's own toString nested in between, ending each line with
 * the configuration's line separator. The -1, false and true field values are only defaults; the
 * constructor overwrites every one of them.
 */
package com.evleren.operatorpanel.server;

import java.util.Enumeration;
import java.util.concurrent.ConcurrentHashMap;

public final class LocationConfig
{
  private Configuration configuration = null;
  public String name = null;
  public String host = null;
  public int port = -1;
  public String login = null;
  public String password = null;
  public int originateTimeout = -1;
  public String jabberHost = null;
  public String jabberDomain = null;
  public String jabberResource = null;

  public boolean maskJabberUserNameWithProfile = false;

  public boolean logJabberMessages = false;

  public int jabberPort = -1;
  public String adminPassword = null;
  public boolean deviceUserMode = false;
  public String voiceMailDirectory = null;
  public boolean reloadOnDialPlanReload = true;
  public boolean forceClientUpdate = true;

  /**
   * Must be non-null and must hold Tenant values, because toString enumerates it and casts each
   * value to Tenant.
   */
  public ConcurrentHashMap tenants = null;
  /**
   * May be null; toString then writes no LocationId lines.
   */
  public String[] locationIds = null;
  private String prefix = ChannelIdentity.getText(1);

  public LocationConfig(Configuration configuration, String name, String host, int port, String login, String password, int originateTimeout, String jabberHost, String jabberDomain, String jabberResource, int jabberPort, boolean maskJabberUserNameWithProfile, boolean logJabberMessages, String adminPassword, boolean deviceUserMode, boolean reloadOnDialPlanReload, boolean forceClientUpdate, String voiceMailDirectory, String[] locationIds, ConcurrentHashMap tenants)
  {
    this.configuration = configuration;
    this.name = name;
    this.host = host;
    this.port = port;
    this.login = login;
    this.password = password;
    this.originateTimeout = originateTimeout;
    this.jabberHost = jabberHost;
    this.jabberDomain = jabberDomain;
    this.jabberResource = jabberResource;
    this.jabberPort = jabberPort;

    this.maskJabberUserNameWithProfile = maskJabberUserNameWithProfile;

    this.logJabberMessages = logJabberMessages;
    this.adminPassword = adminPassword;
    this.deviceUserMode = deviceUserMode;
    this.reloadOnDialPlanReload = reloadOnDialPlanReload;
    this.forceClientUpdate = forceClientUpdate;
    this.voiceMailDirectory = voiceMailDirectory;
    this.locationIds = locationIds;
    this.tenants = tenants;
  }

  public final String toString()
  {
    // String attributes pass through ChannelIdentity.escape, while numbers and booleans are
    // written directly, so a port of 5038 appears as port="5038" and a true flag as "true".
    String config = this.prefix + "<Location name=\"" + ChannelIdentity.escape(this.name) + "\" host=\"" + ChannelIdentity.escape(this.host) + "\" port=\"" + this.port + "\" login=\"" + ChannelIdentity.escape(this.login) + "\" password=\"" + ChannelIdentity.escape(this.password) + "\" originateTimeout=\"" + this.originateTimeout + "\" jabberHost=\"" + ChannelIdentity.escape(this.jabberHost) + "\" jabberDomain=\"" + ChannelIdentity.escape(this.jabberDomain) + "\" jabberResource=\"" + ChannelIdentity.escape(this.jabberResource) + "\" jabberPort=\"" + this.jabberPort + "\" maskJabberUserNameWithProfile=\"" + String.valueOf(this.maskJabberUserNameWithProfile) + "\" logJabberMessages=\"" + String.valueOf(this.logJabberMessages) + "\" adminPassword=\"" + ChannelIdentity.escape(this.adminPassword) + "\" deviceUserMode=\"" + String.valueOf(this.deviceUserMode) + "\" reloadOnDialPlanReload=\"" + String.valueOf(this.reloadOnDialPlanReload) + "\" forceClientUpdate=\"" + String.valueOf(this.forceClientUpdate) + "\" voiceMailDirectory=\"" + ChannelIdentity.escape(this.voiceMailDirectory) + "\">" + this.configuration.lineSeparator;
    if (this.locationIds != null) {
      // Each id gets its own line with one more level of prefix, so ids {"a","b"} yield two
      // LocationId lines.
      for (String locationId : this.locationIds) {
        config = config + this.prefix + ChannelIdentity.getText(1) + "<LocationId>" + locationId + "</LocationId>" + this.configuration.lineSeparator;
      }
    }
    // Tenants appear in the map's enumeration order, which is not guaranteed to match the order
    // they were inserted.
    Enumeration e = this.tenants.elements();
    while (e.hasMoreElements()) {
      config = config + ((Tenant)e.nextElement()).toString();
    }
    config = config + this.prefix + "</Location>" + this.configuration.lineSeparator;
    return config;
  }
}

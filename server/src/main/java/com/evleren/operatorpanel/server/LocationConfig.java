/*
 * Holds the settings of one location: the Asterisk manager connection, Jabber, the voice mail
 * agent and a set of behaviour flags, plus its location ids, extension URLs and per-tenant
 * entries. The constructor copies every argument into public fields. toString writes the whole
 * object back out as an indented Location XML element, and each TenantConfig in subEntries renders
 * its own nested text.
 */
package com.evleren.operatorpanel.server;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds configuration for a location.
 * 
 */
public final class LocationConfig {

	/** The name of the location. */
	public String name = null;

	/** The hostname of the asterisk server. */
	public String host = null;

	/** The port to use for ami communication to asterisk. */
	public int port = -1;

	/** The login for ami communication to asterisk. */
	public String login = null;

	/** The password to use for ami communication to asterisk. */
	public String password = null;

	/** The originate timeout setting to use in milliseconds. */
	public int originateTimeout = -1;

	/** The jabber host. */
	public String jabberHost = null;

	/** The jabber domain. */
	public String jabberDomain = null;

	/** The jabber resource. */
	public String jabberResource = null;

	/**
	 * Should the users jabber account be mapped to including the profile name
	 */
	public boolean maskJabberUserNameWithProfile = false;

	/** Should the jabber messages be logged to the debug logger */
	public boolean logJabberMessages = false;

	/** The jabber port. */
	public int jabberPort = -1;

	/** The asterisk manager configuration admin password. */
	public String adminPassword = null;

	/** The device user mode flag. */
	public boolean deviceUserMode = false;

	/** The force DND flag. */
	public boolean forceDND = false;

	/** The reload on dial plan reload flag. */
	public boolean reloadOnDialPlanReload = true;

	/** The force client update flag. */
	public boolean forceClientUpdate = true;

	/** Enables the use of the remote voice mail agent */
	public boolean useVoiceMailAgent = false;

	/** Host of the voice mail agent if 'useVoiceMailAgent' is enabeled */
	public String voiceMailAgentHost = null;

	/** Port to connect to the voice mail agent on */
	public int voiceMailAgentPort = -1;

	/**
	 * User name for the voice mail agent if 'useVoiceMailAgent' is enabeled
	 */
	public String voiceMailAgentUserName = null;

	/**
	 * Password for the voice mail agent if 'useVoiceMailAgent' is enabeled
	 */
	public String voiceMailAgentPassword = null;

	/** Voice mail directory */
	public String voiceMailDirectory = null;

	/** The web app urls extensions point to. */
	public ConcurrentHashMap extensionUrls = null;

	/** The entries associated with this location. */
	public ConcurrentHashMap subEntries = null;

	/** The location ids. */
	public String[] locationIds = null;

	/** Determines if paged rooms are init as conf bridges. */
	public boolean confBridge = false;

	/**
	 * The standard log indent for this class.
	 */
	private String indent = TextFormat.tabs(1);

	/**
	 * Instantiates a new location configuration holder.
	 * 
	 * @param xmlHandler
	 *            the xml handler.
	 * @param name
	 *            the name of the location.
	 * @param host
	 *            the the hostname of the asterisk server.
	 * @param port
	 *            the the port to use for ami communication to asterisk.
	 * @param login
	 *            the ami communication to asterisk.
	 * @param password
	 *            the password to use for ami communication to asterisk.
	 * @param originateTimeout
	 *            the originate timeout setting to use in milliseconds.
	 * @param jabberHost
	 *            the jabber host.
	 * @param jabberDomain
	 *            the jabber domain.
	 * @param jabberResource
	 *            the jabber resource.
	 * @param jabberPort
	 *            the jabber port.
	 * @param doUserNameMask
	 *            mask the jabber user name with the profile
	 * @param logJabberMessages
	 *            log the jabber messages
	 * @param adminPassword
	 *            the asterisk manager configuration admin password
	 * @param deviceUserMode
	 *            the device user mode.
	 * @param forceDND
	 *            the force dnd
	 * @param reloadOnDialPlanReload
	 *            the reload on dial plan reload
	 * @param forceClientUpdate
	 *            the force client update
	 * @param useVoicemailAgent
	 *            enables the voice mail agent
	 * @param voicemailAgentHost
	 *            the host of the voice mail agent
	 * @param voicemailAgentPort
	 *            the port to connect to the voice mail agent
	 * @param voiceMailAgentUserName
	 *            the user name for the voice mail agent
	 * @param voiceMailAgentPassword
	 *            the password for the voice mail agent
	 * @param voiceMailDirectory
	 *            the voice mail directory
	 * @param confBridge
	 *            init paged rooms as conf bridges
	 * @param locationIds
	 *            the location ids
	 * @param extensionUrls
	 *            the extension urls
	 * @param subEntries
	 *            the sub entries
	 */
	public LocationConfig(ServerSettings xmlHandler, String name, String host, int port, String login, String password, int originateTimeout,
			String jabberHost, String jabberDomain, String jabberResource, int jabberPort, boolean doUserNameMask, boolean logJabberMessages,
			String adminPassword, boolean deviceUserMode, boolean forceDND, boolean reloadOnDialPlanReload, boolean forceClientUpdate,
			boolean useVoicemailAgent, String voicemailAgentHost, int voicemailAgentPort, String voiceMailAgentUserName,
			String voiceMailAgentPassword, String voiceMailDirectory, boolean confBridge, String[] locationIds, ConcurrentHashMap extensionUrls,
			ConcurrentHashMap subEntries) {

		// Every field is assigned here, so the field initializers such as -1 for the ports and
		// true for reloadOnDialPlanReload never survive construction; the values passed in are
		// what the object holds.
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
		// doUserNameMask is stored under the longer name maskJabberUserNameWithProfile, which is
		// also the XML attribute name toString writes.
		this.maskJabberUserNameWithProfile = doUserNameMask;
		this.logJabberMessages = logJabberMessages;
		this.adminPassword = adminPassword;
		this.deviceUserMode = deviceUserMode;
		this.forceDND = forceDND;
		this.reloadOnDialPlanReload = reloadOnDialPlanReload;
		this.forceClientUpdate = forceClientUpdate;
		// The voicemail parameters are spelled with a lowercase m, but they fill the matching
		// voiceMail fields one for one.
		this.useVoiceMailAgent = useVoicemailAgent;
		this.voiceMailAgentHost = voicemailAgentHost;
		this.voiceMailAgentPort = voicemailAgentPort;
		this.voiceMailAgentUserName = voiceMailAgentUserName;
		this.voiceMailAgentPassword = voiceMailAgentPassword;
		this.voiceMailDirectory = voiceMailDirectory;
		this.confBridge = confBridge;
		// The array and the two maps are stored by reference, so a caller that later changes them
		// changes this configuration too, including what toString prints.
		this.locationIds = locationIds;
		this.subEntries = subEntries;
		this.extensionUrls = extensionUrls;
	}

	/**
	 * Builds the XML by string concatenation: one Location start tag carrying every scalar setting
	 * as an attribute, then LocationId children, ExtensionURL children and each tenant's own text,
	 * then the end tag.
	 */
	public final String toString() {
		// String-valued attributes go through TextFormat.escapeXml, while ints and booleans are
		// written directly. With the name Main, the text starts with a tab followed by <Location
		// name="Main" host=". The password fields are written out like the other attributes.
		String xml = indent + "<Location name=\"" + TextFormat.escapeXml(this.name)
				+ "\" host=\"" + TextFormat.escapeXml(this.host)
				+ "\" port=\"" + this.port
				+ "\" login=\"" + TextFormat.escapeXml(this.login)
				+ "\" password=\"" + TextFormat.escapeXml(this.password)
				+ "\" originateTimeout=\"" + this.originateTimeout
				+ "\" jabberHost=\"" + TextFormat.escapeXml(this.jabberHost)
				+ "\" jabberDomain=\"" + TextFormat.escapeXml(this.jabberDomain)
				+ "\" jabberResource=\"" + TextFormat.escapeXml(this.jabberResource)
				+ "\" jabberPort=\"" + this.jabberPort
				+ "\" maskJabberUserNameWithProfile=\"" + this.maskJabberUserNameWithProfile
				+ "\" logJabberMessages=\"" + this.logJabberMessages
				+ "\" adminPassword=\"" + TextFormat.escapeXml(this.adminPassword)
				+ "\" deviceUserMode=\"" + this.deviceUserMode
				+ "\" forceDND=\"" + this.forceDND
				+ "\" reloadOnDialPlanReload=\"" + this.reloadOnDialPlanReload
				+ "\" forceClientUpdate=\"" + this.forceClientUpdate
				+ "\" useVoiceMailAgent=\"" + this.useVoiceMailAgent
				+ "\" voiceMailAgentHost=\"" + TextFormat.escapeXml(this.voiceMailAgentHost)
				+ "\" voiceMailAgentPort=\"" + this.voiceMailAgentPort 
				+ "\" voiceMailAgentUserName=\"" + TextFormat.escapeXml(this.voiceMailAgentUserName)
				+ "\" voiceMailAgentPassword=\"" + TextFormat.escapeXml(this.voiceMailAgentPassword)
				+ "\" voiceMailDirectory=\"" + TextFormat.escapeXml(this.voiceMailDirectory)
				+ "\" confBridge=\"" + this.confBridge
				+ "\">" + ServerSettings.lineSeparator;

		// locationIds may be null, in which case no LocationId elements are written; extensionUrls
		// and subEntries, in contrast, are dereferenced without a check.
		if (this.locationIds != null)
			for (String s : this.locationIds) {
				// Child elements are indented one tab deeper than the Location tag, which itself
				// uses the one-tab indent.
				xml += indent + TextFormat.tabs(1) + "<LocationId>"  + s + "</LocationId>" + ServerSettings.lineSeparator;
			}

		
		// ConcurrentHashMap gives no iteration order, so the ExtensionURL lines, and the tenant
		// blocks below, may come out in a different order from one call to the next.
		for (Iterator iterator = this.extensionUrls.entrySet().iterator(); iterator.hasNext();) {
			// The raw map is read through Map.Entry, and both key and value are cast to String; an
			// entry of any other type makes toString throw ClassCastException.
			Map.Entry entry = (Map.Entry) iterator.next();
			xml += indent + TextFormat.tabs(1) 
					+ "<ExtensionURL name=\"" + TextFormat.escapeXml((String)entry.getKey()) + "\" url=\"" + TextFormat.escapeXml((String)entry.getValue()) + "\"/>" 
					+ ServerSettings.lineSeparator;
		}

		// Each value must be a TenantConfig; its toString output is appended as is, so the tenant
		// handles its own indentation and line endings.
		for (Enumeration i = this.subEntries.elements(); i.hasMoreElements();)
			xml += ((TenantConfig) i.nextElement()).toString();

		// The end tag uses the same indent as the start tag, so the output nests correctly when a
		// caller concatenates several locations.
		xml += indent + "</Location>" + ServerSettings.lineSeparator;

		return xml;
	}
}

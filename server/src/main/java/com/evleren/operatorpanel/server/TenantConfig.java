/*
 * Holds one tenant's settings as public, mutable fields plus six maps of child configurations, and
 * renders them as a Tenant XML element. The constructor assigns every argument to its field
 * unchanged, so the maps are shared with the caller and later changes to them appear in toString
 * output. toString writes string attributes through TextFormat.escapeXml and booleans through
 * String.valueOf, then appends each child's own toString and closes the element. The configs
 * argument is not stored.
 */
package com.evleren.operatorpanel.server;

import java.util.Enumeration;
import java.util.concurrent.ConcurrentHashMap;

public final class TenantConfig {
	
	public String name                         = null;
	public String license                      = null;
	public String originatingContext           = null;
	public String redirectingContext           = null;
	public String agentLoginContext            = null;
	public String outsideLineNumber            = null;
	public String musicOnHoldClass             = null;
	/**
	 * The boolean initialisers are overwritten by the constructor, the only one shown, so they
	 * never reach toString.
	 */
	public boolean nativeAssistedTransfer      = true;
    public String adminPassword                = null;
    public String recordFileNameParseString    = null;
    public String recordFileExtension          = null;
    public boolean recordMixMode               = true;
    public boolean pageStatusEnabled           = true;
    public String pageContext                  = null;
    public boolean ringingStatusEnabled        = true;
    
	/**
	 * Raw maps; toString casts each value to a fixed type per map, so a value of another type
	 * throws ClassCastException there. Keys are not written.
	 */
	public ConcurrentHashMap extensionConfigs      = null;
	public ConcurrentHashMap queueConfigs          = null;
	public ConcurrentHashMap meetMeRoomConfigs           = null;
	public ConcurrentHashMap profileConfigs       = null;
	/**
	 * Values in this map are cast to UserStatus, not to a config class.
	 */
	public ConcurrentHashMap userAvailabilityConfigs        = null;
	public ConcurrentHashMap pauseReasonConfigs         = null;
	
	/**
	 * Indents only this element's opening and closing tags; child elements supply their own
	 * indentation through their toString.
	 */
	private String indent                      = TextFormat.tabs(2);
	
	public TenantConfig(ServerSettings configs, String name, String license, String originatingContext, String redirectingContext, String agentLoginContext,
		                String outsideLineNumber, String musicOnHoldClass, boolean nativeAssistedTransfer, String adminPassword, String recordFileNameParseString,
		                String recordFileExtension, boolean recordMixMode, boolean pageStatusEnabled, String pageContext, boolean ringingStatusEnabled,
		                ConcurrentHashMap extensionConfigs, ConcurrentHashMap queueConfigs, ConcurrentHashMap meetMeRoomConfigs,
		                ConcurrentHashMap profileConfigs, ConcurrentHashMap userAvailabilityConfigs, ConcurrentHashMap pauseReasonConfigs) {

		this.name                         = name;
		this.license                      = license;
		this.originatingContext           = originatingContext;
		this.redirectingContext           = redirectingContext;
		this.agentLoginContext            = agentLoginContext;
		this.outsideLineNumber            = outsideLineNumber;
		this.musicOnHoldClass             = musicOnHoldClass;
		this.nativeAssistedTransfer       = nativeAssistedTransfer;
	    this.adminPassword                = adminPassword;
	    this.recordFileNameParseString    = recordFileNameParseString;
	    this.recordFileExtension          = recordFileExtension;
	    this.recordMixMode                = recordMixMode;
        this.pageStatusEnabled            = pageStatusEnabled;
        this.pageContext                  = pageContext;
        this.ringingStatusEnabled         = ringingStatusEnabled;
		this.extensionConfigs             = extensionConfigs;
		this.queueConfigs                 = queueConfigs;
		this.meetMeRoomConfigs                  = meetMeRoomConfigs;
		this.profileConfigs              = profileConfigs;
		this.userAvailabilityConfigs               = userAvailabilityConfigs;
		this.pauseReasonConfigs                = pauseReasonConfigs;
		
	}
	
	@Override
	public final String toString() {
		// Booleans are written literally, e.g. recordMixMode false gives recordMixMode="false";
		// the opening tag ends with the platform line separator held in ServerSettings.
		String xml = indent + "<Tenant name=\"" + TextFormat.escapeXml(name) + "\" license=\"" + TextFormat.escapeXml(license) + "\" originatingContext=\"" + TextFormat.escapeXml(originatingContext) + 
		"\" redirectingContext=\"" + TextFormat.escapeXml(redirectingContext) + "\" agentLoginContext=\"" + TextFormat.escapeXml(agentLoginContext) + "\" outsideLineNumber=\"" + TextFormat.escapeXml(outsideLineNumber) + 
		"\" musicOnHoldClass=\"" + TextFormat.escapeXml(musicOnHoldClass) + "\" nativeAssistedTransfer=\"" + String.valueOf(nativeAssistedTransfer) + "\" adminPassword=\"" + TextFormat.escapeXml(adminPassword) + 
		"\" recordFileNameParseString=\"" + TextFormat.escapeXml(recordFileNameParseString) + "\" recordFileExtension=\"" + TextFormat.escapeXml(recordFileExtension) + "\" recordMixMode=\"" + String.valueOf(recordMixMode) + 
		"\" pageStatusEnabled=\"" + String.valueOf(pageStatusEnabled) + "\" pageContext=\"" + TextFormat.escapeXml(pageContext) + "\" ringingStatusEnabled=\"" + String.valueOf(ringingStatusEnabled) + "\">" + ServerSettings.lineSeparator;
		// Children are written in a fixed group order: extensions, queues, conference rooms, profiles,
		// statuses, then pause reasons. Within a group the order is the map's iteration order, not
		// insertion order.
		Enumeration enumvalues = null;
		// Each map must be non-null or elements() throws NullPointerException. ConcurrentHashMap
		// enumerations are weakly consistent, so a map changed during rendering does not throw but
		// may show only part of the change.
		enumvalues = this.extensionConfigs.elements();
		while (enumvalues.hasMoreElements()) {
			ExtensionConfig extensionConfig = (ExtensionConfig) enumvalues.nextElement();
			xml += extensionConfig.toString();
		}
		enumvalues = this.queueConfigs.elements();
		while (enumvalues.hasMoreElements()) {
			QueueConfig queueConfig = (QueueConfig) enumvalues.nextElement();
			xml += queueConfig.toString();
		}
		enumvalues = this.meetMeRoomConfigs.elements();
		while (enumvalues.hasMoreElements()) {
			MeetMeRoomConfig meetMeRoom = (MeetMeRoomConfig) enumvalues.nextElement();
			xml += meetMeRoom.toString();
		}
		enumvalues = this.profileConfigs.elements();
		while (enumvalues.hasMoreElements()) {
			ProfileConfig profile = (ProfileConfig) enumvalues.nextElement();
			xml += profile.toString();
		}
		enumvalues = this.userAvailabilityConfigs.elements();
		while (enumvalues.hasMoreElements()) {
			UserStatus status = (UserStatus) enumvalues.nextElement();
			xml += status.toString();
		}
		enumvalues = this.pauseReasonConfigs.elements();
		while (enumvalues.hasMoreElements()) {
			PauseReason pauseReason = (PauseReason) enumvalues.nextElement();
			xml += pauseReason.toString();
		}
		// The closing tag uses the same two-tab indent as the opening one.
		xml += indent + "</Tenant>" + ServerSettings.lineSeparator;
		return xml;
	}
	
}

/*
 * Holds the settings of one conference room and renders them as a single self-closing MeetMeRoom
 * XML element. The element is indented three tabs and ends with the server's line separator.
 */
package com.evleren.operatorpanel.server;

public final class MeetMeRoomConfig
{
	public String name = null;
	public String number = null;
	public boolean predefined = false;
	public boolean announceUserCount = false;
	public boolean announceJoinOrLeave = false;
	public boolean musicOnHoldForOneUser = false;
	public boolean quietMode = false;
	public boolean allowUserToExitViaPound = false;
	public boolean record = false;
	public boolean presentMenuOnStar = false;
	/**
	 * Unlike the other flags, this one is private: it is set only through the constructor and read
	 * only when the element is written.
	 */
	private boolean monitorMode = false;
	public String extension = null;
	public String context = null;
	public boolean peerOriginate = false;
	/**
	 * The indent written before the element on every toString call.
	 */
	private String prefix = TextFormat.tabs(3);
	
	/*
	 * Constructor
	 */
	public MeetMeRoomConfig(ServerSettings server, String name, String number, boolean predefined, boolean announceUserCount, boolean announceJoinOrLeave, boolean musicOnHoldForOneUser, boolean quietMode, boolean allowUserToExitViaPound, boolean record, boolean presentMenuOnStar, boolean monitorMode, String extension, String context, boolean peerOriginate)
	{
		this.name = name;
		this.number = number;
		this.predefined = predefined;
		this.announceUserCount = announceUserCount;
		this.announceJoinOrLeave = announceJoinOrLeave;
		this.musicOnHoldForOneUser = musicOnHoldForOneUser;
		this.quietMode = quietMode;
		this.allowUserToExitViaPound = allowUserToExitViaPound;
		this.record = record;
		this.presentMenuOnStar = presentMenuOnStar;
		this.monitorMode = monitorMode;
		this.extension = extension;
		this.context = context;
		this.peerOriginate = peerOriginate;
	}
	
	/*
	 * Output object as xml
	 */
	@Override
	public final String toString() /* MeetMeRoom */
	{
		StringBuilder builder = new StringBuilder();
		
		// Attributes are written in a fixed order that mirrors the fields, each followed by one
		// space, except the last, which is followed directly by the closing mark.
		builder.append(this.prefix).append("<MeetMeRoom ");
		// Text values pass through escapeXml so that quotes or ampersands in a name cannot end or
		// break the attribute value.
		builder.append("name=\"").append(TextFormat.escapeXml(this.name)).append("\" ");
		builder.append("number=\"").append(TextFormat.escapeXml(this.number)).append("\" ");
		// Booleans are written with String.valueOf, so each appears as the literal true or false.
		builder.append("predefined=\"").append(String.valueOf(this.predefined)).append("\" ");
		builder.append("announceUserCount=\"").append(String.valueOf(this.announceUserCount)).append("\" ");
		builder.append("announceJoinOrLeave=\"").append(String.valueOf(this.announceJoinOrLeave)).append("\" ");
		builder.append("musicOnHoldForOneUser=\"").append(String.valueOf(this.musicOnHoldForOneUser)).append("\" ");
		builder.append("quietMode=\"").append(String.valueOf(this.quietMode)).append("\" ");
		builder.append("allowUserToExitViaPound=\"").append(String.valueOf(this.allowUserToExitViaPound)).append("\" ");
		builder.append("record=\"").append(String.valueOf(this.record)).append("\" ");
		builder.append("presentMenuOnStar=\"").append(String.valueOf(this.presentMenuOnStar)).append("\" ");
		builder.append("monitorMode=\"").append(String.valueOf(this.monitorMode)).append("\" ");
		builder.append("extension=\"").append(TextFormat.escapeXml(this.extension)).append("\" ");
		builder.append("context=\"").append(TextFormat.escapeXml(this.context)).append("\" ");
		// The element closes itself with />, so each room yields exactly one line with no child
		// elements, for example a room whose peer originate flag is off ends with
		// peerOriginate="false"/>.
		builder.append("peerOriginate=\"").append(String.valueOf(this.peerOriginate)).append("\"/>");
		// The trailing separator lets many rooms be concatenated one per line.
		builder.append(ServerSettings.lineSeparator);
		return(builder.toString());
	}
}

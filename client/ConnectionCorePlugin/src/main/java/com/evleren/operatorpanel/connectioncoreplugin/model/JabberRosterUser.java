/*
 * Pairs a Smack roster entry with its current presence in two public mutable fields, without
 * events or checks.
 */
package com.evleren.operatorpanel.connectioncoreplugin.model;

import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.packet.Presence;

public class JabberRosterUser
{
	public RosterEntry entry = null;
	
	public Presence presence = null;
	
	public JabberRosterUser(RosterEntry entry, Presence presence)
	{
		this.entry = entry;
		this.presence = presence;
	}
}

/*
 * Holds the state kept for one watched mailbox folder: its folder type, its directory, concurrent
 * maps of files and subdirectories, and a sequence that starts at -1. The VoiceMailbox argument is
 * not stored.
 */
package com.evleren.operatorpanel.server;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

final class WatchedDirectory {
	public MailboxFolder type = null;
	public File directory = null;
	public ConcurrentHashMap files = null;
	public ConcurrentHashMap subdirectories = null;
	public int sequence = -1;
	
	public WatchedDirectory(VoiceMailbox server,MailboxFolder type,String dirName) {
		this.type = type;
		this.directory = new File(dirName);
		this.files = new ConcurrentHashMap();
		this.subdirectories = new ConcurrentHashMap();
	}
}

/*
 * Node of a folder tree holding a folder flag, a name, a path and a link to its parent; two
 * entries are equal when flag, name and path all match.
 */
package com.evleren.operatorpanel.voicemailplugin.views;

import java.util.Vector;

/**
 * Contains a single directory entry.
 */
final class DirectoryEntry {
	public boolean isFolder = false;
	public String name = null;
	public String path = null;
	public Vector children = null;
	public DirectoryEntry parent = null;

	public DirectoryEntry(final VoiceMailForwardWindow forwardWindow, final DirectoryEntry parent, final boolean isFolder, final String name, final String path, final Vector children) {
		super();
		this.isFolder = isFolder;
		this.name = name;
		this.path = path;
		this.children = null;
		this.parent = parent;
	}

	@Override
	public final boolean equals(final Object o) {
		boolean result = false;
		if (!(o instanceof DirectoryEntry)) {
			return false;
		}
		DirectoryEntry entry = (DirectoryEntry) o;
		// This entry's name and path must be non-null or the call throws, while a null name or
		// path on the other entry just yields false.
		if (this.isFolder == entry.isFolder && this.name.equals(entry.name) && this.path.equals(entry.path)) {
			result = true;
		}
		return result;
	}
}

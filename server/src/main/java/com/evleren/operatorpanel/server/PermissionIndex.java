/*
 * Collects the permission maps of one profile in three keyed tables plus named sets, and answers
 * lookups by location, tenant and name. Callers fill it through the put methods, passing override
 * true for entries that come from overrides. put keeps only the first group entry per key and lets
 * any override replace it. It also records the overridden key, so the has* methods can tell the
 * two kinds apart. The get methods return the stored map, or null for an unknown key.
 */
package com.evleren.operatorpanel.server;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The effective permissions of one profile (PermissionManager): its default (self) access rules,
 * its named (parking lot) sets, and its read (extension), write (queue) and share (conference
 * room) entries keyed by location, tenant and name. An entry made by an override replaces any
 * other; a group entry is kept only where no entry exists yet. The has* methods tell whether an
 * override made the entry.
 */
final class PermissionIndex
{
	/** Action name to AccessRule, or null. */
	ConcurrentHashMap defaultEntries = null;
	/** Set name to a map of action name to AccessRule. */
	final ConcurrentHashMap namedEntries = new ConcurrentHashMap();
	private final ConcurrentHashMap read = new ConcurrentHashMap();
	private final ConcurrentHashMap write = new ConcurrentHashMap();
	private final ConcurrentHashMap share = new ConcurrentHashMap();
	/**
	 * Each key is the table name, a newline and the entry key, so one set serves all three tables
	 * without clashes. Every value is Boolean.TRUE.
	 */
	private final ConcurrentHashMap overridden = new ConcurrentHashMap();

	/**
	 * The owner argument is not kept.
	 */
	PermissionIndex(PermissionManager owner)
	{
	}

	final void putNamed(String name, ConcurrentHashMap permissions)
	{
		// Named sets have no override rule: a later put with the same name replaces the earlier
		// map.
		namedEntries.put(name, permissions);
	}

	final void putRead(String location, String tenant, String name, ConcurrentHashMap permissions, boolean override)
	{
		put(read, location, tenant, name, permissions, override);
	}

	final void putWrite(String location, String tenant, String name, ConcurrentHashMap permissions, boolean override)
	{
		put(write, location, tenant, name, permissions, override);
	}

	final void putShare(String location, String tenant, String name, ConcurrentHashMap permissions, boolean override)
	{
		put(share, location, tenant, name, permissions, override);
	}

	final ConcurrentHashMap getRead(String location, String tenant, String name)
	{
		return (ConcurrentHashMap) read.get(key(location, tenant, name));
	}

	final ConcurrentHashMap getWrite(String location, String tenant, String name)
	{
		return (ConcurrentHashMap) write.get(key(location, tenant, name));
	}

	final ConcurrentHashMap getShare(String location, String tenant, String name)
	{
		return (ConcurrentHashMap) share.get(key(location, tenant, name));
	}

	final boolean hasRead(String location, String tenant, String name)
	{
		return overridden.containsKey("read\n" + key(location, tenant, name));
	}

	final boolean hasWrite(String location, String tenant, String name)
	{
		return overridden.containsKey("write\n" + key(location, tenant, name));
	}

	final boolean hasShare(String location, String tenant, String name)
	{
		return overridden.containsKey("share\n" + key(location, tenant, name));
	}

	private void put(ConcurrentHashMap entries, String location, String tenant, String name, ConcurrentHashMap permissions,
			boolean override)
	{
		String key = key(location, tenant, name);
		// Example: a group entry put first for L, T, 100 and then an override for the same key
		// leaves the override's map, and hasRead is true. Put in the other order, the later group
		// entry is dropped.
		if (override)
		{
			// A null permissions map throws NullPointerException here, since ConcurrentHashMap
			// takes no null values.
			entries.put(key, permissions);
			// The prefix is chosen by the identity of the table passed, and any table other than
			// read or write is recorded as share.
			overridden.put((entries == read ? "read\n" : entries == write ? "write\n" : "share\n") + key, Boolean.TRUE);
		}
		else if (!entries.containsKey(key))
		{
			entries.put(key, permissions);
		}
	}

	private static String key(String location, String tenant, String name)
	{
		// Parts are joined with newlines, and a null part becomes the text null.
		return location + "\n" + tenant + "\n" + name;
	}
}

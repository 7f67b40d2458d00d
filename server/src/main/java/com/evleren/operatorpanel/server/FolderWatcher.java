/*
 * Keeps a process-wide registry of inotify folder watches made through the JNotify Linux binding.
 * initialize must run first because it creates the maps and installs a FileEventListener. Watches
 * are keyed by the descriptor the kernel returns.
 */
package com.evleren.operatorpanel.server;

import java.util.concurrent.ConcurrentHashMap;

import net.contentobjects.jnotify.JNotifyException;
import net.contentobjects.jnotify.linux.JNotify_linux;

public final class FolderWatcher
{
	/* Properties */
	static ConcurrentHashMap watchesByWd = null;
	static ConcurrentHashMap watchesByPath = null;
	
	/*
	 * Prepare FolderWatcher for use
	 */
	public static void initialize()
	{
		FileEventListener listener;
		
		watchesByWd = new ConcurrentHashMap();
		watchesByPath = new ConcurrentHashMap();
		try
		{
			listener = new FileEventListener();
			JNotify_linux.setNotifyListener(listener);
		}
		catch(Error e)
		{
			// Catching Error covers a native library that cannot load; the maps are created before
			// the attempt either way.
			DebugLog.log("Could not initilialize FolderWatcher " + e.getMessage(), DebugLog.ERROR_LEVEL);
		}
	}
	
	/*
	 * Watch a folder for changes.
	 */
	public static int addWatch(String path, String pathSpec, ValueSetter parent) throws JNotifyException
	{
		int result;
		
		// inotify event mask
		result = JNotify_linux.addWatch(path, 960);
		// Adding a folder that is already watched returns its existing descriptor, so the first
		// entry and its pathSpec and parent are kept.
		if(!watchesByWd.containsKey(new Integer(result)))
		{
			DebugLog.log("Adding folder watch Path:" + path + " wd:" + result, DebugLog.CORE_LEVEL);
			watchesByWd.put(new Integer(result), new WatchEntry(result, path, pathSpec, parent));
		}
		return(result);
	}
	
	/*
	 * Stop watching the given folder
	 */
	public static void removeWatch(int wd)
	{
		WatchEntry entry;
		
		if((entry = (WatchEntry) watchesByWd.get(new Integer(wd))) != null)
		{
			DebugLog.log("Removing folder watch Path:" + entry.name + " wd:" + wd, DebugLog.CORE_LEVEL);
			try
			{
				JNotify_linux.removeWatch(wd);
			}
			catch(JNotifyException e)
			{
				new StringBuilder("Could not unwatch directory:").append(entry.name);
				DebugLog.logException(e, DebugLog.CORE_LEVEL);
			}
			// The entry is dropped from the registry even when JNotify fails to remove the watch.
			watchesByWd.remove(new Integer(wd));
		}
	}
}

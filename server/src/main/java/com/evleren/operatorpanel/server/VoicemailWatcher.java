/*
 * Mirrors a voicemail spool directory as a two-level map: context first, then mailbox, leading to
 * a VoiceMailbox. The constructor watches the root and then walks the context directories already
 * present, registering and watching each one. Mailboxes that Asterisk reports enter through
 * registerMailboxes. stop releases the root watch and every context watch.
 */
package com.evleren.operatorpanel.server;

import java.io.File;
import java.util.Enumeration;
import java.util.concurrent.ConcurrentHashMap;

import net.contentobjects.jnotify.JNotifyException;

import org.asteriskjava.live.Voicemailbox;

/**
 * The voicemail spool of a location (its voicemail directory: context/mailbox/folder/msgNNNN.txt).
 * It keeps a VoiceMailbox for each mailbox, watches the spool for new context and mailbox
 * directories, and starts a mailbox's watching when its directory appears.
 */
final class VoicemailWatcher
{
	private final AsteriskActionHandler server;
	private final String directoryPath;
	/** Context name to a map of mailbox name to VoiceMailbox. */
	private final ConcurrentHashMap contexts = new ConcurrentHashMap();
	/** Context name to the watch descriptor of its directory. */
	private final ConcurrentHashMap contextWatches = new ConcurrentHashMap();
	/**
	 * -1 means the root is not watched, and stop checks this before removing anything.
	 */
	private int rootWatch = -1;

	VoicemailWatcher(AsteriskActionHandler server, String directoryPath)
	{
		this.server = server;
		// A null path becomes empty, and an empty path skips all watching and scanning, so both
		// maps stay empty.
		this.directoryPath = (directoryPath != null) ? directoryPath : "";
		File root = new File(this.directoryPath);
		if (!this.directoryPath.equals("") && root.isDirectory())
		{
			try
			{
				// A watch failure is only logged, and an Error is caught as well. Either way the
				// existing contexts are still scanned below, so their mailboxes are registered
				// even without live events.
				rootWatch = FolderWatcher.addWatch(root.getAbsolutePath(), null, new ForwardingEventHandler(this));
			}
			catch (JNotifyException e)
			{
				DebugLog.logException(e, DebugLog.CORE_LEVEL);
			}
			catch (Error e)
			{
				DebugLog.log("Could not watch voicemail directory " + this.directoryPath + ": " + e.getMessage(), DebugLog.ERROR_LEVEL);
			}
			// listFiles returns null when the root cannot be listed, and the loop guard allows for
			// this. Only directories are taken as contexts.
			File[] contextDirectories = root.listFiles(new NoDotFileFilter(this));
			for (int i = 0; contextDirectories != null && i < contextDirectories.length; i++)
			{
				if (contextDirectories[i].isDirectory())
				{
					addMailboxDirectory(contextDirectories[i].getName());
					watchSubdirectory(contextDirectories[i].getName());
				}
			}
		}
	}

	/** The spool directory this watcher was made for. */
	final String getKey()
	{
		return directoryPath;
	}

	final String getDirectoryPath()
	{
		return directoryPath;
	}

	final AsteriskActionHandler getServer()
	{
		return server;
	}

	/** Takes the mailboxes Asterisk reports. */
	final void registerMailboxes(Voicemailbox[] boxes)
	{
		// boxes must not be null. Repeated entries reuse the VoiceMailbox that already exists.
		for (int i = 0; i < boxes.length; i++)
		{
			getMailbox(boxes[i].getContext(), boxes[i].getMailbox());
		}
	}

	final void setMailboxes(Voicemailbox[] boxes)
	{
		registerMailboxes(boxes);
	}

	/** The mailbox, made (and watched) when it is not known yet. */
	final VoiceMailbox getMailbox(String context, String mailBox)
	{
		// Example: getMailbox("default", "100") on an empty watcher first creates the "default"
		// map and then stores a new VoiceMailbox under "100". A second call returns that same
		// object.
		ConcurrentHashMap boxes = addMailboxDirectory(context);
		VoiceMailbox box;
		if ((box = (VoiceMailbox) boxes.get(mailBox)) == null)
		{
			box = new VoiceMailbox(this, context, mailBox);
			boxes.put(mailBox, box);
		}
		return box;
	}

	/** The mailbox if it is known, or null. */
	final VoiceMailbox findMailbox(String context, String mailBox)
	{
		// Unlike getMailbox, this creates nothing, so an unknown context or mailbox yields null.
		ConcurrentHashMap boxes = (ConcurrentHashMap) contexts.get(context);
		return (boxes == null) ? null : (VoiceMailbox) boxes.get(mailBox);
	}

	/** The mailboxes of a context, keyed by name (made empty for a new context). */
	final ConcurrentHashMap addMailboxDirectory(String context)
	{
		ConcurrentHashMap boxes;
		if ((boxes = (ConcurrentHashMap) contexts.get(context)) == null)
		{
			boxes = new ConcurrentHashMap();
			contexts.put(context, boxes);
		}
		return boxes;
	}

	/**
	 * Watches a context directory for mailbox directories coming and going; the mailbox directories
	 * it already holds when the watch starts are taken as if they had just appeared.
	 */
	final void watchSubdirectory(String context)
	{
		File directory = new File(directoryPath, context);
		// A context already in contextWatches is skipped, so a repeated call adds no second watch.
		if (!contextWatches.containsKey(context) && directory.isDirectory())
		{
			try
			{
				DirectoryEventHandler handler = new DirectoryEventHandler(this, context);
				// The watch is added before the listing, so a mailbox directory created between
				// the two steps is not missed.
				contextWatches.put(context, Integer.valueOf(FolderWatcher.addWatch(directory.getAbsolutePath(), null, handler)));
				String[] boxes = directory.list();
				for (int i = 0; boxes != null && i < boxes.length; i++)
				{
					handler.setValue(directory.getAbsolutePath(), boxes[i]);
				}
			}
			catch (JNotifyException e)
			{
				DebugLog.logException(e, DebugLog.CORE_LEVEL);
			}
			catch (Error e)
			{
				DebugLog.log("Could not watch voicemail directory " + directory + ": " + e.getMessage(), DebugLog.ERROR_LEVEL);
			}
		}
	}

	final void unwatchSubdirectory(String context)
	{
		Integer watch;
		// remove hands back the watch only once, so a second unwatch of the same context leaves
		// FolderWatcher alone.
		if ((watch = (Integer) contextWatches.remove(context)) != null)
		{
			FolderWatcher.removeWatch(watch.intValue());
		}
		ConcurrentHashMap boxes;
		if ((boxes = (ConcurrentHashMap) contexts.get(context)) != null)
		{
			// The mailboxes stay in the map after their watching stops, so findMailbox still finds
			// them.
			for (Enumeration e = boxes.elements(); e.hasMoreElements();)
			{
				((VoiceMailbox) e.nextElement()).stopWatching(true);
			}
		}
	}

	/** Stops every watch of the spool and its mailboxes. */
	final void stop()
	{
		if (rootWatch != -1)
		{
			FolderWatcher.removeWatch(rootWatch);
			rootWatch = -1;
		}
		// Walks contexts rather than contextWatches, so mailboxes in a context that was never
		// watched also stop.
		for (Enumeration e = contexts.keys(); e.hasMoreElements();)
		{
			unwatchSubdirectory((String) e.nextElement());
		}
	}
}

/*
 * Each instance starts with an empty map for every MailboxFolder value, so getFolder never returns
 * null for a real folder. A change is applied to the map first and then announced to the
 * listeners, in registration order, on the calling thread.
 */
package com.evleren.operatorpanel.server.mailbox;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import com.evleren.operatorpanel.server.MailboxFolder;
import com.evleren.operatorpanel.server.VoiceMail;

/**
 * One voicemail box as the voice-mail agent reports it: its five folders, each a map from message
 * id to VoiceMail, and the listeners told of changes.
 */
public final class Mailboxes
{
	private final String mailBox;
	/**
	 * Keyed by MailboxFolder and filled once in the constructor.
	 */
	private final ConcurrentHashMap folders = new ConcurrentHashMap();
	private final CopyOnWriteArrayList listeners = new CopyOnWriteArrayList();

	public Mailboxes(String mailBox)
	{
		this.mailBox = mailBox;
		for (MailboxFolder folder : MailboxFolder.values())
		{
			folders.put(folder, new ConcurrentHashMap());
		}
	}

	public final String getMailBox()
	{
		return mailBox;
	}

	/** The messages of the folder, keyed by id. */
	public final ConcurrentHashMap getFolder(MailboxFolder folder)
	{
		return (ConcurrentHashMap) folders.get(folder);
	}

	public final ConcurrentHashMap getInbox()
	{
		return getFolder(MailboxFolder.INBOX);
	}

	public final void addListener(MailboxListener listener)
	{
		// Adding the same listener twice keeps a single entry.
		if (!listeners.contains(listener))
		{
			listeners.add(listener);
		}
	}

	public final void removeListener(MailboxListener listener)
	{
		listeners.remove(listener);
	}

	public final void addVoiceMail(MailboxFolder folder, VoiceMail voiceMail)
	{
		// A message whose id already exists replaces the old one and is still announced as an
		// addition.
		getFolder(folder).put(voiceMail.id, voiceMail);
		for (Iterator iterator = listeners.iterator(); iterator.hasNext();)
		{
			((MailboxListener) iterator.next()).onVoiceMailAdded(folder, voiceMail);
		}
	}

	public final void removeVoiceMail(MailboxFolder folder, String id)
	{
		// Removing an unknown id is silent, and no listener is called.
		if (getFolder(folder).remove(id) != null)
		{
			for (Iterator iterator = listeners.iterator(); iterator.hasNext();)
			{
				((MailboxListener) iterator.next()).onVoiceMailRemoved(folder, id);
			}
		}
	}
}

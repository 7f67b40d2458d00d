/*
 * Supplies rows for a voicemail table from a Profile input, choosing which folders to include by
 * the composite's current tab. Each call copies the chosen lists into a new array. dispose and
 * inputChanged do nothing.
 */
package com.evleren.operatorpanel.voicemailplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;

import java.util.Vector;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

final class VoiceMailContentProvider implements IStructuredContentProvider
{
	private VoiceMailComposite view;

	VoiceMailContentProvider(VoiceMailComposite view)
	{
		this.view = view;
	}

	final public Object[] getElements(Object inputElement)
	{
		if (inputElement != null)
		{
			// Inbox shows both new and old messages, and work, family and friends each show only
			// their own folder. All joins every folder in the order inbox, old, work, family,
			// friends, so a table sorted by nothing else keeps that grouping.
			switch (view.tab)
			{
				case INBOX:
					Vector<Profile.VoiceMailItem> inboxVector = new Vector<Profile.VoiceMailItem>();
					inboxVector.addAll(((Profile) inputElement).getInboxVoiceMail(false));
					inboxVector.addAll(((Profile) inputElement).getOldVoiceMail(false));
					return inboxVector.toArray();
				case WORK:
					return ((Profile) inputElement).getWorkVoiceMail(false).toArray();
				case FAMILY:
					return ((Profile) inputElement).getFamilyVoiceMail(false).toArray();
				case FRIENDS:
					return ((Profile) inputElement).getFriendsVoiceMail(false).toArray();
				case ALL:
					Vector<Profile.VoiceMailItem> allVector = new Vector<Profile.VoiceMailItem>();
					allVector.addAll(((Profile) inputElement).getInboxVoiceMail(false));
					allVector.addAll(((Profile) inputElement).getOldVoiceMail(false));
					allVector.addAll(((Profile) inputElement).getWorkVoiceMail(false));
					allVector.addAll(((Profile) inputElement).getFamilyVoiceMail(false));
					allVector.addAll(((Profile) inputElement).getFriendsVoiceMail(false));
					return allVector.toArray();
			}
		}
		// A null input, or a tab value matched by no case, gives an empty table instead of null.
		return new Object[0];
	}

	final public void dispose()
	{
	}

	final public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
	{
	}
}

package com.evleren.operatorpanel.server;

/**
 * Told of the changes of a local voicemail box (VoiceMailbox).
 */
public interface VoiceMailboxListener
{
	/** A message was added to the folder; inserting is true for a new message. */
	void onVoiceMailAdded(MailboxFolder folder, VoiceMail message, boolean inserting);

	/** The message with the id left the folder. */
	void onVoiceMailRemoved(MailboxFolder folder, String id);

	/** The folder was emptied. */
	void onFolderCleared(MailboxFolder folder);
}

/*
 * Called by Mailboxes after it changes a folder map. An add is reported on every put, but a
 * removal only when the id was present.
 */
package com.evleren.operatorpanel.server.mailbox;

import com.evleren.operatorpanel.server.MailboxFolder;
import com.evleren.operatorpanel.server.VoiceMail;

/**
 * Told of the changes of a mailbox kept by the voice-mail agent (Mailboxes).
 */
public interface MailboxListener
{
	void onVoiceMailAdded(MailboxFolder folder, VoiceMail voiceMail);

	void onVoiceMailRemoved(MailboxFolder folder, String id);
}

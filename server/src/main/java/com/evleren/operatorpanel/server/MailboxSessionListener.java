/*
 * Keeps one extension's voicemail view in step with the voicemail agent's connection state. On
 * connect it fetches the extension's mailbox from the channel manager's voicemail agent, stores it
 * in the shared PbxExtension, and registers the extension's mailbox listener on it. With a full
 * license it then replays every message in the INBOX, OLD, WORK, FAMILY and FRIENDS folders to the
 * event sink. On disconnect it unregisters that listener, clears all five folders through the
 * event sink and drops the mailbox reference, so the next connect starts from an empty view.
 */
package com.evleren.operatorpanel.server;

import com.evleren.operatorpanel.server.agent.ConnectionListener;
import java.util.Enumeration;

final class MailboxSessionListener implements ConnectionListener {
	
	/**
	 * Shared extension state that both callbacks read and write (mailbox, mailboxListener,
	 * eventSink, number); it is used without null checks, so it must be non-null.
	 */
	private PbxExtension session            = null;

	/**
	 * Supplies the tenant name sent with every event and the license check that gates the replay.
	 */
	private final Tenant config;
	
	MailboxSessionListener(PbxExtension session, Tenant config) {
		super();
		this.session                     = session;
		this.config                      = config;
	}
	
	@Override
	public final void onDisconnected() {
		// The mailbox is null when getMailboxes returned null or onConnected has not run, so there
		// is no listener to remove.
		if (this.session.mailbox != null) {
			this.session.mailbox.removeListener(this.session.mailboxListener);
		}
		
		// Clear every voicemail folder of the extension
		this.session.eventSink.clearInboxVoiceMail(config.getName(), this.session.number);
		this.session.eventSink.clearOldVoiceMail(config.getName(), this.session.number);
		this.session.eventSink.clearWorkVoiceMail(config.getName(), this.session.number);
		this.session.eventSink.clearFamilyVoiceMail(config.getName(), this.session.number);
		this.session.eventSink.clearFriendsVoiceMail(config.getName(), this.session.number);
		
		//Dissociate Mailboxes object for current extension
		this.session.mailbox    = null;
	}

	@Override
	public final void onConnected() {
		// Get the Mailboxes object for the current extension
		this.session.mailbox         = this.session.channelManager.getVoiceMailAgent().getMailboxes(this.session.mailboxId, this.session.voiceMail);
		
		// getMailboxes can return null; then no listener is added and nothing is replayed.
		if (this.session.mailbox != null) {
			// Register new listener
			this.session.mailbox.addListener(this.session.mailboxListener);
			
			// Without a full license the listener is still registered but existing messages are
			// not sent.
			if (config.isLicenseFull()) {
				// Send the current messages of every folder
		    	Enumeration messages = this.session.mailbox.getFolder(MailboxFolder.INBOX).elements();
				while (messages.hasMoreElements()) {
					VoiceMail voiceMail = (VoiceMail) messages.nextElement();
					// Replayed inbox messages pass false as the last argument, whereas
					// MessageFolderListener passes on the folder's own inserting flag for live
					// additions.
					this.session.eventSink.notifyInboxVoiceMailAdded(config.getName(), this.session.number, voiceMail, false);
				}
				// The same enumeration variable is reused, so folders are replayed strictly in the
				// order INBOX, OLD, WORK, FAMILY, FRIENDS.
				messages = this.session.mailbox.getFolder(MailboxFolder.OLD).elements();
				while (messages.hasMoreElements()) {
					VoiceMail voiceMail = (VoiceMail) messages.nextElement();
					this.session.eventSink.notifyOldVoiceMailAdded(config.getName(), this.session.number, voiceMail);
				}
				messages = this.session.mailbox.getFolder(MailboxFolder.WORK).elements();
				while (messages.hasMoreElements()) {
					VoiceMail voiceMail = (VoiceMail) messages.nextElement();
					this.session.eventSink.notifyWorkVoiceMailAdded(config.getName(), this.session.number, voiceMail);
				}
				messages = this.session.mailbox.getFolder(MailboxFolder.FAMILY).elements();
				while (messages.hasMoreElements()) {
					VoiceMail voiceMail = (VoiceMail) messages.nextElement();
					this.session.eventSink.notifyFamilyVoiceMailAdded(config.getName(), this.session.number, voiceMail);
				}
				messages = this.session.mailbox.getFolder(MailboxFolder.FRIENDS).elements();
				while (messages.hasMoreElements()) {
					VoiceMail voiceMail = (VoiceMail) messages.nextElement();
					this.session.eventSink.notifyFriendsVoiceMailAdded(config.getName(), this.session.number, voiceMail);
				}
			}
		}
	}
	
}

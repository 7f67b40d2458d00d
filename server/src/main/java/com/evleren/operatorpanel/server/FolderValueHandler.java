/*
 * Forwards voicemail additions and removals for one extension to the session's event sink, tagging
 * each event with the server name and the extension number. Each of the five folders maps to its
 * own sink method. Additions pass only when the tenant's isLicenseFull check holds, while removals
 * are sent without that check. The handler keeps no state of its own beyond the session and tenant
 * references.
 */
package com.evleren.operatorpanel.server;

import com.evleren.operatorpanel.server.mailbox.MailboxListener;

/**
 * Same forwarding as MessageFolderListener, but driven by MailboxListener callbacks.
 */
final class FolderValueHandler implements MailboxListener {
	
	/**
	 * The session supplies the event sink, server name and extension number read on every
	 * callback. It is set once in the constructor.
	 */
	private PbxExtension session         = null;

	/**
	 * Read only for the isLicenseFull check that gates additions.
	 */
	private final Tenant config;
	
	FolderValueHandler(PbxExtension session, Tenant config) {
		super();
		this.session                  = session;
		this.config                  = config;
	}
	
	@Override
	public final void onVoiceMailRemoved(MailboxFolder folder, String key) {
		// Removals are not gated by isVoiceMailEnabled, unlike additions below.
		switch (folder) {
			// The removed message is identified only by its key, so the sink receives no VoiceMail
			// object here.
			case INBOX : {
				this.session.eventSink.notifyInboxVoiceMailRemoved(this.session.server.getName(), this.session.number, key);
				break;
			}
			case OLD : {
				this.session.eventSink.notifyOldVoiceMailRemoved(this.session.server.getName(), this.session.number, key);
				break;
			}
			case WORK : {
				this.session.eventSink.notifyWorkVoiceMailRemoved(this.session.server.getName(), this.session.number, key);
				break;
			}
			case FAMILY : {
				this.session.eventSink.notifyFamilyVoiceMailRemoved(this.session.server.getName(), this.session.number, key);
				break;
			}
			case FRIENDS : {
				this.session.eventSink.notifyFriendsVoiceMailRemoved(this.session.server.getName(), this.session.number, key);
				break;
			}
		}
	}

	@Override
	public final void onVoiceMailAdded(MailboxFolder folder, VoiceMail mailMessage) {
		// When the check fails the added message is dropped, not queued, and this handler sends
		// nothing for it.
		if (config.isLicenseFull()) {
			switch (folder) {
				case INBOX : {
					// true marks a live insertion. The initial replay in
					// MailboxSessionListener.onConnected passes false.
					this.session.eventSink.notifyInboxVoiceMailAdded(this.session.server.getName(), this.session.number, mailMessage, true);
					break;
				}
				case OLD : {
					this.session.eventSink.notifyOldVoiceMailAdded(this.session.server.getName(), this.session.number, mailMessage);
					break;
				}
				case WORK : {
					this.session.eventSink.notifyWorkVoiceMailAdded(this.session.server.getName(), this.session.number, mailMessage);
					break;
				}
				case FAMILY : {
					this.session.eventSink.notifyFamilyVoiceMailAdded(this.session.server.getName(), this.session.number, mailMessage);
					break;
				}
				case FRIENDS : {
					this.session.eventSink.notifyFriendsVoiceMailAdded(this.session.server.getName(), this.session.number, mailMessage);
					break;
				}
			}
		}
	}
	
}

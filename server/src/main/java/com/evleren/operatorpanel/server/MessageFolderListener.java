/*
 * Forwards changes in one extension's voicemail folders to that extension's event sink, tagged
 * with the server name from session.server and the extension number. Each callback switches on the
 * folder and calls the sink method for that folder, so the five folders map one to one onto
 * separate sink calls. Additions are forwarded only under a full license, while removals and
 * clears are always forwarded.
 */
package com.evleren.operatorpanel.server;

final class MessageFolderListener implements VoiceMailboxListener {
	
	/**
	 * The extension whose event sink, number and server name every callback uses; it is not
	 * null-checked.
	 */
	private PbxExtension session         = null;

	/**
	 * Used only for the license check; the name in events comes from session.server, not from this
	 * config.
	 */
	private final Tenant config;
	
	MessageFolderListener(PbxExtension session, Tenant config) {
		super();
		this.session                  = session;
		this.config                  = config;
	}
	
	@Override
	public final void onVoiceMailAdded(MailboxFolder folder, VoiceMail message, boolean inserting) {
		// Without a full license added messages are dropped here, yet removals and clears below
		// still reach the sink.
		if (config.isLicenseFull()) {
			// A null folder makes the enum switch throw NullPointerException; any folder not
			// listed falls through and nothing is sent.
			switch (folder) {
				case INBOX : {
					// Only inbox additions carry the inserting flag, passed on unchanged from the
					// caller.
					this.session.eventSink.notifyInboxVoiceMailAdded(this.session.server.getName(), this.session.number, message, inserting);
					break;
				}
				case OLD : {
					this.session.eventSink.notifyOldVoiceMailAdded(this.session.server.getName(), this.session.number, message);
					break;
				}
				case WORK : {
					this.session.eventSink.notifyWorkVoiceMailAdded(this.session.server.getName(), this.session.number, message);
					break;
				}
				case FAMILY : {
					this.session.eventSink.notifyFamilyVoiceMailAdded(this.session.server.getName(), this.session.number, message);
					break;
				}
				case FRIENDS : {
					this.session.eventSink.notifyFriendsVoiceMailAdded(this.session.server.getName(), this.session.number, message);
					break;
				}
			}
		}
	}

	@Override
	public final void onVoiceMailRemoved(MailboxFolder folder, String id) {
		// No license check here, so a removal is reported even for a message whose addition was
		// suppressed.
		switch (folder) {
			case INBOX : {
				this.session.eventSink.notifyInboxVoiceMailRemoved(this.session.server.getName(), this.session.number, id);
				break;
			}
			case OLD : {
				this.session.eventSink.notifyOldVoiceMailRemoved(this.session.server.getName(), this.session.number, id);
				break;
			}
			case WORK : {
				this.session.eventSink.notifyWorkVoiceMailRemoved(this.session.server.getName(), this.session.number, id);
				break;
			}
			case FAMILY : {
				this.session.eventSink.notifyFamilyVoiceMailRemoved(this.session.server.getName(), this.session.number, id);
				break;
			}
			case FRIENDS : {
				this.session.eventSink.notifyFriendsVoiceMailRemoved(this.session.server.getName(), this.session.number, id);
				break;
			}
		}
	}
	
	@Override
	public final void onFolderCleared(MailboxFolder folder) {
		// A folder clear maps to the per-folder clear on the sink, the same calls
		// MailboxSessionListener makes for all folders on disconnect.
		switch (folder) {
			case INBOX : {
				this.session.eventSink.clearInboxVoiceMail(this.session.server.getName(), this.session.number);
				break;
			}
			case OLD : {
				this.session.eventSink.clearOldVoiceMail(this.session.server.getName(), this.session.number);
				break;
			}
			case WORK : {
				this.session.eventSink.clearWorkVoiceMail(this.session.server.getName(), this.session.number);
				break;
			}
			case FAMILY : {
				this.session.eventSink.clearFamilyVoiceMail(this.session.server.getName(), this.session.number);
				break;
			}
			case FRIENDS : {
				this.session.eventSink.clearFriendsVoiceMail(this.session.server.getName(), this.session.number);
				break;
			}
		}
	}

}

/*
 * Sends one MoveVoiceMailAction on its own thread. The action carries the agent's next action id,
 * the message, the extension's mailbox id and voice mail, and the target folder. When send returns
 * false, the failure is only logged and nothing is retried.
 */
package com.evleren.operatorpanel.server;

import com.evleren.operatorpanel.server.agent.message.session.MoveVoiceMailAction;

/**
 * Asks the location's voice-mail agent to move a message to another folder of the extension's
 * mailbox.
 */
final class MoveVoiceMailTask extends Thread
{
	private final AsteriskActionHandler owner;
	private final VoiceMail voiceMail;
	private final PbxExtension extension;
	/**
	 * Any MailboxFolder value is passed through as given, including the folder the message is
	 * already in.
	 */
	private final MailboxFolder destinationFolder;

	MoveVoiceMailTask(AsteriskActionHandler owner, VoiceMail voiceMail, PbxExtension extension, MailboxFolder destinationFolder)
	{
		this.owner = owner;
		this.voiceMail = voiceMail;
		this.extension = extension;
		this.destinationFolder = destinationFolder;
	}

	@Override
	public final void run()
	{
		if (!owner.getVoiceMailAgent().send(new MoveVoiceMailAction(owner.getVoiceMailAgent().nextActionId(), voiceMail,
				extension.getMailboxId(), extension.getVoiceMail(), destinationFolder)))
		{
			DebugLog.log("Move voice mail failed: voice mail agent not connected", DebugLog.CORE_LEVEL);
		}
	}
}

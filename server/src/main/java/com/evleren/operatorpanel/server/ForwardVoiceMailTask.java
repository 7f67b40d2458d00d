/*
 * Sends one ForwardVoiceMailAction on its own thread. The action carries the agent's next action
 * id, the message and the destination extension's voice mail. When send returns false, the failure
 * is only logged; there is no retry and nothing is returned to the caller.
 */
package com.evleren.operatorpanel.server;

import com.evleren.operatorpanel.server.agent.message.session.ForwardVoiceMailAction;

/**
 * Asks the location's voice-mail agent to forward a message to another extension's mailbox.
 */
final class ForwardVoiceMailTask extends Thread
{
	/**
	 * Supplies the voice-mail agent used both for the action id and for the send.
	 */
	private final AsteriskActionHandler owner;
	private final VoiceMail voiceMail;
	private final PbxExtension destination;

	ForwardVoiceMailTask(AsteriskActionHandler owner, VoiceMail voiceMail, PbxExtension destination)
	{
		this.owner = owner;
		this.voiceMail = voiceMail;
		this.destination = destination;
	}

	@Override
	public final void run()
	{
		if (!owner.getVoiceMailAgent().send(new ForwardVoiceMailAction(owner.getVoiceMailAgent().nextActionId(), voiceMail,
				destination.getVoiceMail())))
		{
			DebugLog.log("Forward voice mail failed: voice mail agent not connected", DebugLog.CORE_LEVEL);
		}
	}
}

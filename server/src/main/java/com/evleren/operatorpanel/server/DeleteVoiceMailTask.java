/*
 * Sends a delete action for one voice mail through the location's voice-mail agent, off the
 * caller's thread. The action id comes from that agent, and a failed send is only logged, with no
 * retry.
 */
package com.evleren.operatorpanel.server;

import com.evleren.operatorpanel.server.agent.message.session.DeleteVoiceMailAction;

/**
 * Asks the location's voice-mail agent to delete a message.
 */
final class DeleteVoiceMailTask extends Thread
{
	private final AsteriskActionHandler owner;
	private final VoiceMail voiceMail;

	DeleteVoiceMailTask(AsteriskActionHandler owner, VoiceMail voiceMail)
	{
		this.owner = owner;
		this.voiceMail = voiceMail;
	}

	@Override
	public final void run()
	{
		// send returns false when the agent cannot deliver the action, and the log message ties
		// that to the agent not being connected.
		if (!owner.getVoiceMailAgent().send(new DeleteVoiceMailAction(owner.getVoiceMailAgent().nextActionId(), voiceMail)))
		{
			DebugLog.log("Delete voice mail failed: voice mail agent not connected", DebugLog.CORE_LEVEL);
		}
	}
}

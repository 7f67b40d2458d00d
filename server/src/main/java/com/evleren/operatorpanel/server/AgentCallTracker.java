/*
 * Keeps the caller's and the agent's channel names, with their channel objects where known, and
 * the agent's peer for an agent call that is still being matched. Names and peer are fixed at
 * construction, while the two channel fields are left open so they can be filled in as the
 * channels appear.
 */
package com.evleren.operatorpanel.server;

import org.asteriskjava.live.AsteriskChannel;

/**
 * A queue agent being called whose channels were not all known when the AgentCalled event came;
 * completed when they appear (AsteriskActionHandler.trackAgentCall).
 */
final class AgentCallTracker
{
	/** The caller's channel and its name. */
	final String dialingChannelName;
	/**
	 * Not final: may still be null and is set once the channel appears.
	 */
	AsteriskChannel dialingChannel;
	/** The agent's channel and its name (null when only the agent's peer is known). */
	final String sourceChannelName;
	/**
	 * Not final for the same reason; may stay null while only the peer is known.
	 */
	AsteriskChannel sourceChannel;
	/** The agent's peer, e.g. "SIP/201". */
	final String sourcePeer;

	AgentCallTracker(AsteriskActionHandler owner, String dialingChannelName, AsteriskChannel dialingChannel,
			String sourceChannelName, String sourcePeer, AsteriskChannel sourceChannel)
	{
		this.dialingChannelName = dialingChannelName;
		this.dialingChannel = dialingChannel;
		this.sourceChannelName = sourceChannelName;
		this.sourcePeer = sourcePeer;
		this.sourceChannel = sourceChannel;
	}
}

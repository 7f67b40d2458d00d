/*
 * Keeps the handler's originating-channels map keyed by channel id. onDialing adds the channel;
 * success, no answer and busy remove it, and the last two also log a line. Example: a channel with
 * id "X" that rings and then gets a busy answer is put under "X", then removed, and one busy line
 * is logged.
 */
package com.evleren.operatorpanel.server;

import org.asteriskjava.live.AsteriskChannel;
import org.asteriskjava.live.LiveException;

/**
 * Follows an originate of the location: the channel being dialled is kept among the location's
 * originating channels until the call is answered or fails.
 */
final class OriginateResponseHandler implements org.asteriskjava.live.OriginateCallback
{
	private final AsteriskActionHandler owner;

	OriginateResponseHandler(AsteriskActionHandler owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onDialing(AsteriskChannel channel)
	{
		owner.getOriginatingChannels().put(channel.getId(), channel);
	}

	@Override
	public final void onSuccess(AsteriskChannel channel)
	{
		owner.getOriginatingChannels().remove(channel.getId());
	}

	@Override
	public final void onNoAnswer(AsteriskChannel channel)
	{
		DebugLog.log("Originate not answered Channel:" + channel.getName(), DebugLog.CORE_LEVEL);
		owner.getOriginatingChannels().remove(channel.getId());
	}

	@Override
	public final void onBusy(AsteriskChannel channel)
	{
		DebugLog.log("Originate busy Channel:" + channel.getName(), DebugLog.CORE_LEVEL);
		owner.getOriginatingChannels().remove(channel.getId());
	}

	@Override
	public final void onFailure(LiveException cause)
	{
		// No channel reaches this callback, so nothing is removed from the originating-channels
		// map here.
		DebugLog.logException(cause, DebugLog.CORE_LEVEL);
	}
}

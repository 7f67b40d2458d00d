/*
 * Implements the asterisk-java OriginateCallback by writing one CORE_LEVEL log line per outcome,
 * marked "(Remote)" and naming the channel. A failure logs the exception instead, because it has
 * no channel. The class keeps no state, and the owner passed to the constructor is not stored.
 * Because the class has the same simple name as the library interface, the interface is written
 * fully qualified.
 */
package com.evleren.operatorpanel.server;

import org.asteriskjava.live.AsteriskChannel;
import org.asteriskjava.live.LiveException;

/**
 * Logs the outcome of an originate sent through the remote manager interface.
 */
final class OriginateCallback implements org.asteriskjava.live.OriginateCallback
{
	OriginateCallback(AsteriskRemoteManager owner)
	{
	}

	@Override
	public final void onDialing(AsteriskChannel channel)
	{
		DebugLog.log("Originate dialing(Remote) Channel:" + channel.getName(), DebugLog.CORE_LEVEL);
	}

	@Override
	public final void onSuccess(AsteriskChannel channel)
	{
		DebugLog.log("Originate answered(Remote) Channel:" + channel.getName(), DebugLog.CORE_LEVEL);
	}

	@Override
	public final void onNoAnswer(AsteriskChannel channel)
	{
		DebugLog.log("Originate not answered(Remote) Channel:" + channel.getName(), DebugLog.CORE_LEVEL);
	}

	@Override
	public final void onBusy(AsteriskChannel channel)
	{
		DebugLog.log("Originate busy(Remote) Channel:" + channel.getName(), DebugLog.CORE_LEVEL);
	}

	@Override
	public final void onFailure(LiveException cause)
	{
		DebugLog.logException(cause, DebugLog.CORE_LEVEL);
	}
}

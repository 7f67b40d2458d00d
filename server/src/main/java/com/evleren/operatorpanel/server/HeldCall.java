/*
 * Records a held channel together with the caller ID name and number captured when it was put on
 * hold, and the time the hold began. Only note can change after construction.
 */
package com.evleren.operatorpanel.server;

import org.asteriskjava.live.AsteriskChannel;

/**
 * A call an extension put on hold (PbxExtension.holdChannel).
 */
final class HeldCall
{
	final AsteriskChannel channel;
	final String callerIdName;
	final String callerIdNumber;
	/** Epoch milliseconds when it was put on hold. */
	final long heldSince;
	/**
	 * Starts as an empty string, so it is non-null until someone assigns it.
	 */
	String note = "";

	/**
	 * The owner argument is not stored.
	 */
	HeldCall(PbxExtension owner, AsteriskChannel channel, String callerIdName, String callerIdNumber, long heldSince)
	{
		this.channel = channel;
		this.callerIdName = callerIdName;
		this.callerIdNumber = callerIdNumber;
		this.heldSince = heldSince;
	}
}

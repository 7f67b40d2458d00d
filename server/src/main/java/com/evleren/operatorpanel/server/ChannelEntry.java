/*
 * Records one channel waiting in an operator queue, together with the time it was seen entering,
 * in milliseconds. OperatorQueue stores these entries in its channels map, keyed by channel id.
 */
package com.evleren.operatorpanel.server;

import org.asteriskjava.live.AsteriskChannel;

/**
 * Maintains details of a channel in a queue.
 */
public final class ChannelEntry {

	/** The channel. */
	public AsteriskChannel channel = null;

	/** The time at which a call entered the queue. */
	public long enteredAt = 0;

	/**
	 * Instantiates a new channel entry.
	 * @param queue the queue.
	 * @param channel the channel.
	 * @param enteredQueueAt the queue entry time.
	 */
	public ChannelEntry(OperatorQueue queue, AsteriskChannel channel, long enteredQueueAt) {
		this.channel = channel;
		this.enteredAt = enteredQueueAt;
	}
}

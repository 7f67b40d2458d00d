/*
 * Tracks one assisted transfer: its id, the held caller's channel, the operator's source
 * extension, the destination extension, the profile that started it and whether it goes to a cell
 * phone. The two legs of the operator's call to the destination are not set by the constructor and
 * are filled in later.
 */
package com.evleren.operatorpanel.server;

import org.asteriskjava.live.AsteriskChannel;

/**
 * An assisted transfer in progress: the held caller's channel, the source extension (the operator)
 * ringing the destination extension, and the two legs of that call once they exist.
 */
final class AssistedTransferTracker
{
	/**
	 * Identifies this transfer among those in progress.
	 */
	final String id;
	/** The caller being transferred (held while the operator talks to the destination). */
	AsteriskChannel channel;
	final PbxExtension sourceExtension;
	final PbxExtension destinationExtension;
	/** The profile that started the transfer; its clients are told of it. */
	final String profile;
	/** The transfer goes to the destination's cell phone. */
	final boolean cellPhone;
	/** The source extension's leg of the call to the destination. */
	AsteriskChannel localChannel;
	/** The destination's leg of that call. */
	AsteriskChannel peerChannel;

	AssistedTransferTracker(AsteriskActionHandler owner, String id, AsteriskChannel channel, PbxExtension sourceExtension,
			PbxExtension destinationExtension, String profile, boolean cellPhone)
	{
		this.id = id;
		this.channel = channel;
		this.sourceExtension = sourceExtension;
		this.destinationExtension = destinationExtension;
		this.profile = profile;
		this.cellPhone = cellPhone;
	}
}

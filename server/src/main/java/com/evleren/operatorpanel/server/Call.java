/*
 * A snapshot of one call on an extension that is handed to the client broadcaster: link status,
 * ids, the other party, times, and flags for recording, conference, mute, spying and direction.
 * Every field is final and set by the constructor, so a changed call is sent as a new Call.
 */
package com.evleren.operatorpanel.server;

/**
 * One call of an extension as the clients show it (built by PbxExtension, sent by
 * ClientBroadcaster.notifyCallAdded).
 */
final class Call
{
	/**
	 * The call's link state.
	 */
	final LinkType callStatus;
	final String id;
	/**
	 * The id of the channel this call is linked to.
	 */
	final String linkedChannelId;
	final String talkingToName;
	final String talkingToNumber;
	/** Epoch milliseconds when the call was linked (or started ringing). */
	final long linkedTime;
	final boolean recording;
	final boolean inConference;
	final boolean muted;
	final String userNumber;
	final String roomNumber;
	final boolean incomingCall;
	/** Sent only to the clients of the extension itself. */
	final boolean localOnly;
	final boolean ringingFromLocalExtension;
	final boolean spy;
	final String spyMode;
	final String did;
	final String custom;

	/**
	 * Takes the nineteen values in field order; the owner argument is not stored.
	 */
	Call(PbxExtension owner, LinkType callStatus, String id, String linkedChannelId, String talkingToName,
			String talkingToNumber, long linkedTime, boolean recording, boolean inConference, boolean muted,
			String userNumber, String roomNumber, boolean incomingCall, boolean localOnly,
			boolean ringingFromLocalExtension, boolean spy, String spyMode, String did, String custom)
	{
		this.callStatus = callStatus;
		this.id = id;
		this.linkedChannelId = linkedChannelId;
		this.talkingToName = talkingToName;
		this.talkingToNumber = talkingToNumber;
		this.linkedTime = linkedTime;
		this.recording = recording;
		this.inConference = inConference;
		this.muted = muted;
		this.userNumber = userNumber;
		this.roomNumber = roomNumber;
		this.incomingCall = incomingCall;
		this.localOnly = localOnly;
		this.ringingFromLocalExtension = ringingFromLocalExtension;
		this.spy = spy;
		this.spyMode = spyMode;
		this.did = did;
		this.custom = custom;
	}
}

/*
 * Holds two public, mutable strings that start as null. Only the constructor sets them, and it
 * passes nulls through unchanged.
 */
package com.evleren.operatorpanel.server;

final class VoicemailReadTracker
{
	public String name = null;
	public String value = null;

	/**
	 * The message id (name) and extension (value) of a voicemail to mark as read when its channel
	 * hangs up; the extension argument is not stored.
	 */
	public VoicemailReadTracker(PbxExtension pbxExtension, String name, String value)
	{
		this.name = name;
		this.value = value;
	}
}

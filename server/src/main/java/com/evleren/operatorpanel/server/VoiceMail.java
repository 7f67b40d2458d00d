/*
 * Value record for one voicemail message, used by the local mailbox listeners and by the agent-fed
 * Mailboxes. Every field except fileName is final. Every value, numbers included, is kept as the
 * string it arrived as.
 */
package com.evleren.operatorpanel.server;

/**
 * One voicemail message of a mailbox folder.
 */
public final class VoiceMail
{
	/**
	 * The key under which Mailboxes stores the message in a folder map.
	 */
	public final String id;
	/** The message's file name (msgNNNN.txt for a local spool). */
	public String fileName;
	public final String mailBox;
	public final String context;
	public final String callerIdName;
	public final String callerIdNumber;
	/** The length in seconds. */
	public final String duration;
	/** The time it was left, in seconds since the epoch. */
	public final String time;
	/** The folder's name ("" when the folder is given by where the message is kept). */
	public final String folder;

	public VoiceMail(String id, String fileName, String mailBox, String context, String callerIdName,
			String callerIdNumber, String duration, String time, String folder)
	{
		this.id = id;
		this.fileName = fileName;
		this.mailBox = mailBox;
		this.context = context;
		this.callerIdName = callerIdName;
		this.callerIdNumber = callerIdNumber;
		this.duration = duration;
		this.time = time;
		this.folder = folder;
	}
}

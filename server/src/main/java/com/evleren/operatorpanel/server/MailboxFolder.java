/*
 * ExtensionChannelStateListener moves a marked-as-read message from INBOX to OLD.
 */
package com.evleren.operatorpanel.server;

/**
 * The five folders of a voicemail box.
 */
public enum MailboxFolder
{
	INBOX,
	OLD,
	WORK,
	FAMILY,
	FRIENDS;
}

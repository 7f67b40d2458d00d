/*
 * Folder tabs for the panel; ALL gathers every folder's voice mail.
 */
package com.evleren.operatorpanel.voicemailplugin.views;

public enum VoiceMailFilter {
	INBOX,
	WORK,
	FAMILY,
	FRIENDS,
	ALL
}

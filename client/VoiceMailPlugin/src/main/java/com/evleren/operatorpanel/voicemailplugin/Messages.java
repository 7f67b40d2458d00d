package com.evleren.operatorpanel.voicemailplugin;

import org.eclipse.osgi.util.NLS;

/**
 * This is the voice mail plugin localization message file.
 */
public class Messages extends NLS {
	public static String VoiceMailLog_unexpected_exception;
	public static String Startup_voice_mail_name;

	static {
		// Fills each public static String field from the messages bundle, matching on the field
		// name.
		NLS.initializeMessages("com.evleren.operatorpanel.voicemailplugin.messages", Messages.class);
	}

	/**
	 * Constructor for the Messages class.
	 */
	private Messages() {
	}
}

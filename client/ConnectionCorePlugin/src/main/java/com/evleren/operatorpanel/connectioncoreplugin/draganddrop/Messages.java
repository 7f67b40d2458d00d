/*
 * Holds the localized error texts that the transfer classes log when writing or reading drag data
 * fails.
 */
package com.evleren.operatorpanel.connectioncoreplugin.draganddrop;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * NLS resolves this base name to a messages properties bundle in this package.
	 */
	private static final String BUNDLE_NAME = "com.evleren.operatorpanel.connectioncoreplugin.draganddrop.messages"; //$NON-NLS-1$

	/**
	 * NLS fills each public static String from the bundle key with the same name, so renaming a
	 * field requires renaming its key.
	 */
	public static String CallTransfer_couldnotcreatecalltransferread;
	public static String CallTransfer_couldnotcreatecalltransferwrite;
	public static String ExtensionTransfer_couldnotcreateextensiontransferread;
	public static String ExtensionTransfer_couldnotcreateextensiontransferwrite;
	public static String HeldCallTransfer_couldnotcreateheladcalltransferwrite;
	public static String HeldCallTransfer_couldnotcreateheldcalltransferread;
	public static String VoiceMailTransfer_couldnotcreateheladcalltransferwrite;
	public static String VoiceMailTransfer_couldnotcreateheldcalltransferread;
	public static String MeetMeUserCallTransfer_couldnotcreatemeetmetransferread;
	public static String MeetMeUserCallTransfer_couldnotcreatemeetmetransferwrite;
	public static String ParkedCallTransfer_couldnotcreateparkedcalltransferread;
	public static String ParkedCallTransfer_couldnotcreateparkedcalltransferwrite;
	public static String QueueCallTransfer_CallTransfer_couldnotcreatequeuetransferread;
	public static String QueueCallTransfer_CallTransfer_couldnotcreatequeuetransferwrite;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * The private constructor keeps the class from being instantiated; it is used only through its
	 * static fields.
	 */
	private Messages() {
	}
}

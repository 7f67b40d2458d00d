/*
 * Holds the localized titles and captions for the parked-call popups. When the class loads, NLS
 * fills each public static String from the alert.messages bundle, matching entries by field name.
 * The private constructor keeps the class from being instantiated, so it is used only through its
 * static fields.
 */
package com.evleren.operatorpanel.connectioncoreplugin.alert;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.evleren.operatorpanel.connectioncoreplugin.alert.messages"; //$NON-NLS-1$
	public static String ParkedCallAlert_parked_call_label;
	public static String ParkedCallAlert_parked_call_note_label;
	public static String ParkedCallAlert_lot_number_label;
	public static String ParkedCallAlert_parked_by_label;
	public static String ParkedCallAlert_hold_time_label;
	public static String ParkedCallAlert_duration_label;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}

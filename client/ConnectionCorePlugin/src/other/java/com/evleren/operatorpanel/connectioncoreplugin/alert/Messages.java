/*
 * Holds the localized strings that all of the park-related alerts use. NLS fills each public
 * static field from the resource bundle when the class is initialized, matching each key to the
 * field of the same name.
 */
package com.evleren.operatorpanel.connectioncoreplugin.alert;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * The base name of the properties bundle that initializeMessages loads.
	 */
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

	/**
	 * Private because the class is only a holder for static strings.
	 */
	private Messages() {
	}
}

/*
 * Holds the localized labels used by the status note balloon and the note editing window. The
 * static initializer has NLS copy each bundle entry into the public static field whose name
 * matches its key.
 */
package com.evleren.operatorpanel.statusutilities.view;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	
	private static final String BUNDLE_NAME = "com.evleren.operatorpanel.statusutilities.view.messages"; //$NON-NLS-1$
	
	/**
	 * Each field below is filled when the class loads, so its name must match its key in the
	 * bundle exactly.
	 */
	public static String Status_logged_off_label;
	public static String Status_note_label;
	public static String Status_available;
	public static String Status_availability_note_title;
	public static String Status_return_date_time_label;
	public static String Status_set_label;
	public static String Status_clear_label;
	public static String Status_cancel_label;
	public static String Status_returning_label;
	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
	
	private Messages() {
	}
}

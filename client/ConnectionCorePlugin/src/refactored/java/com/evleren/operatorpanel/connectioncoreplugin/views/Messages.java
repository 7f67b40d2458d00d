/*
 * Holds the localized strings for the profile navigator view and its open action. The static block
 * fills each public field from the messages bundle by matching field names to keys.
 */
package com.evleren.operatorpanel.connectioncoreplugin.views;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

	private static final String BUNDLE_NAME = "com.evleren.operatorpanel.connectioncoreplugin.views.messages"; //$NON-NLS-1$

	public static String ProfileNavigatorView_collapse_all_label;

	public static String ProfileNavigatorView_expand_all_label;

	public static String ProfileNavigatorView_connect_label;

	public static String ProfileNavigatorView_disconnect_label;

	public static String ProfileNavigatorView_new_profile_label;

	public static String ProfileNavigatorView_could_not_open_view_title;

	public static String ProfileNavigatorView_could_not_open_view_body;

	static {
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private, so the class is never instantiated; callers read the static fields.
	 */
	private Messages() {
	}
}

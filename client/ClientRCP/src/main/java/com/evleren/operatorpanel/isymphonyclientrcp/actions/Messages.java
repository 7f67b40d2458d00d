/*
 * Holds the localized texts for the update action's dialog and job; the static block fills each
 * public field from the actions messages bundle when the class is first loaded.
 */
package com.evleren.operatorpanel.isymphonyclientrcp.actions;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.evleren.operatorpanel.isymphonyclientrcp.actions.messages"; //$NON-NLS-1$

	private Messages() {
	}

	public static String UpdateAction_dialogText;
	public static String UpdateAction_dialogTitle;
	public static String UpdateAction_updateJobTitle;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
}

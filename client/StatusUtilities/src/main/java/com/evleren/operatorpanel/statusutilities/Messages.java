/*
 * Loads this package's message bundle into static String fields of this class through the Eclipse
 * NLS loader when the class is first used.
 */
package com.evleren.operatorpanel.statusutilities;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	
	private static final String BUNDLE_NAME = "com.evleren.operatorpanel.statusutilities.messages"; //$NON-NLS-1$
	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
	
	private Messages() {
	}
}

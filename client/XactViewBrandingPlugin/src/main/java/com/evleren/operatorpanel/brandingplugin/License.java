package com.evleren.operatorpanel.brandingplugin;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The end-user license agreement shown by the application's license screen.
 */
public class License {

	/**
	 * Returns the text of license.txt at the root of this plug-in.
	 */
	public static String getLicense() throws IOException {
		try (InputStream in = Activator.getDefault().getBundle().getEntry("license.txt").openStream()) { //$NON-NLS-1$
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}

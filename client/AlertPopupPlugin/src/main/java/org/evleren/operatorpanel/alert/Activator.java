/*
 * Bundle activator that records the running plug-in on start and clears it on stop, so getDefault
 * returns the live instance only between those two calls and null otherwise.
 */
package org.evleren.operatorpanel.alert;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class Activator extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "AlertPopupPlugin"; //$NON-NLS-1$

	// The shared instance.
	private static Activator instance;

	public void start(BundleContext context) throws Exception {
		super.start(context);
        instance = this;
    }

	public void stop(BundleContext context) throws Exception {
        instance = null;
        super.stop(context);
    }

	/** Returns the shared instance.
	 * @return the instance
	 */
	public static Activator getDefault() {
        return instance;
    }
}

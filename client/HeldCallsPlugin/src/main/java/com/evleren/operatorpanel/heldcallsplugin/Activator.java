/*
 * Holds the HeldCallsPlugin's running instance in a static field and resolves image paths against
 * this plug-in's id through AbstractUIPlugin.
 */
package com.evleren.operatorpanel.heldcallsplugin;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class Activator extends AbstractUIPlugin {

	/**Name of the plugin*/
	public static final String PLUGIN_ID = "HeldCallsPlugin";  //$NON-NLS-1$

	/**Instance of the plugin*/
	private static Activator pluginInstance;

	/**
	 * The constructor
	 */
	public Activator() {
		// The field is set in the constructor, so getDefault works as soon as the framework has
		// created the instance.
		pluginInstance = this;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.plugin.AbstractUIPlugin#stop(org.osgi.framework.BundleContext)
	 */
	public void stop(BundleContext context) throws Exception {
		// The field is cleared before super.stop runs, so getDefault returns null from then on.
		pluginInstance = null;
		super.stop(context);
	}

	/**
	 * Returns the shared instance
	 *
	 * @return The shared instance
	 */
	public static Activator getDefault() {
		return pluginInstance;
	}

	/**
	 * Returns an image descriptor for the image file at the given
	 * plug-in relative path
	 *
	 * @param path the path
	 * @return the image descriptor
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		return imageDescriptorFromPlugin(PLUGIN_ID, path);
	}
}

package com.evleren.operatorpanel.parkedcallsplugin;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class Activator extends AbstractUIPlugin {

	// The plug-in ID
	/**Name of the plugin*/
	public static final String PLUGIN_ID = "ParkedCallsPlugin";  //$NON-NLS-1$
	// The shared instance
	/**Instance of the plugin*/
	private static Activator pluginInstance;
	
	/**
	 * The constructor
	 */
	public Activator() {
		// Set at construction so getDefault answers as soon as the framework creates the plug-in,
		// even before start runs.
		pluginInstance = this;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.plugin.AbstractUIPlugin#start(org.osgi.framework.BundleContext)
	 */
	public void start(BundleContext context) throws Exception {
		super.start(context);
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.plugin.AbstractUIPlugin#stop(org.osgi.framework.BundleContext)
	 */
	public void stop(BundleContext context) throws Exception {
		// Cleared before super.stop, so getDefault returns null from the start of shutdown on.
		pluginInstance = null;
		super.stop(context);
	}
	
	/**
	 * Returns the shared instance
	 *
	 * @return The shared instance
	 */
	public static Activator getDefault() {
		// Null before construction and after stop. ErrorLogger and ErrorDialogRunnable use the
		// result without a null check.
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
		// The path is relative to this bundle's root. The lookup depends on PLUGIN_ID matching the
		// bundle's ID.
		return imageDescriptorFromPlugin(PLUGIN_ID, path);
	}
}

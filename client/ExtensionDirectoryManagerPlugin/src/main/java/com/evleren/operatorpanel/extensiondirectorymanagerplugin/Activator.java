/*
 * Plug-in activator for the extension directory manager. The constructor stores the instance in a
 * static field that stop clears. The static helpers use that field to load images from the bundle
 * and write errors to the plug-in log.
 */
package com.evleren.operatorpanel.extensiondirectorymanagerplugin;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class Activator extends AbstractUIPlugin {

	// The plug-in ID
	public static final String PLUGIN_ID = "ExtensionDirectoryManagerPlugin"; //$NON-NLS-1$

	// The shared instance
	private static Activator plugin;

	public Activator() {
		plugin = this;
	}

	public void stop(BundleContext context) throws Exception {
		// Cleared before the superclass stops, so getDefault stops returning a plug-in that is
		// shutting down.
		plugin = null;
		super.stop(context);
	}

	/**
	 * Returns the shared instance
	 */
	public static Activator getDefault() {
		return plugin;
	}

	/**
	 * Returns an image descriptor for the image file at the given plug-in relative path
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		return imageDescriptorFromPlugin(PLUGIN_ID, path);
	}

	/**
	 * Writes an error to the plug-in's log.
	 */
	public static void logError(String message) {
		// Works only while the plug-in is active. Before construction or after stop, getDefault
		// returns null and this call throws NullPointerException.
		getDefault().getLog().log(new Status(IStatus.ERROR, PLUGIN_ID, message));
	}
}

/*
 * Manages the connection core plug-in's life cycle: start records the shared instance, and stop
 * shuts the model core down before clearing it. getDefault returns null before start and after
 * stop.
 */
package com.evleren.operatorpanel.connectioncoreplugin;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

import com.evleren.operatorpanel.connectioncoreplugin.model.CoreProxy;

/**
 * The activator class controls the plug-in life cycle
 */
public class Activator extends AbstractUIPlugin {

	// The plug-in ID
	public static final String PLUGIN_ID = "ConnectionCorePlugin";

	// The shared instance
	private static Activator plugin;

	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	public void stop(BundleContext context) throws Exception {
		// The model core is shut down at exit: its profiles disconnect from their servers.
		CoreProxy.shutdown();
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
		// Resolves the path inside this plug-in through its id; the path is relative to the bundle
		// root.
		return imageDescriptorFromPlugin(PLUGIN_ID, path);
	}
}

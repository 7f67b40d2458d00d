/*
 * Bundle activator that keeps the running plug-in in a static field and ties the model's lifetime
 * to the bundle's: Administrator starts only after the plug-in itself has started, and it stops
 * while the plug-in is still active, before the static instance is cleared.
 */
package com.evleren.operatorpanel.adminplugin;

import com.evleren.operatorpanel.adminplugin.model.Administrator;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class Activator extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "AdminPlugin"; //$NON-NLS-1$

	private static Activator instance = null;
	
	public Activator() {
		// Set when the platform constructs the plug-in, so getDefault() returns null before that
		// and again after stop() has run.
		instance = this;
	}

	@Override
	public void start (BundleContext context) throws Exception {
		super.start(context);
		Administrator.startup();
	}
	
	@Override
	public void stop(BundleContext context) throws Exception {
		Administrator.stop();
		instance = null;
		super.stop(context);
	}
	
	public static Activator getDefault() {
		return instance;
	}

	public static ImageDescriptor getImageDescriptor(String path) {
		return imageDescriptorFromPlugin(PLUGIN_ID, path);
	}
}

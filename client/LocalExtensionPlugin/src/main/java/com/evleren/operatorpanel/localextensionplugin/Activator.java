package com.evleren.operatorpanel.localextensionplugin;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class Activator extends AbstractUIPlugin {

	// The plug-in ID
	public static final String PLUGIN_ID = "LocalExtensionPlugin"; //$NON-NLS-1$

	// The shared instance
	private static Activator instance;

	/**
	 * The constructor
	 */
	public Activator() {
		
		instance = this;
		
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
	 */
	@Override
	public void start( BundleContext context ) throws Exception {
		
		super.start(context);
		
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
	 */
	@Override
	public void stop( BundleContext context ) throws Exception {
	
		// The instance is cleared before super.stop, so getDefault returns null once the plug-in
		// has stopped, and callers such as ErrorLogger.logError would then fail.
		instance = null;
		
		super.stop(context);
		
	}

	/**
	 * Returns the shared instance
	 *
	 * @return the shared instance
	 */
	public static Activator getDefault() {
		
		return instance;
		
	}

	/**
	 * Returns an image descriptor for the image file at the given
	 * plug-in relative path
	 *
	 * @param path the path
	 * @return the image descriptor
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		
		// This literal repeats PLUGIN_ID, so both must change together or images resolve against a
		// different bundle.
		return imageDescriptorFromPlugin("LocalExtensionPlugin", path); //$NON-NLS-1$
		
	}

}

package com.evleren.operatorpanel.themeplugin;

import com.evleren.operatorpanel.themeplugin.model.BackgroundBank;
import com.evleren.operatorpanel.themeplugin.model.ImageBank;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class Activator extends AbstractUIPlugin {

	/**
	 * imageDescriptorFromPlugin looks the bundle up by this id, so it must equal the bundle's
	 * symbolic name or no icon can be found.
	 */
	public final static String PLUGIN_ID = "ThemePlugin";

	// The shared instance
	private static Activator instance = null;

	/**
	 * The constructor
	 */
	public Activator() {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
	 */
	public void start(BundleContext context) throws Exception {
		super.start(context);
		instance = this;

		// Both banks are filled here, after super.start, so their lookups return nothing until the
		// plug-in has started.
		ImageBank.initialize();
		BackgroundBank.initialize();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
	 */
	public void stop(BundleContext context) throws Exception {
		instance = null;
		super.stop(context);
	}

	/**
	 * Returns the shared instance
	 */
	public static Activator getDefault() {
		// Null before start and again after stop.
		return instance;
	}

	/**
	 * Returns an image descriptor for the given path.
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		return imageDescriptorFromPlugin(PLUGIN_ID, path);
	}
}

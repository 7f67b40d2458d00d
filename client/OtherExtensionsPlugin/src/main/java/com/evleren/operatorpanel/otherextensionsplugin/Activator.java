package com.evleren.operatorpanel.otherextensionsplugin;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class Activator extends AbstractUIPlugin
	{
	// The plug-in ID
	public static final String PLUGIN_ID = "OtherExtensionsPlugin";

	// The shared instance
	private static Activator instance;

	/**
	 * The constructor
	 */
	public Activator()
		{
		// The instance is published at construction, so getDefault returns it even before start
		// has run.
		instance = this;
		}

	@Override
	public void start(BundleContext context) throws Exception
		{
		super.start(context);
		}

	@Override
	public void stop(BundleContext context) throws Exception
		{
		// Cleared before super.stop, so getDefault returns null from the moment stopping begins.
		instance = null;
		super.stop(context);
		}

	/**
	 * Returns the shared instance
	 *
	 * @return the shared instance
	 */
	public static Activator getDefault()
		{
		return instance;
		}

	/**
	 * Returns an image descriptor for the image file at the given
	 * plug-in relative path
	 *
	 * @param path the path
	 * @return the image descriptor
	 */
	public static ImageDescriptor getImageDescriptor(String path)
		{
		return imageDescriptorFromPlugin(PLUGIN_ID, path);
		}
	}

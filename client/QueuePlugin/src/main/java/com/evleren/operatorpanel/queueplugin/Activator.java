/*
 * Life cycle class of the queue plug-in that keeps the running instance in a static field.
 * Constructing it sets the field and stop clears it before the superclass stops, so getDefault
 * returns null outside that span. getImageDescriptor looks up an image file inside the bundle
 * named by PLUGIN_ID.
 */
package com.evleren.operatorpanel.queueplugin;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class Activator extends AbstractUIPlugin
	{
	// The plug-in ID
	public static final String PLUGIN_ID = "QueuePlugin";

	// The shared instance
	private static Activator instance;

	/**
	 * The constructor
	 */
	public Activator()
		{
		instance = this;
		}

	@Override
	public void stop(BundleContext context) throws Exception
		{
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

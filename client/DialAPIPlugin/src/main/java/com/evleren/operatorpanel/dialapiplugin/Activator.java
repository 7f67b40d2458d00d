/*
 * Plug-in lifecycle entry point: on start it records itself as the shared instance and launches
 * the dial server thread, and on stop it clears that instance and shuts the server down.
 * PluginLogger reads the shared instance to reach the plug-in log.
 */
package com.evleren.operatorpanel.dialapiplugin;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class Activator extends AbstractUIPlugin
{
	public static final String PLUGIN_ID = "DialAPIPlugin";
	private static Activator instance = null;

	/** Holds the instance of the dial server */
	private DialServer dialServer;

	/**
	 * Handles a plug-in start-up
	 * 
	 * @param context The bundle context
	 */
	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);

		instance = this;

		// Start Dial API server
		dialServer = new DialServer();
		// Runs the server on its own thread, so start returns without waiting on accept.
		dialServer.start();
	}

	/**
	 * Handles a plug-in tear-down
	 * 
	 * @param context The bundle context
	 */
	@Override
	public void stop(BundleContext context) throws Exception {
		instance = null;

		super.stop(context);

		// Stop Dial API server
		if ( dialServer != null ) {
			dialServer.shutdown();
		}
	}

	/**
	 * Gets the static instance to the plug-in
	 * @return An instance of the plug-in
	 */
	public static Activator getDefault() {
		return instance;
	}
}

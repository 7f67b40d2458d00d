/*
 * Lazily creates and starts one Core under the class lock and shuts it down in shutdown; a getCore
 * after shutdown creates and starts a new Core.
 */
package com.evleren.operatorpanel.connectioncoreplugin.model;

/**
 * Gives every plug-in the one model core: created and started on first use, shut down when this
 * plug-in stops.
 */
public class CoreProxy
{
	private static Core core = null;

	public static synchronized Core getCore()
	{
		if (core == null)
		{
			core = new Core();
			core.startup();
		}
		return core;
	}

	/**
	 * Shuts the core down if it was started (application exit).
	 */
	public static synchronized void shutdown()
	{
		if (core != null)
		{
			core.shutdown();
			core = null;
		}
	}
}

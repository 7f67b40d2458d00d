/*
 * Console tracing governed by the queue Activator's debugging flag; each printed line starts with
 * the plug-in id and a colon.
 */
package com.evleren.operatorpanel.queueplugin;

/**
 * Debug output of the queue views, printed only when the plug-in runs in debug mode
 * (the -debug option of the platform).
 */
public final class Debug {

	/** Prints the message on the console when this plug-in is debugging. */
	public static void print(String message) {
		if (Activator.getDefault().isDebugging())
			System.out.println(Activator.PLUGIN_ID + ": " + message);
	}
}

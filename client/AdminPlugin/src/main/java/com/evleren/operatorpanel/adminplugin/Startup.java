/*
 * Implements the workbench early-startup hook with an empty callback, so calling it does nothing.
 */
package com.evleren.operatorpanel.adminplugin;

import org.eclipse.ui.IStartup;

public class Startup implements IStartup {
	public void earlyStartup() {
	}
}

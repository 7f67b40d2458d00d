/*
 * Implements the workbench early-startup hook, whose body does nothing.
 */
package com.evleren.operatorpanel.connectioncoreplugin;

import org.eclipse.ui.IStartup;

public class Startup implements IStartup {
	
	public void earlyStartup() {}
	
}

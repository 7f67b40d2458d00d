package com.evleren.operatorpanel.heldcallsplugin;

import com.evleren.operatorpanel.connectioncoreplugin.model.CoreProxy;
import com.evleren.operatorpanel.heldcallsplugin.views.Messages;
import com.evleren.operatorpanel.themeplugin.model.ImageBank;

import org.eclipse.ui.IStartup;

/**
 * Startup class called right after this plug-in is loaded.
 * Its function is to register this plug-in's profile view with the core.
 */
public class Startup implements IStartup {
	/**
	 * The workbench calls this once after the plug-in loads: the held calls view is registered
	 * with the core under its view id, with the localized name and the "hold" icon.
	 */
	public void earlyStartup() {
		CoreProxy.getCore().registerPluginProfileView("heldcallsplugin.views.HeldCallsView", Messages.Startup_held_calls_name, ImageBank.getImage("hold")); //$NON-NLS-1$ //$NON-NLS-2$
	}
}

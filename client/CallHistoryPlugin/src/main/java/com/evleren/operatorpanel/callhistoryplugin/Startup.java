package com.evleren.operatorpanel.callhistoryplugin;

import com.evleren.operatorpanel.connectioncoreplugin.model.CoreProxy;
import com.evleren.operatorpanel.themeplugin.model.ImageBank;

import org.eclipse.ui.IStartup;

/**
 * Startup class called right after this plug-in is loaded.
 * Its function is to register this plug-in's profile view with the core.
 */
public class Startup implements IStartup {
	public void earlyStartup() {
		//register the user interface
		CoreProxy.getCore().registerPluginProfileView("callhistoryplugin.views.CallHistoryView", Messages.Startup_call_history_name, ImageBank.getImage("allCallHistory"));
	}
}

package com.evleren.operatorpanel.localextensionplugin;

import com.evleren.operatorpanel.connectioncoreplugin.model.CoreProxy;
import com.evleren.operatorpanel.themeplugin.model.ImageBank;

import org.eclipse.ui.IStartup;

/**
 * Startup class called right after this plug-in is loaded.
 * Its function is to register this plug-in's profile view with the core.
 */
public class Startup implements IStartup {
	/**
	 * The workbench calls this once after the plug-in loads. The view id string is how the core
	 * refers to this profile view, shown with the localized name and the "localExtension" icon.
	 */
	public void earlyStartup() {
		//register the user interface
		CoreProxy.getCore().registerPluginProfileView("localextensionplugin.views.LocalExtensionView", Messages.Startup_view_name, ImageBank.getImage("localExtension"));
	}
}

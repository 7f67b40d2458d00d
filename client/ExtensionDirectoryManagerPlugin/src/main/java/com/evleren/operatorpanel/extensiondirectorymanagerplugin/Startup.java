package com.evleren.operatorpanel.extensiondirectorymanagerplugin;

import com.evleren.operatorpanel.connectioncoreplugin.model.CoreProxy;
import com.evleren.operatorpanel.extensiondirectorymanagerplugin.views.Messages;
import com.evleren.operatorpanel.themeplugin.model.ImageBank;

import org.eclipse.ui.IStartup;

/**
 * Startup class called right after this plug-in is loaded.
 * Its function is to register this plug-in's profile view with the core.
 */
public class Startup implements IStartup {
	public void earlyStartup() {
		CoreProxy.getCore().registerPluginProfileView("extensiondirectorymanagerplugin.views.ExtensionDirectoryManagerView", //$NON-NLS-1$
				Messages.Startup_extension_directories_name, ImageBank.getImage("directory")); //$NON-NLS-1$
	}
}

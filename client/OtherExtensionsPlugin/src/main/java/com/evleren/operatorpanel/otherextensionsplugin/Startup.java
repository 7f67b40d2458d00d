/*
 * Runs once when the workbench starts early plug-ins: it fetches the shared core and registers
 * this plug-in's extensions view there under a view id, a localized name and a themed image.
 */
package com.evleren.operatorpanel.otherextensionsplugin;

import com.evleren.operatorpanel.connectioncoreplugin.model.Core;
import com.evleren.operatorpanel.connectioncoreplugin.model.CoreProxy;
import com.evleren.operatorpanel.themeplugin.model.ImageBank;

import org.eclipse.ui.IStartup;

public class Startup implements IStartup {

	public void earlyStartup() {
		Core coreProxy = CoreProxy.getCore();
		coreProxy.registerPluginProfileView(
				"otherextensionsplugin.views.OtherExtensionView", Messages.Startup_remote_extensions_view_name, ImageBank.getImage("remoteExtension")); //$NON-NLS-1$ //$NON-NLS-2$
	}

}

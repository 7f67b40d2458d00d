package com.evleren.operatorpanel.queueplugin;

import com.evleren.operatorpanel.connectioncoreplugin.model.CoreProxy;
import com.evleren.operatorpanel.themeplugin.model.ImageBank;

import org.eclipse.ui.IStartup;

public class Startup implements IStartup {

	/**
	 * Called by the workbench once startup is done. It registers the queue view with the core
	 * under its view id.
	 */
	public void earlyStartup() {
		CoreProxy.getCore().registerPluginProfileView(
				"queueplugin.views.QueueView", Messages.Startup_queues_view_name, ImageBank.getImage("queue")); //$NON-NLS-1$ //$NON-NLS-2$
	}

}

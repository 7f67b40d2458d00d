/*
 * Runnable whose only job, when run, is to ask AdminManager to refresh the model.
 */
package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.model.AdminManager;

final class ModelRefreshRunnable
	implements Runnable
{

	ModelRefreshRunnable(UpdateComposite updatecomposite)
	{
	}

	public final void run()
	{
		AdminManager.refreshModel();
	}
}

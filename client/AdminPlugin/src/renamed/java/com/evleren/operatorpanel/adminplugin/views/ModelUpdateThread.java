/*
 * Thread whose run makes a single LocationService.update call on its own thread.
 */
package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.model.LocationService;

final class ModelUpdateThread extends Thread
{
	public final void run()
	{
		LocationService.update();
	}

}

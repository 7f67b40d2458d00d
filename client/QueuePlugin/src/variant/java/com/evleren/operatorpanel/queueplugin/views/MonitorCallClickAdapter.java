/*
 * Toggles monitoring of a call on click: a recording call has monitoring stopped and any other
 * call has it started, both on behalf of the owning row's extension.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Call;
import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;

final class MonitorCallClickAdapter extends CustomTableSelectionAdapter
{
	private CallRowContext owner;
	
	MonitorCallClickAdapter(CallRowContext owner)
	{
		this.owner = owner;
	}
		
	public final void clicked(Object obj, int button)
	{
		Call call = (Call) obj;
		
		// Only button value 1 acts, yet the cast above runs for every click, so obj must be a Call
		// whatever the button.
		if (button == 1)
		{
			if (call.isRecording())
			{
				this.owner.callController.stopMonitorCallAction(call.getId(), this.owner.extension.getExtension());
			}
			else
			{
				this.owner.callController.monitorCallAction(call.getId(), this.owner.extension.getExtension());
			}
		}
	}
}

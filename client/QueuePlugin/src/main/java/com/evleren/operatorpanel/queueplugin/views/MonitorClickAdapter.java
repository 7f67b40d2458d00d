/*
 * Toggles recording of a member's first call when its monitor button is clicked: a call that is
 * already recording is asked to stop, and any other call is asked to start, both through the
 * panel's profile.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Call;
import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.QueueMember;
import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;

final class MonitorClickAdapter extends CustomTableSelectionAdapter
{
	private QueueMembersPanel view;
	
	MonitorClickAdapter(QueueMembersPanel view)
	{
		this.view = view;	
	}

	@Override
	public void clicked(Object target, final int columnIndex) 
	{
		QueueMember member = (QueueMember)target;
		// 1 = left mouse button
		if (columnIndex == 1)
		{
			// Unlike the barge and cell phone actions, no operator extension is needed; only the
			// member's extension and first call must be non-null.
			Extension extension = member.getExtension();
			if (extension != null)
			{
				Call memberCall = view.getFirstCall(member);
				if (memberCall != null)
				{
					if (memberCall.isRecording())
					{
						view.profile.stopMonitorCallAction(memberCall.getId(), extension.getExtension());
					}
					else
					{
						view.profile.monitorCallAction(memberCall.getId(), extension.getExtension());
					}
				}
			}
		}
	}
}

/*
 * Turns a click on a member's barge button into a request, made through the panel's profile, to
 * barge the operator's selected originating extension into the member's first call.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Call;
import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.QueueMember;
import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;

final class BargeClickAdapter extends CustomTableSelectionAdapter
{
	private QueueMembersPanel view;
	
	BargeClickAdapter(QueueMembersPanel view)
	{
		this.view = view;	
	}
	
	public void clicked(Object target, final int columnIndex)
	{
		QueueMember member = (QueueMember)target;
		// 1 = left mouse button
		if (columnIndex == 1)
		{
			// The operator's extension, the member's extension and the member's call must all be
			// non-null; if any of them is missing, the click does nothing.
			Extension ownExtension = view.profile.getSelectedOriginatingExtension();
			if (ownExtension != null)
			{
				Extension extension = member.getExtension();
				if (extension != null)
				{
					Call memberCall = view.getFirstCall(member);
					if (memberCall != null)
					{
						view.profile.bargeAction(ownExtension.getExtension(), extension.getExtension(), memberCall.getId());
					}
				}
			}
		}
	}
}

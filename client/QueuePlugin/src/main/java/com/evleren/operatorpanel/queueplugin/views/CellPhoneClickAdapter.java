/*
 * Turns a click on a member's cell phone button into an originate request, made through the
 * panel's profile, from the operator's selected extension to the member's extension.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.QueueMember;
import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;

final class CellPhoneClickAdapter extends CustomTableSelectionAdapter
{
	private QueueMembersPanel view;
	
	CellPhoneClickAdapter(QueueMembersPanel view)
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
			// Both extensions must exist, or the click is ignored with no feedback; the extension
			// numbers are passed on, not the Extension objects.
			Extension ownExtension = view.profile.getSelectedOriginatingExtension();
			if (ownExtension != null)
			{
				Extension extension = member.getExtension();
				if (extension != null)
				{
					view.profile.originateToCellphoneAction(ownExtension.getExtension(), 
							extension.getExtension());
				}
			}
		}		
	}
}

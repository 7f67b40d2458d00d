/*
 * Decides, for each queue member row, whether a barge button is drawn, and supplies its icon and
 * tooltip; visibility depends on the panel's profile setting and on the member's first call as
 * returned by QueueMembersPanel.getFirstCall.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Call;
import com.evleren.operatorpanel.connectioncoreplugin.model.Call.CallStatus;
import com.evleren.operatorpanel.connectioncoreplugin.model.QueueMember;
import com.evleren.operatorpanel.customtable.columns.CustomTableButton;
import com.evleren.operatorpanel.themeplugin.model.ImageBank;

import org.eclipse.swt.graphics.Image;

final class BargeButtonColumn extends CustomTableButton
{
	private QueueMembersPanel view;
	
	BargeButtonColumn(QueueMembersPanel view)
	{
		this.view = view;	
	}
	
	@Override
	public boolean isVisible(Object target) 
	{
		boolean retval = false;
		QueueMember member = (QueueMember)target;

		if (view.profile.isBargeExtensionButtonEnabled())
		{
			Call memberCall = view.getFirstCall(member);
			// The button appears only when the profile enables barging, so a member with no call,
			// or one whose first call is still PENDING or RINGING, gets no button.
			if (memberCall != null && 
					memberCall.getCallStatus() != CallStatus.PENDING && 
					memberCall.getCallStatus() != CallStatus.RINGING)
			{
				retval = true;
			}
		}

		return retval;
	}

	@Override
	public Image getImage(Object target) 
	{
		return ImageBank.getImage("barge");
	}

	@Override
	public String getToolTip(Object target) 
	{
		return Messages.QueueView_barge_tooltip;
	}

}

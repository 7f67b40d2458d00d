/*
 * Supplies the record button for each queue member row, with an icon that shows whether the
 * member's first call is being recorded.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Call;
import com.evleren.operatorpanel.connectioncoreplugin.model.Call.CallStatus;
import com.evleren.operatorpanel.connectioncoreplugin.model.QueueMember;
import com.evleren.operatorpanel.customtable.columns.CustomTableButton;
import com.evleren.operatorpanel.themeplugin.model.ImageBank;

import org.eclipse.swt.graphics.Image;

final class RecordButtonColumn extends CustomTableButton 
{
	private QueueMembersPanel view;
	
	RecordButtonColumn(QueueMembersPanel view)
	{
		this.view = view;	
	}

	@Override
	public boolean isVisible(Object target)
	{
		boolean retval = false;
		QueueMember member = (QueueMember)target;

		// Same rule as the barge button: the profile must enable recording, and the member's first
		// call must exist and be neither PENDING nor RINGING.
		if (view.profile.isRecordExtensionButtonEnabled())
		{
			Call memberCall = view.getFirstCall(member);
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
		// The icon is looked up again on each call to this method, so it follows changes in
		// recording state; with no call the image is null, a case in which isVisible already hides
		// the button.
		Image retval = null;
		QueueMember member = (QueueMember)target;
		Call memberCall = view.getFirstCall(member);
		if (memberCall != null)
		{
			if (memberCall.isRecording())
			{
				retval = ImageBank.getImage("recordOn");
			}
			else
			{
				retval = ImageBank.getImage("recordOff");
			}
		}

		return retval;
	}

	@Override
	public String getToolTip(Object target) 
	{
		return Messages.QueueView_record_tooltip;
	}

}

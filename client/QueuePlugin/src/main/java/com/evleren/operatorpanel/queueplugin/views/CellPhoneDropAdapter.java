/*
 * Handles an item dropped onto a queue member row by transferring it to that member's cell phone
 * through the panel's profile. The dragged item is checked in turn against four transfer types: an
 * active call, a held call, a queued channel and a conference user. Each branch passes
 * transferAction a source id, a source kind string, a source location, the fixed target kind
 * "cellphone" and the member's extension, with the last flag false.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.CallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.HeldCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.MeetMeUserCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.QueueCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.model.Call;
import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.HeldCall;
import com.evleren.operatorpanel.connectioncoreplugin.model.MeetMeRoom.MeetMeUser;
import com.evleren.operatorpanel.connectioncoreplugin.model.Queue.QueueChannel;
import com.evleren.operatorpanel.connectioncoreplugin.model.QueueMember;
import com.evleren.operatorpanel.customtable.adapters.CustomTableDropAdapter;

import org.eclipse.swt.dnd.TransferData;

final class CellPhoneDropAdapter extends CustomTableDropAdapter
{
	private QueueMembersPanel view;

	CellPhoneDropAdapter(QueueMembersPanel view)
	{
		this.view = view;	
	}
	
	public void drop(TransferData transferData, Object target, Object drag) 
	{
		QueueMember member = (QueueMember)target;
		Extension targetExtension = member.getExtension();
		// A member with no extension cannot receive a transfer, so the drop is ignored.
		if (targetExtension != null)
		{
			CallTransfer callTransfer = CallTransfer.getInstance();
			// Each branch needs both the transfer type to match and the dragged object to be the
			// expected model class; only the first branch that matches runs.
			if (callTransfer.isSupportedType(transferData) && (drag instanceof Call))
			{
				Call dragCall = (Call)drag;
				// Transfers stay within one profile: the source's profile name must equal the
				// target extension's profile name, or the drop does nothing.
				if (dragCall.getExtension().getProfile().getName().equals(targetExtension.getProfile().getName()))
				{
					// For an active call, the linked channel id is transferred, and the dragged
					// call's own extension is sent as the source location.
					view.profile.transferAction(dragCall.getLinkedChannelId(), "extension", dragCall.getExtension().getExtension(),
							"cellphone", targetExtension.getExtension(),  false);
				}
			}
			else if (HeldCallTransfer.getInstance().isSupportedType(transferData) && (drag instanceof HeldCall))
			{
				HeldCall heldCall = (HeldCall)drag;
				if (heldCall.getProfile().getName().equals(targetExtension.getProfile().getName()))
				{
					view.profile.transferAction(heldCall.getId(), "hold", "", 
							"cellphone", targetExtension.getExtension(), false);
				}						
			}
			else if (QueueCallTransfer.getInstance().isSupportedType(transferData) && (drag instanceof QueueChannel))
			{
				QueueChannel sourceQueueChannel = (QueueChannel)drag;
				if (sourceQueueChannel.queue.getProfile().getName().equals(targetExtension.getProfile().getName()))
				{
					// For a queued channel, the queue's name is the source location; for a
					// conference user, it is the room number.
					view.profile.transferAction(sourceQueueChannel.id, "queue", sourceQueueChannel.queue.getName(), 
							"cellphone", targetExtension.getExtension(), false);
				}
			}
			else if (MeetMeUserCallTransfer.getInstance().isSupportedType(transferData) && (drag instanceof MeetMeUser))
			{
				MeetMeUser meetMeUser = (MeetMeUser)drag;
				if (meetMeUser.room.getProfile().getName().equals(targetExtension.getProfile().getName()))
				{
					view.profile.transferAction(meetMeUser.channelId, "meetMeRoom", meetMeUser.room.getNumber(), 
							"cellphone", targetExtension.getExtension(), false);
				}
			}							
		}		
	}
}

/*
 * Transfers a call dropped onto the queue table into the owner's queue. The transfer type and the
 * runtime class of the dropped object are matched against four kinds: extension call, queue
 * channel, held call and meetme user. The source must belong to a profile whose name equals the
 * queue profile's name. The queue's profile then runs a transfer action naming the source kind,
 * the source id and location, and the destination queue. Drops that match no kind, come from
 * another profile, or arrive while no queue is set are ignored.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.CallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.HeldCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.MeetMeUserCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.QueueCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.model.Call;
import com.evleren.operatorpanel.connectioncoreplugin.model.HeldCall;
import com.evleren.operatorpanel.connectioncoreplugin.model.MeetMeRoom.MeetMeUser;
import com.evleren.operatorpanel.connectioncoreplugin.model.Queue.QueueChannel;
import com.evleren.operatorpanel.customtable.adapters.CustomTableDropAdapter;

import org.eclipse.swt.dnd.TransferData;

/**
 * Implementation of a drop adapter for transferring calls into the queue.
 */
final class CallDropAdapter extends CustomTableDropAdapter
{
	private QueueTableContext owner;
	
	CallDropAdapter(QueueTableContext owner)
	{
		this.owner = owner;
	}
	
	/**
	 * Callback method for successful drop events. A dropped extension call,
	 * queue channel, held call or meetme user of the same profile is
	 * transferred into the queue.
	 */
	public final void drop(TransferData sourceTransferData, Object target, Object data)
	{
		// With no queue there is no destination, so every drop is dropped silently.
		if (owner.queue != null)
		{
			if (CallTransfer.getInstance().isSupportedType(sourceTransferData) && data instanceof Call)
			{
				Call call = (Call) data;
				
				// Profiles are compared by name, not by identity, and a call from a differently
				// named profile triggers nothing.
				if (call.getExtension().getProfile().getName().equals(owner.queue.getProfile().getName()))
				{
					// The call's linked channel id is the source, and its extension number is the
					// source location; the closing false is passed the same way in all four
					// branches.
					owner.queue.getProfile().transferAction(call.getLinkedChannelId(), "extension", //$NON-NLS-1$
							call.getExtension().getExtension(), "queue", owner.queue.getName(), false); //$NON-NLS-1$
				}
			}
			else if (QueueCallTransfer.getInstance().isSupportedType(sourceTransferData) && data instanceof QueueChannel)
			{
				QueueChannel channel = (QueueChannel) data;
				
				// A channel dropped onto the queue it already sits in is ignored; only channels
				// from another queue of the same profile move.
				if (channel.queue.getProfile().getName().equals(owner.queue.getProfile().getName()) &&
					channel.queue != owner.queue)
				{
					owner.queue.getProfile().transferAction(channel.id, "queue", channel.queue.getName(), //$NON-NLS-1$
							"queue", owner.queue.getName(), false); //$NON-NLS-1$
				}
			}
			else if (HeldCallTransfer.getInstance().isSupportedType(sourceTransferData) && data instanceof HeldCall)
			{
				HeldCall heldCall = (HeldCall) data;
				
				if (heldCall.getProfile().getName().equals(owner.queue.getProfile().getName()))
				{
					// A held call has no source location, so an empty string fills that slot.
					owner.queue.getProfile().transferAction(heldCall.getId(), "hold", "", //$NON-NLS-1$ //$NON-NLS-2$
							"queue", owner.queue.getName(), false); //$NON-NLS-1$
				}
			}
			else if (MeetMeUserCallTransfer.getInstance().isSupportedType(sourceTransferData) && data instanceof MeetMeUser)
			{
				MeetMeUser user = (MeetMeUser) data;
							
				if (user.room.getProfile().getName().equals(owner.queue.getProfile().getName()))
				{
					// The meetme room number serves as the source location for the user's channel.
					owner.queue.getProfile().transferAction(user.channelId, "meetMeRoom", //$NON-NLS-1$
							user.room.getNumber(), "queue", owner.queue.getName(), false); //$NON-NLS-1$
				}
			}
		}
	}
}

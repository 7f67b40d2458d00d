/*
 * Handles a drop on the queue table by asking the queue's profile to move a dragged channel into
 * that queue. Each branch pairs one transfer type with one kind of item: an extension's call,
 * another queue's channel, a held call or a meet-me room user. It passes the item's channel id,
 * its source kind and source name, and "queue" with the queue's name. Every branch first requires
 * the item's profile name to equal the queue's, and otherwise does nothing.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.CallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.HeldCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.MeetMeUserCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.QueueCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.model.Call;
import com.evleren.operatorpanel.connectioncoreplugin.model.HeldCall;
import com.evleren.operatorpanel.connectioncoreplugin.model.MeetMeRoom.MeetMeUser;
import com.evleren.operatorpanel.connectioncoreplugin.model.Queue;
import com.evleren.operatorpanel.customtable.adapters.CustomTableDropAdapter;

import org.eclipse.swt.dnd.TransferData;

final class QueueDropAdapter extends CustomTableDropAdapter {
	QueueDropAdapter(QueueView view) {
	}

	public final void drop(TransferData transferType, Object data, Object targetData) {
		Queue queue = (Queue) data;
		// The queue comes from data and the dragged item from targetData; if no branch matches
		// both the transfer type and the item class, the drop is ignored.
		if (CallTransfer.getInstance().isSupportedType(transferType) && targetData instanceof Call) {
			Call call;
			if ((call = (Call) targetData).getExtension().getProfile().getName().equals(queue.getProfile().getName())) {
				// The channel moved is the call's linked channel id, and the source is named by
				// the call's extension number.
				queue.getProfile().transferAction(call.getLinkedChannelId(), "extension",
						call.getExtension().getExtension(), "queue", queue.getName(), false);
			}
		} else if (QueueCallTransfer.getInstance().isSupportedType(transferType)
				&& targetData instanceof Queue.QueueChannel) {
			Queue.QueueChannel targetChannel;
			// A channel already in this same queue instance is excluded, so dropping it on its own
			// queue sends nothing.
			if ((targetChannel = (Queue.QueueChannel) targetData).queue.getProfile().getName()
					.equals(queue.getProfile().getName()) && queue != targetChannel.queue) {
				queue.getProfile().transferAction(targetChannel.id, "queue", targetChannel.queue.getName(),
						"queue", queue.getName(), false);
			}
		} else if (HeldCallTransfer.getInstance().isSupportedType(transferType) && targetData instanceof HeldCall) {
			HeldCall heldCall;
			if ((heldCall = (HeldCall) targetData).getProfile().getName().equals(queue.getProfile().getName())) {
				// For held calls only the held call's id and the kind "hold" identify the source.
				queue.getProfile().transferAction(heldCall.getId(), "hold", "", "queue", queue.getName(), false);
			}
		} else if (MeetMeUserCallTransfer.getInstance().isSupportedType(transferType)
				&& targetData instanceof MeetMeUser) {
			MeetMeUser user;
			if ((user = (MeetMeUser) targetData).room.getProfile().getName().equals(queue.getProfile().getName())) {
				// For a meet-me user, the room number serves as the source name.
				queue.getProfile().transferAction(user.channelId, "meetMeRoom", user.room.getNumber(), "queue",
						queue.getName(), false);
			}
		}
	}
}

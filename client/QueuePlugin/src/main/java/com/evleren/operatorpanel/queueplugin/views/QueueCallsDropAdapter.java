/*
 * Receives objects dropped on any QueueCallsPanel column or on its table, and turns each one into
 * a transferAction on the profile of the panel's queue. The branch is chosen by both the transfer
 * type and the runtime class of the dropped object, so a drop whose object does not match its type
 * is ignored. Every branch first requires the source to belong to a profile with the same name as
 * the queue's. It then passes the channel id, a source kind and source name, and the target kind
 * "queue" with the queue's name.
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
 * Drop target for the queue calls panel. A dropped call, queue channel, held call or conference
 * user becomes a transfer into the queue this panel shows.
 */
final class QueueCallsDropAdapter extends CustomTableDropAdapter {

	private QueueCallsPanel queueView;

	QueueCallsDropAdapter(QueueCallsPanel callView) {
		this.queueView = callView;
	}

	/**
	 * The target row is not used: the drop goes to the panel's queue whichever row it lands on.
	 */
	public void drop(TransferData type, Object target, Object object) {
		// With no queue on display, every drop is ignored.
		if (queueView.queue != null) {
			// For a call, the channel sent is its linked channel, and the source is named by the
			// extension's number.
			if (CallTransfer.getInstance().isSupportedType(type) && (object instanceof Call)) {
				Call call = (Call) object;
				// Transfers only happen within one profile. Profiles are matched by name, not by
				// reference.
				if (call.getExtension().getProfile().getName().equals(queueView.queue.getProfile().getName())) {
					queueView.queue.getProfile().transferAction(call.getLinkedChannelId(), "extension", call.getExtension().getExtension(),
							"queue", queueView.queue.getName(), false);
				}
			} else if (QueueCallTransfer.getInstance().isSupportedType(type) && (object instanceof QueueChannel)) {
				QueueChannel queueChannel = (QueueChannel) object;
				if (queueChannel.queue.getProfile().getName().equals(queueView.queue.getProfile().getName())) {
					// Reference check: dropping a channel back onto the queue it is already in
					// does nothing.
					if (queueChannel.queue != queueView.queue) {
						queueView.queue.getProfile().transferAction(queueChannel.id, "queue", queueChannel.queue.getName(), "queue",
								queueView.queue.getName(), false);
					}
				}
			} else if (HeldCallTransfer.getInstance().isSupportedType(type) && (object instanceof HeldCall)) {
				HeldCall heldCall = (HeldCall) object;
				if (heldCall.getProfile().getName().equals(queueView.queue.getProfile().getName())) {
					// A held call has no source location to pass, so an empty string goes in its
					// place.
					queueView.queue.getProfile().transferAction(heldCall.getId(), "hold", "", "queue", queueView.queue.getName(), false);
				}
			} else if (MeetMeUserCallTransfer.getInstance().isSupportedType(type) && (object instanceof MeetMeUser)) {
				// A conference user is moved out of its room, which is named by the room number.
				MeetMeUser meetMeUser = (MeetMeUser) object;
				if (meetMeUser.room.getProfile().getName().equals(queueView.queue.getProfile().getName())) {
					queueView.queue.getProfile().transferAction(meetMeUser.channelId, "meetMeRoom", meetMeUser.room.getNumber(), "queue",
							queueView.queue.getName(), false);
				}
			}
		}

	}

}

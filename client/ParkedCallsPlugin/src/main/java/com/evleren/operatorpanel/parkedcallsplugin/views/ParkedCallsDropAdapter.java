/*
 * Handles drops onto the parked-calls table by asking the view's profile to park the dropped call.
 * Four drop kinds are accepted, each needing both a matching transfer type and the matching data
 * class: an active call, a held call, a queue channel and a conference user. Each branch first
 * rejects items whose profile name differs from the view's, running a warning runnable
 * synchronously on the display thread. It then parks through transferAction, targeting the
 * selected originating extension.
 */
package com.evleren.operatorpanel.parkedcallsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.CallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.HeldCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.MeetMeUserCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.QueueCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.model.Call;
import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.HeldCall;
import com.evleren.operatorpanel.connectioncoreplugin.model.MeetMeRoom.MeetMeUser;
import com.evleren.operatorpanel.connectioncoreplugin.model.Queue.QueueChannel;
import com.evleren.operatorpanel.customtable.adapters.CustomTableDropAdapter;

import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.widgets.Display;

final class ParkedCallsDropAdapter extends CustomTableDropAdapter
{
	private ParkedCallsView view;

	ParkedCallsDropAdapter(ParkedCallsView view)
	{
		super();
		this.view = view;
	}

	@Override
	public final void drop(final TransferData dropTransferType, final Object dropRowObject, final Object dropData)
	{
		// The drop row is not used, so a call is parked the same way wherever it lands. A
		// supported transfer type carrying data of another class matches no branch, and the drop
		// does nothing.
		if (CallTransfer.getInstance().isSupportedType(dropTransferType) && ((dropData instanceof Call)))
		{
			Call call = (Call) dropData;

			// Profiles are compared by name, not identity. On a mismatch, syncExec runs the
			// warning on the UI thread and waits, and the method returns without parking.
			if (!call.getExtension().getProfile().getName().equals(
					view.profile.getName()))
			{
				Display.getDefault().syncExec(
						new CallTransferWarningRunnable(this));
				return;
			}

			Extension extension = view.profile
					.getSelectedOriginatingExtension();

			// With no originating extension selected, the drop is silently ignored, here and in
			// each branch below.
			if (extension != null)
			{
				// Arguments follow one pattern in all branches: channel or id, source kind, source
				// identifier, then "park" and the selected extension. For an active call, the
				// channel is the linked one and the source identifier is the call's own extension.
				view.profile.transferAction(call.getLinkedChannelId(), "extension", call.getExtension().getExtension(), "park", extension.getExtension(), false);
			}
		}
		else if (HeldCallTransfer.getInstance().isSupportedType(
				dropTransferType) && ((dropData instanceof HeldCall)))
		{
			HeldCall heldCall = (HeldCall) dropData;

			if (!heldCall.getProfile().getName().equals(
					view.profile.getName()))
			{
				Display.getDefault().syncExec(
						new HeldCallTransferWarningRunnable(this));
				return;
			}

			Extension extension = view.profile.getSelectedOriginatingExtension();

			if (extension != null)
			{
				// Held calls are identified by their held-call id, with an empty source
				// identifier.
				view.profile.transferAction(heldCall.getId(), "hold", "", "park", extension.getExtension(), false);
			}
		}
		else if (QueueCallTransfer.getInstance().isSupportedType(dropTransferType) && (dropData instanceof QueueChannel))
		{
			QueueChannel queueChannel = (QueueChannel) dropData;
			
			if (!queueChannel.queue.getProfile().getName().equals(view.profile.getName())) {
				Display.getDefault().syncExec(new QueueCallTransferWarningRunnable(this));
				return;
			}
			
			Extension extension = view.profile.getSelectedOriginatingExtension();
			
			if (extension != null) {
				// Queue channels use the queue name as source identifier, while conference users
				// below use the room number.
				view.profile.transferAction(queueChannel.id, "queue", queueChannel.queue.getName(), "park", extension.getExtension(), false);
			}
		}
		else if (MeetMeUserCallTransfer.getInstance().isSupportedType(dropTransferType) && (dropData instanceof MeetMeUser))
		{
			MeetMeUser meetMeUser = (MeetMeUser) dropData;

			if (!meetMeUser.room.getProfile().getName().equals(view.profile.getName())) {
				Display.getDefault().syncExec(new MeetMeUserTransferWarningRunnable(this));
				return;
			}

			Extension extension = view.profile.getSelectedOriginatingExtension();
			
			if (extension != null) {
				view.profile.transferAction(meetMeUser.channelId, "meetMeRoom", meetMeUser.room.getNumber(), "park", extension.getExtension(), false);
			}
		}
	}
}

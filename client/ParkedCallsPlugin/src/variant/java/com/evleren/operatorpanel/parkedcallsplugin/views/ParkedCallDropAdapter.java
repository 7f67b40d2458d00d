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

/**
 * The ParkedCallDropAdapter. This is used to manage the event
 * when a Call is dropped on this Table. It performs all validation
 * for the type of object dropped as well as the profile of the dropped
 * object.
 * @see CustomTableDropAdapter
 */
final class ParkedCallDropAdapter extends CustomTableDropAdapter {

	/* The view to manage. */
	private ParkedCallsView view;

	/**
	 * The Constructor
	 * @param view the view to manage
	 */
	ParkedCallDropAdapter(final ParkedCallsView view) {
		// drop accepts exactly four pairings, tested in this order: CallTransfer with a Call,
		// HeldCallTransfer with a HeldCall, QueueCallTransfer with a QueueChannel, and
		// MeetMeUserCallTransfer with a MeetMeUser. Any other pairing is ignored without feedback,
		// including a supported type that carries the wrong object. Each branch first compares the
		// source's profile name with the controller's name using case-sensitive equals. On a
		// mismatch a notifier runs through Display.syncExec, which blocks until the UI thread has
		// run it, and no transfer is made.
		super();
		// Even with a matching profile, the drop does nothing unless the controller has a selected
		// originating extension. The transfer is always a park to that extension and is never
		// silent; only the source details vary. A Call sends its linked channel id, "extension"
		// and its extension number. A held call sends its id, "hold" and an empty name. A queue
		// channel sends its id, "queue" and the queue name. A meet-me user sends its channel id,
		// "meetMeRoom" and the room number.
		this.view = view;
	}

	/**
	 * {@inheritDoc}
	 */
	public final void drop(final TransferData data1, final Object static_,
			final Object data2) {

		/* Regular Call type. */
		/* Check for a Supported Drag and Drop Type */
		if (CallTransfer.getInstance().isSupportedType(data1)
		/* Check if the Drop target is valid */
		&& data2 instanceof Call) {

			/* Cast to Call */
			final Call call = (Call) data2;

			/* If the Profile does not Match */
			if (!call.getExtension().getProfile().getName().equals(
					this.view.controller.getName())) {

				/* Notify the User that there was a mismatch. */
				Display.getDefault().syncExec(new CallDropMismatchNotifier(this));

				/* Return */
				return;

			}

			/* Get the Selected Extension */
			final Extension selected = this.view.controller
					.getSelectedOriginatingExtension();

			/* Only with a selected originating extension */
			if (selected != null) {

				/* Hand Off to the Controller. */
				this.view.controller.transferAction(call.getLinkedChannelId(),
				/* Calls will always be an extension */
				"extension",
				/* For the Extension */
				call.getExtension().getExtension(),
				/* Park Type */
				"park",
				/* Handed off to the selected originating extension */
				selected.getExtension(),
				/* never silent */
				false);

			}

		}
		/* Held Call Type. */
		/* Check for a Supported Drag and Drop Type */
		else if (HeldCallTransfer.getInstance().isSupportedType(data1)
		/* Check if the Drop target is valid */
		&& data2 instanceof HeldCall) {
			/* Cast to Call */
			final HeldCall call = (HeldCall) data2;

			/* If the Profile does not Match */
			if (!call.getProfile().getName().equals(this.view.controller.getName())) {

				/* Notify the User that there was a mismatch. */
				Display.getDefault().syncExec(new HeldCallDropMismatchNotifier(this));

				/* Return */
				return;

			}

			/* Get the Selected Extension */
			final Extension selected = this.view.controller
					.getSelectedOriginatingExtension();

			/* Only with a selected originating extension */
			if (selected != null) {

				/* Hand Off to the Controller. */
				this.view.controller.transferAction(call.getId(),
				/* The source is a held call */
				"hold",
				/* For the Extension (no destination) */
				"",
				/* Park */
				"park",
				/* Handed off to the selected originating extension */
				selected.getExtension(),
				/* never silent */
				false);
			}

		}
		/* Queue Call Type. */
		/* Check for a Supported Drag and Drop Type */
		else if (QueueCallTransfer.getInstance().isSupportedType(data1)
		/* Check if the Drop target is valid */
		&& data2 instanceof QueueChannel) {

			/* Cast to QueueChannel */
			final QueueChannel channel = (QueueChannel) data2;

			/* If the Profile does not Match */
			if (!channel.queue.getProfile().getName().equals(
					this.view.controller.getName())) {

				/* Notify the User that there was a mismatch. */
				Display.getDefault().syncExec(new QueueDropMismatchNotifier(this));

				/* Return */
				return;

			}

			/* Get the Selected Extension */
			final Extension selected = this.view.controller
					.getSelectedOriginatingExtension();

			/* Only with a selected originating extension */
			if (selected != null) {

				/* Hand Off to the Controller. */
				this.view.controller.transferAction(channel.id,
				/* The source is a queue channel */
				"queue",
				/* The name of the source queue. */
				channel.queue.getName(),
				/* Park */
				"park",
				/* Handed off to the selected originating extension */
				selected.getExtension(),
				/* never silent */
				false);
			}

		}
		/* Meet Me User Transfer Type. */
		/* Check for a Supported Drag and Drop Type */
		else if (MeetMeUserCallTransfer.getInstance().isSupportedType(data1)
		/* Check if the Drop target is valid */
		&& data2 instanceof MeetMeUser) {

			/* Cast to Meet Me User */
			final MeetMeUser user = (MeetMeUser) data2;

			/* If the Profile does not Match */
			if (!user.room.getProfile().getName().equals(this.view.controller.getName())) {

				/* Notify the User that there was a mismatch. */
				Display.getDefault().syncExec(new MeetMeDropMismatchNotifier(this));

				/* Return */
				return;

			}

			/* Get the Selected Extension */
			final Extension selected = this.view.controller
					.getSelectedOriginatingExtension();

			/* Only with a selected originating extension */
			if (selected != null) {

				/* Hand Off to the Controller. */
				this.view.controller.transferAction(user.channelId,
				/* The source is a conference room user */
				"meetMeRoom",
				/* The number of the source Conference Room */
				user.room.getNumber(),
				/* Park the Call */
				"park",
				/* Handed off to the selected originating extension */
				selected.getExtension(),
				/* never silent */
				false);
			}

		}
	}
}

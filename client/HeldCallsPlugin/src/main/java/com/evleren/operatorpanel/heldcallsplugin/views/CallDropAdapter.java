/*
 * Turns a drop on the held-calls table into a hold request: a plain call, a queue channel or a
 * conference-room user is sent through the view's controller to "hold" from the selected
 * originating extension. Each of the three branches checks that the transfer type and the element
 * class agree. It also checks that the item's profile name equals the controller's name and that
 * an originating extension is selected. When either check fails, a warning dialog opens and
 * nothing is transferred.
 */
package com.evleren.operatorpanel.heldcallsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.CallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.MeetMeUserCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.QueueCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.model.Call;
import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.MeetMeRoom.MeetMeUser;
import com.evleren.operatorpanel.connectioncoreplugin.model.Queue.QueueChannel;
import com.evleren.operatorpanel.customtable.adapters.CustomTableDropAdapter;
import com.evleren.operatorpanel.heldcallsplugin.Activator;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.dnd.TransferData;

final class CallDropAdapter extends CustomTableDropAdapter {
	private HeldCallsView view = null;

	CallDropAdapter( HeldCallsView parent ){
		this.view = parent;
	}

	public void drop( TransferData dataType, Object locationElement, Object droppedElement ) {
		if ( CallTransfer.getInstance().isSupportedType(dataType) && droppedElement instanceof Call ){
			Call call = (Call)droppedElement;
			// A call that is already on hold is ignored without any warning.
			if ( !call.isOnHold() ){
				Extension originating;
				// The originating extension is read only when the profile names match, because &&
				// stops at the first false. The same cross-profile warning is shown when no
				// extension is selected.
				if ( call.getExtension().getProfile().getName().equals( view.controller.getName() ) &&
						( originating = view.controller.getSelectedOriginatingExtension() ) != null ){
					// The source is given as type "extension" with the call's own extension
					// number, and the linked channel id, not the call itself, is what gets moved.
					view.controller.transferAction(
							call.getLinkedChannelId(),
							"extension",
							call.getExtension().getExtension(),
							"hold",
							originating.getExtension(),
							false );
				} else {
					MessageDialog.openWarning(
							Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(),
							Messages.HeldCallTable_cannot_perform_action_title,
							Messages.HeldCallTable_cannot_hold_calls_across_profiles );
				}
			}
		} else
		if ( QueueCallTransfer.getInstance().isSupportedType(dataType) && droppedElement instanceof QueueChannel ){
			// Queue channels are moved by their channel id, with the queue name as the source.
			QueueChannel call = (QueueChannel)droppedElement;
			Extension originating;
			if ( call.queue.getProfile().getName().equals( view.controller.getName() ) &&
					( originating = view.controller.getSelectedOriginatingExtension() ) != null ){
				view.controller.transferAction(
						call.id,
						"queue",
						call.queue.getName(),
						"hold",
						originating.getExtension(),
						false );
			} else {
				MessageDialog.openWarning(
						Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(),
						Messages.HeldCallTable_cannot_perform_action_title,
						Messages.HeldCallTable_cannot_hold_calls_across_profiles );
			}
		} else
		if ( MeetMeUserCallTransfer.getInstance().isSupportedType(dataType) && droppedElement instanceof MeetMeUser ){
			// Conference users are moved by their channel id, with the room number as the source.
			MeetMeUser call = (MeetMeUser)droppedElement;
			Extension originating;
			if ( call.room.getProfile().getName().equals( view.controller.getName() ) &&
					( originating = view.controller.getSelectedOriginatingExtension() ) != null ){
				view.controller.transferAction(
						call.channelId,
						"meetMeRoom",
						call.room.getNumber(),
						"hold",
						originating.getExtension(),
						false );
			} else {
				MessageDialog.openWarning(
						Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(),
						Messages.HeldCallTable_cannot_perform_action_title,
						Messages.HeldCallTable_cannot_hold_calls_across_profiles );
			}
		}
	}
}

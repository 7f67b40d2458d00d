/*
 * Handles a drop on the extensions table. It finds the extension behind the source object, then
 * picks an action from the transfer type and the target's class. A call target is transferred to
 * the source extension blindly, assisted, or through a pop-up choice. An extension target gets a
 * call originated between the two. Queue, held and meet-me items are transferred to the source
 * extension. Parked calls are unparked, and voice-mail items are listened to. Every branch first
 * requires both sides to have the same profile name.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.CallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.ExtensionTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.HeldCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.MeetMeUserCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.ParkedCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.QueueCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.VoiceMailTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.model.Call;
import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.HeldCall;
import com.evleren.operatorpanel.connectioncoreplugin.model.MeetMeRoom.MeetMeUser;
import com.evleren.operatorpanel.connectioncoreplugin.model.ParkedCall;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile.VoiceMailItem;
import com.evleren.operatorpanel.connectioncoreplugin.model.Queue.QueueChannel;
import com.evleren.operatorpanel.customtable.adapters.CustomTableDropAdapter;
import com.evleren.operatorpanel.otherextensionsplugin.Activator;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

final class TransferDropAdapter extends CustomTableDropAdapter {

	private OtherExtensionTable view;

	TransferDropAdapter(OtherExtensionTable view) {
		this.view = view;
	}

	@Override
	public void drop(TransferData transferType, Object source, Object target) {

		// Source must be an Extension or a Call; for a Call, its extension is the one the actions
		// use.
		Extension sourceExtension = null;
		if (source instanceof Extension) {
			sourceExtension = (Extension) source;
		} else {
			sourceExtension = ((Call) source).getExtension();
		}

		// At most one of these gets filled, by the first check matching both the transfer type and
		// the target's class. A supported type with a different target class falls through to the
		// later checks.
		Call targetCall = null;
		Extension targetExtension = null;
		HeldCall targetHeldCall = null;
		ParkedCall targetParkedCall = null;
		QueueChannel targetQueueCall = null;
		MeetMeUser targetMeetMeUser = null;
		VoiceMailItem targetVoiceMailItem = null;

		if (CallTransfer.getInstance().isSupportedType(transferType)
				&& target instanceof Call) {

			targetCall = (Call) target;
			// Both sides must share a profile name, and the call must not belong to this very
			// extension object; otherwise the branch ends without acting.
			if (targetCall.getExtension().getProfile().getName().equals(
					sourceExtension.getProfile().getName())
					&& sourceExtension != targetCall.getExtension()) {
				// Single Call transfer
				String transferType1 = Activator.getDefault()
						.getPreferenceStore().getString("transferType");
				// The transferType preference picks the mode: "assisted" transfers at once with
				// the assisted flag, and "ask" pops up a menu. Any other value, or a call whose
				// extension is not among the profile's local extensions, gets a blind transfer.
				if (transferType1.equals("assisted")
						&& view.profile.getLocalExtensions().containsKey(
								targetCall.getExtension().getExtension())) {

					sourceExtension.getProfile().transferAction(
							targetCall.getLinkedChannelId(), "extension",
							targetCall.getExtension().getExtension(),
							"extension", sourceExtension.getExtension(), true);
					return;
				} else if (transferType1.equals("ask")
						&& view.profile.getLocalExtensions().containsKey(
								targetCall.getExtension().getExtension())) {

					// A new shell on the default display hosts the pop-up; the chosen item's
					// listener performs the transfer, so drop returns here without acting.
					Shell shell = new Shell(Display.getDefault());

					Menu menu = new Menu(shell, SWT.POP_UP);

					MenuItem item1 = new MenuItem(menu, SWT.PUSH);
					item1
							.setText(Messages.SingleCallExtensionBoxController_blind_transfer);
					item1.addSelectionListener(new BlindTransferSelectionListener(
							this, sourceExtension, targetCall));

					MenuItem item0 = new MenuItem(menu, SWT.PUSH);
					item0
							.setText(Messages.SingleCallExtensionBoxController_assisted_transfer);
					item0.addSelectionListener(new AttendedTransferSelectionListener(
							this, sourceExtension, targetCall));
					menu.setVisible(true);
					return;
				} else {
					sourceExtension.getProfile().transferAction(
							targetCall.getLinkedChannelId(), "extension",
							targetCall.getExtension().getExtension(),
							"extension", sourceExtension.getExtension(), false);
				}
				return;
			}
		} else if (ExtensionTransfer.getInstance().isSupportedType(transferType)
				&& target instanceof Extension) {

			targetExtension = (Extension) target;
			// Extensions are compared by number string here, so two objects with the same number
			// count as one and no call is originated.
			if (sourceExtension.getProfile().getName().equals(
					targetExtension.getProfile().getName())
					&& !sourceExtension.getExtension().equals(
							targetExtension.getExtension())) {
				// Originate a call between the two extensions
				sourceExtension.getProfile().originateInsideAction(
						targetExtension.getExtension(),
						sourceExtension.getExtension(), false);
			}
			return;
		} else if (QueueCallTransfer.getInstance().isSupportedType(transferType)
				&& target instanceof QueueChannel) {

			targetQueueCall = (QueueChannel) target;
			// The queued call's channel is transferred with the queue name as its location; a
			// queue on another profile is ignored.
			if (targetQueueCall.queue.getProfile().getName().equals(
					sourceExtension.getProfile().getName())) {

				// Queue transfer
				sourceExtension.getProfile().transferAction(targetQueueCall.id,
						"queue", targetQueueCall.queue.getName(), "extension",
						sourceExtension.getExtension(), false);
			}
			return;
		} else if (HeldCallTransfer.getInstance().isSupportedType(transferType)
				&& target instanceof HeldCall) {

			targetHeldCall = (HeldCall) target;
			// Held calls go by id with the "hold" kind and an empty location string.
			if (targetHeldCall.getProfile().getName().equals(
					sourceExtension.getProfile().getName())) {

				// Held call transfer
				sourceExtension.getProfile().transferAction(
						targetHeldCall.getId(), "hold", "", "extension",
						sourceExtension.getExtension(), false);
			}
			return;
		} else if (ParkedCallTransfer.getInstance().isSupportedType(transferType)
				&& target instanceof ParkedCall) {

			targetParkedCall = (ParkedCall) target;
			// Unlike the other branches, a parked call on another profile brings up a warning
			// dialog instead of being silently ignored.
			if (targetParkedCall.getProfile().getName().equals(
					sourceExtension.getProfile().getName())) {
				// Unpark
				sourceExtension.getProfile().unparkCallAction(
						sourceExtension.getExtension(),
						targetParkedCall.getLotNumber());
			} else {
				// Transferring between 2 different profiles is not allowed
				MessageDialog
						.openWarning(
								Activator.getDefault().getWorkbench()
										.getActiveWorkbenchWindow().getShell(),
								Messages.OtherExtensionSingleCallBox_cannot_perform_action_title,
								Messages.OtherExtensionSingleCallBox_cannot_transfer_calls_across_profiles_body);
			}
			return;
		} else if (MeetMeUserCallTransfer.getInstance().isSupportedType(
				transferType)
				&& target instanceof MeetMeUser) {

			targetMeetMeUser = (MeetMeUser) target;
			// The user's channel is transferred with the room number as its location, for the same
			// profile only.
			if (targetMeetMeUser.room.getProfile().getName().equals(
					sourceExtension.getProfile().getName())) {
				// MeetMeUser transfer
				sourceExtension.getProfile().transferAction(
						targetMeetMeUser.channelId, "meetMeRoom",
						targetMeetMeUser.room.getNumber(), "extension",
						sourceExtension.getExtension(), false);
			}
			return;
		} else if (VoiceMailTransfer.getInstance().isSupportedType(transferType)
				&& target instanceof VoiceMailItem) {

			targetVoiceMailItem = (VoiceMailItem) target;
			if (targetVoiceMailItem.profile.getName().equals(
					sourceExtension.getProfile().getName())) {

				// Voice Mail transfer
				String folder = null;
				// Maps the folder enum to its lowercase name; for example, WORK becomes "work". A
				// value outside these five cases leaves folder null.
				switch (targetVoiceMailItem.folder) {
				case INBOX:
					folder = "inbox";
					break;
				case OLD:
					folder = "old";
					break;
				case WORK:
					folder = "work";
					break;
				case FAMILY:
					folder = "family";
					break;
				case FRIENDS:
					folder = "friends";
					break;
				}

				// Requests listening from the source extension, passing the item's mailbox
				// extension, the folder name and the message id.
				sourceExtension.getProfile().listenToVoiceMailAction(
						sourceExtension.getExtension(),
						targetVoiceMailItem.extension, folder,
						targetVoiceMailItem.id);
			}
			return;
		}

	}

}

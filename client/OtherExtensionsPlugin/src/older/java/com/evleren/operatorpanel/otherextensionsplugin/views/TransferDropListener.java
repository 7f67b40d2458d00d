/*
 * Reacts to drops on an extension box and turns each dropped item into a profile action aimed at
 * the box's extension. Drops on the extension itself, on its cellphone and on its voicemail arrive
 * through the three listener methods. Each method checks the transfer type together with the model
 * class of the payload. It then requires the item to belong to the same profile as the box,
 * compared by profile name, and calls transferAction or a related profile action. For calls, a
 * "transferType" preference chooses between blind and assisted transfer, or asks the user through
 * a popup menu.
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
import com.evleren.operatorpanel.otherextensionsplugin.Activator;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

/**
 * Handles items dropped onto an extension box: onto the extension itself, onto
 * its cellphone or onto its voicemail.
 */
final class TransferDropListener implements ExtensionChangeListener {
	/**
	 * Supplies the target box, whose profile receives every action, and the context whose local
	 * extensions decide whether assisted transfer is possible.
	 */
	final ExtensionBoxController owner;

	TransferDropListener(ExtensionBoxController owner) {
		this.owner = owner;
	}

	/** Drop onto the extension. */
	public final void onItemAdded(DropEvent event) {
		Call call;
		// The branches are tried in order; the first one whose transfer type is supported and
		// whose payload has the matching class handles the drop. A drop that matches no branch
		// does nothing.
		if (CallTransfer.getInstance().isSupportedType(event.transferData)
				&& event.data instanceof Call) {
			call = (Call) event.data;
			// The call must come from the same profile and must not belong to this very box; the
			// box check compares references. Otherwise the drop is silently ignored.
			if (call.getExtension().getProfile().getName().equals(
					owner.box.getProfile().getName())
					&& owner.box != call.getExtension()) {
				// The stored preference chooses the mode. "assisted" and "ask" take effect only
				// when the call's extension is local; otherwise control falls to a blind transfer.
				// For example, "ask" with a non-local source extension ends in the last branch,
				// with false.
				String transferType = Activator.getDefault()
						.getPreferenceStore().getString("transferType");
				if (transferType.equals("assisted")
						&& owner.context.getLocalExtensions().containsKey(
								call.getExtension().getExtension())) {
					// The arguments are: the channel linked to the call, the source kind and
					// number, the target kind and this box's number, then true for an assisted
					// transfer.
					owner.box.getProfile().transferAction(
							call.getLinkedChannelId(),
							"extension",
							call.getExtension().getExtension(),
							"extension",
							owner.box.getExtension(), true);
				} else if (transferType.equals("ask")
						&& owner.context.getLocalExtensions().containsKey(
								call.getExtension().getExtension())) {
					// For "ask", a new popup offers blind or assisted; the transfer starts only
					// when the user picks an item. Each adapter receives this listener and the
					// dropped call.
					Shell shell = new Shell(Display.getDefault());
					Menu menu = new Menu(shell, SWT.POP_UP);

					MenuItem blind = new MenuItem(menu, SWT.PUSH);
					blind
							.setText(Messages.SingleCallExtensionBoxController_blind_transfer);
					blind
							.addSelectionListener(new BlindTransferSelectionAdapter(
									this, call));

					MenuItem assisted = new MenuItem(menu, SWT.PUSH);
					assisted
							.setText(Messages.SingleCallExtensionBoxController_assisted_transfer);
					assisted
							.addSelectionListener(new AssistedTransferSelectionAdapter(
									this, call));
					menu.setVisible(true);

				} else {
					// Blind transfer, taken for "blind", unknown or empty preference values, and
					// for non-local source extensions.
					owner.box.getProfile().transferAction(
							call.getLinkedChannelId(),
							"extension",
							call.getExtension().getExtension(),
							"extension",
							owner.box.getExtension(), false);
				}
			}

		} else if (ExtensionTransfer.getInstance().isSupportedType(
				event.transferData)
				&& event.data instanceof Extension) {
			Extension ext = (Extension) event.data;
			// Extensions are compared by their number strings, so dropping an extension on its own
			// box does nothing.
			if (ext.getProfile().getName().equals(
					owner.box.getProfile().getName())
					&& !owner.box.getExtension()
							.equals(ext.getExtension())) {
				// Originates from the dropped extension's profile, from that extension to this
				// box's extension.
				ext.getProfile().originateInsideAction(ext.getExtension(),
						owner.box.getExtension(), false);
			}
		} else if (QueueCallTransfer.getInstance().isSupportedType(
				event.transferData)
				&& event.data instanceof QueueChannel) {
			QueueChannel channel = (QueueChannel) event.data;
			// A queue channel is moved by its channel id, with the queue name as the source; from
			// another profile the drop is ignored without a message.
			if (channel.queue.getProfile().getName().equals(
					owner.box.getProfile().getName()))
				owner.box.getProfile().transferAction(channel.id, "queue",
						channel.queue.getName(), "extension",
						owner.box.getExtension(), false);
		} else if (HeldCallTransfer.getInstance().isSupportedType(
				event.transferData)
				&& event.data instanceof HeldCall) {
			HeldCall heldCall = (HeldCall) event.data;
			// A held call is identified by its id alone; its source name is passed as an empty
			// string.
			if (heldCall.getProfile().getName().equals(
					owner.box.getProfile().getName()))
				owner.box.getProfile().transferAction(heldCall.getId(),
						"hold", "", "extension",
						owner.box.getExtension(), false);
		} else if (ParkedCallTransfer.getInstance().isSupportedType(
				event.transferData)
				&& event.data instanceof ParkedCall) {
			ParkedCall parkedCall = (ParkedCall) event.data;
			// A parked call is unparked into this extension by lot number rather than transferred.
			// A parked call from another profile is the only mismatch in this method that shows a
			// warning.
			if (parkedCall.getProfile().getName().equals(
					owner.box.getProfile().getName()))
				owner.box.getProfile().unparkCallAction(
						owner.box.getExtension(), parkedCall.getLotNumber());
			else
				MessageDialog
						.openWarning(
								Activator.getDefault().getWorkbench()
										.getActiveWorkbenchWindow().getShell(),
								Messages.OtherExtensionSingleCallBox_cannot_perform_action_title,
								Messages.OtherExtensionSingleCallBox_cannot_transfer_calls_across_profiles_body);
		} else if (MeetMeUserCallTransfer.getInstance().isSupportedType(
				event.transferData)
				&& event.data instanceof MeetMeUser) {
			MeetMeUser meetMeUser = (MeetMeUser) event.data;
			// A MeetMe participant is moved by its channel id, with the room number as the source.
			if (meetMeUser.room.getProfile().getName().equals(
					owner.box.getProfile().getName()))
				owner.box.getProfile().transferAction(meetMeUser.channelId,
						"meetMeRoom", meetMeUser.room.getNumber(),
						"extension", owner.box.getExtension(), false);

		} else if (VoiceMailTransfer.getInstance().isSupportedType(
				event.transferData)
				&& event.data instanceof VoiceMailItem) {
			VoiceMailItem item = (VoiceMailItem) event.data;
			if (item.profile.getName().equals(owner.box.getProfile().getName())) {
				// The folder enum is mapped to a lower-case name; a value outside the five cases
				// leaves folder null, and null is passed on.
				String folder = null;
				switch (item.folder) {
				case INBOX:
					folder = "inbox"; //$NON-NLS-1$
					break;
				case OLD:
					folder = "old"; //$NON-NLS-1$
					break;
				case WORK:
					folder = "work"; //$NON-NLS-1$
					break;
				case FAMILY:
					folder = "family"; //$NON-NLS-1$
					break;
				case FRIENDS:
					folder = "friends"; //$NON-NLS-1$
					break;
				}
				// Asks the profile to let this box's extension listen to the message, identified
				// by its mailbox extension, folder and id.
				owner.box.getProfile().listenToVoiceMailAction(
						owner.box.getExtension(), item.extension, folder,
						item.id);
			}
		}
	}

	/** Drop onto the extension's cellphone. */
	public final void onItemUpdated(DropEvent event) {
		// Same checks as a drop on the extension, except that the target kind is "cellphone".
		if (CallTransfer.getInstance().isSupportedType(event.transferData)
				&& event.data instanceof Call) {
			Call call = (Call) event.data;
			if (call.getExtension().getProfile().getName().equals(
					owner.box.getProfile().getName())
					&& owner.box != call.getExtension()) {
				String transferType = Activator.getDefault()
						.getPreferenceStore().getString("transferType");
				// As on the extension, assisted and ask require the call's extension to be local.
				if (transferType.equals("assisted")
						&& owner.context.getLocalExtensions().containsKey(
								call.getExtension().getExtension())) {
					owner.box.getProfile().transferAction(
							call.getLinkedChannelId(),
							"extension",
							call.getExtension().getExtension(),
							"cellphone",
							owner.box.getExtension(), true);
				} else if (transferType.equals("ask")
						&& owner.context.getLocalExtensions().containsKey(
								call.getExtension().getExtension())) {
					Shell shell = new Shell(Display.getDefault());
					Menu menu = new Menu(shell, SWT.POP_UP);

					MenuItem blind = new MenuItem(menu, SWT.PUSH);
					blind
							.setText(Messages.SingleCallExtensionBoxController_blind_transfer);
					blind
							.addSelectionListener(new CellphoneBlindTransferSelectionAdapter(
									this, call));

					MenuItem assisted = new MenuItem(menu, SWT.PUSH);
					assisted
							.setText(Messages.SingleCallExtensionBoxController_assisted_transfer);
					assisted
							.addSelectionListener(new CellphoneAssistedTransferSelectionAdapter(
									this, call));
					menu.setVisible(true);

				} else if (owner.context
						.getLocalExtensions().containsKey(
								call.getExtension().getExtension())) {
					owner.box.getProfile().transferAction(
							call.getLinkedChannelId(),
							"extension",
							call.getExtension().getExtension(),
							"cellphone",
							owner.box.getExtension(), false);
				}
			}
		} else if (HeldCallTransfer.getInstance().isSupportedType(
				event.transferData)
				&& event.data instanceof HeldCall) {
			// Held calls, queue channels and MeetMe participants go to the cellphone in the same
			// way as on the extension. A mismatched profile is ignored without a message.
			HeldCall heldCall = (HeldCall) event.data;
			if (heldCall.getProfile().getName().equals(
					owner.box.getProfile().getName()))
				owner.box.getProfile().transferAction(heldCall.getId(),
						"hold", "", "cellphone",
						owner.box.getExtension(), false);
		} else if (QueueCallTransfer.getInstance().isSupportedType(
				event.transferData)
				&& event.data instanceof QueueChannel) {
			QueueChannel channel = (QueueChannel) event.data;
			if (channel.queue.getProfile().getName().equals(
					owner.box.getProfile().getName()))
				owner.box.getProfile().transferAction(channel.id, "queue",
						channel.queue.getName(), "cellphone",
						owner.box.getExtension(), false);
		} else if (MeetMeUserCallTransfer.getInstance().isSupportedType(
				event.transferData)
				&& event.data instanceof MeetMeUser) {
			MeetMeUser meetMeUser = (MeetMeUser) event.data;
			if (meetMeUser.room.getProfile().getName().equals(
					owner.box.getProfile().getName()))
				owner.box.getProfile().transferAction(meetMeUser.channelId,
						"meetMeRoom", meetMeUser.room.getNumber(),
						"cellphone", owner.box.getExtension(),
						false);

		}
	}

	/** Drop onto the extension's voicemail. */
	public final void onItemRemoved(DropEvent event) {
		// Calls, held calls and queue channels from another profile show a warning here; MeetMe
		// participants and voicemail items from another profile are ignored without one.
		if (CallTransfer.getInstance().isSupportedType(event.transferData)
				&& event.data instanceof Call) {
			Call call = (Call) event.data;
			// There is no same-box or local-extension check here, so a call on this box's own
			// extension can be sent to its voicemail.
			if (call.getExtension().getProfile().getName().equals(
					owner.box.getProfile().getName()))
				owner.box.getProfile().transferAction(
						call.getLinkedChannelId(),
						"extension",
						call.getExtension().getExtension(),
						"voicemail", owner.box.getExtension(),
						false);
			else
				MessageDialog
						.openWarning(
								Activator.getDefault().getWorkbench()
										.getActiveWorkbenchWindow().getShell(),
								Messages.OtherExtensionSingleCallBox_cannot_perform_action_title,
								Messages.OtherExtensionSingleCallBox_cannot_transfer_calls_across_profiles_body);
		} else if (HeldCallTransfer.getInstance().isSupportedType(
				event.transferData)
				&& event.data instanceof HeldCall) {
			HeldCall heldCall = (HeldCall) event.data;
			if (heldCall.getProfile().getName().equals(
					owner.box.getProfile().getName()))
				owner.box.getProfile().transferAction(heldCall.getId(),
						"hold", "", "voicemail",
						owner.box.getExtension(), false);
			else
				MessageDialog
						.openWarning(
								Activator.getDefault().getWorkbench()
										.getActiveWorkbenchWindow().getShell(),
								Messages.OtherExtensionSingleCallBox_cannot_perform_action_title,
								Messages.OtherExtensionSingleCallBox_cannot_transfer_calls_across_profiles_body);
		} else if (QueueCallTransfer.getInstance().isSupportedType(
				event.transferData)
				&& event.data instanceof QueueChannel) {
			QueueChannel channel = (QueueChannel) event.data;
			if (channel.queue.getProfile().getName().equals(
					owner.box.getProfile().getName()))
				owner.box.getProfile().transferAction(channel.id, "queue",
						channel.queue.getName(), "voicemail",
						owner.box.getExtension(), false);
			else
				MessageDialog
						.openWarning(
								Activator.getDefault().getWorkbench()
										.getActiveWorkbenchWindow().getShell(),
								Messages.OtherExtensionSingleCallBox_cannot_perform_action_title,
								Messages.OtherExtensionSingleCallBox_cannot_transfer_calls_across_profiles_body);
		} else if (MeetMeUserCallTransfer.getInstance().isSupportedType(
				event.transferData)
				&& event.data instanceof MeetMeUser) {
			MeetMeUser meetMeUser = (MeetMeUser) event.data;
			if (meetMeUser.room.getProfile().getName().equals(
					owner.box.getProfile().getName()))
				owner.box.getProfile().transferAction(meetMeUser.channelId,
						"meetMeRoom", meetMeUser.room.getNumber(),
						"voicemail", owner.box.getExtension(),
						false);

		} else if (VoiceMailTransfer.getInstance().isSupportedType(
				event.transferData)
				&& event.data instanceof VoiceMailItem) {
			VoiceMailItem item = (VoiceMailItem) event.data;
			// A message is forwarded only to another extension; dropping it on its own extension's
			// voicemail does nothing.
			if (item.profile.getName().equals(owner.box.getProfile().getName())
					&& !item.extension.equals(owner.box.getExtension())) {
				String folder = null;
				// Same folder mapping as a drop on the extension; an unmatched value passes null.
				switch (item.folder) {
				case INBOX:
					folder = "inbox"; //$NON-NLS-1$
					break;
				case OLD:
					folder = "old"; //$NON-NLS-1$
					break;
				case WORK:
					folder = "work"; //$NON-NLS-1$
					break;
				case FAMILY:
					folder = "family"; //$NON-NLS-1$
					break;
				case FRIENDS:
					folder = "friends"; //$NON-NLS-1$
					break;
				}
				// Forwards from the item's mailbox extension to this box's extension, keeping the
				// same folder and message id.
				owner.box.getProfile().forwardVoiceMailAction(
						item.extension, owner.box.getExtension(), folder,
						item.id);
			}
		}
	}
}

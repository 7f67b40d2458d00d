/*
 * The drop method picks a branch by checking the transfer type and the runtime class of the
 * dragged object together. Every branch first requires that the source and the panel's extension
 * belong to profiles with the same name. It then issues a single profile action that names the
 * source by its kind, such as queue, hold or meetMeRoom, and names this panel's extension as the
 * destination.
 */
package com.evleren.operatorpanel.queueplugin.views;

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

import org.eclipse.swt.dnd.TransferData;

/**
 * Drop target for the member calls panel. Each supported object dropped becomes an action toward
 * the panel's extension: an originate, transfer, unpark or voicemail playback.
 */
final class ExtensionDropAdapter extends CustomTableDropAdapter {

	private MemberCallsPanel queueTab;

	ExtensionDropAdapter(MemberCallsPanel queueTab2) {
		this.queueTab = queueTab2;
	}

	public void drop(TransferData transferData, Object targetObject, Object sourceObject) {

		// With no extension bound to the panel, every drop is ignored.
		if (queueTab.extension != null) {
			if (ExtensionTransfer.getInstance().isSupportedType(transferData) && (sourceObject instanceof Extension)) {
				Extension extension = (Extension) sourceObject;
				// The profile check compares names rather than object identity, so actions are
				// only sent within one server profile.
				if (extension.getProfile().getName().equals(queueTab.extension.getProfile().getName())) {
					// Dropping one extension on another places a call from the dragged extension
					// to the panel's extension, using the dragged extension's profile.
					extension.getProfile().originateInsideAction(extension.getExtension(), queueTab.extension.getExtension(), false);
				}
			} else if (CallTransfer.getInstance().isSupportedType(transferData) && (sourceObject instanceof Call)) {
				Call call = (Call) sourceObject;
				if (call.getExtension().getProfile().getName().equals(queueTab.extension.getProfile().getName())) {
					// This is a reference comparison: dropping a call on the panel of the
					// extension it already belongs to does nothing.
					if (queueTab.extension != call.getExtension()) {

						// The linked channel id is transferred, not the call's own id, so the far
						// party is the one moved to this extension.
						queueTab.extension.getProfile().transferAction(call.getLinkedChannelId(), "extension", call.getExtension().getExtension(),
								"extension", queueTab.extension.getExtension(), false);
					}
				}
			} else if (QueueCallTransfer.getInstance().isSupportedType(transferData) && (sourceObject instanceof QueueChannel)) {
				QueueChannel queueChannel = (QueueChannel) sourceObject;
				if (queueChannel.queue.getProfile().getName().equals(queueTab.extension.getProfile().getName())) {
					queueTab.extension.getProfile().transferAction(queueChannel.id, "queue", queueChannel.queue.getName(), "extension",
							queueTab.extension.getExtension(), false);
				}
			} else if (HeldCallTransfer.getInstance().isSupportedType(transferData) && (sourceObject instanceof HeldCall)) {
				HeldCall heldCall = (HeldCall) sourceObject;
				if (heldCall.getProfile().getName().equals(queueTab.extension.getProfile().getName())) {
					// Held calls are identified by their id alone, so the source name is passed as
					// an empty string.
					queueTab.extension.getProfile().transferAction(heldCall.getId(), "hold", "", "extension",
							queueTab.extension.getExtension(), false);
				}
			} else if (ParkedCallTransfer.getInstance().isSupportedType(transferData) && (sourceObject instanceof ParkedCall)) {
				ParkedCall parkedCall = (ParkedCall) sourceObject;
				if (parkedCall.getProfile().getName().equals(queueTab.extension.getProfile().getName())) {
					// Parked calls are picked up by lot number from this extension rather than
					// transferred.
					queueTab.extension.getProfile().unparkCallAction(queueTab.extension.getExtension(), parkedCall.getLotNumber());
				}
			} else if (MeetMeUserCallTransfer.getInstance().isSupportedType(transferData) && (sourceObject instanceof MeetMeUser)) {
				MeetMeUser meetMeUser = (MeetMeUser) sourceObject;
				if (meetMeUser.room.getProfile().getName().equals(queueTab.extension.getProfile().getName())) {
					queueTab.extension.getProfile().transferAction(meetMeUser.channelId, "meetMeRoom", meetMeUser.room.getNumber(),
							"extension", queueTab.extension.getExtension(), false);
				}
			} else if (VoiceMailTransfer.getInstance().isSupportedType(transferData) && (sourceObject instanceof VoiceMailItem)) {
				VoiceMailItem item = (VoiceMailItem) sourceObject;
				if (item.profile.getName().equals(queueTab.extension.getProfile().getName())) {
					// Folder names are the lower-case forms of the enum constants. Any other
					// folder value leaves folderName null, and that null is passed on to the
					// playback action.
					String folderName = null;
					switch (item.folder) {
					case INBOX:
						folderName = "inbox";
						break;
					case OLD:
						folderName = "old";
						break;
					case WORK:
						folderName = "work";
						break;
					case FAMILY:
						folderName = "family";
						break;
					case FRIENDS:
						folderName = "friends";
						break;
					default:
						break;
					}

					// Plays the dropped message (owner extension, folder and message id) on the
					// panel's extension.
					queueTab.extension.getProfile().listenToVoiceMailAction(queueTab.extension.getExtension(), item.extension, folderName, item.id);
				}
			}
		}
	}
}

/*
 * Turns items dropped on an extension's call box into telephony actions on that extension's
 * profile. Three entry points cover drops aimed at the extension itself, its cell phone and its
 * voice mail. Each entry point tests the event's transfer type together with the runtime class of
 * the dropped data, in a fixed order, and acts on the first match. An action is issued only when
 * the dropped item's profile name equals the extension's profile name, and on a mismatch some
 * branches show a warning dialog while others do nothing. Most branches call transferAction with a
 * source kind and number and a destination kind and this extension's number, while parked calls
 * and voice-mail items use dedicated profile actions.
 */
package com.evleren.operatorpanel.localextensionplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.CallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.HeldCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.MeetMeUserCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.ParkedCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.QueueCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.VoiceMailTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.model.Call;
import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.HeldCall;
import com.evleren.operatorpanel.connectioncoreplugin.model.MeetMeRoom;
import com.evleren.operatorpanel.connectioncoreplugin.model.ParkedCall;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;
import com.evleren.operatorpanel.connectioncoreplugin.model.Queue;
import com.evleren.operatorpanel.localextensionplugin.Activator;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Handles drag and drop
 */
final class ExtensionTransferDropHandler implements DropListener {

    /**
     * The target of every action; its profile both decides whether a drop is accepted and carries
     * out the request.
     */
    private final Extension extension;

    ExtensionTransferDropHandler(ExtensionPanel panel, Extension extension) {
        this.extension = extension;
    }

    /**
     * Handles a drop on the extension itself. It accepts a live call, a queue channel, a held
     * call, a parked call, a conference user or a voice-mail item, and ignores any other data.
     */
    public final void transferToExtension(CanvasDropEvent event) {
        // Both tests are needed: the transfer type must match and the data must be of the expected
        // class before the cast that follows.
        if (CallTransfer.getInstance().isSupportedType(event.transferData) && event.data instanceof Call) {
            Call call = (Call) event.data;
            // Profiles are matched by name, not identity, and a call from another profile is
            // ignored here without any message.
            if (call.getExtension().getProfile().getName().equals(extension.getProfile().getName())) {
                // Reference comparison skips the transfer when a call is dropped back onto the
                // extension it is already on.
                if (extension != call.getExtension()) {
                    // The call's linked channel id is what gets moved, with its current extension
                    // number given as the source.
                    extension.getProfile().transferAction(call.getLinkedChannelId(), "extension", call.getExtension().getExtension(), "extension", extension.getExtension(), false);//$NON-NLS-1$ //$NON-NLS-2$
                }
            }
        } else if (QueueCallTransfer.getInstance().isSupportedType(event.transferData) && event.data instanceof Queue.QueueChannel) {
            Queue.QueueChannel queueChannel = (Queue.QueueChannel) event.data;
            if (queueChannel.queue.getProfile().getName().equals(extension.getProfile().getName())) {
                // A queued caller is named by its channel id, with its queue's name as the source.
                extension.getProfile().transferAction(queueChannel.id, "queue", queueChannel.queue.getName(), "extension", extension.getExtension(), false);//$NON-NLS-1$ //$NON-NLS-2$
            }
        } else if (HeldCallTransfer.getInstance().isSupportedType(event.transferData) && event.data instanceof HeldCall) {
            HeldCall heldCall = (HeldCall) event.data;
            if (heldCall.getProfile().getName().equals(extension.getProfile().getName())) {
                // A held call has no source number, so an empty string is passed in that position.
                extension.getProfile().transferAction(heldCall.getId(), "hold", "", "extension", extension.getExtension(), false);//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            }
        } else if (ParkedCallTransfer.getInstance().isSupportedType(event.transferData) && event.data instanceof ParkedCall) {
            ParkedCall parkedCall = (ParkedCall) event.data;
            if (parkedCall.getProfile().getName().equals(extension.getProfile().getName())) {
                // Unparking is keyed by lot number rather than channel id, and this is the only
                // branch in this method that warns on a profile mismatch.
                extension.getProfile().unparkCallAction(extension.getExtension(), parkedCall.getLotNumber());
            } else {
                // The warning dialog is parented on the shell of the active workbench window.
                Shell shell = Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell();
                MessageDialog.openWarning(shell, Messages.LocalExtensionSingleCallBox_could_not_perform_action_title, Messages.LocalExtensionMultiCallBox_cannot_transfer_calls_across_profiles_body);
            }
        } else if (MeetMeUserCallTransfer.getInstance().isSupportedType(event.transferData) && event.data instanceof MeetMeRoom.MeetMeUser) {
            MeetMeRoom.MeetMeUser meetMeUser = (MeetMeRoom.MeetMeUser) event.data;
            if (meetMeUser.room.getProfile().getName().equals(extension.getProfile().getName())) {
                // A conference user is identified by its channel id, with its room number as the
                // source.
                extension.getProfile().transferAction(meetMeUser.channelId, "meetMeRoom", meetMeUser.room.getNumber(), "extension", extension.getExtension(), false);//$NON-NLS-1$ //$NON-NLS-2$
            }
        } else if (VoiceMailTransfer.getInstance().isSupportedType(event.transferData) && event.data instanceof Profile.VoiceMailItem) {
            Profile.VoiceMailItem voiceMailItem = (Profile.VoiceMailItem) event.data;
            // Here the voice-mail item's own profile field is compared, rather than a profile
            // reached through an extension.
            if (voiceMailItem.profile.getName().equals(extension.getProfile().getName())) {
                String folder = null;
                // Maps the folder enum to the lowercase name passed to the profile, so OLD becomes
                // old and FRIENDS becomes friends.
                switch (voiceMailItem.folder) {
                    case INBOX:
                        folder = "inbox";//$NON-NLS-1$
                        break;
                    case OLD:
                        folder = "old";//$NON-NLS-1$
                        break;
                    case WORK:
                        folder = "work";//$NON-NLS-1$
                        break;
                    case FAMILY:
                        folder = "family";//$NON-NLS-1$
                        break;
                    case FRIENDS:
                        folder = "friends";//$NON-NLS-1$
                        break;
                    // Any other folder value leaves folder null, and that null is passed on to the
                    // profile action.
                    default:
                        break;
                }
                // Asks the profile to let this extension listen to the message identified by its
                // owning extension, folder and id.
                extension.getProfile().listenToVoiceMailAction(extension.getExtension(), voiceMailItem.extension, folder, voiceMailItem.id);
            }
        }
    }

    /**
     * Sends an item to this extension's cell phone using the same source encoding as
     * transferToExtension, with destination kind cellphone. Parked calls and voice-mail items are
     * not handled, and a profile mismatch does nothing.
     */
    public final void transferToCellphone(CanvasDropEvent event) {
        if (CallTransfer.getInstance().isSupportedType(event.transferData) && event.data instanceof Call) {
            Call call = (Call) event.data;
            // Unlike transferToExtension, there is no check against a call that is already on this
            // extension.
            if (call.getExtension().getProfile().getName().equals(extension.getProfile().getName())) {
                extension.getProfile().transferAction(call.getLinkedChannelId(), "extension", call.getExtension().getExtension(), "cellphone", extension.getExtension(), false);//$NON-NLS-1$ //$NON-NLS-2$
            }
        } else if (HeldCallTransfer.getInstance().isSupportedType(event.transferData) && event.data instanceof HeldCall) {
            HeldCall heldCall = (HeldCall) event.data;
            if (heldCall.getProfile().getName().equals(extension.getProfile().getName())) {
                extension.getProfile().transferAction(heldCall.getId(), "hold", "", "cellphone", extension.getExtension(), false);//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            }
        } else if (QueueCallTransfer.getInstance().isSupportedType(event.transferData) && event.data instanceof Queue.QueueChannel) {
            Queue.QueueChannel queueChannel = (Queue.QueueChannel) event.data;
            if (queueChannel.queue.getProfile().getName().equals(extension.getProfile().getName())) {
                extension.getProfile().transferAction(queueChannel.id, "queue", queueChannel.queue.getName(), "cellphone", extension.getExtension(), false);//$NON-NLS-1$ //$NON-NLS-2$
            }
        } else if (MeetMeUserCallTransfer.getInstance().isSupportedType(event.transferData) && event.data instanceof MeetMeRoom.MeetMeUser) {
            MeetMeRoom.MeetMeUser meetMeUser = (MeetMeRoom.MeetMeUser) event.data;
            if (meetMeUser.room.getProfile().getName().equals(extension.getProfile().getName())) {
                extension.getProfile().transferAction(meetMeUser.channelId, "meetMeRoom", meetMeUser.room.getNumber(), "cellphone", extension.getExtension(), false);//$NON-NLS-1$ //$NON-NLS-2$
            }
        }
    }

    /**
     * Sends an item to this extension's voice mail. On a profile mismatch, live, held and queued
     * calls show a warning, while conference users and voice-mail items are ignored.
     */
    public final void transferToVoicemail(CanvasDropEvent event) {
        if (CallTransfer.getInstance().isSupportedType(event.transferData) && event.data instanceof Call) {
            Call call = (Call) event.data;
            if (call.getExtension().getProfile().getName().equals(extension.getProfile().getName())) {
                extension.getProfile().transferAction(call.getLinkedChannelId(), "extension", call.getExtension().getExtension(), "voicemail", extension.getExtension(), false);//$NON-NLS-1$ //$NON-NLS-2$
            } else {
                // The same cross-profile warning is repeated in the held and queued branches
                // below.
                Shell shell = Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell();
                MessageDialog.openWarning(shell, Messages.LocalExtensionSingleCallBox_could_not_perform_action_title, Messages.LocalExtensionMultiCallBox_cannot_transfer_calls_across_profiles_body);
            }
        } else if (HeldCallTransfer.getInstance().isSupportedType(event.transferData) && event.data instanceof HeldCall) {
            HeldCall heldCall = (HeldCall) event.data;
            if (heldCall.getProfile().getName().equals(extension.getProfile().getName())) {
                extension.getProfile().transferAction(heldCall.getId(), "hold", "", "voicemail", extension.getExtension(), false);//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            } else {
                Shell shell = Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell();
                MessageDialog.openWarning(shell, Messages.LocalExtensionSingleCallBox_could_not_perform_action_title, Messages.LocalExtensionMultiCallBox_cannot_transfer_calls_across_profiles_body);
            }
        } else if (QueueCallTransfer.getInstance().isSupportedType(event.transferData) && event.data instanceof Queue.QueueChannel) {
            Queue.QueueChannel queueChannel = (Queue.QueueChannel) event.data;
            if (queueChannel.queue.getProfile().getName().equals(extension.getProfile().getName())) {
                extension.getProfile().transferAction(queueChannel.id, "queue", queueChannel.queue.getName(), "voicemail", extension.getExtension(), false);//$NON-NLS-1$ //$NON-NLS-2$
            } else {
                Shell shell = Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell();
                MessageDialog.openWarning(shell, Messages.LocalExtensionSingleCallBox_could_not_perform_action_title, Messages.LocalExtensionMultiCallBox_cannot_transfer_calls_across_profiles_body);
            }
        } else if (MeetMeUserCallTransfer.getInstance().isSupportedType(event.transferData) && event.data instanceof MeetMeRoom.MeetMeUser) {
            MeetMeRoom.MeetMeUser meetMeUser = (MeetMeRoom.MeetMeUser) event.data;
            if (meetMeUser.room.getProfile().getName().equals(extension.getProfile().getName())) {
                extension.getProfile().transferAction(meetMeUser.channelId, "meetMeRoom", meetMeUser.room.getNumber(), "voicemail", extension.getExtension(), false);//$NON-NLS-1$ //$NON-NLS-2$
            }
        } else if (VoiceMailTransfer.getInstance().isSupportedType(event.transferData) && event.data instanceof Profile.VoiceMailItem) {
            Profile.VoiceMailItem voiceMailItem = (Profile.VoiceMailItem) event.data;
            if (voiceMailItem.profile.getName().equals(extension.getProfile().getName())) {
                // A message is not forwarded into the mailbox it already belongs to; extension
                // numbers are compared with equals.
                if (!voiceMailItem.extension.equals(extension.getExtension())) {
                    String folder = null;
                    switch (voiceMailItem.folder) {
                        case INBOX:
                            folder = "inbox";//$NON-NLS-1$
                            break;
                        case OLD:
                            folder = "old";//$NON-NLS-1$
                            break;
                        case WORK:
                            folder = "work";//$NON-NLS-1$
                            break;
                        case FAMILY:
                            folder = "family";//$NON-NLS-1$
                            break;
                        case FRIENDS:
                            folder = "friends";//$NON-NLS-1$
                            break;
                        default:
                            break;
                    }
                    // Forwards from the message's owning extension to this one, using the same
                    // folder mapping as transferToExtension, including a null folder for unlisted
                    // values.
                    extension.getProfile().forwardVoiceMailAction(voiceMailItem.extension, extension.getExtension(), folder, voiceMailItem.id);
                }
            }
        }
    }
}

/*
 * Turns an item dropped on a single-call extension box into one profile action or a choice menu.
 * Three entry points cover drops on the extension itself, on its cellphone and on its voicemail.
 * Each branch first matches both the transfer type and the runtime class of e.data. It then
 * requires the dragged item's profile name to equal that of box.extension's profile, and finally
 * issues an action on that profile. For plain call drops, the "transferType" preference chooses
 * between assisted, blind or an ask menu. Voicemail folders are turned into folder-name strings
 * through a static, lazily built ordinal table.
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
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile.VoiceMailItem;
import com.evleren.operatorpanel.connectioncoreplugin.model.Queue;
import com.evleren.operatorpanel.otherextensionsplugin.Activator;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

final class CallTransferDropHandler implements ExtensionEventListener {
    /**
     * Supplies the drop target (box.extension) and box.profile. Whether a dragged call's extension
     * is a key of box.profile's local extensions decides whether the assisted and ask options
     * apply.
     */
    final SingleCallExtensionBox box;
    /**
     * Cache filled on the first buildFolderOrdinalMap call and shared by every handler instance.
     */
    private static int[] folderOrdinalMap;

    CallTransferDropHandler(SingleCallExtensionBox box) {
        this.box = box;
    }

    /**
     * Handles drops on the extension itself; data of an unsupported type, or from another profile,
     * leaves this method without any action.
     */
    public void transferToExtension(TransferDropEvent e) {
        Extension extension = box.extension;
        Call call = null;
        HeldCall hcall = null;
        String transferType = null;
        Queue.QueueChannel qcall;
        Profile.VoiceMailItem v;

        if (CallTransfer.getInstance().isSupportedType(e.transferData) && e.data instanceof Call) {
            call = (Call) e.data;
            // Drops from another profile are ignored, and so is a call dropped back on the very
            // Extension object that already holds it (reference comparison).
            if (!call.getExtension().getProfile().getName().equals(extension.getProfile().getName()) || extension == call.getExtension()) {
                return;
            }
            // The preference is read on each drop, so a changed setting applies to the next drag.
            transferType = Activator.getDefault().getPreferenceStore().getString("transferType");
            // Assisted mode applies only when the call's own extension is local to box.profile; a
            // non-local call falls through to the final blind branch.
            if (transferType.equals("assisted") && box.profile.getLocalExtensions().containsKey(call.getExtension().getExtension())) {
                extension.getProfile().transferAction(call.getLinkedChannelId(), "extension",
                        call.getExtension().getExtension(), "extension", extension.getExtension(), true);
            } else if (transferType.equals("ask") && box.profile.getLocalExtensions().containsKey(call.getExtension().getExtension())) {
                // In ask mode a popup menu on a fresh shell offers blind or assisted transfer. The
                // chosen listener performs the transfer later, so nothing is sent from here.
                Shell menuShell = new Shell(Display.getDefault());
                Menu menu = new Menu(menuShell, SWT.POP_UP);
                MenuItem item = new MenuItem(menu, SWT.PUSH);
                item.setText(Messages.SingleCallExtensionBoxController_blind_transfer);
                item.addSelectionListener(new BlindExtensionTransferListener(this, call));
                item = new MenuItem(menu, SWT.PUSH);
                item.setText(Messages.SingleCallExtensionBoxController_assisted_transfer);
                item.addSelectionListener(new AssistedExtensionTransferListener(this, call));
                menu.setVisible(true);
            } else {
                // Every other case gives a blind transfer (last argument false). This covers an
                // empty or unknown preference, and also "assisted" or "ask" for a non-local call.
                extension.getProfile().transferAction(call.getLinkedChannelId(), "extension",
                        call.getExtension().getExtension(), "extension", extension.getExtension(), false);
            }
        } else if (ExtensionTransfer.getInstance().isSupportedType(e.transferData) && e.data instanceof Extension) {
            Extension target = (Extension) e.data;
            // An extension dragged onto this box is ignored across profiles, or when it has the
            // same extension number (compared by string here, not by identity).
            if (!target.getProfile().getName().equals(extension.getProfile().getName()) || extension.getExtension().equals(target.getExtension())) {
                return;
            }
            // Runs on the dragged extension's profile, with the dragged extension first and this
            // box's extension second.
            target.getProfile().originateInsideAction(target.getExtension(), extension.getExtension(), false);
        } else if (QueueCallTransfer.getInstance().isSupportedType(e.transferData) && e.data instanceof Queue.QueueChannel) {
            qcall = (Queue.QueueChannel) e.data;
            if (!qcall.queue.getProfile().getName().equals(extension.getProfile().getName())) {
                return;
            }
            // A queued caller is addressed by its channel id, with the queue name as the source.
            extension.getProfile().transferAction(qcall.id, "queue", qcall.queue.getName(),
                    "extension", extension.getExtension(), false);
        } else if (HeldCallTransfer.getInstance().isSupportedType(e.transferData) && e.data instanceof HeldCall) {
            hcall = (HeldCall) e.data;
            if (!hcall.getProfile().getName().equals(extension.getProfile().getName())) {
                return;
            }
            // A held call is addressed only by its hold id, so the source name is left empty.
            extension.getProfile().transferAction(hcall.getId(), "hold", "",
                    "extension", extension.getExtension(), false);
        } else if (ParkedCallTransfer.getInstance().isSupportedType(e.transferData) && e.data instanceof ParkedCall) {
            ParkedCall pcall = (ParkedCall) e.data;
            if (!pcall.getProfile().getName().equals(extension.getProfile().getName())) {
                // Unlike the other branches, a parked call from another profile shows a warning
                // dialog before returning.
                MessageDialog.openWarning(Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(),
                        Messages.OtherExtensionSingleCallBox_cannot_perform_action_title,
                        Messages.OtherExtensionSingleCallBox_cannot_transfer_calls_across_profiles_body);
                return;
            }
            // The call parked in the dragged lot number is picked up to this box's extension.
            extension.getProfile().unparkCallAction(extension.getExtension(), pcall.getLotNumber());
        } else if (MeetMeUserCallTransfer.getInstance().isSupportedType(e.transferData) && e.data instanceof MeetMeUser) {
            MeetMeUser user = (MeetMeUser) e.data;
            if (!user.room.getProfile().getName().equals(extension.getProfile().getName())) {
                return;
            }
            // A conference member is moved by channel id, with the room number as the source.
            extension.getProfile().transferAction(user.channelId, "meetMeRoom",
                    user.room.getNumber(),
                    "extension",
                    extension.getExtension(), false);
        } else if (VoiceMailTransfer.getInstance().isSupportedType(e.transferData) && e.data instanceof VoiceMailItem) {
            v = (VoiceMailItem) e.data;
            if (!v.profile.getName().equals(extension.getProfile().getName())) {
                return;
            } else {
                String folder = null;

                // Maps the folder constant to its case number, then to the folder name. Example:
                // if INBOX has ordinal 0, the table holds 1 at index 0, so case 1 sets "inbox". A
                // folder with no entry stays 0, matches no case, and leaves folder null.
                switch (buildFolderOrdinalMap()[v.folder.ordinal()]) {
                    case 1:
                        folder = "inbox";
                        break;
                    case 2:
                        folder = "old";
                        break;
                    case 3:
                        folder = "work";
                        break;
                    case 4:
                        folder = "family";
                        break;
                    case 5:
                        folder = "friends";
                        break;
                }
                // This extension listens to the message, which is addressed by its owning mailbox,
                // folder and message id.
                extension.getProfile().listenToVoiceMailAction(extension.getExtension(), v.extension, folder, v.id);
            }
        }
    }

    /**
     * Handles drops on the extension's cellphone. The branches mirror transferToExtension with
     * target type "cellphone", but there are no branches for extensions, parked calls or voicemail
     * items.
     */
    public void transferToCellphone(TransferDropEvent e) {
        Extension extension = box.extension;
        Call call = null;
        Queue.QueueChannel qcall;
        HeldCall hcall = null;
        String transferType = null;
        if (CallTransfer.getInstance().isSupportedType(e.transferData) && e.data instanceof Call) {
            call = (Call) e.data;
            // Same guards as the extension drop: no cross-profile calls, and no call dropped on
            // its own extension.
            if (!call.getExtension().getProfile().getName().equals(extension.getProfile().getName()) || extension == call.getExtension()) {
                return;
            }
            transferType = Activator.getDefault().getPreferenceStore().getString("transferType");
            if (transferType.equals("assisted") && box.profile.getLocalExtensions().containsKey(call.getExtension().getExtension())) {
                extension.getProfile().transferAction(call.getLinkedChannelId(), "extension",
                        call.getExtension().getExtension(), "cellphone", extension.getExtension(), true);
            } else if (transferType.equals("ask") && box.profile.getLocalExtensions().containsKey(call.getExtension().getExtension())) {
                Shell menuShell = new Shell(Display.getDefault());
                Menu menu = new Menu(menuShell, SWT.POP_UP);
                MenuItem item = new MenuItem(menu, SWT.PUSH);
                item.setText(Messages.SingleCallExtensionBoxController_blind_transfer);
                // Both menu listeners receive this handler and the dragged call; the transfer
                // happens only on selection.
                item.addSelectionListener(new CellphoneTransferListener(this,call));
                item = new MenuItem(menu, SWT.PUSH);
                item.setText(Messages.SingleCallExtensionBoxController_assisted_transfer);
                item.addSelectionListener(new AssistedCellphoneTransferListener(this,call));
                menu.setVisible(true);
            } else if (box.profile.getLocalExtensions().containsKey(call.getExtension().getExtension())) {
                extension.getProfile().transferAction(call.getLinkedChannelId(), "extension",
                        call.getExtension().getExtension(), "cellphone", extension.getExtension(), false);
            }
        } else if (HeldCallTransfer.getInstance().isSupportedType(e.transferData) && e.data instanceof HeldCall) {
            hcall = (HeldCall) e.data;
            // A held call from another profile is silently ignored.
            if (hcall.getProfile().getName().equals(extension.getProfile().getName())) {
                extension.getProfile().transferAction(hcall.getId(), "hold", "",
                        "cellphone", extension.getExtension(), false);
            }
        } else if (QueueCallTransfer.getInstance().isSupportedType(e.transferData) && e.data instanceof Queue.QueueChannel) {
            qcall = (Queue.QueueChannel) e.data;
            if (!qcall.queue.getProfile().getName().equals(extension.getProfile().getName())) {
                return;
            }
            extension.getProfile().transferAction(qcall.id, "queue", qcall.queue.getName(),
                    "cellphone", extension.getExtension(), false);
        } else if (MeetMeUserCallTransfer.getInstance().isSupportedType(e.transferData) && e.data instanceof MeetMeUser) {
            MeetMeUser user = (MeetMeUser) e.data;
            if (!user.room.getProfile().getName().equals(extension.getProfile().getName())) {
                return;
            }
            extension.getProfile().transferAction(user.channelId, "meetMeRoom",
                    user.room.getNumber(),
                    "cellphone",
                    extension.getExtension(), false);
        }
    }


    /**
     * Handles drops on the extension's voicemail. Cross-profile calls, held calls and queued calls
     * raise a warning dialog, while conference members and voicemail items from another profile
     * are silently ignored.
     */
    public void transferToVoicemail(TransferDropEvent e) {
        Extension extension = box.extension;
        Call call = null;
        Queue.QueueChannel qcall;
        HeldCall hcall = null;
        if (CallTransfer.getInstance().isSupportedType(e.transferData) && e.data instanceof Call) {
            call = (Call) e.data;
            // Only the profile is checked, so a call already on this extension can still be sent
            // to its own voicemail.
            if (call.getExtension().getProfile().getName().equals(extension.getProfile().getName())) {
                extension.getProfile().transferAction(call.getLinkedChannelId(), "extension",
                        call.getExtension().getExtension(), "voicemail", extension.getExtension(), false);
            } else {
                MessageDialog.openWarning(Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(),
                        Messages.OtherExtensionSingleCallBox_cannot_perform_action_title,
                        Messages.OtherExtensionSingleCallBox_cannot_transfer_calls_across_profiles_body);
                return;
            }
        } else if (HeldCallTransfer.getInstance().isSupportedType(e.transferData) && e.data instanceof HeldCall) {
            hcall = (HeldCall) e.data;
            if (hcall.getProfile().getName().equals(extension.getProfile().getName())) {
                extension.getProfile().transferAction(hcall.getId(), "hold", "",
                        "voicemail", extension.getExtension(), false);
            } else {
                MessageDialog.openWarning(Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(),
                        Messages.OtherExtensionSingleCallBox_cannot_perform_action_title,
                        Messages.OtherExtensionSingleCallBox_cannot_transfer_calls_across_profiles_body);
                return;
            }
        } else if (QueueCallTransfer.getInstance().isSupportedType(e.transferData) && e.data instanceof Queue.QueueChannel) {
            qcall = (Queue.QueueChannel) e.data;
            if (!qcall.queue.getProfile().getName().equals(extension.getProfile().getName())) {
                MessageDialog.openWarning(Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(),
                        Messages.OtherExtensionSingleCallBox_cannot_perform_action_title,
                        Messages.OtherExtensionSingleCallBox_cannot_transfer_calls_across_profiles_body);
                return;
            }
            extension.getProfile().transferAction(qcall.id, "queue", qcall.queue.getName(),
                    "voicemail", extension.getExtension(), false);
        } else if (MeetMeUserCallTransfer.getInstance().isSupportedType(e.transferData) && e.data instanceof MeetMeUser) {
            MeetMeUser user = (MeetMeUser) e.data;
            if (!user.room.getProfile().getName().equals(extension.getProfile().getName())) {
                return;
            }
            extension.getProfile().transferAction(user.channelId, "meetMeRoom",
                    user.room.getNumber(),
                    "voicemail",
                    extension.getExtension(), false);
        } else if (VoiceMailTransfer.getInstance().isSupportedType(e.transferData) && e.data instanceof VoiceMailItem) {
            VoiceMailItem v = (VoiceMailItem) e.data;
            if (!v.profile.getName().equals(extension.getProfile().getName())) {
                return;
            } else if (v.extension.equals(extension.getExtension())) {
                return;
            } else {
                String folder = null;

                switch (buildFolderOrdinalMap()[v.folder.ordinal()]) {
                    case 1:
                        folder = "inbox";
                        break;
                    case 2:
                        folder = "old";
                        break;
                    case 3:
                        folder = "work";
                        break;
                    case 4:
                        folder = "family";
                        break;
                    case 5:
                        folder = "friends";
                        break;
                }
                // Copies the message from its owning mailbox to this extension's mailbox, keeping
                // the folder name and message id.
                extension.getProfile().forwardVoiceMailAction(v.extension, extension.getExtension(), folder, v.id);
            }
        }
    }

    // Lazily maps each voicemail folder's ordinal to its switch case; folders missing at runtime are skipped.
    private static int[] buildFolderOrdinalMap() {
        // After the first call the cached table is returned, so the same array backs every later
        // lookup.
        if (folderOrdinalMap != null) {
            return folderOrdinalMap;
        }
        // Sized to all constants; an index left unset keeps 0, which no switch case handles.
        int[] ret = new int[Profile.VoiceMailFolder.values().length];
        try {
            // Each assignment has its own try, so a constant missing at runtime loses only its own
            // slot and the rest are still filled.
            ret[Profile.VoiceMailFolder.FAMILY.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            ret[Profile.VoiceMailFolder.FRIENDS.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            ret[Profile.VoiceMailFolder.INBOX.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            ret[Profile.VoiceMailFolder.OLD.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            ret[Profile.VoiceMailFolder.WORK.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        // Published only once fully built, so a reader never sees a half-filled table through the
        // field.
        folderOrdinalMap = ret;
        return ret;
    }
}

/*
 * Handles drops that send something to the target extension's voicemail. Calls, held calls, queue
 * channels and MeetMe users are transferred there. A dragged voicemail message is instead
 * forwarded to the target's mailbox in the same folder. Every branch acts only when the source and
 * target profile names match. Unlike TableCallDropAdapter, there is no transferType preference and
 * no local-extension check, and every transfer has its last flag false.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.CallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.HeldCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.MeetMeUserCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.QueueCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.VoiceMailTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.model.Call;
import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.HeldCall;
import com.evleren.operatorpanel.connectioncoreplugin.model.MeetMeRoom.MeetMeUser;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile.VoiceMailItem;
import com.evleren.operatorpanel.connectioncoreplugin.model.Queue.QueueChannel;
import com.evleren.operatorpanel.customtable.adapters.CustomTableDropAdapter;

import org.eclipse.swt.dnd.TransferData;

final class VoicemailDropAdapter extends CustomTableDropAdapter {
  VoicemailDropAdapter(OtherExtensionTable controller) {
  }
  
  @Override
  public final void drop(final TransferData td, final Object item, final Object row) {
    // item is an Extension or a Call; for a Call, the target is the call's extension.
    Extension ext = null;
    if (item instanceof Extension) {
      ext = (Extension)item;
    }
    else {
      ext = ((Call)item).getExtension();
    }
    // Branches are tried in order, and a drop whose transfer type and row class match none of them
    // does nothing.
    if (CallTransfer.getInstance().isSupportedType(td) && row instanceof Call) {
      Call call = (Call)row;
      // Calls are checked only against the target's profile here, not against the target extension
      // itself.
      if (call.getExtension().getProfile().getName().equals(ext.getProfile().getName())) {
        ext.getProfile().transferAction(call.getLinkedChannelId(), "extension", call.getExtension().getExtension(), "voicemail", ext.getExtension(), false);
      }
    }
    else if (HeldCallTransfer.getInstance().isSupportedType(td) && row instanceof HeldCall) {
      HeldCall hc = (HeldCall)row;
      if (hc.getProfile().getName().equals(ext.getProfile().getName())) {
        ext.getProfile().transferAction(hc.getId(), "hold", "", "voicemail", ext.getExtension(), false);
      }
    }
    else if (QueueCallTransfer.getInstance().isSupportedType(td) && row instanceof QueueChannel) {
      QueueChannel qc = (QueueChannel) row;
      if (qc.queue.getProfile().getName().equals(ext.getProfile().getName())) {
        ext.getProfile().transferAction(qc.id, "queue", qc.queue.getName(), "voicemail", ext.getExtension(), false);
      }
    }
    else if (MeetMeUserCallTransfer.getInstance().isSupportedType(td) && row instanceof MeetMeUser) {
      MeetMeUser mmu = (MeetMeUser)row;
      if (mmu.room.getProfile().getName().equals(ext.getProfile().getName())) {
        ext.getProfile().transferAction(mmu.channelId, "meetMeRoom", mmu.room.getNumber(), "voicemail", ext.getExtension(), false);
      }
    }
    else if (VoiceMailTransfer.getInstance().isSupportedType(td) && row instanceof VoiceMailItem) {
      VoiceMailItem vm = (VoiceMailItem)row;
      // A message is not forwarded to the extension that already owns it.
      if (vm.profile.getName().equals(ext.getProfile().getName()) && !vm.extension.equals(ext.getExtension())) {
        String mailbox = null;
        // Folder names map to lowercase mailbox names; for example, FAMILY becomes "family". That
        // name is passed along with the source and target extensions and the message id.
        switch (vm.folder) {
          case INBOX : mailbox = "inbox"; break;
          case OLD : mailbox = "old"; break;
          case WORK : mailbox = "work"; break;
          case FAMILY : mailbox = "family"; break;
          case FRIENDS : mailbox = "friends"; break;
        }
        
        ext.getProfile().forwardVoiceMailAction(vm.extension, ext.getExtension(), mailbox, vm.id);
      }
    }
  }
}

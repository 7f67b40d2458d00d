/*
 * Handles drops onto a queue member row and sends the dropped item to that member's voicemail. It
 * checks the transfer type and the dropped object's class in a fixed order, and the first matching
 * branch issues a single action through the target extension's profile. Calls, held calls, queue
 * channels and conference room users are moved with transferAction, and voicemail messages are
 * forwarded with forwardVoiceMailAction. Every branch first requires the source and the target to
 * belong to profiles with equal names, and drops on members without an extension are ignored.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.CallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.HeldCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.MeetMeUserCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.QueueCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.VoiceMailTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.model.Call;
import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.HeldCall;
import com.evleren.operatorpanel.connectioncoreplugin.model.MeetMeRoom;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;
import com.evleren.operatorpanel.connectioncoreplugin.model.Queue;
import com.evleren.operatorpanel.connectioncoreplugin.model.QueueMember;
import com.evleren.operatorpanel.customtable.adapters.CustomTableDropAdapter;

import org.eclipse.swt.dnd.TransferData;

final class MemberDropAdapter extends CustomTableDropAdapter {

   MemberDropAdapter(QueueMembersPanel owner) {
   }

   public final void drop(TransferData transferData, Object target, Object dropped) {
      QueueMember member;
      Extension extension;
      // Without an extension there is no voicemail box to target, so the whole drop is skipped.
      if((extension = (member = (QueueMember)target).getExtension()) != null) {
         if(CallTransfer.getInstance().isSupportedType(transferData) && dropped instanceof Call) {
            Call call;
            // Profiles are compared by name. For example, a call from an extension in profile "A"
            // dropped on a member whose extension is in profile "B" does nothing.
            if((call = (Call)dropped).getExtension().getProfile().getName().equals(extension.getProfile().getName())) {
               // The arguments follow one pattern in every transfer branch: source channel id,
               // source kind, source identifier (here the call's own extension), the "voicemail"
               // target kind, then the member's extension number.
               extension.getProfile().transferAction(call.getLinkedChannelId(), "extension", call.getExtension().getExtension(), "voicemail", extension.getExtension(), false);
            }
         } else if(HeldCallTransfer.getInstance().isSupportedType(transferData) && dropped instanceof HeldCall) {
            HeldCall heldCall;
            if((heldCall = (HeldCall)dropped).getProfile().getName().equals(extension.getProfile().getName())) {
               // A held call has no source identifier, so an empty string fills that slot.
               extension.getProfile().transferAction(heldCall.getId(), "hold", "", "voicemail", extension.getExtension(), false);
            }
         } else if(QueueCallTransfer.getInstance().isSupportedType(transferData) && dropped instanceof Queue.QueueChannel) {
            Queue.QueueChannel channel;
            if((channel = (Queue.QueueChannel)dropped).queue.getProfile().getName().equals(extension.getProfile().getName())) {
               extension.getProfile().transferAction(channel.id, "queue", channel.queue.getName(), "voicemail", extension.getExtension(), false);
            }
         } else if(MeetMeUserCallTransfer.getInstance().isSupportedType(transferData) && dropped instanceof MeetMeRoom.MeetMeUser) {
            MeetMeRoom.MeetMeUser user;
            if((user = (MeetMeRoom.MeetMeUser)dropped).room.getProfile().getName().equals(extension.getProfile().getName())) {
               extension.getProfile().transferAction(user.channelId, "meetMeRoom", user.room.getNumber(), "voicemail", extension.getExtension(), false);
            }
         } else {
            Profile.VoiceMailItem item;
            // Besides the same-profile rule, a message is not forwarded when it already belongs to
            // the member's own extension.
            if(VoiceMailTransfer.getInstance().isSupportedType(transferData) && dropped instanceof Profile.VoiceMailItem && (item = (Profile.VoiceMailItem)dropped).profile.getName().equals(extension.getProfile().getName()) && !item.extension.equals(extension.getExtension())) {
               String folderName = null;
               // Maps the message's folder to the lowercase name passed to the forward action; for
               // example, FRIENDS becomes "friends".
               switch(item.folder) {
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

               extension.getProfile().forwardVoiceMailAction(item.extension, extension.getExtension(), folderName, item.id);
            }
         }
      }

   }
}

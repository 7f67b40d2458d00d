/*
 * On a button 1 click, originates a call from the profile's selected originating extension to the
 * clicked member's voicemail, passing both extension numbers to originateToVoicemailAction.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.QueueMember;
import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;

final class VoiceMailOriginateAdapter extends CustomTableSelectionAdapter {
   private QueueMembersPanel owner;

   VoiceMailOriginateAdapter(QueueMembersPanel owner) {
      this.owner = owner;
   }

   public final void clicked(Object element, int button) {
      QueueMember member = (QueueMember)element;
      switch(button) {
      case 1:
         Extension originatingExtension;
         // Both a selected originating extension and a member extension are required. If either is
         // null the click does nothing; for example, with no extension selected in the profile, no
         // call is placed.
         if((originatingExtension = this.owner.profile.getSelectedOriginatingExtension()) != null) {
            Extension extension;
            if((extension = member.getExtension()) != null) {
               this.owner.profile.originateToVoicemailAction(originatingExtension.getExtension(), extension.getExtension());
            }
         }

         return;
      default:
      }
   }
}

/*
 * Turns a button 1 click on a queue member row into a chat action on the owner's profile,
 * addressed to the member's extension number. Rows without an extension and all other buttons do
 * nothing.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.QueueMember;
import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;

final class ChatActionAdapter extends CustomTableSelectionAdapter {
   private QueueMembersPanel owner;

   ChatActionAdapter(QueueMembersPanel owner) {
      this.owner = owner;
   }

   public final void clicked(Object element, int button) {
      QueueMember member = (QueueMember)element;
      switch(button) {
      case 1:
         Extension extension;
         // This is the same null check as ChatButtonColumn.isVisible, so a click never passes a
         // missing extension to chatAction.
         if((extension = member.getExtension()) != null) {
            this.owner.profile.chatAction(extension.getExtension());
         }

         return;
      default:
      }
   }
}

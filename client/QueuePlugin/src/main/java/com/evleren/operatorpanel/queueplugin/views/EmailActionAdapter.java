/*
 * Turns a button 1 click on a queue member row into an email action on the owner's profile for the
 * member's extension number. Rows without an extension and other buttons do nothing.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.QueueMember;
import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;

final class EmailActionAdapter extends CustomTableSelectionAdapter {
   private QueueMembersPanel owner;

   EmailActionAdapter(QueueMembersPanel owner) {
      this.owner = owner;
   }

   public final void clicked(Object element, int button) {
      QueueMember member = (QueueMember)element;
      switch(button) {
      case 1:
         Extension extension;
         // Mirrors the extension check in EmailButtonColumn.isVisible, so emailAction only ever
         // receives an existing extension's number.
         if((extension = member.getExtension()) != null) {
            this.owner.profile.emailAction(extension.getExtension());
         }

         return;
      default:
      }
   }
}

/*
 * Provides the chat button cell for queue member rows, shown only when the profile enables chat
 * buttons and the member has an extension. Its icon and tooltip follow the extension's jabber
 * status rather than fixed values.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.QueueMember;
import com.evleren.operatorpanel.customtable.columns.CustomTableButton;

import org.eclipse.swt.graphics.Image;

final class ChatButtonColumn extends CustomTableButton {
   private QueueMembersPanel owner;

   ChatButtonColumn(QueueMembersPanel owner) {
      this.owner = owner;
   }

   public final boolean isVisible(Object element) {
      QueueMember member = (QueueMember)element;
      return this.owner.profile.isChatExtensionButtonEnabled() && member.getExtension() != null;
   }

   public final Image getImage(Object element) {
      QueueMember member;
      Extension extension;
      // The icon comes from QueueMembersPanel.getJabberStatusImage for the member's extension, and
      // is null when the member has none.
      return (extension = (member = (QueueMember)element).getExtension()) != null?QueueMembersPanel.getJabberStatusImage(extension):null;
   }

   public final String getToolTip(Object element) {
      QueueMember member;
      Extension extension;
      if((extension = (member = (QueueMember)element).getExtension()) != null) {
         String note;
         // A null or empty status note falls back to the generic chat tooltip; otherwise the note
         // itself is shown, so a note of "In a meeting" becomes the tooltip text.
         return (note = extension.getjabberStatus().note) == null || note.equals("")?Messages.QueueView_chat_tooltip:note;
      } else {
         return null;
      }
   }
}

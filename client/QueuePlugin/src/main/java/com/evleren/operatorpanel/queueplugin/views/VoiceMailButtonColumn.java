/*
 * Voicemail button cell for queue member rows, visible only when the profile enables voicemail
 * extension buttons and the member has an extension. Every visible button shares one icon and
 * tooltip, and the profile setting is read again on each isVisible call.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.QueueMember;
import com.evleren.operatorpanel.customtable.columns.CustomTableButton;
import com.evleren.operatorpanel.themeplugin.model.ImageBank;

import org.eclipse.swt.graphics.Image;

final class VoiceMailButtonColumn extends CustomTableButton {
   private QueueMembersPanel owner;

   VoiceMailButtonColumn(QueueMembersPanel owner) {
      this.owner = owner;
   }

   public final boolean isVisible(Object element) {
      QueueMember member = (QueueMember)element;
      return this.owner.profile.isVoiceMailExtensionButtonEnabled() && member.getExtension() != null;
   }

   public final Image getImage(Object element) {
      return ImageBank.getImage("voiceMail");
   }

   public final String getToolTip(Object element) {
      return Messages.QueueView_voice_mail_tooltip;
   }
}

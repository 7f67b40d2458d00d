/*
 * Supplies the agent button cell for each queue member row. The button appears only when the owner
 * panel's profile enables agent extension buttons and the member has an extension. Every visible
 * button uses the same icon and tooltip.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.QueueMember;
import com.evleren.operatorpanel.customtable.columns.CustomTableButton;
import com.evleren.operatorpanel.themeplugin.model.ImageBank;

import org.eclipse.swt.graphics.Image;

final class AgentButtonColumn extends CustomTableButton {
   private QueueMembersPanel owner;

   AgentButtonColumn(QueueMembersPanel owner) {
      this.owner = owner;
   }

   public final boolean isVisible(Object element) {
      QueueMember member = (QueueMember)element;
      return this.owner.profile.isAgentExtensionButtonEnabled() && member.getExtension() != null;
   }

   public final Image getImage(Object element) {
      return ImageBank.getImage("agentOn");
   }

   public final String getToolTip(Object element) {
      return Messages.QueueView_agent_tooltip;
   }
}

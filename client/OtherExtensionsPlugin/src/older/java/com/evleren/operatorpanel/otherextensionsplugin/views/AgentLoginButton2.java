/*
 * Table button for extension rows whose icon shows whether an agent is logged in on that
 * extension. It appears only while the profile enables agent buttons.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.customtable.columns.CustomTableButton;
import com.evleren.operatorpanel.themeplugin.model.ImageBank;

import org.eclipse.swt.graphics.Image;

final class AgentLoginButton2 extends CustomTableButton {
  /**
   * Gives access to the table's profile. The profile setting is read again on every visibility
   * check rather than cached.
   */
  private OtherExtensionTable controller;

  AgentLoginButton2(OtherExtensionTable c) {
    controller = c;
  }
  
  @Override
  public final boolean isVisible(final Object element) {
    if (!controller.profile.isAgentExtensionButtonEnabled())
      return false;
    else if (element instanceof Extension)
      return true;
    else
      return false;
  }

  /**
   * Picks agentOn or agentOff from the image bank according to the extension's login state; rows
   * that are not extensions get no image.
   */
  public Image getImage(final Object element) {
    if (element instanceof Extension) {
      Extension ext = (Extension)element;
      if (ext.isAgentLoggedIn())
        return ImageBank.getImage("agentOn");
      else
        return ImageBank.getImage("agentOff");
    }
    else
      return null;
  }

  public String getToolTip(final Object element) {
    return Messages.OtherExtensionRow_log_in_agent_tooltip;
  }
}

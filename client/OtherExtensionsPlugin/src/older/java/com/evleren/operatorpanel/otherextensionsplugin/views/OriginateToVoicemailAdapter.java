/*
 * On a left click on an extension row, asks the profile to originate a call from the operator's
 * selected extension to that row's voicemail.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;

final class OriginateToVoicemailAdapter extends CustomTableSelectionAdapter {
  private OtherExtensionTable controller;
  OriginateToVoicemailAdapter(OtherExtensionTable c) {
    controller = c;
  }
  
  public final void clicked(final Object item, final int button) {
    if (button == 1 && item instanceof Extension) {
      Extension ext = controller.profile.getSelectedOriginatingExtension();
      // With no selected originating extension there is no caller, so nothing is sent.
      if (ext == null) return;
      Extension other = (Extension)item;
      controller.profile.originateToVoicemailAction(ext.getExtension(), other.getExtension());
    }
  }
}

/*
 * Handles left clicks on a barge cell by asking the profile to barge from the operator's selected
 * originating extension into the row's call.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Call;
import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;

final class BargeSelectionAdapter2 extends CustomTableSelectionAdapter {
  private OtherExtensionTable controller;

  BargeSelectionAdapter2(OtherExtensionTable c) {
    controller = c;
  }
  
  public void clicked(final Object item, final int button) {
    Call c = OtherExtensionTable.getCallForItem(controller, item);
    // Only a left click with a resolved call acts; a null call or any other mouse button is
    // ignored.
    if (button == 1 && c != null) {
      Extension ext = controller.profile.getSelectedOriginatingExtension();
      // With no originating extension selected there is no source to barge from, so the click is
      // dropped.
      if (ext == null) return;

      controller.profile.bargeAction(ext.getExtension(), c.getExtension().getExtension(), c.getId());
    }
  }
}

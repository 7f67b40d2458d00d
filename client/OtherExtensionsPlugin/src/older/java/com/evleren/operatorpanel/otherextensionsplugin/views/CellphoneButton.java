/*
 * Table button with a fixed cell phone icon and tooltip, shown on extension rows only while the
 * profile enables cell phone buttons.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.customtable.columns.CustomTableButton;
import com.evleren.operatorpanel.themeplugin.model.ImageBank;

import org.eclipse.swt.graphics.Image;

final class CellphoneButton extends CustomTableButton {
  private OtherExtensionTable controller;

  CellphoneButton(OtherExtensionTable c) {
    controller = c;
  }
  
  @Override
  public final boolean isVisible(final Object element) {
    // The profile setting is checked first, so when it is off the button is hidden on every row,
    // whatever the element's type.
    if (!controller.profile.isCellPhoneExtensionButtonEnabled())
      return false;
    else if (element instanceof Extension)
      return true;
    else
      return false;
  }

  public final Image getImage(final Object element) {
    return ImageBank.getImage("cellPhone");
  }

  public final String getToolTip(final Object element) {
    return Messages.OtherExtensionMultiCallBox_cell_phone_tooltip;
  }
}

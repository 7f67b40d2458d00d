/*
 * Keeps the local extension permission checkboxes in step with the dialog's Activated checkbox.
 * Checking it enables every permission button and unchecking it disables them all, while the
 * dialog's activated flag records the state.
 */
package com.evleren.operatorpanel.adminplugin.views;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;

final class SelfButtonToggleListener implements SelectionListener {

  private SelfPermissionDialog dialog;
  private final Button button;

  SelfButtonToggleListener(SelfPermissionDialog dialog, Button button) {
    this.dialog = dialog;
    this.button = button;
  }

  @Override
  public final void widgetSelected(SelectionEvent e) {
    if (button.getSelection()) { // checked
      // In group mode the dialog creates no Activated checkbox. A selection event for a state
      // already held changes nothing.
      if (dialog.groupMode || dialog.activated) { // group or already activated
        return;
      }

      for (int i = 0; i < dialog.buttons.length; i++) {
        dialog.buttons[i].setEnabled(true);
      }

      // The flag is updated after the buttons, so the next event for the same state returns early.
      dialog.activated = true;
    } else { // not-checked
      if (dialog.groupMode || !dialog.activated) { // group or already deactivated
        return;
      }

      for (int i = 0; i < dialog.buttons.length; i++) {
        // Disabled buttons keep their checked state. Only whether they can be edited changes.
        dialog.buttons[i].setEnabled(false);
      }

      dialog.activated = false;
    }
  }

  @Override
  public final void widgetDefaultSelected(SelectionEvent e) {
  }

}

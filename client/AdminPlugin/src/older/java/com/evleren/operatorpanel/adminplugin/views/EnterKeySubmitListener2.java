/*
 * Refreshes the permission group panel's displayed tab states when Enter is pressed in the widget
 * this listener is attached to.
 */
package com.evleren.operatorpanel.adminplugin.views;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

final class EnterKeySubmitListener2 extends KeyAdapter {

  private PermissionGroupPropertiesComposite panel;

  EnterKeySubmitListener2(PermissionGroupPropertiesComposite panel) {
    this.panel = panel;
  }

  @Override
  public final void keyPressed(KeyEvent e) {
    // Either the carriage-return or the line-feed key code counts as Enter. All other keys are
    // ignored.
    if (e.keyCode == SWT.CR || e.keyCode == SWT.LF) {
      panel.refreshTabDisplayedStates();
    }
  }
}

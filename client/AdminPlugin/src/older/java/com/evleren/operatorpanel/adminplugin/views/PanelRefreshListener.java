/*
 * Rebuilds the permission group panel's displayed tab states when the attached widget is selected.
 * Default selection is ignored.
 */
package com.evleren.operatorpanel.adminplugin.views;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class PanelRefreshListener implements SelectionListener {

  private PermissionGroupPropertiesComposite panel;

  /**
   * Construct group refresh listener. Should be used with
   * PermissionGroupPropertiesComposite
   */
  PanelRefreshListener(PermissionGroupPropertiesComposite panel) {
    this.panel = panel;
  }

  @Override
  public final void widgetSelected(SelectionEvent e) {
    // This is the same refresh the Enter key listener calls, so a click and an Enter press reach
    // one code path.
    panel.refreshTabDisplayedStates();
  }

  @Override
  public final void widgetDefaultSelected(SelectionEvent e) {
  }
}

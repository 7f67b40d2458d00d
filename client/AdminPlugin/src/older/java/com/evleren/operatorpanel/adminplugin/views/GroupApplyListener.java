/*
 * On selection, asks AdminManager to apply the panel's permission group, given the tenant name,
 * the model's name and the panel's group name in that order.
 */
package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.model.AdminManager;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class GroupApplyListener implements SelectionListener {

  private PermissionGroupPropertiesComposite panel;

  GroupApplyListener(PermissionGroupPropertiesComposite panel) {
    this.panel = panel;
  }

  @Override
  public final void widgetSelected(SelectionEvent e) {
    // All three names are read from the panel at click time, so changes made earlier to its model
    // or group name are used.
    AdminManager.applyPermissionGroup(panel.model.getTenant().getName(), panel.model.getName(), panel.groupName);
  }

  @Override
  public final void widgetDefaultSelected(SelectionEvent e) {
  }

}

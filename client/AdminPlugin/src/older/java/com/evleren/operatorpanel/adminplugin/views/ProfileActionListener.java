/*
 * On selection, sends AdminManager.updateProfile the profile's tenant name, the profile's current
 * name and the panel's profileName field, in that order.
 */
package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.model.AdminManager;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class ProfileActionListener
  implements SelectionListener
{
  private ProfilePropertiesComposite context;

  ProfileActionListener(ProfilePropertiesComposite context)
  {
    this.context = context;
  }

  public final void widgetSelected(SelectionEvent e) {
    AdminManager.updateProfile(
      this.context.profile.getTenant().getName(),
      this.context.profile.getName(),
      this.context.profileName);
  }

  /**
   * Default selection, such as Enter in the control, is ignored.
   */
  public final void widgetDefaultSelected(SelectionEvent e) {
  }
}

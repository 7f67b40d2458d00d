/*
 * On selection, asks AdminManager to enable a profile, given the tenant name, the name from the
 * composite's profile object and the composite's profileName field.
 */
package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.model.AdminManager;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class ProfileEnableListener implements SelectionListener {

  private ProfilePropertiesComposite profile;

  /**
   * Construct profile enable listener. Should be used with
   * ProfilePropertiesComposite
   */
  ProfileEnableListener(ProfilePropertiesComposite profile) {
    this.profile = profile;
  }

  @Override
  public final void widgetSelected(SelectionEvent e) {
    // The composite's profile object and its profileName field are separate values, and both are
    // read at click time. The argument order matches the disable listener.
    AdminManager.enableProfile(profile.profile.getTenant().getName(), profile.profile.getName(), profile.profileName);
  }

  @Override
  public final void widgetDefaultSelected(SelectionEvent e) {
  }

}

/*
 * Rebuilds the profile composite's displayed tab states when the attached widget is selected.
 * Default selection is ignored.
 */
package com.evleren.operatorpanel.adminplugin.views;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class ProfileRefreshListener implements SelectionListener {

  private ProfilePropertiesComposite profile;

  /**
   * Construct profile refresh listener. Should be used with
   * ProfilePropertiesComposite
   */
  ProfileRefreshListener(ProfilePropertiesComposite profile) {
    this.profile = profile;
  }

  @Override
  public final void widgetSelected(SelectionEvent e) {
    // The work is left to the composite, so this listener keeps no state of its own.
    profile.refreshTabDisplayedStates();
  }

  @Override
  public final void widgetDefaultSelected(SelectionEvent e) {
  }

}

/*
 * Submits the profile form through ProfilePropertiesComposite.confirmUpdate when Enter is pressed.
 */
package com.evleren.operatorpanel.adminplugin.views;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

final class ProfileEnterKeyListener extends KeyAdapter
{
  private ProfilePropertiesComposite view;

  ProfileEnterKeyListener(ProfilePropertiesComposite view)
  {
    this.view = view;
  }

  public final void keyPressed(KeyEvent e)
  {
    // 13 and 10 are the carriage-return and line-feed key codes, and both count as Enter.
    if ((e.keyCode == 13) || (e.keyCode == 10))
    {
      ProfilePropertiesComposite.confirmUpdate(this.view);
    }
  }
}

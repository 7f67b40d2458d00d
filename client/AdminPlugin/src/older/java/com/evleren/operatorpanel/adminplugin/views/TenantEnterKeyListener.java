/*
 * Submits the tenant form through TenantPropertiesComposite.confirmUpdate when Enter is pressed,
 * reported as key code 13 (carriage return) or 10 (line feed).
 */
package com.evleren.operatorpanel.adminplugin.views;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

final class TenantEnterKeyListener extends KeyAdapter
{
  private TenantPropertiesComposite view;

  TenantEnterKeyListener(TenantPropertiesComposite view)
  {
    this.view = view;
  }

  public final void keyPressed(KeyEvent e)
  {
    if ((e.keyCode == 13) || (e.keyCode == 10))
    {
      TenantPropertiesComposite.confirmUpdate(this.view);
    }
  }
}

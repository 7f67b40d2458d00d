/*
 * Closes the dialog held by the given ServerPropertiesComposite when the widget this listener is
 * attached to is disposed, so that dialog does not outlive it.
 */
package com.evleren.operatorpanel.adminplugin.views;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

final class ActionDisposeListener implements DisposeListener
{
  private final ServerPropertiesComposite action;

  ActionDisposeListener(DefaultPermissionWindow view,
                        ServerPropertiesComposite action)
  {
    this.action = action;
  }

  public final void widgetDisposed(DisposeEvent e)
  {
    this.action.closeDialog();
  }
}

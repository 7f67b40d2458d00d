/*
 * When the profile view's widget is disposed, closes each secondary dialog the view may have
 * opened: the extension, location, permission, role and queue dialogs.
 */
package com.evleren.operatorpanel.adminplugin.views;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

final class ProfileDisposeListener implements DisposeListener
{
  private ProfilePropertiesComposite view;

  ProfileDisposeListener(ProfilePropertiesComposite view)
  {
    this.view = view;
  }

  public final void widgetDisposed(DisposeEvent e)
  {
    this.view.closeExtensionDialog();
    this.view.closeLocationDialog();
    this.view.closePermissionDialog();
    this.view.closeRoleDialog();
    this.view.closeQueueDialog();
  }
}

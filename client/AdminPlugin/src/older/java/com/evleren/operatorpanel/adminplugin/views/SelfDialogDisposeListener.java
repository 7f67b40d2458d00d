/*
 * When the local extension permission dialog is disposed, informs its owner. A permission group
 * panel stops its group watcher; otherwise the profile composite closes its extension dialog.
 */
package com.evleren.operatorpanel.adminplugin.views;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

final class SelfDialogDisposeListener implements DisposeListener {

  private SelfPermissionDialog dialog;
  private final PermissionGroupPropertiesComposite panel;
  private final ProfilePropertiesComposite profile;

  SelfDialogDisposeListener(SelfPermissionDialog dialog, PermissionGroupPropertiesComposite panel,
      ProfilePropertiesComposite profile) {
    this.dialog = dialog;
    this.panel = panel;
    this.profile = profile;
  }

  @Override
  public final void widgetDisposed(DisposeEvent e) {
    // groupMode is true only when a group panel was supplied, so panel is set in this branch. The
    // dialog's constructor already required profile in the other branch.
    if (dialog.groupMode) {
      panel.stopGroupWatcher();
    } else {
      profile.closeExtensionDialog();
    }
  }

}

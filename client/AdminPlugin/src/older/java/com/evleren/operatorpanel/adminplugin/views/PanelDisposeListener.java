/*
 * When the permission group panel is disposed, stops all five of its watchers so that none keeps
 * working for a panel that no longer exists.
 */
package com.evleren.operatorpanel.adminplugin.views;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

final class PanelDisposeListener implements DisposeListener {

  private PermissionGroupPropertiesComposite panel;

  /**
   * Construct group dispose listener object
   */
  PanelDisposeListener(PermissionGroupPropertiesComposite panel) {
    this.panel = panel;
  }

  @Override
  public final void widgetDisposed(DisposeEvent e) {
    // Each stop call runs in turn, starting with the group watcher and ending with the conference
    // room watcher.
    panel.stopGroupWatcher();
    panel.stopRemoteExtensionWatcher();
    panel.stopLocalExtensionWatcher();
    panel.stopQueueWatcher();
    panel.stopConferenceRoomWatcher();
  }

}

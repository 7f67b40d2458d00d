/*
 * Handles a property-change event for a ProfilePropertiesComposite and refreshes its extension
 * table only when an extension was added to or removed from a tenant, renamed or renumbered.
 */
package com.evleren.operatorpanel.adminplugin.views;

import org.eclipse.jface.util.PropertyChangeEvent;

final class ExtensionChangeRefresher implements Runnable
{
  private ProfilePropertiesComposite view;
  private final PropertyChangeEvent event;

  ExtensionChangeRefresher(ProfilePropertiesComposite view,
                           PropertyChangeEvent event)
  {
    this.view = view;
    this.event = event;
  }

  public final void run()
  {
    // Any other property name leaves the table alone; the property name must not be null, or
    // equals cannot be called on it.
    if ((this.event.getProperty().equals("extensionAddedToTenant")) ||
        (this.event.getProperty().equals("extensionRemovedFromTenant")) ||
        (this.event.getProperty().equals("extensionRenamed")) ||
        (this.event.getProperty().equals("extensionRenumbered")))
    {
      this.view.extensionTable.refresh();
    }
  }
}

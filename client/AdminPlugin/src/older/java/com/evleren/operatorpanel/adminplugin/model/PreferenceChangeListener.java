package com.evleren.operatorpanel.adminplugin.model;

import org.eclipse.core.runtime.Preferences.IPropertyChangeListener;
import org.eclipse.core.runtime.Preferences.PropertyChangeEvent;

/**
 * Listener for preference changes.
 */
final class PreferenceChangeListener implements IPropertyChangeListener
{
  /**
   * Handle the property change event.
   * 
   * @param event The property change event to be handled
   */
  public final void propertyChange(final PropertyChangeEvent event)
  {
    //---------------------------------------------------------------------
    // Whenever a property is changed, tell the manager to apply settings.
    //---------------------------------------------------------------------
    AdminManager.applyPreferences();
  }
}

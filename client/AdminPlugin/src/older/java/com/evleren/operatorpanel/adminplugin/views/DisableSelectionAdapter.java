/*
 * On selection, calls LocationPropertiesComposite.access$000 on the panel with false;
 * EnableSelectionAdapter makes the same call with true, so both drive one switch.
 */
package com.evleren.operatorpanel.adminplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class DisableSelectionAdapter extends SelectionAdapter
{
  private LocationPropertiesComposite connectionPanel;

  DisableSelectionAdapter(LocationPropertiesComposite connectionPanel)
  {
    this.connectionPanel = connectionPanel;
  }

  public final void widgetSelected(SelectionEvent e) {
    LocationPropertiesComposite.access$000(this.connectionPanel, false);
  }
}

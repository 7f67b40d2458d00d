/*
 * On selection, calls LocationPropertiesComposite.access$000 on the panel with true;
 * DisableSelectionAdapter makes the same call with false, so both drive one switch.
 */
package com.evleren.operatorpanel.adminplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class EnableSelectionAdapter extends SelectionAdapter
{
  private LocationPropertiesComposite connectionPanel;

  EnableSelectionAdapter(LocationPropertiesComposite connectionPanel)
  {
    this.connectionPanel = connectionPanel;
  }

  public final void widgetSelected(SelectionEvent e) {
    LocationPropertiesComposite.access$000(this.connectionPanel, true);
  }
}

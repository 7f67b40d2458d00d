/*
 * On selection, passes the trimmed text of the panel's agent input field to
 * ExtensionPropertiesComposite.addAgent, the same call SearchKeyAdapter makes when Enter is
 * pressed.
 */
package com.evleren.operatorpanel.adminplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class SearchSelectionAdapter extends SelectionAdapter
{
  private ExtensionPropertiesComposite panel;

  SearchSelectionAdapter(ExtensionPropertiesComposite panel)
  {
    this.panel = panel;
  }

  public final void widgetSelected(SelectionEvent e) {
    ExtensionPropertiesComposite.addAgent(this.panel, this.panel.agentInputField.getText().trim());
  }
}

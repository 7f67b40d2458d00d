package com.evleren.operatorpanel.adminplugin.views;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

final class SearchKeyAdapter extends KeyAdapter
{
  private ExtensionPropertiesComposite panel;

  SearchKeyAdapter(ExtensionPropertiesComposite panel)
  {
    this.panel = panel;
  }

  /**
   * Both 13 and 10 count as Enter and search the same trimmed text as SearchSelectionAdapter.
   */
  public final void keyPressed(KeyEvent e) {
    if ((e.keyCode == 13) || (e.keyCode == 10))
      ExtensionPropertiesComposite.addAgent(this.panel, this.panel.agentInputField.getText().trim());
  }
}

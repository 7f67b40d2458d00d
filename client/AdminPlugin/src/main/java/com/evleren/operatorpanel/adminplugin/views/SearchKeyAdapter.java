package com.evleren.operatorpanel.adminplugin.views;

import org.eclipse.swt.SWT;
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
   * Both CR and LF count as Enter and search the same trimmed text as SearchSelectionAdapter.
   */
  public final void keyPressed(KeyEvent e) {
    if ((e.keyCode == SWT.CR) || (e.keyCode == SWT.LF))
      ExtensionPropertiesComposite.addAgent(this.panel, this.panel.agentInputField.getText().trim());
  }
}

package com.evleren.operatorpanel.adminplugin.views;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

final class SaveKeyAdapter extends KeyAdapter
{
  private ExtensionPropertiesComposite panel;

  SaveKeyAdapter(ExtensionPropertiesComposite panel)
  {
    this.panel = panel;
  }

  /**
   * Both 13 and 10 count as Enter and run the same action as SaveSelectionListener.
   */
  public final void keyPressed(KeyEvent e) {
    if (((e.keyCode == 13) || (e.keyCode == 10)) && this.panel.saveButton.isEnabled())
      ExtensionPropertiesComposite.saveExtension(this.panel);
  }
}

/*
 * Key listener that starts the extension pane's save from the keyboard.
 */
package com.evleren.operatorpanel.adminplugin.views;

import org.eclipse.swt.SWT;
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
   * Both CR and LF count as Enter and run the same action as SaveSelectionListener.
   */
  public final void keyPressed(KeyEvent e) {
    // The enabled check keeps Enter from sending a second save while the button is disabled, for
    // instance while an add is still pending.
    if (((e.keyCode == SWT.CR) || (e.keyCode == SWT.LF)) && this.panel.saveButton.isEnabled())
      ExtensionPropertiesComposite.saveExtension(this.panel);
  }
}

/*
 * Selection listener that runs the extension pane's save when its control is selected.
 */
package com.evleren.operatorpanel.adminplugin.views;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class SaveSelectionListener implements SelectionListener
{
  private ExtensionPropertiesComposite panel;

  SaveSelectionListener(ExtensionPropertiesComposite panel)
  {
    this.panel = panel;
  }

  /**
   * Runs the same panel action as pressing Enter; default selection does nothing.
   */
  public final void widgetSelected(SelectionEvent e) {
    ExtensionPropertiesComposite.saveExtension(this.panel);
  }

  /**
   * Default selection is ignored here; keyboard saves go through SaveKeyAdapter instead.
   */
  public final void widgetDefaultSelected(SelectionEvent e) {
  }
}

/*
 * Calls forceFocus on the panel for every mouse press and double-click, so clicking the control
 * this listens on moves keyboard focus to the panel.
 */
package com.evleren.operatorpanel.adminplugin.views;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

final class FocusMouseAdapter3 extends MouseAdapter
{
  private LocationPropertiesComposite connectionPanel;

  FocusMouseAdapter3(LocationPropertiesComposite connectionPanel)
  {
    this.connectionPanel = connectionPanel;
  }

  public final void mouseDown(MouseEvent e) {
    this.connectionPanel.forceFocus();
  }

  public final void mouseDoubleClick(MouseEvent e) {
    this.connectionPanel.forceFocus();
  }
}

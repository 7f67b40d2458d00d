/*
 * Draws the connected or disconnected image from ImageBank at the control's top-left corner,
 * choosing it from the panel's asteriskConnected flag.
 */
package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.themeplugin.model.ImageBank;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;

final class ConnectionPaintListener
  implements PaintListener
{
  private LocationPropertiesComposite connectionPanel;

  ConnectionPaintListener(LocationPropertiesComposite connectionPanel)
  {
    this.connectionPanel = connectionPanel;
  }

  public final void paintControl(PaintEvent e) {
    // The flag is read only while painting, so the control must be redrawn to show a change.
    e.gc.drawImage(this.connectionPanel.asteriskConnected ? ImageBank.getImage("asteriskConnected") : ImageBank.getImage("asteriskDisconnected"), 0, 0);
  }
}

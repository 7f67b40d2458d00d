/*
 * Forwards each paint event to CallBoxWidget.paintWidget, together with the panel this listener
 * was created for.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;

final class PanelPaintListener implements PaintListener {
  private CallBoxWidget panel;

  PanelPaintListener(CallBoxWidget p) {
    panel = p;
  }
  
	@Override
	public final void paintControl(final PaintEvent e) {
	  CallBoxWidget.paintWidget(panel, e);
  }
}

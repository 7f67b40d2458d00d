/*
 * Forwards the panel's dispose event to CallBoxWidget.disposeWidget, together with the panel this
 * listener was built for.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

final class PanelDisposeListener implements DisposeListener {
  private CallBoxWidget panel;

  PanelDisposeListener(CallBoxWidget p) {
    panel = p;
  }
  
	@Override
	public final void widgetDisposed(final DisposeEvent e) {
	  CallBoxWidget.disposeWidget(panel, e);
  }
}

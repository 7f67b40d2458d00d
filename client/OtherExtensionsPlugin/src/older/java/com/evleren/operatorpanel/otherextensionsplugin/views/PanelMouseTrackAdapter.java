/*
 * Tracks the pointer over a call box panel. Entering turns on the gradient, hovering inside the
 * hit area shows hover info, and leaving resets every hover and pushed flag.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;

final class PanelMouseTrackAdapter extends MouseTrackAdapter {
  private CallBoxWidget panel;

  PanelMouseTrackAdapter(CallBoxWidget p) {
    panel = p;
  }

  @Override
  public final void mouseHover(final MouseEvent e) {
    // A hover outside the hit area does nothing at all.
    if (panel.getHitArea().contains(e.x, e.y)) {
      panel.setToolTipText("");
      CallBoxWidget.showHoverInfo(panel, e);
    }
  }

  @Override
  public final void mouseEnter(final MouseEvent e) {
    panel.setToolTipText("");
    panel.gradientEnabled = true;
    panel.redraw();
    panel.timer.redraw();
  }

  @Override
  public final void mouseExit(final MouseEvent e) {
    // Mirrors PanelDropAdapter.dragLeave, with a tooltip reset added, so the panel looks the same
    // after a mouse exit as after a drag leaves it.
    panel.cellPhoneHovered = false;
    panel.voiceMailHovered = false;
    panel.agentHovered = false;
    panel.dndHovered = false;
    panel.chatHovered = false;
    panel.emailHovered = false;
    panel.recordHovered = false;
    panel.bargeHovered = false;
    panel.cellPhonePushed = false;
    panel.voiceMailPushed = false;
    panel.agentPushed = false;
    panel.dndPushed = false;
    panel.chatPushed = false;
    panel.emailPushed = false;
    panel.recordPushed = false;
    panel.bargePushed = false;
    
    panel.setToolTipText("");
    
    panel.gradientEnabled = false;
    panel.redraw();
    panel.timer.redraw();
  }

}

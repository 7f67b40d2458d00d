/*
 * Paints a small button control for MemberDetailView: an optional overlay chosen from the view's
 * two shared flags, then the "font" image on top of it.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.themeplugin.model.ImageBank;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;

final class MemberDetailButtonPaintListener
  implements PaintListener
{
  private MemberDetailView view;
  
  MemberDetailButtonPaintListener(MemberDetailView paramMemberDetailView)
  {
    this.view = paramMemberDetailView;
  }
  
  public final void paintControl(PaintEvent paramPaintEvent)
  {
    // The overlay is drawn only while fontAutoSized is true, which MemberDetailHoverTrackAdapter
    // sets on mouse enter and clears on exit; rowHeightFixed selects the push overlay over the
    // hover one.
    if (this.view.fontAutoSized) {
      paramPaintEvent.gc.drawImage(this.view.rowHeightFixed ? ImageBank.getImage("buttonPushOverlay") : ImageBank.getImage("buttonHoverOverlay"), 0, 0);
    }
    // This image is drawn last and 2 pixels in, so it stays on top of either overlay.
    paramPaintEvent.gc.drawImage(ImageBank.getImage("font"), 2, 2);
  }
}

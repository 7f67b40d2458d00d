/*
 * Writes hover state into MemberDetailView's shared flags as the mouse enters and leaves a canvas.
 * It then redraws that canvas so the flags take effect on the next paint.
 */
package com.evleren.operatorpanel.queueplugin.views;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.widgets.Canvas;

final class MemberDetailHoverTrackAdapter
  extends MouseTrackAdapter
{
  private MemberDetailView view;
  private final Canvas canvas;
  
  MemberDetailHoverTrackAdapter(MemberDetailView paramMemberDetailView, Canvas paramCanvas)
  {
    this.view = paramMemberDetailView;
    this.canvas = paramCanvas;
  }
  
  public final void mouseEnter(MouseEvent paramMouseEvent)
  {
    this.view.fontAutoSized = true;
    this.canvas.redraw();
  }
  
  public final void mouseExit(MouseEvent paramMouseEvent)
  {
    // On exit both flags are cleared, including rowHeightFixed, which this class never sets; on
    // enter rowHeightFixed keeps its value.
    this.view.rowHeightFixed = false;
    this.view.fontAutoSized = false;
    this.canvas.redraw();
  }
}

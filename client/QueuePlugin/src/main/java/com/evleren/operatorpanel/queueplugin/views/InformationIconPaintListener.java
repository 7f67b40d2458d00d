/*
 * Paint listener that draws ImageBank's "information" image at the top-left corner (0, 0) of the
 * painted control on each repaint.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.themeplugin.model.ImageBank;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;

final class InformationIconPaintListener
  implements PaintListener
{
  InformationIconPaintListener(MemberDetailView paramMemberDetailView) {}
  
  public final void paintControl(PaintEvent paramPaintEvent)
  {
    paramPaintEvent.gc.drawImage(ImageBank.getImage("information"), 0, 0);
  }
}

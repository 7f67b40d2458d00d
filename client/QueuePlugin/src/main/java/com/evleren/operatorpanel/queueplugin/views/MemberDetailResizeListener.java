/*
 * Resize listener that replaces queueSection's background image on each resize event. It owns the
 * previous image through the view's iconImageAlt field and disposes of it whenever a new image
 * takes its place.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.themeplugin.model.ColorBank;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

final class MemberDetailResizeListener
  extends ControlAdapter
{
  private MemberDetailView view;
  
  MemberDetailResizeListener(MemberDetailView paramMemberDetailView)
  {
    this.view = paramMemberDetailView;
  }
  
  // rebuilds the one-pixel-wide gradient background for the new height
  public final void controlResized(ControlEvent paramControlEvent)
  {
    Rectangle localRectangle = this.view.queueSection.getClientArea();
    // Height is clamped to at least 1 because SWT rejects zero-sized images; for example, a client
    // area of height 0 still yields a 1x1 image.
    Image localImage = new Image(Display.getCurrent(), 1, Math.max(1, localRectangle.height));
    GC localGC = new GC(localImage);
    localGC.setForeground(ColorBank.AGENT);
    localGC.setBackground(ColorBank.LIST);
    // The gradient runs vertically (true) from AGENT to LIST over a fixed 35 pixels, starting at
    // the client area's origin.
    localGC.fillGradientRectangle(localRectangle.x, localRectangle.y, 1, 35, true);
    
    localGC.dispose();
    this.view.queueSection.setBackgroundImage(localImage);
    // The old image is disposed only after the section has switched to the new one, so a disposed
    // image is never displayed.
    if (this.view.iconImageAlt != null) {
      this.view.iconImageAlt.dispose();
    }
    this.view.iconImageAlt = localImage;
  }
}

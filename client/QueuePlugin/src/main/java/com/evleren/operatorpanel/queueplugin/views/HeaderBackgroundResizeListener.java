/*
 * Rebuilds the statistics area's background on each resize: a one-pixel-wide image as tall as the
 * client area, with a vertical gradient from the highlight list color to the list color, which SWT
 * tiles across the composite.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.themeplugin.model.ColorBank;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

final class HeaderBackgroundResizeListener extends ControlAdapter
{
  private QueueDetailView detailView;

  HeaderBackgroundResizeListener(QueueDetailView detailView)
  {
    this.detailView = detailView;
  }

  public final void controlResized(ControlEvent e)
  {
    Rectangle bounds = this.detailView.statisticsComposite.getClientArea();
    // Math.max keeps the height at least 1, so a collapsed area with zero height still gets a
    // valid image.
    Image image = new Image(Display.getCurrent(), 1, Math.max(1, bounds.height));
    GC gc = new GC(image);
    gc.setForeground(ColorBank.HIGHLIGHT_LIST);
    gc.setBackground(ColorBank.LIST);
    // The gradient covers only 35 pixels vertically, starting at the client area's origin.
    gc.fillGradientRectangle(bounds.x, bounds.y, 1, 35, true);
    gc.dispose();
    this.detailView.statisticsComposite.setBackgroundImage(image);
    // The old image is disposed only after the new one is installed, and the new one is kept in
    // thirdImage so the next resize can dispose it.
    if (this.detailView.thirdImage != null) {
      this.detailView.thirdImage.dispose();
    }
    this.detailView.thirdImage = image;
  }
}

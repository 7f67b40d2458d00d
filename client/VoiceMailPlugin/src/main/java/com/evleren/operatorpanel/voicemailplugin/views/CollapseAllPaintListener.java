/*
 * Paint listener that draws one fixed image at the origin of the control being painted.
 */
package com.evleren.operatorpanel.voicemailplugin.views;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Image;

final class CollapseAllPaintListener implements PaintListener 
{
	/**
	 * The image is only drawn here and never disposed, so it must stay alive as long as the
	 * control can paint.
	 */
	private final Image image;

	CollapseAllPaintListener(VoiceMailForwardWindow window, Image image)
    {
      this.image = image;
    }

    public final void paintControl(PaintEvent event)
    {
      // Draws the image unscaled at the control's top-left corner on every paint.
      event.gc.drawImage(this.image, 0, 0);
    }
  }

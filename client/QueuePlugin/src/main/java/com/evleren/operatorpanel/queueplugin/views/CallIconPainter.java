/*
 * Paint listener that draws the image bank's "call" image at the control's top-left corner on
 * every paint; the view passed to its constructor is not kept.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.themeplugin.model.ImageBank;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;

final class CallIconPainter implements PaintListener {

    /**
     * Call
     * 
     * @param view
     */
    CallIconPainter(final QueueDetailView view) {

    }

    @Override
    public void paintControl(final PaintEvent e) {
        e.gc.drawImage(ImageBank.getImage("call"), 0, 0);
    }
}

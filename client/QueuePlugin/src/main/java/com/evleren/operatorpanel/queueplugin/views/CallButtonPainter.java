/*
 * Paint listener that draws the "call" image from ImageBank at the canvas origin on every paint;
 * it reads no state, so each paint looks the same.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.themeplugin.model.ImageBank;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;

final class CallButtonPainter implements PaintListener 
{
    CallButtonPainter(MemberDetailView detailView)
    {
        
    }

    public void paintControl(PaintEvent paintEvent)
    {
        paintEvent.gc.drawImage(ImageBank.getImage("call"), 0, 0);
    }
}

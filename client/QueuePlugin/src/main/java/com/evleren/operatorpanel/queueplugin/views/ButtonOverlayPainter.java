/*
 * Paints the canvas button from flags on the detail view that the mouse listeners set. When
 * columnsExpanded is set, an overlay is drawn first: the pushed one if headerHidden is set,
 * otherwise the hover one. The settings icon is then drawn on top at (2,2).
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.themeplugin.model.ImageBank;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;

final class ButtonOverlayPainter implements PaintListener 
{
    private MemberDetailView detailView;
    
    ButtonOverlayPainter(final MemberDetailView detailView)
    {
        this.detailView = detailView;
    }

    public void paintControl(PaintEvent paintEvent)
    {
        if (this.detailView.columnsExpanded)
        {
            paintEvent.gc.drawImage(detailView.headerHidden ? ImageBank.getImage("buttonPushOverlay") : ImageBank.getImage("buttonHoverOverlay"), 0, 0);
        }
        paintEvent.gc.drawImage(ImageBank.getImage("tableSettings"), 2, 2);
    }
}

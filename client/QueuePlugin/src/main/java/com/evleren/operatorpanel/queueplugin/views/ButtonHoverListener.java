/*
 * Mouse-track listener for a canvas button that drives its hover look: entering sets the detail
 * view's columnsExpanded flag, exiting clears it, and each event redraws the canvas so its paint
 * listener picks up the new flags.
 */
package com.evleren.operatorpanel.queueplugin.views;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.widgets.Canvas;

final class ButtonHoverListener extends MouseTrackAdapter 
{
    private final Canvas canvas;
    
    private MemberDetailView detailView;
    
    ButtonHoverListener(final MemberDetailView detailView, final Canvas canvas)
    {
        super();
        this.detailView = detailView;
        this.canvas = canvas;
    }

    public void mouseEnter(MouseEvent arg0)
    {
        this.detailView.columnsExpanded = true;
        this.canvas.redraw();
    }

    public void mouseExit(MouseEvent arg0)
    {
        // headerHidden is also cleared here, so leaving the button while pressed does not leave
        // the pushed overlay showing.
        this.detailView.headerHidden = false;
        this.detailView.columnsExpanded = false;
        this.canvas.redraw();
    }

};

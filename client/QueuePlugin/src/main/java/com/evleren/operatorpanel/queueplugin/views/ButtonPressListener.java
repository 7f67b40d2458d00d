/*
 * Mouse listener for the canvas button. A press sets headerHidden, redraws and opens the
 * calls-table menu through MemberDetailView; a release clears the flag and redraws.
 */
package com.evleren.operatorpanel.queueplugin.views;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Canvas;

final class ButtonPressListener extends MouseAdapter 
{
    private final Canvas canvas;

    private MemberDetailView detailView;
    
    ButtonPressListener(final MemberDetailView detailView, final Canvas canvas)
    {
        super();
        this.detailView = detailView;
        this.canvas = canvas;
    }

    public void mouseDown(MouseEvent arg0)
    {
        this.detailView.headerHidden = true;
        // With headerHidden set, ButtonOverlayPainter draws the pushed overlay instead of the
        // hover one, but only while columnsExpanded is also set.
        this.canvas.redraw();
        MemberDetailView.showCallsTableMenu(this.detailView);
    }
    
    public void mouseUp(MouseEvent arg0)
    {
        this.detailView.headerHidden = false;
        this.canvas.redraw();
    }

};

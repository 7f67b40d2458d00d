/*
 * Mouse-track listener for the table settings button canvas. Entering sets the view's callsDirty
 * flag; exiting clears it along with membersDirty. Each change is followed by a redraw so the
 * paint listener reflects the flags.
 */
package com.evleren.operatorpanel.queueplugin.views;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.widgets.Canvas;

/**
 * Wejscie w kontrolke przycisku odswiezania
 * 
 */
final class HoverTrackAdapter extends MouseTrackAdapter {
    /**
     * QueueDetailView : var
     */
    private QueueDetailView view;

    /**
     * Buttons
     */
    private final Canvas refreshButtonCanvas;

    /**
     * Wejscie w kontrolke przycisku odswiezania
     * 
     * @param view
     * @param canvas
     */
    HoverTrackAdapter(final QueueDetailView view, final Canvas canvas) {
        this.view = view;
        this.refreshButtonCanvas = canvas;
    }

    @Override
    public void mouseEnter(final MouseEvent e) {
        // TableSettingsPainter draws a hover overlay while callsDirty is true.
        this.view.callsDirty = true;
        HoverTrackAdapter.this.refreshButtonCanvas.redraw();
    }

    @Override
    public void mouseExit(final MouseEvent e) {
        // membersDirty is also cleared so leaving while the button is held drops the pushed look.
        this.view.membersDirty = false;
        this.view.callsDirty = false;
        HoverTrackAdapter.this.refreshButtonCanvas.redraw();
    }
}

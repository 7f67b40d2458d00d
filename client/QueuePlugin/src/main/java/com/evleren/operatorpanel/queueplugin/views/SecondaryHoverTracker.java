/*
 * Mouse-track listener for the statistics update button canvas. Entering sets queueUpdatePending;
 * exiting clears it together with statisticsDirty. Each change is followed by a redraw so the
 * canvas repaints with the new flags.
 */
package com.evleren.operatorpanel.queueplugin.views;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.widgets.Canvas;

/**
 * Wejscie w kontrolke przycisku odswiezania
 * 
 */
final class SecondaryHoverTracker extends MouseTrackAdapter {
    /**
     * QueueDetailView : var
     */
    private QueueDetailView view;

    /**
     * Buttons
     */
    private final Canvas secondaryQueueUpdateCanvas;

    /**
     * Wejscie w kontrolke przycisku odswiezania
     * 
     * @param view
     * @param canvas
     */
    SecondaryHoverTracker(final QueueDetailView view, final Canvas canvas) {
        this.view = view;
        this.secondaryQueueUpdateCanvas = canvas;
    }

    @Override
    public void mouseEnter(final MouseEvent e) {
        this.view.queueUpdatePending = true;
        // redraw only queues a repaint, so the flag must already be set when it is processed.
        SecondaryHoverTracker.this.secondaryQueueUpdateCanvas.redraw();
    }

    @Override
    public void mouseExit(final MouseEvent e) {
        // statisticsDirty is set by a press, and clearing it here means leaving while the button
        // is held drops the pressed state.
        this.view.statisticsDirty = false;
        this.view.queueUpdatePending = false;
        SecondaryHoverTracker.this.secondaryQueueUpdateCanvas.redraw();
    }
}

package com.evleren.operatorpanel.queueplugin.views;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Canvas;

/**
 * Nacisniety przycisk odswiezania
 * 
 */
final class PressSettingsMouseAdapter extends MouseAdapter {
    /**
     * QueueDetailView : var
     */
    private QueueDetailView view;

    /**
     * Buttons
     */
    private final Canvas secondaryQueueUpdateCanvas;

    /**
     * Nacisniety przycisk odswiezania
     * 
     * @param view
     * @param canvas
     */
    PressSettingsMouseAdapter(final QueueDetailView view, final Canvas canvas) {
        this.view = view;
        this.secondaryQueueUpdateCanvas = canvas;
    }

    @Override
    public void mouseDown(final MouseEvent e) {
        // The pressed flag is set and a repaint queued before the statistics settings menu opens, so
        // the next paint shows the pressed state. Every press opens the menu.
        this.view.statisticsDirty = true;
        PressSettingsMouseAdapter.this.secondaryQueueUpdateCanvas.redraw();
        this.view.showStatisticsSettingsMenu();
    }

    @Override
    public void mouseUp(final MouseEvent e) {
        // Release clears only the pressed flag, and queueUpdatePending stays set until the mouse
        // leaves.
        this.view.statisticsDirty = false;
        PressSettingsMouseAdapter.this.secondaryQueueUpdateCanvas.redraw();
    }
}

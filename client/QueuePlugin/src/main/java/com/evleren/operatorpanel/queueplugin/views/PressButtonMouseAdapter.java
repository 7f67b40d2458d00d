package com.evleren.operatorpanel.queueplugin.views;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Canvas;

/**
 * Nacisniety przycisk odswiezania
 * 
 */
final class PressButtonMouseAdapter extends MouseAdapter {
    /**
     * QueueDetailView : var
     */
    private QueueDetailView view;

    /**
     * Buttons
     */
    private final Canvas refreshButtonCanvas;

    /**
     * Nacisniety przycisk odswiezania
     * 
     * @param view
     * @param canvas
     */
    PressButtonMouseAdapter(final QueueDetailView view, final Canvas canvas) {
        this.view = view;
        this.refreshButtonCanvas = canvas;
    }

    @Override
    public void mouseDown(final MouseEvent e) {
        // The flag is set before the redraw so the next paint uses the pushed overlay. The calls
        // settings menu opens on every press.
        this.view.membersDirty = true;
        PressButtonMouseAdapter.this.refreshButtonCanvas.redraw();
        this.view.showCallsSettingsMenu();
    }

    @Override
    public void mouseUp(final MouseEvent e) {
        // Release clears only the pressed state. The hover flag stays set until the mouse leaves.
        this.view.membersDirty = false;
        PressButtonMouseAdapter.this.refreshButtonCanvas.redraw();
    }
}

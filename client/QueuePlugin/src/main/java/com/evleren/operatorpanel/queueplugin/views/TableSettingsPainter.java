/*
 * Paint listener for the table settings button. When callsDirty marks a hover, it first draws an
 * overlay: the pushed one if membersDirty is set, otherwise the hover one. It then always draws
 * the settings icon, offset two pixels.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.themeplugin.model.ImageBank;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;

final class TableSettingsPainter implements PaintListener {

    /**
     * QueueDetailView : var
     */
    private QueueDetailView view;

    /**
     * Malowanie
     * 
     * @param view
     */
    TableSettingsPainter(final QueueDetailView view) {
        this.view = view;
    }

    @Override
    public void paintControl(final PaintEvent e) {
        if (this.view.callsDirty) {
            e.gc.drawImage(this.view.membersDirty ? ImageBank.getImage("buttonPushOverlay") : ImageBank.getImage("buttonHoverOverlay"), 0, 0);
        }
        // The icon is drawn after the overlay so it stays visible on top.
        e.gc.drawImage(ImageBank.getImage("tableSettings"), 2, 2);
    }
}

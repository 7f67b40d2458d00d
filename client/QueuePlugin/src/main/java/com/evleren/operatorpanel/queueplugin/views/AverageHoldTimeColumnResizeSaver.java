/*
 * Resize callback for the average hold time column of a QueueView; the width goes into the view's
 * shared preference store under averageHoldTimeColumnWidthKey, and this object keeps no width of
 * its own.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableColumnResizeAdapter;

/**
 * Zapis ustawien do pref store average
 * 
 */
final class AverageHoldTimeColumnResizeSaver extends CustomTableColumnResizeAdapter {

    /**
     * QueueView : var
     */
    private QueueView view;

    /**
     * Zapis ustawien
     * 
     * @param view
     * 
     */
    AverageHoldTimeColumnResizeSaver(final QueueView view) {
        this.view = view;
    }

    @Override
    public void columnResized(final int width) {
        // Every resize writes the width straight to the store, so later reads see the last width
        // reported.
        this.view.preferenceStore.setValue(this.view.averageHoldTimeColumnWidthKey, width);
    }
}

/*
 * Click handler for the average hold time column of a QueueView that forwards a qualifying click,
 * with the clicked row object, to the view's static showContextMenu.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;

/**
 * Click
 * 
 */
final class AverageHoldTimeColumnClickAdapter extends CustomTableSelectionAdapter {

    /**
     * QueueView : var
     */
    private QueueView view;

    /**
     * Click
     * 
     * @param view
     * 
     */
    AverageHoldTimeColumnClickAdapter(final QueueView view) {
        this.view = view;
    }

    /**
     * The second argument is compared with 3, the same value the other column click adapters treat
     * as the right mouse button.
     */
    @Override
    public void clicked(final Object object, final int count) {
        // Only a click count of 3 opens the menu, which is always tied to the average hold time
        // column.
        if (count == 3) {
            QueueView.showContextMenu(this.view, this.view.averageHoldTimeColumn, object);
        }
    }

}

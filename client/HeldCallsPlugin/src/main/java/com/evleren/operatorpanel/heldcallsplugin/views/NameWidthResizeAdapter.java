/*
 * Saves the name column's width on every resize, writing it into the view's settings under the
 * view's nameWidthKey so a later view can read it back.
 */
package com.evleren.operatorpanel.heldcallsplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableColumnResizeAdapter;

final class NameWidthResizeAdapter extends CustomTableColumnResizeAdapter {
    private HeldCallsView view;

    NameWidthResizeAdapter(final HeldCallsView inView) {
        super();
        this.view = inView;
    }

    public final void columnResized(final int newWidth) {
        // Stores each new width in the view settings under nameWidthKey, once per resize event.
        this.view.settings.setValue(this.view.nameWidthKey, newWidth);
    }
}

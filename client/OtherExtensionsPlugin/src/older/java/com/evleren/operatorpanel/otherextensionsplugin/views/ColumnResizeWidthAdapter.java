/*
 * Resize handler that writes each new width of its column to the panel's preference store under
 * talkingToNumberColumnWidthKey, replacing the value stored before.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableColumnResizeAdapter;

final class ColumnResizeWidthAdapter extends CustomTableColumnResizeAdapter {
    private ExtensionTablePanel panel;

    ColumnResizeWidthAdapter(ExtensionTablePanel parent) {
        panel = parent;
    }

    public final void columnResized(int width) {
        panel.preferenceStore.setValue(panel.talkingToNumberColumnWidthKey, width);
    }
}

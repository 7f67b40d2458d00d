/*
 * Resize handler that writes each new width of its column to the panel's preference store under
 * talkingToNameColumnWidthKey, replacing the value stored before.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableColumnResizeAdapter;

final class ColumnResizeTimeAdapter extends CustomTableColumnResizeAdapter {
    private ExtensionTablePanel panel;

    ColumnResizeTimeAdapter(ExtensionTablePanel parent) {
        panel = parent;
    }

    public final void columnResized(int width) {
        panel.preferenceStore.setValue(panel.talkingToNameColumnWidthKey, width);
    }
}

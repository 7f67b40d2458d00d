/*
 * Persists the width of a resized table column: on each resize notification it writes the new size
 * into the panel's preference store under the panel's extensionColumnWidthKey.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableColumnResizeAdapter;

final class ColumnResizeAdapter2 extends CustomTableColumnResizeAdapter {

    private ExtensionTablePanel panel;

    ColumnResizeAdapter2(ExtensionTablePanel otPanel) {
        panel = otPanel;
    }

    /**
     * @see com.evleren.operatorpanel.customtable.adapters.CustomTableColumnResizeAdapter#columnResized(int)
     */
    @Override
    public final void columnResized(int columnSize) {
        panel.preferenceStore.setValue(panel.extensionColumnWidthKey, columnSize);
    }
}

/*
 * Click handler that forwards clicks in column index 3 to the panel's onColumnClick, passing
 * talkingToNumberColumn as the column, and ignores clicks in every other column.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;

final class ColumnClickAdapterTwo extends CustomTableSelectionAdapter {
    private ExtensionTablePanel panel;

    ColumnClickAdapterTwo(ExtensionTablePanel parent) {
        panel = parent;
    }

    public final void clicked(Object modelObj, int column) {
        if (column == 3) {
            panel.onColumnClick(panel.talkingToNumberColumn, modelObj);
        }
    }
}

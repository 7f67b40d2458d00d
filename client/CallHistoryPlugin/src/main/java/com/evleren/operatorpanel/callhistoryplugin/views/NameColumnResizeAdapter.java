/*
 * Stores the name column's new width in the table's preferences, under the table's name width key,
 * each time the column is resized.
 */
package com.evleren.operatorpanel.callhistoryplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableColumnResizeAdapter;

final class NameColumnResizeAdapter
extends CustomTableColumnResizeAdapter {

    private CallHistoryComposite table;

    NameColumnResizeAdapter(final CallHistoryComposite parentTable) {
        super();
        this.table = parentTable;
    }

    public final void columnResized(final int width) {
        this.table.preferences.setValue(this.table.nameColumnWidthKey, width);
    }
    
}

/*
 * Writes the number column's width to the table's preferences, under its number width key, on
 * every resize, so the latest width is the one stored.
 */
package com.evleren.operatorpanel.callhistoryplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableColumnResizeAdapter;

final class NumberColumnResizeAdapter
extends CustomTableColumnResizeAdapter {

    private CallHistoryComposite table;

    NumberColumnResizeAdapter(final CallHistoryComposite parentTable) {
        super();
        this.table = parentTable;
    }

    public final void columnResized(final int width) {
        this.table.preferences.setValue(this.table.numberColumnWidthKey, width);
    }
    
}

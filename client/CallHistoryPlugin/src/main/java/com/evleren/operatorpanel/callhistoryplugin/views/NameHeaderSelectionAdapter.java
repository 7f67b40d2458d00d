/*
 * Cycles the name column's sorting on each header click: unsorted goes to ascending, ascending to
 * reversed, and reversed back to unsorted.
 */
package com.evleren.operatorpanel.callhistoryplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableHeaderSelectionAdapter;

final class NameHeaderSelectionAdapter
extends CustomTableHeaderSelectionAdapter {

    private CallHistoryComposite table;

    NameHeaderSelectionAdapter(final CallHistoryComposite parentTable) {
        super();
        this.table = parentTable;
    }

    public final void headerSelected() {
        if (this.table.table.getSortingColumn() == this.table.nameColumn && this.table.table.isSortReversed()) {
            this.table.setSortColumn(ColumnType.NONE);
            return;
        }
        else if (this.table.table.getSortingColumn() == this.table.nameColumn && !this.table.table.isSortReversed()) {
            this.table.setSortReversed(true);
            return;
        }
        else {
            // Setting reversed to false after choosing the column means a switch from another
            // column always starts ascending, even if that column was reversed.
            this.table.setSortColumn(ColumnType.NAME);
            this.table.setSortReversed(false);
            return;
        }
    }
}

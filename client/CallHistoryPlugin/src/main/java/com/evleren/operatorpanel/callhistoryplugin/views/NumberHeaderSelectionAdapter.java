/*
 * Each click on the number header advances its sort state. Unsorted, or sorted by another column,
 * goes to ascending; ascending goes to reversed; reversed clears sorting.
 */
package com.evleren.operatorpanel.callhistoryplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableHeaderSelectionAdapter;

final class NumberHeaderSelectionAdapter
extends CustomTableHeaderSelectionAdapter {

    private CallHistoryComposite table;

    NumberHeaderSelectionAdapter(final CallHistoryComposite parentTable) {
        super();
        this.table = parentTable;
    }

    public final void headerSelected() {
        if (this.table.table.getSortingColumn() == this.table.numberColumn && this.table.table.isSortReversed()) {
            this.table.setSortColumn(ColumnType.NONE);
            return;
        }
        else if (this.table.table.getSortingColumn() == this.table.numberColumn && !this.table.table.isSortReversed()) {
            this.table.setSortReversed(true);
            return;
        }
        else {
            // Resetting reversed after choosing the column keeps a reversed flag left by another
            // column from carrying over.
            this.table.setSortColumn(ColumnType.NUMBER);
            this.table.setSortReversed(false);
            return;
        }
    }
}

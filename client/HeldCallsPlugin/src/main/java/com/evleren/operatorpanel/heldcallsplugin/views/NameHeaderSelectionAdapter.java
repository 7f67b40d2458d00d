/*
 * Handles clicks on the name column header by reading the table's current sorting column and
 * direction and calling back into the shared view. Repeated clicks on the same header therefore
 * step through ascending, descending and unsorted.
 */
package com.evleren.operatorpanel.heldcallsplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableHeaderSelectionAdapter;

final class NameHeaderSelectionAdapter extends
        CustomTableHeaderSelectionAdapter {
    private HeldCallsView view;

    NameHeaderSelectionAdapter(final HeldCallsView inView) {
        super();
        this.view = inView;
    }

    // Cycles the sort state: ascending, then reversed, then unsorted.
    public final void headerSelected() {
        // Reversal is checked only once the header column is already the sorting column; any other
        // state restarts ascending.
        if (this.view.table.getSortingColumn() == this.view.nameColumn
                && this.view.table.isSortReversed()) {
            // A third click clears sorting entirely.
            this.view.setSortColumn(SortColumn.NONE);
        } else if (this.view.table.getSortingColumn() == this.view.nameColumn
                && !this.view.table.isSortReversed()) {
            // Second click: the name column stays the sorting column and only the direction flips.
            this.view.setSortReversed(true);
        } else {
            // Any other column, or no sorting at all, restarts on name ascending, so clicking name
            // after sorting by number gives ascending name.
            this.view.setSortColumn(SortColumn.NAME);
            this.view.setSortReversed(false);
        }
    }
}

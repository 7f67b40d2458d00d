/*
 * Handles clicks on the note column header by reading the table's current sort column and
 * direction and moving the view on to the next sort state. For example, with lot sorted ascending,
 * one click sorts by note ascending, a second reverses it, and a third sets NONE.
 */
package com.evleren.operatorpanel.parkedcallsplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableHeaderSelectionAdapter;

final class ParkedCallsNoteHeaderSelectionAdapter extends CustomTableHeaderSelectionAdapter {
    private ParkedCallsView view;

    ParkedCallsNoteHeaderSelectionAdapter(ParkedCallsView view) {
        this.view = view;
    }

    /**
     * Clicking the note header cycles through three states: another column goes to note ascending,
     * then descending, then unsorted.
     */
    public final void headerSelected() {
        if (this.view.table.getSortingColumn() == this.view.noteColumn && this.view.table.isSortReversed())
            this.view.setSortColumn(ParkedCallColumn.NONE);
        else if (this.view.table.getSortingColumn() == this.view.noteColumn && !this.view.table.isSortReversed())
            this.view.setSortReversed(true);
        else {
        	// The direction is reset explicitly, since the column sorted before may have been left
        	// reversed.
        	this.view.setSortColumn(ParkedCallColumn.NOTE);
        	this.view.setSortReversed(false);
        }
    }
}

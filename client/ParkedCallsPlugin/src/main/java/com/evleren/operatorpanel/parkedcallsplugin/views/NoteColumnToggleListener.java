/*
 * Context-menu listener that toggles the note column of the parked calls view, reading its current
 * visibility and setting the opposite on each selection.
 */
package com.evleren.operatorpanel.parkedcallsplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class NoteColumnToggleListener extends SelectionAdapter {
    private ParkedCallsContextMenuBuilder state;

    NoteColumnToggleListener(ParkedCallsContextMenuBuilder builder) {
        this.state = builder;
    }

    /**
     * Reads and writes the same view, so repeated clicks alternate between shown and hidden.
     */
    public final void widgetSelected(SelectionEvent e) {
        this.state.owner.view.setColumnVisible(ParkedCallColumn.NOTE, !this.state.owner.view
                .isColumnVisible(ParkedCallColumn.NOTE));
    }

}

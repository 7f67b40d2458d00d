/*
 * Context-menu listener that flips the duration column of the parked calls view: each selection
 * reads the column's current visibility and sets the opposite.
 */
package com.evleren.operatorpanel.parkedcallsplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class DurationColumnToggleListener extends SelectionAdapter {
    private ParkedCallsContextMenuBuilder state;

    DurationColumnToggleListener(ParkedCallsContextMenuBuilder builder) {
        this.state = builder;
    }

    public final void widgetSelected(SelectionEvent e) {
        // The view is reached through the builder's owner, so a second click restores the first
        // state.
        this.state.owner.view
                .setColumnVisible(ParkedCallColumn.DURATION,
                        !this.state.owner.view.isColumnVisible(ParkedCallColumn.DURATION));
    }
}

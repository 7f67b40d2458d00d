/*
 * Context-menu listener that toggles the parked-by-number column of the parked calls view: every
 * selection reads the column's visibility through the builder's owner view and sets the opposite.
 */
package com.evleren.operatorpanel.parkedcallsplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ParkedByNumberColumnToggleListener extends SelectionAdapter {
    private ParkedCallsContextMenuBuilder state;

    ParkedByNumberColumnToggleListener(ParkedCallsContextMenuBuilder builder) {
        this.state = builder;
    }

    public final void widgetSelected(SelectionEvent e) {
        this.state.owner.view.setColumnVisible(ParkedCallColumn.PARKED_BY_NUMBER, !this.state.owner.view
                .isColumnVisible(ParkedCallColumn.PARKED_BY_NUMBER));
    }
}

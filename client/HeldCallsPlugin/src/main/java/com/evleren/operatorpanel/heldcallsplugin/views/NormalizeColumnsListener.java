/*
 * On each selection event, calls normalizeColumns on the view, which it reaches through the column
 * menu builder's holder.
 */
package com.evleren.operatorpanel.heldcallsplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class NormalizeColumnsListener extends SelectionAdapter {
    private ColumnMenuRunnable menuBuilder;

    NormalizeColumnsListener(final ColumnMenuRunnable inBuilder) {
        super();
        this.menuBuilder = inBuilder;
    }

    public final void widgetSelected(final SelectionEvent e) {
        this.menuBuilder.holder.view.normalizeColumns();
    }
}

/*
 * Toggles the view's alternate-row background on each selection event, reaching the view through
 * the column menu builder's holder.
 */
package com.evleren.operatorpanel.heldcallsplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class AlternateRowToggleListener extends SelectionAdapter {
    private ColumnMenuRunnable menuBuilder;

    AlternateRowToggleListener(final ColumnMenuRunnable inBuilder) {
        super();
        this.menuBuilder = inBuilder;
    }

    public final void widgetSelected(final SelectionEvent e) {
        // Each selection writes back the negation of whatever flag the view holds at that moment.
        this.menuBuilder.holder.view.setAlternateRowBackgroundEnabled(!this.menuBuilder.holder.view
                .isAlternateRowBackgroundEnabled());
    }
}

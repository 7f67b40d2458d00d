/*
 * Toggles the view's fit-columns setting on each selection event, reaching the view through the
 * column menu builder's holder.
 */
package com.evleren.operatorpanel.heldcallsplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class FitColumnsToggleListener extends SelectionAdapter {
    private ColumnMenuRunnable menuBuilder;

    FitColumnsToggleListener(final ColumnMenuRunnable inBuilder) {
        super();
        this.menuBuilder = inBuilder;
    }

    public final void widgetSelected(final SelectionEvent e) {
        // The current flag's negation is written back, so repeated selections alternate.
        this.menuBuilder.holder.view.setFitColumnsEnabled(!this.menuBuilder.holder.view
                .isFitColumnsEnabled());
    }
}

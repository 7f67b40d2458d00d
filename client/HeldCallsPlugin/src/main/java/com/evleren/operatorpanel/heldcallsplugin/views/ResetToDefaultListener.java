/*
 * On each selection event, calls resetToDefault on the view, which it reaches through the column
 * menu builder's holder.
 */
package com.evleren.operatorpanel.heldcallsplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ResetToDefaultListener extends SelectionAdapter {
    private ColumnMenuRunnable menuBuilder;

    ResetToDefaultListener(final ColumnMenuRunnable inBuilder) {
        super();
        this.menuBuilder = inBuilder;
    }

    public final void widgetSelected(final SelectionEvent e) {
        this.menuBuilder.holder.view.resetToDefault();
    }
}

/*
 * Disposes the table's clipboard when the widget it is registered on is disposed, since an SWT
 * Clipboard holds native resources that need explicit release.
 */
package com.evleren.operatorpanel.callhistoryplugin.views;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

final class WidgetDisposeListener
implements DisposeListener {

    private CallHistoryComposite table;

    WidgetDisposeListener(final CallHistoryComposite parentTable) {
        super();
        this.table = parentTable;
    }

    public final void widgetDisposed(final DisposeEvent dispose_event) {
        this.table.clipboard.dispose();
    }
}

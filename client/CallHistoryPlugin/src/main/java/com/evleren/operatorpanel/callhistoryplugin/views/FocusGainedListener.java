/*
 * Passes focus received by the call history composite on to its inner table widget.
 */
package com.evleren.operatorpanel.callhistoryplugin.views;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

final class FocusGainedListener
extends FocusAdapter {

    private CallHistoryComposite table;
    
    FocusGainedListener(final CallHistoryComposite parentTable) {
        super();
        this.table = parentTable;
    }
    
    public final void focusGained(final FocusEvent e) {
        // Calling forceFocus on a disposed widget raises an SWT error, hence the check.
        if (!this.table.table.isDisposed())
            this.table.table.forceFocus();
    }
}

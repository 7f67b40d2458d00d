/*
 * Menu selection handler that applies one row height, fixed at construction, to an extension table
 * panel, so each menu item carries its own height.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class IndexSelectionAdapter extends SelectionAdapter {

    private final ExtensionTablePanel panel;
    private final int rowHeight;

    IndexSelectionAdapter(ExtensionMenuBuilder client,
            ExtensionTablePanel otPanel, int height) {

        panel = otPanel;
        rowHeight = height;
    }

    /**
     * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected()
     */
    @Override
    public final void widgetSelected(SelectionEvent e) {
    	panel.setRowHeight(rowHeight);
    }
}

/*
 * Menu selection handler that flips the visibility of one column of an extension table panel. The
 * column array and index are fixed at construction, so each menu item carries its own instance.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ColumnToggleSelectionAdapter extends SelectionAdapter {

    private final ExtensionTablePanel panel;
    private final ExtensionColumn[] columns;
    private final int index;

    ColumnToggleSelectionAdapter(ExtensionMenuBuilder client,
        ExtensionTablePanel otPanel,
        ExtensionColumn[] ec,
        int i) {

        panel = otPanel;
        columns = ec;
        index = i;
    }

    /**
     * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected()
     */
    @Override
    public final void widgetSelected(SelectionEvent e) {
        // Reads the current visibility and sets its opposite; index must be a valid position in
        // columns.
        panel.setColumnVisible(columns[index], !panel.isColumnVisible(columns[index]));
    }
}

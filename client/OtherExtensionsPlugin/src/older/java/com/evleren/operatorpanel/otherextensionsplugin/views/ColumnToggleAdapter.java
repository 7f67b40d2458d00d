/*
 * Menu handler that flips the visibility of one column, taken from a column array by an index
 * fixed at construction.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ColumnToggleAdapter extends SelectionAdapter {
    private final OtherExtensionTable controller;
    private final ViewColumn[] columns;
    private final int index;

    ColumnToggleAdapter(ExtensionMenuBuilder parent, OtherExtensionTable table, ViewColumn[] selected, int selectionIndex) {
        controller = table;
        columns = selected;
        index = selectionIndex;
    }

    public final void widgetSelected(SelectionEvent se) {
        // Visibility is read from the table at each click, not cached, so repeated clicks
        // alternate between show and hide.
        controller.setColumnVisible(columns[index], !controller.isColumnVisible(columns[index]));
    }
}

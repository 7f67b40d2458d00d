/*
 * Menu handler that applies one row height choice: the index fixed at construction is passed to
 * the table's setRowHeight on every selection, so each menu item needs an adapter of its own.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class IndexToggleAdapter extends SelectionAdapter {
    private final OtherExtensionTable controller;
    private final int index;

    IndexToggleAdapter(ExtensionMenuBuilder parent, OtherExtensionTable table, int selectionIndex) {
        controller = table;
        index = selectionIndex;
    }

    public final void widgetSelected(SelectionEvent se) {
        controller.setRowHeight(index);
    }
}

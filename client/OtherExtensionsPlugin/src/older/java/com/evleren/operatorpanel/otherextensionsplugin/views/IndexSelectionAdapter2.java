/*
 * Menu handler that applies one font size choice: the index fixed at construction is passed to the
 * table's setFontSize on every selection, so each menu item needs an adapter of its own.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class IndexSelectionAdapter2 extends SelectionAdapter {
    private final OtherExtensionTable controller;
    private final int index;

    IndexSelectionAdapter2(ExtensionMenuBuilder parent, OtherExtensionTable table, int selectionIndex) {
        controller = table;
        index = selectionIndex;
    }

    public final void widgetSelected(SelectionEvent se) {
        controller.setFontSize(index);
    }
}

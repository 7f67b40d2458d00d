/*
 * Menu handler that calls normalizeColumnWidths on the stored table each time its item is
 * selected, and it keeps no other state.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class RefreshSelectionAdapter extends SelectionAdapter {
    private final OtherExtensionTable controller;

    RefreshSelectionAdapter(ExtensionMenuBuilder parent, OtherExtensionTable table) {
        controller = table;
    }

    public final void widgetSelected(SelectionEvent se) {
        controller.normalizeColumnWidths();
    }
}

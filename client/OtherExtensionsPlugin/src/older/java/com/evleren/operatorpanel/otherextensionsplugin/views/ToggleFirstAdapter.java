/*
 * Menu handler that flips the table's alternate row background setting, reading the current value
 * at each selection so that repeated clicks alternate.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ToggleFirstAdapter extends SelectionAdapter {
    private final OtherExtensionTable controller;

    ToggleFirstAdapter(ExtensionMenuBuilder parent, OtherExtensionTable table) {
        controller = table;
    }

    public final void widgetSelected(SelectionEvent se) {
        controller.setAlternateRowBackground(!controller.isAlternateRowBackground());
    }
}

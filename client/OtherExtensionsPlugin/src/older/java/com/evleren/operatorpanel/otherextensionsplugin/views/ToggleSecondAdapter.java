/*
 * Menu handler that flips whether the table's grid lines are visible, reading the current value at
 * each selection so that repeated clicks alternate.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ToggleSecondAdapter extends SelectionAdapter {
    private final OtherExtensionTable controller;

    ToggleSecondAdapter(ExtensionMenuBuilder parent, OtherExtensionTable table) {
        controller = table;
    }

    public final void widgetSelected(SelectionEvent se) {
        controller.setLinesVisible(!controller.isLinesVisible());
    }
}

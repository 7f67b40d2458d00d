/*
 * Menu handler that flips the table's fit-columns setting, reading the current value at each
 * selection so that repeated clicks alternate.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ToggleThirdAdapter extends SelectionAdapter {
    private final OtherExtensionTable controller;

    ToggleThirdAdapter(ExtensionMenuBuilder parent, OtherExtensionTable table) {
        controller = table;
    }

    public final void widgetSelected(SelectionEvent se) {
        controller.setFitColumns(!controller.isFitColumns());
    }
}

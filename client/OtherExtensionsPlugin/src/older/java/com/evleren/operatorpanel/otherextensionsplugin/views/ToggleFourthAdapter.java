/*
 * Menu handler that flips whether the table header is visible, reading the current value at each
 * selection so that repeated clicks alternate.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ToggleFourthAdapter extends SelectionAdapter {
    private final OtherExtensionTable controller;

    ToggleFourthAdapter(ExtensionMenuBuilder parent, OtherExtensionTable table) {
        controller = table;
    }

    public final void widgetSelected(SelectionEvent se) {
        controller.setHeaderVisible(!controller.isHeaderVisible());
    }
}

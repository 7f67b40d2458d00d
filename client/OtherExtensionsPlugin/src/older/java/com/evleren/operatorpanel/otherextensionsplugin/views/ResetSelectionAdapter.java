/*
 * Menu handler that calls resetToDefaults on the stored OtherExtensionTable whenever its item is
 * selected; the selection event itself is not read.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ResetSelectionAdapter extends SelectionAdapter {
    private final OtherExtensionTable controller;

    ResetSelectionAdapter(ExtensionMenuBuilder parent, OtherExtensionTable table) {
        controller = table;
    }

    public final void widgetSelected(SelectionEvent se) {
        controller.resetToDefaults();
    }
}

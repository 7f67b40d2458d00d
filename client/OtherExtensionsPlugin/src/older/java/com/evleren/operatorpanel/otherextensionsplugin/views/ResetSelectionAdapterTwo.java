/*
 * Menu handler that calls resetToDefaults on the stored ExtensionTablePanel whenever its item is
 * selected; the selection event itself is not read.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ResetSelectionAdapterTwo extends SelectionAdapter {
    private final ExtensionTablePanel panel;

    ResetSelectionAdapterTwo(ExtensionMenuBuilder parent, ExtensionTablePanel table) {
        panel = table;
    }

    public final void widgetSelected(SelectionEvent se) {
        panel.resetToDefaults();
    }
}

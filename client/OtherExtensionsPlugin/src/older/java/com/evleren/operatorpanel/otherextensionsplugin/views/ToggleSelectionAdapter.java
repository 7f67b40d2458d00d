/*
 * Menu selection handler that shows the extension table panel's header when it is hidden and hides
 * it when it is shown, by reading its current visibility and setting the opposite.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ToggleSelectionAdapter extends SelectionAdapter {

    private final ExtensionTablePanel panel;

    ToggleSelectionAdapter(ExtensionMenuBuilder client, ExtensionTablePanel otPanel) {
        panel = otPanel;
    }

    /**
     * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected()
     */
    @Override
    public final void widgetSelected(SelectionEvent e) {
        panel.setHeaderVisible(!panel.isHeaderVisible());
    }
}

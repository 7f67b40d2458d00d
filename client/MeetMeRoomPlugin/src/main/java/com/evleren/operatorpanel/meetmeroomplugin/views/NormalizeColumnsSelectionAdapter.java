/*
 * Menu item handler that, when chosen, asks the room view reached through the options menu builder
 * to normalize its table columns.
 */
package com.evleren.operatorpanel.meetmeroomplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class NormalizeColumnsSelectionAdapter
extends SelectionAdapter {
    private ViewOptionsMenuBuilder holder;
    
    NormalizeColumnsSelectionAdapter(ViewOptionsMenuBuilder holder) {
        this.holder = holder;
    }
    
    public final void widgetSelected(SelectionEvent arg0) {
        this.holder.viewContext.view.normalizeColumns();
    }
}

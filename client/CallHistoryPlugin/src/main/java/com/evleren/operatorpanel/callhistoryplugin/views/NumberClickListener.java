package com.evleren.operatorpanel.callhistoryplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;

final class NumberClickListener
extends CustomTableSelectionAdapter {
    
    private CallHistoryComposite table;
    
    NumberClickListener(final CallHistoryComposite parentTable) {
        super();
        this.table = parentTable;
    }

    /**
     * Other mouse buttons are ignored. For 3, the shared column handler gets the number column
     * and the clicked row.
     */
    public final void clicked(final Object element, final int button) {
        if (button == 3)
            this.table.showOptionMenu(this.table.numberColumn, element);
    }
    
}

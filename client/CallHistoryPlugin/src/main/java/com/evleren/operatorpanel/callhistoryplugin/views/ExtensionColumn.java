/*
 * A table column that shows each call history item's extension and sorts alphabetically, ignoring
 * case.
 */
package com.evleren.operatorpanel.callhistoryplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;
import com.evleren.operatorpanel.customtable.columns.CustomTableTextColumn;

final class ExtensionColumn
extends CustomTableTextColumn {

    ExtensionColumn(
            final CallHistoryComposite parentTable,
            final String name,
            final int defaultWidth,
            final boolean resizable,
            final boolean sortable,
            final boolean moveable,
            final int alignment,
            final boolean visible) {
        super(name, defaultWidth, true, true, false, 5, false);
    }

    @Override
    public final String getText(Object element) {
        // The element must be a Profile.CallHistoryItem; any other type fails the cast.
        Profile.CallHistoryItem item = (Profile.CallHistoryItem)element;
        return item.extension;
    }
    
    public final int compareObjectOnSort(final Object obj1, final Object obj2, final boolean inverse) {
    	// Inverse order swaps the operands instead of negating the result. With "ann" and "Bob"
    	// the normal result is negative, so ann comes first, and inverse puts Bob first.
    	if (inverse)
    		return this.getText(obj2).compareToIgnoreCase(this.getText(obj1));
    	else
    		return this.getText(obj1).compareToIgnoreCase(this.getText(obj2));
    }
}

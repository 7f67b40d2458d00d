/*
 * A table column that shows each call history item's phone number in masked form but sorts by the
 * unmasked number.
 */
package com.evleren.operatorpanel.callhistoryplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;
import com.evleren.operatorpanel.connectioncoreplugin.model.Utilities;
import com.evleren.operatorpanel.customtable.columns.CustomTableTextColumn;

final class NumberColumn
extends CustomTableTextColumn {

    NumberColumn(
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
        Profile.CallHistoryItem item = (Profile.CallHistoryItem)element;
        // Only the displayed text is masked; the item's number itself stays unchanged for sorting
        // and dialling.
        return Utilities.maskPhoneNumber(item.number);
    }
    
    public final int compareObjectOnSort(final Object obj1, final Object obj2, final boolean inverse) {
    	Profile.CallHistoryItem item1 = (Profile.CallHistoryItem)obj1;
    	Profile.CallHistoryItem item2 = (Profile.CallHistoryItem)obj2;
    	// Sorting compares the raw numbers as strings, character by character, so "100" sorts
    	// before "20" because '1' precedes '2'.
    	String obj1Str = item1.number;
    	String obj2Str = item2.number;
    	if (inverse)
    		return obj2Str.compareToIgnoreCase(obj1Str);
    	else
    		return obj1Str.compareToIgnoreCase(obj2Str);
    }
    
}

/*
 * Reacts to mouse events on the call history table. A double click dials the row's number through
 * the table's profile, and every selection change replaces the table's list of selected items.
 */
package com.evleren.operatorpanel.callhistoryplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;
import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;

import java.util.Arrays;

final class CallHistorySelectionListener
extends CustomTableSelectionAdapter {

    private CallHistoryComposite table;

    CallHistorySelectionListener(
            final CallHistoryComposite parentTable) {
        super();
        this.table = parentTable;
    }

    /**
     * Other mouse buttons are ignored. For 1, the item's number is dialled from the selected
     * originating extension, and nothing happens when none is selected.
     */
    public final void doubleClicked(final Object item, 
    		                  final int button) {
        if (button == 1) {
        	Profile.CallHistoryItem historyItem = (Profile.CallHistoryItem)item;
        	// The originating extension comes from the profile's current selection at click time,
        	// not from the row.
        	Extension ex = this.table.profile.getSelectedOriginatingExtension();
    		if (ex != null)
    			this.table.profile.originateInsideAction(ex.getExtension(), historyItem.number, false);
        }
    }

	public final void selectionChanged(final Object[] selection) {
		// Copies the untyped selection into a typed item array. An empty selection gives an empty
		// array, and an element that is not an item fails with an ArrayStoreException.
		this.table.historyItems = Arrays.asList(selection).toArray(new Profile.CallHistoryItem[0]);
	}
}

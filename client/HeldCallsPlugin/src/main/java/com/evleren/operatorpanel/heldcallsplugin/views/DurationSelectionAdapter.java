package com.evleren.operatorpanel.heldcallsplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;

/**
 * Starts a drag of the row only for clicks in column index 3. Clicks in other columns do nothing.
 */
final class DurationSelectionAdapter extends CustomTableSelectionAdapter {
	private HeldCallsView view = null;

	DurationSelectionAdapter( HeldCallsView parent ) {
		this.view = parent;
	}

	public void clicked( Object element, int column ) {
		if ( column == 3 ){
			view.showCopyMenu( view.durationColumn, element );
		}
	}
}

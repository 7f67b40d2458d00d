package com.evleren.operatorpanel.heldcallsplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;

/**
 * Shows the copy menu of the row only for right clicks (mouse button 3). Other buttons do nothing.
 */
final class DurationSelectionAdapter extends CustomTableSelectionAdapter {
	private HeldCallsView view = null;

	DurationSelectionAdapter( HeldCallsView parent ) {
		this.view = parent;
	}

	public void clicked( Object element, int mouseButton ) {
		if ( mouseButton == 3 ){
			view.showCopyMenu( view.durationColumn, element );
		}
	}
}

package com.evleren.operatorpanel.heldcallsplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;

final class NameSelectionAdapter extends CustomTableSelectionAdapter {
	private HeldCallsView view = null;

	NameSelectionAdapter( HeldCallsView parent ) {
		this.view = parent;
	}

	/**
	 * Starts a drag of the row only for clicks in column index 3. Other columns do nothing.
	 */
	public void clicked( Object element, int column ) {
		if ( column == 3 ){
			view.showCopyMenu( view.nameColumn, element );
		}
	}
}

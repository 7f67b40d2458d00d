package com.evleren.operatorpanel.heldcallsplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;

final class NameSelectionAdapter extends CustomTableSelectionAdapter {
	private HeldCallsView view = null;

	NameSelectionAdapter( HeldCallsView parent ) {
		this.view = parent;
	}

	/**
	 * Shows the copy menu of the row only for right clicks (mouse button 3). Other buttons do nothing.
	 */
	public void clicked( Object element, int mouseButton ) {
		if ( mouseButton == 3 ){
			view.showCopyMenu( view.nameColumn, element );
		}
	}
}

/*
 * Opens the view's copy menu for the name column and the clicked row, but only for mouse button 3;
 * other buttons are ignored.
 */
package com.evleren.operatorpanel.parkedcallsplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;

final class NameClickAdapter extends CustomTableSelectionAdapter {
	private ParkedCallsView view;
	
	NameClickAdapter(ParkedCallsView view) {
		this.view = view;
	}

	@Override
	public void clicked(Object rowData, int button) {
		if (button == 3)
			view.showCopyMenu(view.nameColumn, rowData);

	}
}

/*
 * Opens the panel's column menu for the availability column when that column reports a click with
 * state 3. The clicked object is passed along unchanged, and every other state is ignored.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;

final class AvailabilityColumnSelectionListener extends CustomTableSelectionAdapter {
	//{{Member declaration
	private ExtensionTablePanel panel = null;
	//}}
	
	//-------------------------------------------------------------------------
	//{{AvailabilityColumnSelectionListener
	//-------------------------------------------------------------------------
	AvailabilityColumnSelectionListener(
			ExtensionTablePanel panel
	) {
		super();
		this.panel = panel;
	}
	//}}

	//-------------------------------------------------------------------------
	//{{clicked
	//-------------------------------------------------------------------------
	public final void clicked(
			Object object, 
			int state
	) {
		// Only state 3 opens the menu; state 1, which the row action listeners react to, does
		// nothing here.
		if (state == 3) {
			panel.showColumnMenu(panel.availabilityColumn, object);
		}
	}
	//}}
}
//}}

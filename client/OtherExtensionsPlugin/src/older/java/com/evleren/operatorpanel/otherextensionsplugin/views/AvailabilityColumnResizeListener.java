/*
 * Persists the availability column's width. Each resize writes the new width into the panel's
 * preference store under the panel's availability-width key, overwriting whatever width was stored
 * before; nothing else in the table is changed.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableColumnResizeAdapter;

final class AvailabilityColumnResizeListener extends CustomTableColumnResizeAdapter {
	//{{Member declaration
	private ExtensionTablePanel panel = null;
	//}}
	
	//-------------------------------------------------------------------------
	//{{AvailabilityColumnResizeListener
	//-------------------------------------------------------------------------
	AvailabilityColumnResizeListener(
			ExtensionTablePanel panel
	) {
		super();
		this.panel = panel;
	}
	//}}

	//-------------------------------------------------------------------------
	//{{columnResized
	//-------------------------------------------------------------------------
	public final void columnResized(
			int width
	) {
		panel.preferenceStore.setValue(panel.availabilityColumnWidthKey, width);
	}
	//}}
}
//}}

/*
 * Click handler that asks the shared profile to run its chat action for a row's extension. It acts
 * only when the reported state equals 1 and the row is an Extension; every other state, and rows
 * such as calls, are ignored.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;

final class ActionButtonSevenListener extends CustomTableSelectionAdapter {
	//{{Member declaration
	private ExtensionTablePanel panel = null;
	//}}
	
	//-------------------------------------------------------------------------
	//{{ActionButtonSevenListener
	//-------------------------------------------------------------------------
	ActionButtonSevenListener(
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
		if (state == 1) {
			if (object instanceof Extension) {
				// Passes the value of getExtension(), not the Extension row object itself.
				panel.profile.chatAction(((Extension)object).getExtension());			
			}
		}
	}
	//}}
}
//}}

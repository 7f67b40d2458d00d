/*
 * On right-click (button 3), opens the panel's context menu for the clicked row, always passing
 * the talk-time column as the column the menu refers to.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;

final class ContextMenuClickAdapter extends CustomTableSelectionAdapter {

	private ExtensionTablePanel owner;
	
	ContextMenuClickAdapter(ExtensionTablePanel owner) { this.owner = owner; }
	
	public final void clicked(Object object, int button) {
		if (button != 3) return;
		ExtensionTablePanel.showContextMenu(owner, owner.talkTimeColumn, object);
		}
}

/*
 * Cycles the actions column's sort on header clicks. From another column it goes to sort 8 not
 * reversed, then to sort 8 reversed, then back to sort 0 not reversed.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableHeaderSelectionAdapter;

final class StatusHeaderSelectionAdapter extends CustomTableHeaderSelectionAdapter {

	private ExtensionTablePanel owner;
	
	StatusHeaderSelectionAdapter(ExtensionTablePanel owner) { this.owner = owner; }

	public final void headerSelected() {
		if (owner.tree.getSortingColumn() == owner.actionsColumn && owner.tree.isSortReversed()) {
			owner.view.updateSort(0, false);
			return;
		}
		if (owner.tree.getSortingColumn() == owner.actionsColumn && !owner.tree.isSortReversed()) {
			owner.view.updateSort(8, true);
			return;
		}
		owner.view.updateSort(8, false);
		}

	}

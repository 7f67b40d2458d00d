/*
 * Cycles the talk-time column's sort on header clicks. From another column it goes to sort 7 not
 * reversed, then to sort 7 reversed, then back to sort 0 not reversed.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableHeaderSelectionAdapter;

final class LinkedTimeHeaderAdapter extends CustomTableHeaderSelectionAdapter {

	private ExtensionTablePanel owner;
	
	LinkedTimeHeaderAdapter(ExtensionTablePanel owner) { this.owner = owner; }

	public final void headerSelected() {
		if (owner.tree.getSortingColumn() == owner.talkTimeColumn && owner.tree.isSortReversed()) {
			owner.view.updateSort(0, false);
			return;
		}
		if (owner.tree.getSortingColumn() == owner.talkTimeColumn && !owner.tree.isSortReversed()) {
			owner.view.updateSort(7, true);
			return;
		}
		owner.view.updateSort(7, false);
		}

	}

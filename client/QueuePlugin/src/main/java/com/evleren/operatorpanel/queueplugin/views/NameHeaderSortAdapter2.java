package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableHeaderSelectionAdapter;

final class NameHeaderSortAdapter2 extends CustomTableHeaderSelectionAdapter {
	
	private QueueMembersPanel qView2;

	NameHeaderSortAdapter2(QueueMembersPanel qView2) {
		this.qView2 = qView2;
	}
	
	@Override
	public void headerSelected() {
		// Header clicks cycle ascending, descending, then unsorted by name. Any other current sort
		// column restarts the cycle at ascending.
		if (qView2.table.getSortingColumn() == qView2.nameColumn
				&& qView2.table.isSortReversed()) {
			qView2.setSortColumn(SortKey.NONE);
		} else if (qView2.table.getSortingColumn() == qView2.nameColumn
				&& !qView2.table.isSortReversed()) {
			qView2.setSortReversed(true);
		} else {
			qView2.setSortColumn(SortKey.NAME);
			qView2.setSortReversed(false);
		}
	}
}

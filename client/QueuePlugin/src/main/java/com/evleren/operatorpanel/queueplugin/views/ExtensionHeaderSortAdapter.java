package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableHeaderSelectionAdapter;

final class ExtensionHeaderSortAdapter extends CustomTableHeaderSelectionAdapter {
	
	private QueueMembersPanel qView2;

	ExtensionHeaderSortAdapter(QueueMembersPanel qView2) {
		this.qView2 = qView2;
	}

	@Override
	public void headerSelected() {
		// Header clicks cycle ascending, descending, then unsorted. Coming from another sorted
		// column restarts at ascending.
		if (qView2.table.getSortingColumn() == qView2.extensionColumn
				&& qView2.table.isSortReversed()) {
			qView2.setSortColumn(SortKey.NONE);
		} else if (qView2.table.getSortingColumn() == qView2.extensionColumn
				&& !qView2.table.isSortReversed()) {
			qView2.setSortReversed(true);
		} else {
			qView2.setSortColumn(SortKey.EXTENSION);
			qView2.setSortReversed(false);
		}
	}
}

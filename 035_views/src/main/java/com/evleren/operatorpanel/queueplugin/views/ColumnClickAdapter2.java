package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;

final class ColumnClickAdapter2 extends CustomTableSelectionAdapter {
	private QueueView2 owner;
	ColumnClickAdapter2(QueueView2 owner) {
		this.owner = owner;
	}
	/**
	 * Only column index 3 sorts, by talkTimeColumn; clicks on other columns are ignored.
	 */
	public void clicked(Object context, int selectedColumn) {
		switch(selectedColumn) {
			case 3:
				QueueView2.sortByColumn(owner,
						owner.talkTimeColumn, context);
				break;
		}
	}
}

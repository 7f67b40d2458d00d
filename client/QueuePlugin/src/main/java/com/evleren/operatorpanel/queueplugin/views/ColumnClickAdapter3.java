package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;

final class ColumnClickAdapter3 extends CustomTableSelectionAdapter {
	private QueueView2 owner;
	ColumnClickAdapter3(QueueView2 owner) {
		this.owner = owner;
	}
	/**
	 * Only a right click (button 3) acts: it opens the cell menu of availabilityColumn.
	 */
	public void clicked(Object context, int selectedColumn) {
		switch(selectedColumn) {
		case 3:
			QueueView2.showCellMenu(owner,
					owner.availabilityColumn, context);
			break;
		}
	}
}

package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableHeaderSelectionAdapter;

/**
 * Used to sort the max calls column by clicking the header.
 */
final class MaxCallsHeaderSelectionAdapter extends CustomTableHeaderSelectionAdapter {
	/** The queue view which contains the table and its reference. */
	private QueueView view;
	
	/**
	 * Stores the reference to the queue view locally.
	 * 
	 * @param queueView The queue view which we wish to sort
	 */
	MaxCallsHeaderSelectionAdapter(QueueView queueView) {
		// Call the parent constructor
		super();
		
		// Copy the reference
		this.view = queueView;
	}
	
	/**
	 * Called when this column's header is clicked. This column is third-state sortable,
	 * and this is achieved by checking how to sort the table before changing it here.
	 */
	@Override public final void headerSelected() {
		// The user clicked this once so it's ascending, if it's clicked again it is descending (revese)
		if(view.table.getSortingColumn() == view.maxCallsColumn && view.table.isSortReversed() == true) {
			// Third click disables sorting
			view.setSortColumn(QueueColumn.NONE);
		} else if(view.table.getSortingColumn() == view.maxCallsColumn && view.table.isSortReversed() == false) {
			// Second click reverses the order
			view.setSortReversed(true);
		} else {
			// First click is ascending
			view.setSortColumn(QueueColumn.MAX_CALLS);
			// The reversed flag is cleared explicitly in case the previous sort column was
			// reversed. Otherwise the first click here would sort descending.
			view.setSortReversed(false);
		}
	}

}

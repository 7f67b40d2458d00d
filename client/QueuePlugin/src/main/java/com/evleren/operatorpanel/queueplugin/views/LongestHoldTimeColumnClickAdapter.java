package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;

/**
 * Used to capture click-events on rows of a table.
 */
final class LongestHoldTimeColumnClickAdapter extends CustomTableSelectionAdapter {
	/** The queue view which contains the table and its reference. */
	private QueueView view;
	
	/**
	 * Stores the reference to the queue view locally.
	 * 
	 * @param queueView The queue view which we wish to wacth for mouse clicks
	 */
	LongestHoldTimeColumnClickAdapter(QueueView queueView) {
		// Call the parent constructor
		super();
		
		// Copy the reference
		this.view = queueView;
	}

	/**
	 * Called when a column is clicked. If it's the column with index 3, the view
	 * is asked to handle the clicked element.
	 * 
	 * @param element The element that was clicked
	 * @param columnIndex The column index of the column that was clicked
	 */
	public final void clicked(Object element, int columnIndex) {
		// The index 3 is fixed and must change if the column order changes. Clicks in any other
		// column do nothing.
		if(columnIndex == 3) {
			// A right click opens the cell's context menu
			QueueView.showContextMenu(view, view.longestHoldTimeColumn, element);
		}
	}
}

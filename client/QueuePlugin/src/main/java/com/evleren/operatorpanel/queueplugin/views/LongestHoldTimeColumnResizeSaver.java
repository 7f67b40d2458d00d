package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableColumnResizeAdapter;

/**
 * Used to store the width of the longest current hold time column when it is resized.
 */
final class LongestHoldTimeColumnResizeSaver extends CustomTableColumnResizeAdapter {
	/** The queue view which contains the table and its reference. */
	private QueueView view;
	
	/**
	 * Stores the reference to the queue view locally.
	 * 
	 * @param queueView The queue view which we wish to resize
	 */
	LongestHoldTimeColumnResizeSaver(QueueView queueView) {
		// Call the parent constructor
		super();
		
		// Copy the reference
		this.view = queueView;
	}
	
	/**
	 * Saves the new width persistantly.
	 * 
	 * @param width The new width of the column
	 */
	@Override public final void columnResized(int width) {
		// The width is written on every resize event, so the store keeps only the last width
		// reported. It always uses the longest current hold time key.
		view.preferenceStore.setValue(view.longestCurrentHoldTimeColumnWidthKey, width);
	}
}

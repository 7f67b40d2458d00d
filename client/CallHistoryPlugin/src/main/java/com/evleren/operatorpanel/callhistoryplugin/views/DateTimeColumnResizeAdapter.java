/*
 * Saves the date-time column's width in the call history composite's preferences every time the
 * column is resized, so the width is found there when the table is built again.
 */
package com.evleren.operatorpanel.callhistoryplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableColumnResizeAdapter;

final class DateTimeColumnResizeAdapter extends CustomTableColumnResizeAdapter {
	/**
	 * Composite whose preference store and width key receive the new width.
	 */
	private CallHistoryComposite view;

	DateTimeColumnResizeAdapter(CallHistoryComposite view) {
		super();
		this.view = view;
	}

	/*
	 * @see com.evleren.operatorpanel.customtable.adapters.CustomTableColumnResizeAdapter#columnResized(int)
	 */
	public final void columnResized(int newWidth) {
		// Every resize stores the new width under the date-time column width key, so it persists
		// in the preference store.
		this.view.preferences.setValue(this.view.dateTimeColumnWidthKey,
				newWidth);
	}
}

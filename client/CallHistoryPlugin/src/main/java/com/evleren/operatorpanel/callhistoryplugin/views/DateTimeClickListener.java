/*
 * Forwards clicks on a date-time cell of the call history table to the composite's option menu,
 * passing the date-time column and the clicked row object.
 */
package com.evleren.operatorpanel.callhistoryplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;

final class DateTimeClickListener extends CustomTableSelectionAdapter {
	/**
	 * Composite whose option menu and date-time column are used on each click.
	 */
	private CallHistoryComposite view;

	DateTimeClickListener(CallHistoryComposite view) {
		super();
		this.view = view;
	}

	/*
	 * @see com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter#clicked(java.lang.Object, int)
	 */
	public final void clicked(Object object, int mouseButton) {
		// Only mouse button 3 opens the option menu; other buttons do nothing here.
		if (mouseButton == 3)
			this.view.showOptionMenu(this.view.dateTimeColumn, object);
	}
}

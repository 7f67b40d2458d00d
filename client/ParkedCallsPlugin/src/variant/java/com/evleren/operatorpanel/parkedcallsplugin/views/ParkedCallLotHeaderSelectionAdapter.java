package com.evleren.operatorpanel.parkedcallsplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableHeaderSelectionAdapter;

/**
 * The ParkedCallLotHeaderSelectionAdapter. This is used to perform the
 * proper data manipulation and graphical redraw when the header is
 * clicked.
 * @see CustomTableHeaderSelectionAdapter
 */
final class ParkedCallLotHeaderSelectionAdapter extends CustomTableHeaderSelectionAdapter {

	/* The view to manage. */
	private ParkedCallsView view;
	
	/**
	 * The Constructor
	 * @param view the view to manage
	 */
	ParkedCallLotHeaderSelectionAdapter(final ParkedCallsView view) {
		// headerSelected cycles the lot sort through three states on each click. If no sort or
		// another column is active, it starts lot ascending. Lot ascending becomes lot reversed,
		// and lot reversed turns sorting off. The current state is read from the table, not from
		// settings.
		super();
		this.view = view;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public final void headerSelected() {

		/* If we're coming out of a reversed state. */
		if (this.view.table.getSortingColumn() == this.view.lotColumn
				&& this.view.table.isSortReversed()) {
			/* Turn off sorting. */
			this.view.setSortColumn(ParkedCallColumn.NONE);
		}
		/* Forward to a Reversed State. */
		else if (this.view.table.getSortingColumn() == this.view.lotColumn
				&& !this.view.table.isSortReversed()) {

			/* reverse. */
			this.view.setSortReversed(true);

		}
		/* Initiate an unreversed state. */
		else {

			/* Take control of the sort. */
			this.view.setSortColumn(ParkedCallColumn.LOT);

			/* not reversed. */
			this.view.setSortReversed(false);

		}
	
	}

}

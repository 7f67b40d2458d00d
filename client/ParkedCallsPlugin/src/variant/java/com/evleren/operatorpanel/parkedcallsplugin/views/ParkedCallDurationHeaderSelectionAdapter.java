package com.evleren.operatorpanel.parkedcallsplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableHeaderSelectionAdapter;

/**
 * Header click handler for the duration column. It cycles from ascending to reversed to no sort,
 * and clicking while another column sorts starts duration ascending. The current state is read
 * from the table.
 */
final class ParkedCallDurationHeaderSelectionAdapter extends CustomTableHeaderSelectionAdapter {

	/* The view to manage */
	private ParkedCallsView view;
	
	/**
	 * Constructor
	 * @param view the view to manage
	 */
	ParkedCallDurationHeaderSelectionAdapter(final ParkedCallsView view) {
		super();
		this.view = view;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public final void headerSelected() {

		/* If we're coming out of a reversed state. */
		if (this.view.table.getSortingColumn() == this.view.durationColumn
				&& this.view.table.isSortReversed()) {
			/* Turn off sorting. */
			this.view.setSortColumn(ParkedCallColumn.NONE);
		}
		/* Forward to a Reversed State. */
		else if (this.view.table.getSortingColumn() == this.view.durationColumn
				&& !this.view.table.isSortReversed()) {

			/* reverse. */
			this.view.setSortReversed(true);

		}
		/* Initiate an unreversed state. */
		else {

			/* Take control of the sort. */
			this.view.setSortColumn(ParkedCallColumn.DURATION);

			/* not reversed. */
			this.view.setSortReversed(false);

		}
	
	}

}

package com.evleren.operatorpanel.parkedcallsplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;

/**
 * Only button 3 is handled. The clicked row is routed as a click on the parked-by-name column, and
 * other buttons are ignored.
 */
final class ParkedCallSecondaryClickAdapter extends CustomTableSelectionAdapter {

	/* The view to manage */
	private ParkedCallsView view;
	
	/**
	 * Constructor
	 * @param view the view to manage
	 */
	ParkedCallSecondaryClickAdapter(final ParkedCallsView view) {
		super();
		this.view = view;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public final void clicked(final Object object, final int button) {
		
		/* If Right Mouse Button */
		if (button == 3) {

			/* Handle the Parked By Name Column Click */
			this.view.handleColumnClick(
					this.view.parkedByNameColumn, object);

		}
	
	}

}

package com.evleren.operatorpanel.parkedcallsplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableColumnResizeAdapter;

/**
 * Persists widths under secondaryWidthKey, separate from the primaryWidthKey used by
 * ParkedCallColumnResizeAdapter.
 */
final class ParkedCallSecondaryColumnResizeAdapter extends CustomTableColumnResizeAdapter {

	/* The view to manage */
	private ParkedCallsView view;
	
	/**
	 * Constructor
	 * @param view the view to manage
	 */
	ParkedCallSecondaryColumnResizeAdapter(final ParkedCallsView view) {
		super();
		this.view = view;
	}

	/**
	 * {@inheritDoc}
	 */
	public final void columnResized(final int newSize) {
		/* save the new width to the preference store. */
		this.view.settings.setValue(this.view.secondaryWidthKey, newSize);
	}

}

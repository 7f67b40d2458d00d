package com.evleren.operatorpanel.parkedcallsplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableColumnResizeAdapter;

/**
 * The ParkedCallColumnResizeAdapter. This is used to respond to
 * the event of a column resize modification.
 * @see CustomTableColumnResizeAdapter
 */
final class ParkedCallColumnResizeAdapter extends CustomTableColumnResizeAdapter {

	/* The view to manage. */
	private ParkedCallsView view;
	
	/**
	 * Constructor
	 * @param view the view to manage
	 */
	ParkedCallColumnResizeAdapter(final ParkedCallsView view) {
		super();
		// Every resize reported here is written to primaryWidthKey;
		// ParkedCallSecondaryColumnResizeAdapter writes secondaryWidthKey instead.
		this.view = view;
	}

	/**
	 * {@inheritDoc}
	 */
	public final void columnResized(final int newSize) {
		/* save the new width to the preference store. */
		this.view.settings.setValue(this.view.primaryWidthKey, newSize);
	}
}

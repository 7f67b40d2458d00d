package com.evleren.operatorpanel.parkedcallsplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;

/**
 * Only button 3, the right button in SWT numbering, is handled. The clicked row is routed as a
 * click on the note column.
 */
final class ParkedCallPrimaryClickAdapter extends CustomTableSelectionAdapter {
	
	/* The view to manage */
	private ParkedCallsView view;
	
	/**
	 * Constructor
	 * @param view the view to manage
	 */
	ParkedCallPrimaryClickAdapter(final ParkedCallsView view) {
		super();
		this.view = view;
	}

	/**
	 * {@inheritDoc}
	 */
	public final void clicked(final Object object, final int button) {
		
		/* If Right Mouse Button */
		if (button == 3) {

			/* Handle the Note Column Click */
			this.view.handleColumnClick(
					this.view.noteColumn, object);

		}
	
	}
}

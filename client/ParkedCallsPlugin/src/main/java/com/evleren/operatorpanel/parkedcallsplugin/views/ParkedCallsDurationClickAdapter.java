/*
 * Opens the parked calls view's copy menu when a duration cell is right-clicked. The custom table
 * calls clicked with the row's object and the mouse button, and the adapter passes the row
 * together with the view's duration column to showCopyMenu, so the menu can copy either that cell
 * or the whole row. Clicks with any other button do nothing here.
 */
package com.evleren.operatorpanel.parkedcallsplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;

/**
 * A selection adapter that activates a menu on the duration column.
 */
final class ParkedCallsDurationClickAdapter extends CustomTableSelectionAdapter {

	/**
	 * The view to manipulate.
	 */
	private ParkedCallsView view = null;

	/**
	 * Constructor.
	 * 
	 * @param view
	 *            the view to manipulate
	 */
	ParkedCallsDurationClickAdapter(final ParkedCallsView view) {
		this.view = view;
	}

	/**
	 * Fired when a cell of the column is clicked.
	 * 
	 * @param attachedObject
	 *            the object attached to the row
	 * @param button
	 *            the mouse button used
	 */
	public final void clicked(final Object attachedObject, final int button) {
		// SWT numbers the secondary mouse button 3, so only a right click opens the copy menu. The
		// duration column is passed because this adapter is only attached to it.
		if (button == 3) {
			view.showCopyMenu(view.durationColumn, attachedObject);
		}
	}
}

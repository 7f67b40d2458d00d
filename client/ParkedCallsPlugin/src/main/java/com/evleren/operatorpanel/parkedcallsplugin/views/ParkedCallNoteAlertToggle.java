package com.evleren.operatorpanel.parkedcallsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.Activator;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Flips ParkedCallNoteAlertEnabled in the connection core preference store. The key must match the
 * string ParkedCallAlertMenu reads for its check state.
 */
final class ParkedCallNoteAlertToggle extends SelectionAdapter {
	/**
	 * Constructor.
	 * 
	 * @param menu the backing context menu on which to hook into
	 */
	ParkedCallNoteAlertToggle(final ParkedCallAlertMenu menu) {
		super();
	}

	/**
	 * {@inheritDoc}
	 */
	public final void widgetSelected(final SelectionEvent event) {

		/* Toggle the note alert */
		Activator
				.getDefault()
				.getPreferenceStore()
				.setValue(
						"ParkedCallNoteAlertEnabled",
						!Activator
								.getDefault()
								.getPreferenceStore()
								.getBoolean(
										"ParkedCallNoteAlertEnabled"));

	}
}

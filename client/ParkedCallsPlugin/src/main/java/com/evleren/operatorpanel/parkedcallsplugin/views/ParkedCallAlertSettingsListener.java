package com.evleren.operatorpanel.parkedcallsplugin.views;

import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.ui.dialogs.PreferencesUtil;

/**
 * Menu Item Listener which will be called to open the Parked Call Preferences
 * dialog when the user selects the Settings item from the Parked Call Alert
 * drop down menu.
 * 
 */
final class ParkedCallAlertSettingsListener extends SelectionAdapter {
	/**
	 * Constructor.
	 * 
	 * @param menu the menu that owns this item
	 */
	ParkedCallAlertSettingsListener(final ParkedCallAlertMenu menu) {
		// The page id is joined from two literals and must equal the id under which the alert
		// preference page is registered. A new dialog is created and opened on every selection,
		// with no parent shell given.
		super();
	}

	/**
	 * {@inheritDoc}
	 */
	public final void widgetSelected(final SelectionEvent event) {

		/*
		 * Construct the Preference Page Dialog.
		 */
		final PreferenceDialog dialog = PreferencesUtil
				.createPreferenceDialogOn(/* No Shell */
				null,
				/* Connection Core Plugin Preference Page */
				"connectioncoreplugin.preferences."
						+ "ParkedCallAlertPreferencePage",
				/* No Nodes */
				null,
				/* No Data */
				null);

		/*
		 * Push the dialog
		 */
		dialog.open();

	}
}

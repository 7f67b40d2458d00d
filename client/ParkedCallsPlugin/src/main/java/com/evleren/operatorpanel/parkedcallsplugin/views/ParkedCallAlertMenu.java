package com.evleren.operatorpanel.parkedcallsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Utilities;
import com.evleren.operatorpanel.connectioncoreplugin.Activator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

/**
 * Represents the Context Menu used to toggle the parked call alert
 * preferences and open their settings page.
 */
final class ParkedCallAlertMenu implements Runnable {
	/**
	 * Constructor
	 * 
	 * @param owner the owner of this context menu
	 */
	ParkedCallAlertMenu(final ParkedCallAlertMenuOwner owner) {
		
	}

	/**
	 * @see {@link ParkedCallAlertMenu}
	 */
	public final void run() {
		// Create a New Shell
		final Shell shell = new Shell(Display.getDefault());

		// Create the Menu
		final Menu menu = new Menu(shell, SWT.POP_UP);
		Utilities.disposeOnHide(shell, menu);

		// Parked Call Alert Toggle
		final MenuItem parkedCallAlert = new MenuItem(menu, SWT.CHECK);
		parkedCallAlert
				.setText(Messages.ParkedCallAlertPreferencePage_parked_call_alert_label);
		// Check states come from the connection core preference store each time the menu opens,
		// and a key with no stored or default value reads as false. The toggle classes write the
		// same key strings, so renaming a key means changing both places. Each toggle flips the
		// stored value, not the item's state.
		parkedCallAlert.setSelection(Activator
				.getDefault()
				.getPreferenceStore()
				.getBoolean("ParkedCallAlertEnabled"));
		parkedCallAlert.addSelectionListener(new ParkedCallAlertToggle(this));

		// Parked Call With Note Alert Toggle
		final MenuItem parkedCallWithNoteAlert = new MenuItem(menu,
				SWT.CHECK);
		parkedCallWithNoteAlert.setText(
				Messages.ParkedCallAlertPreferencePage_parked_call_note_alert_label);
		parkedCallWithNoteAlert
				.setSelection(Activator
						.getDefault()
						.getPreferenceStore()
						.getBoolean(
								"ParkedCallNoteAlertEnabled"));
		parkedCallWithNoteAlert
				.addSelectionListener(new ParkedCallNoteAlertToggle(this));

		// Hold Time Alert Toggle
		final MenuItem holdTimeAlert = new MenuItem(menu, SWT.CHECK);
		holdTimeAlert
				.setText(Messages.ParkedCallAlertPreferencePage_parked_call_hold_time_alert_label);
		holdTimeAlert
				.setSelection(Activator
						.getDefault()
						.getPreferenceStore()
						.getBoolean(
								"ParkedCallHoldTimeAlertEnabled"));
		holdTimeAlert
				.addSelectionListener(new ParkedCallHoldTimeAlertToggle(this));

		/* Create a New Separator */
		new MenuItem(menu, SWT.SEPARATOR);

		/* Settings */
		final MenuItem settings = new MenuItem(menu, SWT.PUSH);
		// The settings item opens the preference page where these alerts are configured.
		settings.setText(Messages.ParkedCallAlertPreferencePage_settings_label);
		settings.addSelectionListener(new ParkedCallAlertSettingsListener(this));

		/* Display */
		menu.setVisible(true);
	}
}

/*
 * Lets the user pick a sound file for the parked call note. A selection on the browse button opens
 * an open-file dialog over the page's shell, then copies the chosen path into the page's note
 * sound text field.
 */
package com.evleren.operatorpanel.connectioncoreplugin.preferences;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.FileDialog;

/**
 * This class is responsible for detecting when the parked call note browse
 * button is selected and opening the file selection dialog.
 */
final class ParkedCallNoteSoundBrowseListener extends SelectionAdapter {
	private ParkedCallAlertPreferencePage page;

	ParkedCallNoteSoundBrowseListener(ParkedCallAlertPreferencePage page) {
		this.page = page;
	}

	/**
	 * Opens a file selection dialog when the parked call note browse button is
	 * selected and fills in the selection to the parked call note sound text
	 * field.
	 * 
	 * @param e
	 *            A selection event
	 */
	public final void widgetSelected(SelectionEvent e) {
		FileDialog soundSelectDialog = new FileDialog(page.getShell(),
				SWT.OPEN);
		// The dialog lists only files matching *.wav.
		soundSelectDialog.setFilterExtensions(new String[] { "*.wav" });
		String soundFile = soundSelectDialog.open();
		// open returns null when the dialog is cancelled, so in that case the field keeps its
		// previous text.
		if (soundFile != null) {
			page.noteSoundText.setText(soundFile);
		}
	}

}

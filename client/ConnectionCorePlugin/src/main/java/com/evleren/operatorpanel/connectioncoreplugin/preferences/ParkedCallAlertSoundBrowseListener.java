/*
 * Opens a file dialog on the parked-call alert page, filtered to .wav files, and puts the chosen
 * path into the alert sound text box.
 */
package com.evleren.operatorpanel.connectioncoreplugin.preferences;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.FileDialog;

final class ParkedCallAlertSoundBrowseListener extends SelectionAdapter {

	private ParkedCallAlertPreferencePage page;

	ParkedCallAlertSoundBrowseListener(ParkedCallAlertPreferencePage p) {
		page = p;
	}

	@Override
	public final void widgetSelected(SelectionEvent e) {
		final FileDialog soundSelectDialog = new FileDialog(page.getShell(), SWT.OPEN);
		soundSelectDialog.setFilterExtensions(new String[] { "*.wav" });
		final String soundFile = soundSelectDialog.open();
		// A cancelled dialog returns null and leaves the box unchanged.
		if (soundFile != null)
			page.alertSoundText.setText(soundFile);
	}
}

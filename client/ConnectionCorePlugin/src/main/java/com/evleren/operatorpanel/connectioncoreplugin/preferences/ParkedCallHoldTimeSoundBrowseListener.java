/*
 * Opens a .wav-filtered file dialog on the parked-call alert page's shell and writes the chosen
 * path into the hold time sound box.
 */
package com.evleren.operatorpanel.connectioncoreplugin.preferences;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.FileDialog;

final class ParkedCallHoldTimeSoundBrowseListener extends SelectionAdapter {

	private ParkedCallAlertPreferencePage page;

	ParkedCallHoldTimeSoundBrowseListener(ParkedCallAlertPreferencePage p) {
		page = p;
	}

	@Override
	public final void widgetSelected(SelectionEvent e) {
		final FileDialog soundSelectDialog = new FileDialog(page.getShell(), SWT.OPEN);
		soundSelectDialog.setFilterExtensions(new String[] { "*.wav" });
		final String soundFile = soundSelectDialog.open();
		// Null from open() means the dialog was cancelled, so the box keeps its old value.
		if (soundFile != null)
			page.holdTimeSoundText.setText(soundFile);
	}
}

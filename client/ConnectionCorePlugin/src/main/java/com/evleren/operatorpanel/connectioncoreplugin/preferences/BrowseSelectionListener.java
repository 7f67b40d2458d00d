/*
 * Lets the user pick the popup application through a file dialog opened on the page's shell, then
 * writes the chosen file's absolute path to both the text box and popupApp.
 */
package com.evleren.operatorpanel.connectioncoreplugin.preferences;

import java.io.File;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.FileDialog;

final class BrowseSelectionListener extends SelectionAdapter {

	private CallPopupPreferencePage page;

	BrowseSelectionListener(CallPopupPreferencePage p) {
		this.page = p;
	}

	@Override
	public final void widgetSelected(SelectionEvent e) {
		final FileDialog appSelectDialog = new FileDialog(this.page.getShell());
		final String appFile = appSelectDialog.open();
		// Null means the dialog was cancelled, and nothing changes.
		if (appFile != null) {
			final String appPath = new File(appFile).getAbsolutePath();
			this.page.appText.setText(appPath);
			this.page.popupApp = appPath;
		}
	}
}

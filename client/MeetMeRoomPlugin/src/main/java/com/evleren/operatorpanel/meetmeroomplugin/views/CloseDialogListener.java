/*
 * Closes the room options window's shell when the button is selected; default selection does
 * nothing.
 */
package com.evleren.operatorpanel.meetmeroomplugin.views;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class CloseDialogListener implements SelectionListener {
	private RoomOptionsWindow dialog;

	CloseDialogListener(RoomOptionsWindow dialog) {
		this.dialog = dialog;
	}

	public final void widgetSelected(SelectionEvent e) {
		this.dialog.shell.close();
	}

	public final void widgetDefaultSelected(SelectionEvent e) {
	}
}

/*
 * Closes the permission window's shell when cancel is pressed.
 */
package com.evleren.operatorpanel.extensiondirectorymanagerplugin.views;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class CancelButtonListener implements SelectionListener {
	private PermissionWindow view=null;
	CancelButtonListener(PermissionWindow view) {
		this.view=view;
	}
	

	public final void widgetSelected(SelectionEvent event) {
		// No profile action is sent, so check box changes not yet saved are simply dropped.
		view.shell.close();
	}

	public final void widgetDefaultSelected(SelectionEvent e) {
		// Nothing to do here.	
	}
}

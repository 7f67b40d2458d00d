/*
 * Parses the page's duration box into cidDuration whenever its text changes.
 */
package com.evleren.operatorpanel.connectioncoreplugin.preferences;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

final class DurationModifyListener implements ModifyListener {

	private CallPopupPreferencePage page;

	DurationModifyListener(CallPopupPreferencePage p) {
		this.page = p;
	}

	@Override
	public final void modifyText(ModifyEvent e) {
		// An empty box is stored as -1; otherwise the trimmed digits are parsed, so "15" gives 15.
		if (this.page.durationText.getText().trim().equals(""))
			this.page.cidDuration = -1;
		else
			this.page.cidDuration = Integer.parseInt(this.page.durationText.getText().trim());
	}
}

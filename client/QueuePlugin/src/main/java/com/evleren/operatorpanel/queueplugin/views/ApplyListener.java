/*
 * Applies the penalty dialog's value when its button is selected, by calling
 * PenaltyDialog.applyPenalty with the dialog it was built for.
 */
package com.evleren.operatorpanel.queueplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ApplyListener extends SelectionAdapter {
	private PenaltyDialog owner;
	ApplyListener(PenaltyDialog owner) {
		this.owner = owner;
	}
	public void widgetSelected(SelectionEvent e) {
		PenaltyDialog.applyPenalty(owner);
	}
}

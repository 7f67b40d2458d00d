/*
 * Applies the penalty dialog's value when Enter is pressed in the field it listens to, calling the
 * same PenaltyDialog.applyPenalty as the apply button.
 */
package com.evleren.operatorpanel.queueplugin.views;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

final class EnterKeyListener extends KeyAdapter {
	private PenaltyDialog owner;
	EnterKeyListener(PenaltyDialog owner) {
		this.owner = owner;
	}
	public void keyPressed(KeyEvent e) {
		// carriage return or line feed applies the changes
		if (e.keyCode == SWT.CR || e.keyCode == SWT.LF) {
			PenaltyDialog.applyPenalty(owner);
		}
	}
}

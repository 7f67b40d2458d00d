/*
 * Toolbar push-button action whose run passes itself to a ParkedCallAlertMenu and executes that
 * menu synchronously on the default display, so the caller returns only once the menu has been
 * built.
 */
package com.evleren.operatorpanel.parkedcallsplugin.views;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Display;

/**
 * The parked calls view's alerts button: opens the menu that switches the parked call alerts on
 * and off and leads to their preference page.
 */
public final class ParkedCallAlertMenuOwner extends Action {

	public ParkedCallAlertMenuOwner(String text) {
		super(text, Action.AS_PUSH_BUTTON);
	}

	@Override
	public void run() {
		// build the menu on the UI thread
		Display.getDefault().syncExec(new ParkedCallAlertMenu(this));
	}
}

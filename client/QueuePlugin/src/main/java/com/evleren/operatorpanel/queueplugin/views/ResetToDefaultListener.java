/*
 * Menu listener that, once selected, asks the queue view reached through its builder's controller
 * to return to its default settings.
 */
package com.evleren.operatorpanel.queueplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ResetToDefaultListener extends SelectionAdapter {
	private ColumnMenuBuilder owner;
	ResetToDefaultListener(ColumnMenuBuilder owner) {
		this.owner = owner;
	}
	/**
	 * Delegates to the controller, which does the resetting.
	 */
	public void widgetSelected(SelectionEvent e) {
		owner.controller.queueView.resetToDefault();
	}
}

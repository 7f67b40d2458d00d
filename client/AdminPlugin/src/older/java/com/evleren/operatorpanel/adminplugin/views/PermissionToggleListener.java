/*
 * Mirrors a select-all checkbox onto the owning queue permission window: checking calls selectAll
 * and unchecking calls deselectAll, reading the state from the button given at construction rather
 * than from the event.
 */
package com.evleren.operatorpanel.adminplugin.views;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;

final class PermissionToggleListener implements SelectionListener {
	private final Button button;

	PermissionToggleListener(final QueuePermissionWindow queuePermissionWindow, final Button selectAllButton) {
		owner = queuePermissionWindow;
		button = selectAllButton;
	}

	@Override
	public final void widgetSelected(final SelectionEvent e) {
		if (button.getSelection()) {
			owner.selectAll();
		} else {
			owner.deselectAll();
		}
	}

	@Override
	public final void widgetDefaultSelected(final SelectionEvent e) {
	}

	private QueuePermissionWindow owner;
}

/*
 * Ticks or unticks every permission in the owning window to match the window's apply-all button,
 * each time the widget this adapter is attached to is selected.
 */
package com.evleren.operatorpanel.adminplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class PermissionSelectionAdapter extends SelectionAdapter {

	PermissionSelectionAdapter(final QueuePermissionWindow queuePermissionWindow) {
		owner = queuePermissionWindow;
	}

	/**
	 * @see SelectionAdapter#widgetSelected(SelectionEvent)
	 */
	@Override
	public final void widgetSelected(final SelectionEvent e) {
		if (owner.applyAllButton.getSelection()) {
			owner.checkAll();
		} else {
			owner.uncheckAll();
		}
	}

	private QueuePermissionWindow owner;
}

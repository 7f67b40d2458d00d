/*
 * Forwards a checkbox toggle to the owning queue permission window, passing the key fixed at
 * construction and the box's new checked state, so each extension checkbox needs its own listener
 * instance.
 */
package com.evleren.operatorpanel.adminplugin.views;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;

final class ExtensionButtonListener implements SelectionListener {

	ExtensionButtonListener(final QueuePermissionWindow queuePermissionWindow, final String key) {
		owner = queuePermissionWindow;
		extensionKey = key;
	}

	@Override
	public final void widgetSelected(final SelectionEvent e) {
		final Button button = (Button) e.widget;
		owner.setExtensionButtonEnablement(extensionKey, button.getSelection());
	}

	@Override
	public final void widgetDefaultSelected(final SelectionEvent e) {
	}

	private final String extensionKey;

	private QueuePermissionWindow owner;
}

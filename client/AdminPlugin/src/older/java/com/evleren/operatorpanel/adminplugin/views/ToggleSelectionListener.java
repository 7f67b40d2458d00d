package com.evleren.operatorpanel.adminplugin.views;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Forwards selection events to the owning composite
 *
 */
final class ToggleSelectionListener implements SelectionListener {
	private QueuePropertiesComposite owner;
	ToggleSelectionListener(QueuePropertiesComposite owner) {
		this.owner = owner;
	}
	/**
	 * Default selection, such as Enter or a double-click, is ignored. Only a plain selection
	 * toggles.
	 */
	public final void widgetDefaultSelected(SelectionEvent event) {}
	public final void widgetSelected(SelectionEvent event) {
		QueuePropertiesComposite.toggleSelection(this.owner);
	}
}

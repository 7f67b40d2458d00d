/*
 * Shows the stored permission override of the first selected queue in the owning window, or clears
 * the display when nothing is selected or that queue has no override.
 */
package com.evleren.operatorpanel.adminplugin.views;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;

import com.evleren.operatorpanel.adminplugin.model.Queue;

final class SelectionChangeListener implements ISelectionChangedListener {

	SelectionChangeListener(final QueuePermissionWindow queuePermissionWindow) {
		owner = queuePermissionWindow;
	}

	@Override
	public final void selectionChanged(final SelectionChangedEvent event) {
		final Object[] selection = ((StructuredSelection) event.getSelection()).toArray();
		if (selection.length != 0) {
			// Only the first selected element counts, and the lookup is by queue name.
			final NamedHashtable set = (NamedHashtable) owner.overrides.get(((Queue) selection[0]).getName());
			if (set != null) {
				owner.setSelection(set);
				return;
			}
		}
		owner.clearSelection();
	}

	private QueuePermissionWindow owner;
}

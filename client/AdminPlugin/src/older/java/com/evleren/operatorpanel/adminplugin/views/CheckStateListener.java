/*
 * Reacts to ticks in the queue viewer's override column by adding or removing a per-queue
 * permission override in the owning window. It keeps the window's permission display in step with
 * the change. Overrides are kept in owner.overrides, keyed by queue name.
 */
package com.evleren.operatorpanel.adminplugin.views;

import java.util.Hashtable;

import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.StructuredSelection;

import com.evleren.operatorpanel.adminplugin.model.Queue;

final class CheckStateListener implements ICheckStateListener {

	CheckStateListener(final QueuePermissionWindow queuePermissionWindow) {
		owner = queuePermissionWindow;
	}

	@Override
	public final void checkStateChanged(final CheckStateChangedEvent event) {
		final Queue queue = (Queue) event.getElement();
		if (event.getChecked()) {
			/* New override check box checked. */
			final Hashtable override = new Hashtable();
			// A new override starts with every permission name set to true; putting it under the
			// queue name replaces any earlier override for that name.
			for (int index = 0; index < owner.permissionNames.length; ++index) {
				override.put(owner.permissionNames[index], new Boolean(true));
			}
			final NamedHashtable set = new NamedHashtable(owner, queue.getName(), override);
			owner.overrides.put(queue.getName(), set);
			/* Ensure that the selected queue is updated. */
			if (((StructuredSelection) owner.queueViewer.getSelection()).toList().contains(queue)) {
				owner.setSelection(set);
			}
		} else {
			/* Override check box unchecked. */
			owner.overrides.remove(queue.getName());
			// The display is cleared only when the unticked queue is the one currently shown.
			if (owner.selectedQueue != null) {
				if (owner.selectedQueue.name.equals(queue.getName())) {
					owner.clearSelection();
				}
			}
		}
	}

	private QueuePermissionWindow owner;
}

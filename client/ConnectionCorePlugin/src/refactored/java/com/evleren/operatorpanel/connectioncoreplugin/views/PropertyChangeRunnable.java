/*
 * Applies one model property change to the navigator tree on the display thread. A "profileAdded"
 * event subscribes the view to the new profile, then refreshes. Removals, plugin view changes and
 * connection status changes only refresh, and any other property is ignored.
 */
package com.evleren.operatorpanel.connectioncoreplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;

import org.eclipse.jface.util.PropertyChangeEvent;

final class PropertyChangeRunnable implements Runnable {

	private ProfileNavigatorView view = null;

	private final PropertyChangeEvent event;

	PropertyChangeRunnable(ProfileNavigatorView view,
			PropertyChangeEvent event) {
		this.view = view;
		this.event = event;
	}

	public final void run() {
		// The new profile arrives as the event's new value; subscribing it lets its later status
		// changes reach propertyChange.
		if (this.event.getProperty().equals("profileAdded")) { //$NON-NLS-1$
			((Profile) this.event.getNewValue())
					.addProfileModificationListener(this.view);
			this.view.treeViewer.refresh();
		} else if (this.event.getProperty().equals("profileRemoved") //$NON-NLS-1$
				|| this.event.getProperty().equals(
						"pluginProfileViewAdded") //$NON-NLS-1$
				|| this.event.getProperty().equals(
						"pluginProfileViewRemoved") //$NON-NLS-1$
				|| this.event.getProperty().equals(
						"connectionStatusChange") //$NON-NLS-1$
				|| this.event.getProperty().equals(
						"jabberConnectionStatusChange")) { //$NON-NLS-1$
			// The tree may already be disposed when the event is handled, and in that case refresh
			// is skipped.
			if (!this.view.treeViewer.getTree().isDisposed()) {
				this.view.treeViewer.refresh();
			}
		}
	}
}

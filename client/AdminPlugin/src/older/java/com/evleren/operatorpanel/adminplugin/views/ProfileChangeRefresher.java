/*
 * Refreshes the group panel's members table after a tenant event, but only when a profile was
 * added, removed or renamed.
 */
package com.evleren.operatorpanel.adminplugin.views;

import org.eclipse.jface.util.PropertyChangeEvent;

final class ProfileChangeRefresher implements Runnable {
	private PermissionGroupPropertiesComposite panel;
	
	private final PropertyChangeEvent event;
	
	ProfileChangeRefresher(PermissionGroupPropertiesComposite panel, PropertyChangeEvent event) {
		this.panel = panel;
		this.event = event;
	}

	@Override
	public final void run() {
		// getProperty must be non-null, since equals is called on it.
		if(event.getProperty().equals("profileAddedToTenant") || event.getProperty().equals("profileRemovedFromTenant") || event.getProperty().equals("profileRenamed")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			panel.membersViewer.refresh();
		}
	}
}

/*
 * Removes the panel from the tenant's property-change listeners once the watched widget is
 * disposed, so the tenant no longer holds a panel whose widgets are gone.
 */
package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.model.Tenant;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

final class AdminDisposeListener implements DisposeListener {
	private PermissionGroupPropertiesComposite panel;
	
	private final Tenant admin;
	
	AdminDisposeListener(PermissionGroupPropertiesComposite panel, Tenant admin) {
		this.panel = panel;
		this.admin = admin;
	}

	@Override
	public final void widgetDisposed(DisposeEvent e) {
		admin.removePropertyChangeListener(panel);
	}
}

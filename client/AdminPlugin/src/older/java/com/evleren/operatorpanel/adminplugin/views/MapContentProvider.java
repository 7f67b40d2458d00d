package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.model.Tenant;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Content provider that lists the profiles of a tenant.
 */
final class MapContentProvider implements IStructuredContentProvider {

	MapContentProvider(TenantProfilesWindow owner) {
	}

	/**
	 * Returns the profiles of the tenant given as input.
	 */
	public final Object[] getElements(Object inputElement) {
		// Any input other than a Tenant throws ClassCastException.
		Tenant parentData = (Tenant)inputElement;
		// A new array is built on each call, so later changes to the profiles appear only after
		// the viewer refreshes.
		return (parentData.getProfiles().values().toArray());
	}
	
	/**
	 * Nothing to release.
	 */
	public final void dispose() {
		// Nothing is done for this...
	}
	
	/**
	 * Input changes need no handling here.
	 */
	public final void inputChanged(Viewer arg0, Object arg1, Object arg2) {
		// Nothing is done in here.
	}
}

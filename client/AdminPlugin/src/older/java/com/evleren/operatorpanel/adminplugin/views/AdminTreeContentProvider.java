package com.evleren.operatorpanel.adminplugin.views;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

import com.evleren.operatorpanel.adminplugin.model.AdminManager;
import com.evleren.operatorpanel.adminplugin.model.ConnectionState;
import com.evleren.operatorpanel.adminplugin.model.Location;
import com.evleren.operatorpanel.adminplugin.model.MeetMeRoom;
import com.evleren.operatorpanel.adminplugin.model.ModelEntry;
import com.evleren.operatorpanel.adminplugin.model.PermissionGroup;
import com.evleren.operatorpanel.adminplugin.model.Profile;
import com.evleren.operatorpanel.adminplugin.model.Queue;
import com.evleren.operatorpanel.adminplugin.model.Status;
import com.evleren.operatorpanel.adminplugin.model.Tenant;
import com.evleren.operatorpanel.adminplugin.model.TenantRecord;

/**
 * AdminNavigator view tree content provider
 */
final class AdminTreeContentProvider implements ITreeContentProvider {

	/**
	 * Creates the content provider.
	 * 
	 * @param adminNavigatorView
	 *            - the view instance owning the content provider.
	 */
	AdminTreeContentProvider(final AdminNavigatorView adminNavigatorView) {
	}

	/**
	 * Returns the children of the specified parent object.
	 * 
	 * @param parentElement
	 *            - the parent element.
	 * @return - the array of elements.
	 */
	public final Object[] getChildren(final Object parentElement) {
		// Nothing appears under the manager until it is connected. hasChildren applies the same
		// test, so no expand arrow shows while disconnected.
		if (parentElement instanceof AdminManager) {
			if (AdminManager.getConnectionState() != ConnectionState.CONNECTED) {
				return new Object[] {};
			}
			return new Object[] { AdminManager.getLocationStore() };
		} else if (parentElement instanceof Location) {
			return new Object[] { ((Location) parentElement).getSettings() };
		} else if (parentElement instanceof Tenant) {
			final Tenant tenant = (Tenant) parentElement;
			// A tenant always shows these six collections, in this order.
			return new Object[] { tenant.getExtensionCollection(), tenant.getProfileCollection(),
					tenant.getQueueCollection(), tenant.getConferenceRoomCollection(), tenant.getStatusCollection(),
					tenant.getPermissionGroupCollection() };
		} else if (parentElement instanceof TenantRecord) {
			// A record's children are the values of its map, in that map's iteration order.
			return ((TenantRecord) parentElement).values.values().toArray();
		}
		return new Object[] {};
	}

	/**
	 * Returns the parent of the specified child object.
	 * 
	 * @param element
	 *            - the child element.
	 * @return the parent element.
	 */
	public final Object getParent(final Object element) {
		// Each branch must invert a getChildren case so the viewer can reveal and expand elements.
		// Any unmatched type returns null, which the viewer treats as a root.
		if (element instanceof Location) {
			return AdminManager.getInstance();
		} else if (element instanceof Tenant) {
			return ((Tenant) element).getLocation();
		} else if (element instanceof ModelEntry) {
			// This test comes before the Profile, Queue and similar checks, so any element that is
			// also a ModelEntry resolves through getItem.
			return ((ModelEntry) element).getItem();
		} else if (element instanceof Profile) {
			return ((Profile) element).getTenant();
		} else if (element instanceof Queue) {
			return ((Queue) element).getTenant();
		} else if (element instanceof MeetMeRoom) {
			return ((MeetMeRoom) element).getTenant();
		} else if (element instanceof Status) {
			return ((Status) element).getTenant();
		} else if (element instanceof PermissionGroup) {
			return ((PermissionGroup) element).getTenant();
		} else if (element instanceof TenantRecord) {
			return ((TenantRecord) element).owner;
		}
		return null;
	}

	/**
	 * Returns true if the specified parent object has children.
	 * 
	 * @param element
	 *            - the parent object.
	 * @return - true if the parent has children, false otherwise.
	 */
	public final boolean hasChildren(final Object element) {
		if (element instanceof AdminManager) {
			if (AdminManager.getConnectionState() != ConnectionState.CONNECTED) {
				return false;
			}
			return true;
		} else if (element instanceof Location) {
			return true;
		} else if (element instanceof Tenant) {
			return true;
		} else if (element instanceof TenantRecord) {
			// An empty record reports no children, so it is drawn without an expand arrow.
			if (((TenantRecord) element).values.isEmpty()) {
				return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * Returns the elements in the input object.
	 * 
	 * @param inputElement
	 *            - the input object.
	 * @return - the elements in the input parent.
	 */
	public final Object[] getElements(final Object inputElement) {
		// The viewer input must be an Object[]. Any other input throws ClassCastException.
		return (Object[]) inputElement;
	}

	/**
	 * Unused.
	 */
	public final void dispose() {
	}

	/**
	 * Unused.
	 */
	public final void inputChanged(final Viewer viewer, final Object oldInput, final Object newInput) {
	}
}

/*
 * Carries one PropertyChangeEvent onto the display thread, where run picks a PermissionWindow
 * update method by the property name. It holds only the window and the event it was built with.
 */
package com.evleren.operatorpanel.extensiondirectorymanagerplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.ExtensionDirectory.ExtensionDirectoryPermission;

import org.eclipse.jface.util.PropertyChangeEvent;

/**
 * Applies a change of the directory to its permission window on the UI thread: name, owner,
 * permission rows, and the profiles offered in the combos.
 */
final class PermissionWindowPropertyChangeRunnable implements Runnable {
	private final PermissionWindow view;
	private final PropertyChangeEvent event;

	PermissionWindowPropertyChangeRunnable(PermissionWindow view, PropertyChangeEvent event) {
		this.view = view;
		this.event = event;
	}

	public final void run() {
		// The window may have closed between the event and this run, so the event is dropped
		// rather than applied to disposed widgets.
		if (view.isDisposed()) {
			return;
		}
		// Property names not tested below are ignored. The new value is a String for every
		// property except directoryPermissionAdded, which carries the ExtensionDirectoryPermission
		// itself.
		String property = event.getProperty();
		if (property.equals("nameUpdated")) { //$NON-NLS-1$
			view.updateTitle((String) event.getNewValue());
		}
		else if (property.equals("ownerUpdated")) { //$NON-NLS-1$
			view.updateOwnerLabel((String) event.getNewValue());
		}
		else if (property.equals("directoryPermissionAdded")) { //$NON-NLS-1$
			view.addPermissionRow((ExtensionDirectoryPermission) event.getNewValue());
		}
		else if (property.equals("directoryPermissionRemoved")) { //$NON-NLS-1$
			// A removal carries only the profile name as its new value, and that name keys the row
			// to remove.
			view.removeProfileRow((String) event.getNewValue());
		}
		else if (property.equals("profileAdded")) { //$NON-NLS-1$
			view.addProfile((String) event.getNewValue());
		}
		else if (property.equals("profileRemoved")) { //$NON-NLS-1$
			view.removeProfile((String) event.getNewValue());
		}
		else if (property.equals("profileRenamed")) { //$NON-NLS-1$
			// A rename needs both values: the old name finds the profile in the combos and the new
			// name replaces it.
			view.renameProfile((String) event.getOldValue(), (String) event.getNewValue());
		}
	}
}

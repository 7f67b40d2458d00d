package com.evleren.operatorpanel.extensiondirectorymanagerplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.ExtensionDirectory;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;

import org.eclipse.jface.util.PropertyChangeEvent;

/**
 * Applies a model change to the view on the UI thread: a new directory is listened to; a removed
 * directory, any change of a directory and a disconnection refresh the tree.
 */
final class PropertyChangeRunnable implements Runnable {
	private final ExtensionDirectoryManagerView view;
	private final PropertyChangeEvent event;

	PropertyChangeRunnable(ExtensionDirectoryManagerView view, PropertyChangeEvent event) {
		this.view = view;
		this.event = event;
	}

	public final void run() {
		if (event.getProperty().equals("extensionDirectoryAdded")) { //$NON-NLS-1$
			((ExtensionDirectory) event.getNewValue()).addExtensionDirectoryModificationListener(view);
			view.treeViewer.refresh();
		}
		else if (event.getProperty().equals("extensionDirectoryRemoved") || event.getSource() instanceof ExtensionDirectory //$NON-NLS-1$
				|| (event.getProperty().equals("connectionStatusChange") //$NON-NLS-1$
						&& event.getNewValue() == Profile.ConnectionStatus.DISCONNECTED)) {
			view.treeViewer.refresh();
		}
	}
}

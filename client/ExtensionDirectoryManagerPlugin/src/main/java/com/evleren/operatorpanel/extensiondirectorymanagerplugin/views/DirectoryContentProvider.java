/*
 * Backs the directory tree with a Profile as the viewer's input. getElements lists the profile's
 * directory map values, getChildren lists a directory's extension map values, and getParent walks
 * from an extension back to its directory. A refresh therefore always reads the maps as they are
 * at that moment.
 */
package com.evleren.operatorpanel.extensiondirectorymanagerplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.ExtensionDirectory;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;
import com.evleren.operatorpanel.connectioncoreplugin.model.ExtensionDirectory.ExtensionDirectoryExtension;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * The tree's content, read from the profile on every refresh: its directories at the top, each
 * directory's extensions below it.
 */
final class DirectoryContentProvider implements ITreeContentProvider {

	DirectoryContentProvider(ExtensionDirectoryManagerView view) {
	}

	public final Object[] getElements(Object input) {
		// The input must be a Profile, since any other input fails the cast. A new array is built
		// from the map's values on every call, so the order is the map's iteration order.
		return ((Profile) input).getExtensionDirectories().values().toArray();
	}

	public final Object[] getChildren(Object parent) {
		if (parent instanceof ExtensionDirectory) {
			return ((ExtensionDirectory) parent).getExtensions().values().toArray();
		}
		// Extensions and any other element are leaves and get an empty array, never null.
		return new Object[0];
	}

	public final Object getParent(Object element) {
		if (element instanceof ExtensionDirectoryExtension) {
			return ((ExtensionDirectoryExtension) element).getDirectory();
		}
		// Directories are the top level and have no parent element.
		return null;
	}

	public final boolean hasChildren(Object element) {
		// A directory with no extensions gets no expand arrow, as "Shared:" shows in the view
		// test. Each call builds a new children array.
		return getChildren(element).length > 0;
	}

	public final void dispose() {
	}

	public final void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}
}

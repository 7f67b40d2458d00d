/*
 * Gives each tree row its icon and text. It relies on the content provider, which yields only
 * directories and their extensions.
 */
package com.evleren.operatorpanel.extensiondirectorymanagerplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.ExtensionDirectory;
import com.evleren.operatorpanel.connectioncoreplugin.model.ExtensionDirectory.ExtensionDirectoryExtension;
import com.evleren.operatorpanel.themeplugin.model.ImageBank;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Directories show the "directory" image and their name; extensions the "localExtension" image
 * and their name followed by the extension, e.g. "Front desk <201>".
 */
final class DirectoryLabelProvider extends LabelProvider {

	DirectoryLabelProvider(ExtensionDirectoryManagerView view) {
	}

	public final Image getImage(Object element) {
		if (element instanceof ExtensionDirectory) {
			return ImageBank.getImage("directory"); //$NON-NLS-1$
		}
		// Every element that is not a directory gets the extension image.
		return ImageBank.getImage("localExtension"); //$NON-NLS-1$
	}

	public final String getText(Object element) {
		if (element instanceof ExtensionDirectory) {
			return ((ExtensionDirectory) element).getName();
		}
		// Any element other than a directory or an extension would fail this cast with a
		// ClassCastException.
		ExtensionDirectoryExtension extension = (ExtensionDirectoryExtension) element;
		// For example, name "Desk 202" and extension "202" give "Desk 202 <202>", which is the
		// label the tests look items up by.
		return extension.getName() + " <" + extension.getExtension() + ">"; //$NON-NLS-1$ //$NON-NLS-2$
	}
}

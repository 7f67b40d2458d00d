/*
 * JFace consults this filter for each element the content provider yields. It hides the
 * directories whose isVisible is false.
 */
package com.evleren.operatorpanel.extensiondirectorymanagerplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.ExtensionDirectory;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * Shows only the directories the profile's user may see (owner, or holder of a permission).
 */
final class ExtensionFilter extends ViewerFilter {

	ExtensionFilter(ExtensionDirectoryManagerView view) {
	}

	public final boolean select(Viewer viewer, Object parentElement, Object element) {
		// Only directories are tested and extensions always pass. A shown directory therefore
		// shows all its extensions, and a hidden directory's extensions are never reached because
		// their parent row is gone.
		return !(element instanceof ExtensionDirectory) || ((ExtensionDirectory) element).isVisible();
	}
}

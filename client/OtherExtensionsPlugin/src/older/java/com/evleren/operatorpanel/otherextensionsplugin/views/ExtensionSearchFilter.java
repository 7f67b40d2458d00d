/*
 * Viewer filter that hides extensions that match neither the view's search text nor its directory
 * choice. Elements that are not Extensions always pass, as does every element once the search
 * field is disposed.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

final class ExtensionSearchFilter extends ViewerFilter {
	private OtherExtensionView view;
	
	ExtensionSearchFilter(final OtherExtensionView view) {
		super();
		this.view = view;
	}
	
	public final boolean select(Viewer viewer, Object parentElement,
			Object element) {
		/* Search filter.
		 */
		if (element instanceof Extension) {
			Extension extension = (Extension) element;
			if (!view.searchText.isDisposed()) {
				// Matching ignores case and spaces. Search "Jo S" becomes "jos", which matches the
				// name "Jos Smith" ("jossmith") as a substring; the number only matches as a
				// prefix. With no directory selected, a row shows only if viewEveryone is set.
				if ((view.searchText.getText().equals("") || (extension.getName().toLowerCase().replace(" ", "").contains(view.searchText.getText().toLowerCase().replace(" ", ""))) ||
						extension.getExtension().toLowerCase().replace(" ", "").startsWith(view.searchText.getText().toLowerCase().replace(" ", ""))) &&
						(view.selectedDirectory != null || view.viewEveryone) &&
								(view.selectedDirectory == null ||
										view.selectedDirectory.getExtensions().containsKey(extension.getExtension()))) {
					return true;
				} else {
					return false;
				}
			}
		}
		return true;
	}
}

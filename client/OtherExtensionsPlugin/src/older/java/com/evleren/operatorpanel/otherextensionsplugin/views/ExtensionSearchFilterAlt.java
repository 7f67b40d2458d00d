/*
 * Viewer filter, equal in logic to ExtensionSearchFilter, that keeps extensions whose name or
 * number matches the search text and that belong to the selected directory. Non-Extension elements
 * pass.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

final class ExtensionSearchFilterAlt extends ViewerFilter {
	private OtherExtensionView view;
	
	ExtensionSearchFilterAlt(final OtherExtensionView view) {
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
				// Case and spaces are dropped from both sides: "21 0" matches number "2105" by
				// prefix, but the name test is by substring. With selectedDirectory null, every
				// extension is hidden unless viewEveryone is true.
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

/*
 * Handles a directory combo choice: it saves the chosen name for this view instance, points the
 * view at the matching directory, then re-sorts and re-filters the extensions.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.ExtensionDirectory;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class DirectorySelectionListener extends SelectionAdapter {
	private OtherExtensionView view;
	
	DirectorySelectionListener(final OtherExtensionView view) {
		super();
		this.view = view;
	}
	
	public final void widgetSelected(SelectionEvent event) {
		// The key includes the secondary id, so each open copy of the view keeps its own directory
		// choice.
		view.preferenceStore.setValue("OtherExtensionView.directory." + view.getViewSite().getSecondaryId(),
				view.directoryCombo.getText());
		// A name with no entry in directoriesByName leaves selectedDirectory null.
		view.selectedDirectory = (ExtensionDirectory) view.directoriesByName.get(view.directoryCombo.getText());
		view.sortAndFilterExtensions();
	}
}

/*
 * Saves the sort column index per view instance, then re-sorts and applies the sort to the
 * display.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Sort combo selection listener.
*/
final class SortSelectionListener extends SelectionAdapter {
	private OtherExtensionView view;
	
	SortSelectionListener(final OtherExtensionView view) {
		super();
		this.view = view;
	}
	
	public final void widgetSelected(SelectionEvent event) {
		/* Sort the table.
		 */
		view.preferenceStore.setValue("OtherExtensionView.sort." + view.getViewSite().getSecondaryId(),
				view.sortCombo.getSelectionIndex());
		// With the none choice no re-sort happens, but applySortToView still runs.
		if (!view.sortCombo.getText().equals(Messages.OtherExtensionView_none_label)) {
			view.sortAndFilterExtensions();
		}
		view.applySortToView();
	}
}

/*
 * Handles the sort order combo: it saves the chosen index under a key tied to this view instance
 * and re-sorts unless the sort is set to none. It then always applies the sort to the display.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ReverseSortSelectionListener extends SelectionAdapter {
	private OtherExtensionView view;
	
	ReverseSortSelectionListener(final OtherExtensionView view) {
		super();
		this.view = view;
	}
	
	public final void widgetSelected(SelectionEvent event) {
		view.preferenceStore.setValue("OtherExtensionView.reverseSort." + view.getViewSite().getSecondaryId(),
				view.orderCombo.getSelectionIndex());
		if (!view.sortCombo.getText().equals(Messages.OtherExtensionView_none_label)) {
			view.sortAndFilterExtensions();
		}
		view.applySortToView();
	}
}

package com.evleren.operatorpanel.otherextensionsplugin.views;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

/**
 * A listener on the extensions search text box.
 * 
 * <p>
 * Whenever a change is made in the view's search box, this class will
 * execute code for filtering and sorting the extensions in that view
 * and store the search text in the preference store.
 *
 * @see     org.eclipse.swt.events.ModifyListener
 * @see     OtherExtensionView
 */
final class SearchTextListener implements ModifyListener {
	private OtherExtensionView view;
	
	/**
	 * Instantiates a listener on the extensions search text box.
	 * 
	 * @param  view    the view to filter extensions in as specified by
	 *                 value entered in the text box
	 */
	SearchTextListener(final OtherExtensionView view) {
		super();
		this.view = view;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.swt.events.ModifyListener#modifyText(org.eclipse.swt.events.ModifyEvent)
	 */
	public final void modifyText(final ModifyEvent e) {
		// Filtering runs on every edit, before the text is stored.
		this.view.sortAndFilterExtensions();
		// The key includes the view's secondary id, so each open instance of the view keeps its
		// own saved search.
		this.view.preferenceStore.setValue("OtherExtensionView.search." + this.view.getViewSite().getSecondaryId(), this.view.searchText.getText()); //$NON-NLS-1$
	}
}

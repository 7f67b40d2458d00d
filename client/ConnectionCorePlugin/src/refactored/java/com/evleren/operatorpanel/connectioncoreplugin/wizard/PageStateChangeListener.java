package com.evleren.operatorpanel.connectioncoreplugin.wizard;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

/**
 * Custom PageStateChangeListener which is called if the information
 * content in the wizard page has been changed by the user (this 
 * is done via the ModifyEvent).
 */
final class PageStateChangeListener implements ModifyListener {
	
	private g page;

	/**
	 * Constructor.
	 * 
	 * @param page Reference to the current wizard page.
	 */
	PageStateChangeListener(final g page) {
		this.page = page;
	}

	/**
	 * Whenever the text is modified this method will be called.
	 * 
	 * @param e The ModifyEvent.
	 */
	public final void modifyText(final ModifyEvent e) {
		// Revalidates the page after each edit, so completion and error messages track what the
		// user has typed so far.
		page.updateState();
	}
}

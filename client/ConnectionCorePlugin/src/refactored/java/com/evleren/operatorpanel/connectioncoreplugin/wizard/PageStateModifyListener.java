package com.evleren.operatorpanel.connectioncoreplugin.wizard;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

/**
 * Custom ModifyListener to receive a ModifyEvent in order to update 
 * the state of the wizard page.
 */
final class PageStateModifyListener implements ModifyListener {
	
	private g page;

	/**
	 * Constructor.
	 * 
	 * @param page Reference to the current page.
	 */
	PageStateModifyListener(final g page) {
		this.page = page;

	}
	
	/**
	 * Whenever the text is modified this method will be called.
	 * 
	 * @param e The ModifyEvent.
	 */
	public final void modifyText(final ModifyEvent e) {
		// Runs on every change to the watched text, so the page state always follows the current
		// field content.
		page.updateState();
	}
}

/*
 * Handles the Click choice among four mutually exclusive popup-timing buttons on the call popup
 * page. It writes that choice into the page's shared urlPopupOn field, then refreshes which URL
 * and application fields are enabled.
 */
package com.evleren.operatorpanel.connectioncoreplugin.preferences;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * This class is responsible for when the Click button is pressed and acting
 * accordingly: it sets the neverButton, ringingButton and answerButton to
 * false and the clickButton to true, and enables/disables the URL fields.
 */
final class ClickSelectionListener implements SelectionListener {
	/**
	 * Page whose buttons and fields this listener reads and writes directly.
	 */
	private CallPopupPreferencePage page;

	ClickSelectionListener(CallPopupPreferencePage page) {
		this.page = page;
	}

	/**
	 * Set the neverButton, ringingButton, answerButton to false, clickButton to
	 * true, urlPopupOn to "click" and enable/disable the url fields based on
	 * their current setting.
	 * 
	 * @param e
	 *            A selection event
	 */
	public final void widgetSelected(SelectionEvent e) {
		// All four buttons are set explicitly so that Click is the only one left selected.
		page.neverButton.setSelection(false);
		page.ringingButton.setSelection(false);
		page.answerButton.setSelection(false);
		page.clickButton.setSelection(true);
		page.urlPopupOn = "click";
		// Because urlPopupOn was just set to "click", the first argument is always true here; the
		// second is false only while popupType is "url".
		page.setUrlAppFieldsEnabled(!page.urlPopupOn.equals("never"), 
				!page.popupType.equals("url"));
	}

	/**
	 * Does nothing.
	 * 
	 * @param e
	 *            A selection event
	 */
	public final void widgetDefaultSelected(SelectionEvent e) {
	}
}

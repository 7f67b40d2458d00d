/*
 * Handles the Answer choice among four mutually exclusive popup-timing buttons on the call popup
 * page. It writes that choice into the page's shared urlPopupOn field, then refreshes which URL
 * and application fields are enabled.
 */
package com.evleren.operatorpanel.connectioncoreplugin.preferences;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * This class is responsible for when the Answer button is pressed and acting
 * accordingly: it sets the neverButton, ringingButton and clickButton to
 * false and the answerButton to true, and enables/disables the URL fields.
 */
final class AnswerSelectionListener implements SelectionListener {
	/**
	 * Page whose buttons and fields this listener reads and writes directly.
	 */
	private CallPopupPreferencePage page;

	AnswerSelectionListener(CallPopupPreferencePage page) {
		this.page = page;
	}

	/**
	 * Set the neverButton, ringingButton, clickButton to false, answerButton to
	 * true, urlPopupOn to "answer" and enable/disable the url fields based on
	 * their current setting.
	 * 
	 * @param e
	 *            A selection event
	 */
	public final void widgetSelected(SelectionEvent e) {
		// All four buttons are set explicitly so that Answer is the only one left selected.
		page.neverButton.setSelection(false);
		page.ringingButton.setSelection(false);
		page.answerButton.setSelection(true);
		page.clickButton.setSelection(false);
		page.urlPopupOn = "answer";
		// Because urlPopupOn was just set to "answer", the first argument is always true here; the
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

/*
 * Signals that no update exists, carrying the localized up-to-date text.
 */
package com.evleren.operatorpanel.update;

public class NoUpdatesFoundException extends Exception {

	public NoUpdatesFoundException() {
		super(Messages.Updater_application_is_up_to_date_label);
	}
}

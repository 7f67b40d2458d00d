package com.evleren.operatorpanel.adminplugin.views;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Listener class that fires when the widget is selected.
 */
final class SubmitSelectionListener implements SelectionListener
{
	/** MeetMeRoomPropertiesComposite View. */
	private MeetMeRoomPropertiesComposite view = null;

	/**
	 * Constructor.
	 * @param view MeetMeRoomPropertiesComposite view.
	 */
	SubmitSelectionListener(MeetMeRoomPropertiesComposite view) {
		this.view = view;
	}

	/**
	 * Submits the room changes.
	 */
	public final void widgetSelected(SelectionEvent e) {
		// Every selection submits through the same static update path as the Enter key listener.
		// Default selection does nothing, so it never submits.
		MeetMeRoomPropertiesComposite.updateRoom(view);
	}

	/** Does nothing. */
	public final void widgetDefaultSelected(SelectionEvent event) {
	}
}

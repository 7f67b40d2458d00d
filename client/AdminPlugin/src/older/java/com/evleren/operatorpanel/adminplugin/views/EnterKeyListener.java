package com.evleren.operatorpanel.adminplugin.views;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

/**
 * Listener class that fires when a key is pressed.
 */
final class EnterKeyListener extends KeyAdapter
{
	/** MeetMeRoomPropertiesComposite View. */
	private MeetMeRoomPropertiesComposite view = null;

	/**
	 * Constructor.
	 * @param view MeetMeRoomPropertiesComposite view.
	 */
	EnterKeyListener(MeetMeRoomPropertiesComposite view) {
		super();
		this.view = view;
	}

	/**
	 * Handles key pressed events on the MeetMeRoomPropertiesComposite
	 * GUI components. If an "ENTER" key event occurs, submits the
	 * room changes.
	 */
	public final void keyPressed(KeyEvent event) {
		// Either code counts as Enter, whichever one the platform reports. All other keys are
		// ignored and never submit the room.
		if ((event.keyCode == SWT.CR) || (event.keyCode == SWT.LF))
			MeetMeRoomPropertiesComposite.updateRoom(view);
	}
}

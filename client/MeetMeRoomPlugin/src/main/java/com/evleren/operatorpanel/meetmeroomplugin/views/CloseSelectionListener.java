package com.evleren.operatorpanel.meetmeroomplugin.views;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class CloseSelectionListener 
	implements SelectionListener {

	/** the parent window */
	private AddNewMeetMeRoomWindow window;
	
	/**
	 * Sole constructor.
	 * @param window The parent window.
	 */
	CloseSelectionListener(AddNewMeetMeRoomWindow window) {
		this.window = window;
	}
	
	/**
	 * Closes the parent window.
	 */
	public final void widgetSelected(final SelectionEvent e) {
		// Closing the shell disposes it, which fires the dispose listener that removes the profile
		// listener.
		window.shell.close();
	}
	
	/** 
	 * Not implemented. 
	 */
	public final void widgetDefaultSelected(final SelectionEvent e) {
	}

}

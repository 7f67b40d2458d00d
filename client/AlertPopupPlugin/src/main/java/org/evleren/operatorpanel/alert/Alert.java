package org.evleren.operatorpanel.alert;

import java.io.File;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * Interface allowing an object to pop up a window to notify the user of an
 * event
 */
public interface Alert {

	/**
	 * Method to return a composite containing the contents of the popup.
	 * @param parent
	 * 			The parent shell
	 * @return
	 * 			A composite containing the contents of the popup.
	 */
	public Composite buildContents(Shell parent);
	
	/**
	 * Method to return a string which should be the title of the popup
	 * @return the title of the popup
	 */
	public String getTitle();

	/**
	 * Method to get the background colour of the popup
	 * @return the background colour of the popup
	 */
	public Color getBackgroundColor();
	
	/**
	 * Method to get the duration for which the popup should be displayed (in milliseconds)
	 * @return the duration of the popup
	 */
	public long getPopupDuration();
	
	/**
	 * Method to get a sound file containing the sound that should be played when the popup is opened
	 * @return the sound to be played
	 */
	public File getSoundFile();
	
	/**
	 * Method triggered when the popup is closed
	 */
	public void onClose();

}

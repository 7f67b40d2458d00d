/*
 * Builds a small always-on-top popup describing one extension's availability: its title holds the
 * name, number and status, and its body holds an optional note and an optional return time. The
 * constructor lays out the whole popup and places it at the mouse pointer. The caller then shows
 * it with open(). Moving the pointer out of the popup closes it and drops the reference, so a
 * later open() does nothing.
 */
package com.evleren.operatorpanel.statusutilities.view;

import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.Extension.ExtensionStatus;
import com.evleren.operatorpanel.themeplugin.model.ImageBank;

import java.text.DateFormat;
import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class StatusNoteBalloon {
	
	/**
	 * Set to null once the mouse-exit handler has closed the popup; open() and that handler both
	 * check for it.
	 */
	private BalloonWindow balloon			= null;
	
	public StatusNoteBalloon(Extension extension, Point position) {
		balloon = new BalloonWindow(Display.getCurrent(), SWT.ON_TOP|SWT.TITLE|SWT.TOOL);
		// Only the status named exactly "Available" is swapped for its localized text; any other
		// status name is shown as given.
		String statusName = extension.getUserAvailabilityStatus().getName().equals("Available")? Messages.Status_available: extension.getUserAvailabilityStatus().getName();
		balloon.setText(extension.getName()+" <"+extension.getExtension()+"> ("+statusName+")");
		Image image = null;								
		// A status type not listed here leaves the image null.
		switch(extension.getUserAvailabilityStatus().getType()) {
			case AVAILABLE:	
				image = ImageBank.getImage("userAvailable");
				break;
			case UNAVAILABLE:
				image = ImageBank.getImage("userUnavailable");
				break;				
			case OUT:
				image = ImageBank.getImage("userAway");
				break;
		}
		// Runs after the title and image are set so that an unregistered extension always shows
		// the away icon and a logged-off title, whatever its availability status.
		if (extension.getExtensionStatus()==ExtensionStatus.UNREGISTERD) {
			image = ImageBank.getImage("userAway");
			balloon.setText(extension.getName()+" ("+Messages.Status_logged_off_label+")");
		}
		balloon.setImage(image);
		
		GridLayout compositeLayout = new GridLayout();
		compositeLayout.numColumns = 1;
		compositeLayout.marginHeight = 0;
		compositeLayout.marginWidth = 0;
		
		GridData noteLabelData = new GridData();
		noteLabelData.grabExcessHorizontalSpace = true;
		noteLabelData.horizontalAlignment = GridData.FILL;
		noteLabelData.grabExcessVerticalSpace = true;
		noteLabelData.verticalAlignment = GridData.FILL;
		
		GridData returnTimeLabelData = new GridData();
		returnTimeLabelData.grabExcessHorizontalSpace = true;
		returnTimeLabelData.horizontalAlignment = GridData.FILL;
				
		balloon.getContents().setLayout(compositeLayout);
		// The note label is added only for a non-empty note, so an extension with no note gets a
		// popup with no body text.
		if (!extension.getNote().equals("")) {
			Label noteLabel = new Label(balloon.getContents(), SWT.WRAP);
			noteLabel.setLayoutData(noteLabelData);
			noteLabel.setBackground(balloon.getShell().getBackground());
			noteLabel.setText(extension.getNote());
		}
		// A return time of 0 means none is set; any other value is read as epoch milliseconds and
		// shown in the default locale's date-time format.
		if (extension.getReturnTime()!=0) {
			Label returnTimeLabel = new Label(balloon.getContents(), SWT.NONE);
			returnTimeLabel.setLayoutData(returnTimeLabelData);
			returnTimeLabel.setBackground(balloon.getShell().getBackground());
			returnTimeLabel.setText(Messages.Status_returning_label+" "+DateFormat.getDateTimeInstance().format(new Date(extension.getReturnTime())));									
		}
		
		// The popup is placed at the current mouse pointer position read from the display.
		Point location = balloon.getShell().getDisplay().getCursorLocation();
		balloon.setLocation(location);
		
		balloon.getShell().addMouseTrackListener(new MouseTrackListener() {

			public void mouseHover(MouseEvent event) {
				
			}

			public void mouseEnter(MouseEvent event) {
				
			}

			// Closing and then clearing the field makes the popup single-use: once the pointer
			// leaves, it cannot be reopened.
			public void mouseExit(MouseEvent event) {
				if (balloon!=null)
					if (!balloon.getShell().isDisposed()) {
					   balloon.close();
					   balloon = null;
					}
			}
			
		});
		
		// Packs the contents only after the optional labels exist, so the popup is sized to
		// whatever was actually added.
		balloon.getContents().pack();
	}
	
	public Shell getShell() {
		return balloon.getShell();
	}
	
	/**
	 * Shows the popup only while it still exists, that is, before the mouse-exit handler has
	 * closed it.
	 */
	public void open() {
		if (balloon!=null)
			if (!balloon.getShell().isDisposed())
				balloon.setVisible(true);
	}

}

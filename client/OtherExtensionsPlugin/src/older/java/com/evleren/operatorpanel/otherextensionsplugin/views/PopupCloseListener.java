/*
 * Closes the popup shell on any mouse press, first disposing the image it shows; double clicks and
 * releases do nothing.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;

final class PopupCloseListener implements MouseListener {
	private final Image image;
	private final Shell shell;
	
	PopupCloseListener(IncomingMessagePopup owner, Image image, Shell shell) {
		this.image = image;
		this.shell = shell;
	}
	
	@Override
	public void mouseDoubleClick(MouseEvent e) {	
	}

	@Override
	public void mouseDown(MouseEvent e) {
		// The image is freed here because closing the shell does not free it; it must not be drawn
		// after this.
		this.image.dispose();
		this.shell.close();
	}

	@Override
	public void mouseUp(MouseEvent e) {	
	}

}

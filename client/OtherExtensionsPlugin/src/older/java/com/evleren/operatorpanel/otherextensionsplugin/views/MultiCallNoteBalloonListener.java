/*
 * Opens a status note balloon at the mouse pointer for the extension of a single-call box, keeping
 * only a reference to that box.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.statusutilities.view.StatusNoteBalloon;

import java.util.EventListener;

import org.eclipse.swt.widgets.Display;

public class MultiCallNoteBalloonListener implements EventListener {
	final OtherExtensionSingleCallBox box;
	
	/**
	 * Open the note for this box
	 */
	public void openNoteBalloon() {
		// Opens only when there is something to show: a non-empty note or a nonzero return time.
		if (!box.extension.getNote().equals("") || box.extension.getReturnTime() != 0) {
			new StatusNoteBalloon(box.extension, 
					Display.getCurrent().getCursorLocation()).open();
		}
	}
	
	MultiCallNoteBalloonListener(OtherExtensionSingleCallBox box) {
		this.box = box;
	}

}

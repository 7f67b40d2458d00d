/*
 * Opens a status note balloon at the mouse pointer for the object held in the controller's box
 * field.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.statusutilities.view.StatusNoteBalloon;

import java.util.EventListener;

import org.eclipse.swt.widgets.Display;

public class SingleCallNoteBalloonListener implements EventListener {
	final ExtensionBoxController box;
	
	/**
	 * Open the note for this box
	 */
	public void openNoteBalloon() {
		// getNote must not return null here, since equals is called on it; an empty note with zero
		// return time opens nothing.
		if (!box.box.getNote().equals("") || box.box.getReturnTime() != 0) {
			new StatusNoteBalloon(box.box, Display.getCurrent().getCursorLocation()).open();
		}
	}
	
	SingleCallNoteBalloonListener(ExtensionBoxController box) {
		this.box = box;
	}
}

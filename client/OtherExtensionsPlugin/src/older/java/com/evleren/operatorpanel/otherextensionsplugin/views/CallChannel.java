package com.evleren.operatorpanel.otherextensionsplugin.views;

import java.util.EventObject;

/**
 * Event carrying the id of a call entry on a call panel canvas.
 */
public final class CallChannel extends EventObject {
	/**
	 * Only the id is kept. The canvas and offsets are accepted but not stored, and obj becomes the
	 * event source.
	 */
	public String id = null;

	public CallChannel(CallPanelCanvas canvas, Object obj, int offsetLeft, int offsetHeight, String id) {
		super(obj);
		this.id = id;
	}
}

/*
 * A mouse event from a PresenceCanvas whose only kept content is its source, the profile argument.
 */
package com.evleren.operatorpanel.localextensionplugin.views;

import java.util.EventObject;

public final class CanvasMouseEvent extends EventObject {

	public CanvasMouseEvent(final PresenceCanvas view, final Object profile, final int eventId, final int index) {
		// The profile, not the canvas, becomes the event source.
		super(profile);
	}
}

package com.evleren.operatorpanel.localextensionplugin.views;

import java.util.EventObject;

/**
 * Event object for sending box information.
 */
public final class PanelButtonEvent extends EventObject {
	/**
	 * Creates a new PanelButtonEvent.
	 * @param source The AgentPanel producing this event (not stored).
	 * @param data The object used as the source of this event.
	 * @param type The type of event (not stored).
	 * @param clickCount The number of clicks (not stored).
	 */
	public PanelButtonEvent(AgentPanel source, Object data, int type, int clickCount) {
		// Only data becomes the event source. The other arguments are discarded.
		super(data);
	}
}

package com.evleren.operatorpanel.otherextensionsplugin.views;

import java.util.EventObject;

/**
 * A panel event is sent to listeners of the panel canvas when ever actions
 * occur within the panel, such as mouse operations.
 */
public final class PanelEvent extends EventObject {
	/**
	 * Constructs a new event.
	 *
	 * @param pSource
	 *            The canvas that generated this event.
	 * @param pObject
	 *            The object related to this event; used as the event source.
	 * @param pSCreenX
	 *            The x position of the mouse on the screen.
	 * @param pScreenY
	 *            The y position of the mouse on the screen.
	 */
	public PanelEvent(final CallPanelCanvas pSource, final Object pObject, final int pSCreenX, final int pScreenY) {
		// The related object becomes the event source, so it must not be null; EventObject rejects
		// a null source with an IllegalArgumentException.
		super(pObject);
	}
}

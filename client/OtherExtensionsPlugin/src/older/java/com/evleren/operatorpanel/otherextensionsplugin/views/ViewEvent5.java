/*
 * Event whose source is the given object; the widget and coordinates passed in are not kept.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import java.util.EventObject;

public final class ViewEvent5 extends EventObject {

	public ViewEvent5(CallPanelCanvas widget,
			Object source,
			@SuppressWarnings("unused") int xCoord,
			@SuppressWarnings("unused") int yCoord
			) {
		super(source);
		}
	}

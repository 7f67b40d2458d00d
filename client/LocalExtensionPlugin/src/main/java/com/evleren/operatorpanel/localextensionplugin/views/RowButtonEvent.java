/*
 * Carries the call id of the row whose button was pressed. Listeners read the public call field,
 * which is null whenever text is null.
 */
package com.evleren.operatorpanel.localextensionplugin.views;

import java.util.EventObject;

public final class RowButtonEvent extends EventObject {
	
	public String call = null;

	/**
	 * getSource() returns caller. Of the other arguments, only text is stored, as the call id.
	 */
	public RowButtonEvent(final AgentPanel source, final Object caller,  final int x, final int y, final String text) {
		super(caller);
		this.call= text;	
	}
}

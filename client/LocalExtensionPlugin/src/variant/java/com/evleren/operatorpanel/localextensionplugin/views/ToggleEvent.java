/*
 * Event carrying a checked flag, with eventSource as its EventObject source; value is public and
 * starts null.
 */
package com.evleren.operatorpanel.localextensionplugin.views;

import java.util.EventObject;

public final class ToggleEvent extends EventObject {

	public boolean checked = false;
	public Object value = null;
	
	public ToggleEvent(ExtensionRow source, Object eventSource, int type, int index, boolean checked) {
		super(eventSource);
		
		this.checked = checked;
		
	}

}

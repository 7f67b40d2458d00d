/*
 * Event carrying only the data argument, which becomes its EventObject source.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import java.util.EventObject;

public final class ViewEvent2 extends EventObject {

	public ViewEvent2(CallBoxWidget source, Object data, int from, int to) {
		super(data);
	}

}

/*
 * Event whose source is arg0, not the CallBoxWidget argument; only active is kept from the
 * constructor, and payload stays null until a caller assigns it.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import java.util.EventObject;

public final class ViewEvent3 extends EventObject {

	public boolean active = false;
	public Object payload = null;
	/**
	 * @param arg0
	 *            the source object
	 */
	public ViewEvent3(final CallBoxWidget source, final Object arg0, final int relid, final int dragIndex, final boolean active) {
		super(arg0);
		this.active = active;
	}
}

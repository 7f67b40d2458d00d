/*
 * Forwards each selection of the watched widget to the location properties composite's static
 * performOwnerAction; default selection events are ignored.
 */
package com.evleren.operatorpanel.adminplugin.views;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class OwnerActionSelectionListener implements SelectionListener {
	private LocationPropertiesComposite owner;
	
	OwnerActionSelectionListener(LocationPropertiesComposite owner) {
		this.owner = owner;
	}

	public final void widgetDefaultSelected(SelectionEvent e) {}

	public final void widgetSelected(SelectionEvent e) {
		LocationPropertiesComposite.performOwnerAction(this.owner);
	}

}

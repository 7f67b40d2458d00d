/*
 * Shows or hides the table header when the context-menu check item is chosen, setting the opposite
 * of what the view reports as current.
 */
package com.evleren.operatorpanel.parkedcallsplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ParkedCallsShowHeaderToggleListener extends SelectionAdapter
{
	private ParkedCallsContextMenuBuilder owner;

	ParkedCallsShowHeaderToggleListener(ParkedCallsContextMenuBuilder owner)
	{
		super();
		this.owner = owner;
	}

	public final void widgetSelected(SelectionEvent arg0)
	{
		owner.owner.view.setHeaderVisible(!owner.owner.view.isHeaderVisible());
	}
}

/*
 * Toggles the table's grid lines from the context menu, writing the negation of the view's current
 * lines-visible state when the item is chosen.
 */
package com.evleren.operatorpanel.parkedcallsplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ParkedCallsShowLinesToggleListener extends SelectionAdapter
{
	private ParkedCallsContextMenuBuilder owner;

	ParkedCallsShowLinesToggleListener(ParkedCallsContextMenuBuilder owner)
	{
		super();
		this.owner = owner;
	}

	public final void widgetSelected(SelectionEvent arg0)
	{
		owner.owner.view.setLinesVisible(!owner.owner.view.areLinesVisible());
	}
}

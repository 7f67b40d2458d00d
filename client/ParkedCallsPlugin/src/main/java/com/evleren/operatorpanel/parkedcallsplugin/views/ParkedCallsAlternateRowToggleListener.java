/*
 * Flips the view's alternate-row background setting when its context-menu check item is chosen. It
 * reads the current state from the view and writes back its negation.
 */
package com.evleren.operatorpanel.parkedcallsplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ParkedCallsAlternateRowToggleListener extends SelectionAdapter
{
	private ParkedCallsContextMenuBuilder owner;

	ParkedCallsAlternateRowToggleListener(ParkedCallsContextMenuBuilder owner)
	{
		super();
		this.owner = owner;
	}

	public final void widgetSelected(SelectionEvent arg0)
	{
		owner.owner.view.setAlternateRowBackgroundEnabled(!owner.owner.view.isAlternateRowBackgroundEnabled());
	}
}

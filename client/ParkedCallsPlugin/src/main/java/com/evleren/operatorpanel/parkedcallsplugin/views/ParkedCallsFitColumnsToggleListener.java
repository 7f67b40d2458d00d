/*
 * Flips the view's expand-columns-to-fit setting when the matching context-menu check item is
 * chosen, writing the negation of the value the view reports at click time.
 */
package com.evleren.operatorpanel.parkedcallsplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ParkedCallsFitColumnsToggleListener extends SelectionAdapter
{
	private ParkedCallsContextMenuBuilder owner;
	ParkedCallsFitColumnsToggleListener(ParkedCallsContextMenuBuilder owner)
	{
		super();
		this.owner = owner;
	}

    public final void widgetSelected(SelectionEvent arg0)
    {
        owner.owner.view.setFitColumnsEnabled(!owner.owner.view.isFitColumnsEnabled());
    }
}

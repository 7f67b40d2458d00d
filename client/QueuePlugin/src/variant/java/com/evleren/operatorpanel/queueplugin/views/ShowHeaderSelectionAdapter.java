/*
 * On selection, reads whether the table header is visible in the view's settings and writes the
 * opposite value back.
 */
package com.evleren.operatorpanel.queueplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ShowHeaderSelectionAdapter extends SelectionAdapter
{
	private QueueDetailView view;
	
	ShowHeaderSelectionAdapter(QueueDetailView view)
	{
		this.view = view;
	}
	
	public final void widgetSelected(SelectionEvent e)
	{
		this.view.settings.setHeaderVisible(!this.view.settings.isHeaderVisible());
	}
}

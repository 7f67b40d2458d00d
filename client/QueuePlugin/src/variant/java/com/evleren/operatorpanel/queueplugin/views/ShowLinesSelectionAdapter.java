/*
 * On selection, reads whether grid lines are visible in the view's settings and writes the
 * opposite value back.
 */
package com.evleren.operatorpanel.queueplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ShowLinesSelectionAdapter extends SelectionAdapter
{
	private QueueDetailView view;
	
	ShowLinesSelectionAdapter(QueueDetailView view)
	{
		this.view = view;
	}
	
	public final void widgetSelected(SelectionEvent e)
	{
		this.view.settings.setLinesVisible(!this.view.settings.areLinesVisible());
	}
}

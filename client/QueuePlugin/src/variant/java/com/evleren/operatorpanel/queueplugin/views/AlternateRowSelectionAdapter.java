/*
 * Flips the alternate-row-background flag in the view's settings each time the widget it listens
 * to is selected.
 */
package com.evleren.operatorpanel.queueplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class AlternateRowSelectionAdapter extends SelectionAdapter
{
	private QueueDetailView view;
	
	AlternateRowSelectionAdapter(QueueDetailView view)
	{
		this.view = view;
	}
	
	public final void widgetSelected(SelectionEvent e)
	{
		// The current flag is read and its negation written back, so two selections restore the
		// original state.
		this.view.settings.setAlternateRowBackgroundEnabled(!this.view.settings.isAlternateRowBackgroundEnabled());
	}
}

/*
 * On selection, applies the font size fixed at construction to the view, so each size choice needs
 * its own instance.
 */
package com.evleren.operatorpanel.queueplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class FontSizeSelectionAdapter extends SelectionAdapter
{
	private QueueDetailView view;
	private final int fontSize;
	
	FontSizeSelectionAdapter(QueueDetailView view, int fontSize)
	{
		this.view = view;
		this.fontSize = fontSize;
	}
	
	public final void widgetSelected(SelectionEvent e)
	{
		this.view.setFontSize(this.fontSize);
	}
}

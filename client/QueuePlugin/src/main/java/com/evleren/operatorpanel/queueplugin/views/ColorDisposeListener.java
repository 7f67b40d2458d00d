/*
 * Releases an SWT Color when the widget it is attached to is disposed, because SWT colors hold
 * native resources that garbage collection does not free.
 */
package com.evleren.operatorpanel.queueplugin.views;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;

final class ColorDisposeListener implements DisposeListener
{
	private final Color color;

	ColorDisposeListener(QueueAlarmsDialog dialog, Color color)
	{
		this.color = color;
	}

	@Override
	public void widgetDisposed(DisposeEvent e)
	{
		if (color != null && !color.isDisposed())
		{
			color.dispose();
		}
	}	
	
}

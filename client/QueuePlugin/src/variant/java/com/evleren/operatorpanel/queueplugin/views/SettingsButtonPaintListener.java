/*
 * Paints the settings button. When the shared hovered flag is set, the push or hover overlay is
 * drawn first, chosen by the pressed flag, and the settings icon is always drawn over it.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.themeplugin.model.ImageBank;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;

final class SettingsButtonPaintListener implements PaintListener
{
	private QueueDetailView view;
	
	SettingsButtonPaintListener(QueueDetailView view)
	{
		this.view = view;
	}
	
	public final void paintControl(PaintEvent e)
	{
		if (this.view.hovered)
		{
			e.gc.drawImage(this.view.pressed ? ImageBank.getImage("buttonPushOverlay") : ImageBank.getImage("buttonHoverOverlay"), 0, 0); //$NON-NLS-1$ //$NON-NLS-2$
		}
		
		// The icon is inset 2 pixels on each axis and drawn last, so it stays on top of any
		// overlay.
		e.gc.drawImage(ImageBank.getImage("tableSettings"), 2, 2); //$NON-NLS-1$
	}
}

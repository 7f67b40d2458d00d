/*
 * Paints a button's face: while the detail view has a queue update pending, it first draws the
 * push overlay if statistics are dirty and the hover overlay if not, both at the origin.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.themeplugin.model.ImageBank;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;

final class ButtonPaintListener implements PaintListener
{
	private QueueDetailView view;

	ButtonPaintListener(QueueDetailView view)
	{
		this.view = view;
	}

	public final void paintControl(PaintEvent e)
	{
		if (this.view.queueUpdatePending)
		{
			e.gc.drawImage(this.view.statisticsDirty ? ImageBank
					.getImage("buttonPushOverlay") : ImageBank.getImage("buttonHoverOverlay"), 0, 0);
		}
		// The font image is drawn in every case, inset by 2 pixels each way and over any overlay.
		e.gc.drawImage(ImageBank.getImage("font"), 2, 2);
	}
}

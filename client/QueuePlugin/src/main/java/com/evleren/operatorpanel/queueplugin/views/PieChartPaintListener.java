/*
 * Draws the pieChart image from the image bank at the control's top-left corner; the view passed
 * in is not stored.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.themeplugin.model.ImageBank;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;

final class PieChartPaintListener implements PaintListener
{
	PieChartPaintListener(QueueDetailView view)
	{
	}

	public final void paintControl(PaintEvent e)
	{
		e.gc.drawImage(ImageBank.getImage("pieChart"), 0, 0);
	}
}

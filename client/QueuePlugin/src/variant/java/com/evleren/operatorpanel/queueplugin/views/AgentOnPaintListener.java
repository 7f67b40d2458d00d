/*
 * Paints the image registered under the "agentOn" key at the top-left corner of the control it
 * listens to, on every paint event.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.themeplugin.model.ImageBank;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;

final class AgentOnPaintListener implements PaintListener
{
	AgentOnPaintListener(QueueDetailView view)
	{
		
	}
	
	public final void paintControl(PaintEvent e)
	{
		e.gc.drawImage(ImageBank.getImage("agentOn"), 0, 0); //$NON-NLS-1$
	}
}

/*
 * Paints the "agentOn" image from the shared image bank at the top-left corner of whatever control
 * it is attached to.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.themeplugin.model.ImageBank;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;

final class AgentStatusPaintListener implements PaintListener {

	/**
	 * The detail view argument is accepted but not stored, so the painting depends on nothing but
	 * the image bank.
	 */
	AgentStatusPaintListener(QueueDetailView detailView2) {
	}

	public void paintControl(PaintEvent event) {
		event.gc.drawImage(ImageBank.getImage("agentOn"), 0, 0);
	}
}

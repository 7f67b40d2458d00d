package com.evleren.operatorpanel.queueplugin.views;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Toggles the detail view column whose index was fixed when this listener was made.
 */
final class StatisticsFontSizeListener implements Listener {

	private QueueDetailView detailView;
	private final int i;

	StatisticsFontSizeListener(QueueDetailView detailView2, int i2) {
		this.detailView = detailView2;
		this.i = i2;
	}

	public void handleEvent(Event e) {
		detailView.setFontSize(i);
	}
}

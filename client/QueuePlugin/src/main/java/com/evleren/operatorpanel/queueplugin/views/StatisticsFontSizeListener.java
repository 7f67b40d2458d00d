/*
 * Applies one fixed statistics font size to a QueueDetailView whenever any event reaches it. The
 * event itself is ignored, so one instance is needed for each size offered.
 */
package com.evleren.operatorpanel.queueplugin.views;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Sets the detail view's statistics font size to the size fixed when this listener was made.
 */
final class StatisticsFontSizeListener implements Listener {

	private QueueDetailView detailView;
	private final int fontSize;

	StatisticsFontSizeListener(QueueDetailView detailView2, int size) {
		this.detailView = detailView2;
		this.fontSize = size;
	}

	public void handleEvent(Event e) {
		detailView.setFontSize(fontSize);
	}
}

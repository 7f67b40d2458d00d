/*
 * Ties one SWT event source to MemberDetailView.applyFontSize with a fixed index. The event object
 * is never read, so the size applied depends only on the index given at construction.
 */
package com.evleren.operatorpanel.queueplugin.views;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class InfoFontSizeListener implements Listener {
	private MemberDetailView view;
	private final int index;

	InfoFontSizeListener( MemberDetailView view, int index ) {
		this.view = view;
		this.index = index;
	}

	/**
	 * Each listener carries the index it was registered with.
	 */
	public final void handleEvent(Event e) {
		this.view.applyFontSize(this.index);
	}
}

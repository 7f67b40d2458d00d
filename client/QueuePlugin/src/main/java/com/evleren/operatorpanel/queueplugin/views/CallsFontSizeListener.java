/*
 * Menu selection handler that passes a fixed index to MemberDetailView.applyCallsFontSize on every
 * event and keeps no other state.
 */
package com.evleren.operatorpanel.queueplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class CallsFontSizeListener extends SelectionAdapter {
	private MemberDetailView view;
	private final int index;

	/**
	 * The index is fixed when the menu item is built, one adapter per item.
	 */
	CallsFontSizeListener(MemberDetailView view, int index) {
		this.view = view;
		this.index = index;
	}

	public final void widgetSelected(SelectionEvent arg0) {
		this.view.applyCallsFontSize(this.index);
	}
}

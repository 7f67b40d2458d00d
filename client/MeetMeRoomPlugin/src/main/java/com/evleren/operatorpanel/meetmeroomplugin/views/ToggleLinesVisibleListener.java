/*
 * Flips whether the view draws grid lines each time the menu item is selected, reading the current
 * state and setting its opposite.
 */
package com.evleren.operatorpanel.meetmeroomplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ToggleLinesVisibleListener extends SelectionAdapter {
	private ViewOptionsMenuBuilder holder;

	ToggleLinesVisibleListener(ViewOptionsMenuBuilder holder) {
		this.holder = holder;
	}

	public final void widgetSelected(SelectionEvent e) {
		this.holder.viewContext.view
				.setLinesVisible(!this.holder.viewContext.view.areLinesVisible());
	}
}

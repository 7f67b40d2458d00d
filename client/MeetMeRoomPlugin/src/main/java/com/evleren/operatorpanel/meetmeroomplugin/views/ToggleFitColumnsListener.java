/*
 * Flips the view's fit-columns setting each time the menu item is selected, reading the current
 * state and setting its opposite.
 */
package com.evleren.operatorpanel.meetmeroomplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ToggleFitColumnsListener extends SelectionAdapter {
	private ViewOptionsMenuBuilder holder;

	ToggleFitColumnsListener(ViewOptionsMenuBuilder holder) {
		this.holder = holder;
	}

	public final void widgetSelected(SelectionEvent e) {
		this.holder.viewContext.view.setFitColumnsEnabled(!this.holder.viewContext.view
				.isFitColumnsEnabled());
	}
}

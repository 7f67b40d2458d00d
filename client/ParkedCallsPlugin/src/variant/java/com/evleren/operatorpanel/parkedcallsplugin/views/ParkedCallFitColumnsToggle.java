package com.evleren.operatorpanel.parkedcallsplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Inverts the view's current fit-columns setting on each selection; the menu item's check state is
 * not consulted.
 */
final class ParkedCallFitColumnsToggle extends SelectionAdapter {

	/* The owning Menu */
	private ParkedCallContextMenu menu;

	/**
	 * @param menu the owning menu
	 */
	ParkedCallFitColumnsToggle(final ParkedCallContextMenu menu) {
		super();
		this.menu = menu;
	}

	/**
	 * {@inheritDoc}
	 */
	public final void widgetSelected(final SelectionEvent event) {

		/* Toggle the Expand to Fit */
		this.menu.owner.view.setFitColumnsEnabled(!this.menu.owner.view
				.isFitColumnsEnabled());
	}
}

package com.evleren.operatorpanel.parkedcallsplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Inverts the view's current alternate row background setting on each selection; the menu item's
 * check state is not consulted.
 */
final class ParkedCallAlternateRowToggle extends SelectionAdapter {
	
	/* The owning Menu */
	private ParkedCallContextMenu menu;

	/**
	 * @param menu the owning menu
	 */
	ParkedCallAlternateRowToggle(final ParkedCallContextMenu menu) {
		super();
		this.menu = menu;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public final void widgetSelected(final SelectionEvent event) {

		/* Toggle the Alternate Row Background */
		this.menu.owner.view.setAlternateRowBackgroundEnabled(!this.menu.owner.view
				.isAlternateRowBackgroundEnabled());

	}

}

package com.evleren.operatorpanel.parkedcallsplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Inverts the view's current header visibility on each selection; the menu item's check state is
 * not consulted.
 */
final class ParkedCallShowHeaderToggle extends SelectionAdapter {
	
	//The Owning Menu
	private ParkedCallContextMenu menu;
	
	/**
	 * @param menu the owning menu
	 */
	ParkedCallShowHeaderToggle(final ParkedCallContextMenu menu) {
		super();
		this.menu = menu;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public final void widgetSelected(final SelectionEvent event) {

		/* Toggle the Header */
		this.menu.owner.view.setHeaderVisible(!this.menu.owner.view.isHeaderVisible());

	}

}

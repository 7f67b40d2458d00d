package com.evleren.operatorpanel.parkedcallsplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Inverts the view's current lines setting on each selection; the menu item's check state is not
 * consulted.
 */
final class ParkedCallShowLinesToggle extends SelectionAdapter {
	
	//The Owning Menu
	private ParkedCallContextMenu menu;
	
	/**
	 * @param menu the owning menu
	 */
	ParkedCallShowLinesToggle(final ParkedCallContextMenu menu) {
		super();
		this.menu = menu;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public final void widgetSelected(final SelectionEvent event) {

		/* Toggle the Lines */
		this.menu.owner.view.setLinesVisible(!this.menu.owner.view.areLinesVisible());
	}

}

package com.evleren.operatorpanel.parkedcallsplugin.views;

import com.evleren.operatorpanel.parkedcallsplugin.Activator;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Display;

/**
 * This is the action that displays the column settings menu.
 * 
 * @see ParkedCallsContextMenuBuilder
 *
 */
public final class ColumnSettingsAction extends Action {
	/**
	 * Package-visible so the column menu listeners can reach the view through their builder's
	 * owner.
	 */
	ParkedCallsView view = null;
	
	/**
	 * Creates a new action for the settings menu of the parked calls table.
	 * @param view A reference to the view that manages this table.
	 * @param text The text of this action
	 */
	public ColumnSettingsAction(ParkedCallsView view, String text) {
		// A plain push button: each click runs the action and keeps no checked state.
		super(text, Action.AS_PUSH_BUTTON);
		this.view = view;
		this.setImageDescriptor(Activator.getImageDescriptor("/icons/table_settings.png"));
	}
	
	/**
	 * syncExec blocks the caller until the menu builder has finished on the display thread.
	 */
	@Override
	public void run() {
		// build the menu on the UI thread
		Display.getDefault().syncExec(new ParkedCallsContextMenuBuilder(this));
	}
}

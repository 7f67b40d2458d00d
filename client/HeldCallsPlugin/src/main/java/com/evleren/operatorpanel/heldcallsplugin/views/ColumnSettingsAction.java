package com.evleren.operatorpanel.heldcallsplugin.views;

import com.evleren.operatorpanel.heldcallsplugin.Activator;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Display;

/**
 * Action for display of column settings menu.
 */

public final class ColumnSettingsAction extends Action {
	
	// Reference to view for UI functionality
	HeldCallsView view = null;

	/**
	 * Constructor for ColumnSettingsAction
	 */

	public ColumnSettingsAction( HeldCallsView viewReference, String menuItemName ) {
		super( menuItemName, Action.AS_PUSH_BUTTON );
		view = viewReference;
		setImageDescriptor(Activator.getImageDescriptor( "/icons/table_settings.png"));
	}

	/**
	 * Show the column settings menu.
	 */
	public void run() {
		// syncExec runs the menu on the UI thread and blocks the calling thread until it finishes.
		// When called on the UI thread, it runs at once.
		Display.getDefault().syncExec( new ColumnMenuRunnable( this ) );
	}
}

package com.evleren.operatorpanel.meetmeroomplugin.views;

import com.evleren.operatorpanel.meetmeroomplugin.Activator;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.swt.widgets.Display;

/**
 * Table settings action of the view.
 *
 */
public final class ColumnSettingsAction extends 
	Action {

    /**
     * This object references the containing view.
     */
	MeetMeRoomView view = null;

	public ColumnSettingsAction(MeetMeRoomView viewRef, String menuText) {
		super(menuText, IAction.AS_PUSH_BUTTON);
		view = viewRef;
        setImageDescriptor(Activator.getImageDescriptor("/icons/table_settings.png")); //$NON-NLS-1$
	}
	
	/**
	 * Runs the view options builder on the UI thread.
	 */
	public final void run() {
		// syncExec blocks the caller until the builder has run on the UI thread, so run returns
		// only after the builder has finished.
		Display.getDefault().syncExec(
			new ViewOptionsMenuBuilder(this));
	}
}

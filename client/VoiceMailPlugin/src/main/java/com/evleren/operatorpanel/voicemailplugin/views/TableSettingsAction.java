package com.evleren.operatorpanel.voicemailplugin.views;

import com.evleren.operatorpanel.voicemailplugin.Activator;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Display;

/**
 * This class builds the "Table Settings" menu for the table view actions.
 */
public final class TableSettingsAction extends Action {
	VoiceMailView view = null;

	/**
	 * Constructs a new TableSettingsAction object.
	 * @param view the view this action belongs to.
	 * @param label the label that is displayed for this menu item.
	 */
	public TableSettingsAction(final VoiceMailView view, final String label) {
		// Push button style: each click runs the action once and keeps no toggled state.
		super(label, org.eclipse.jface.action.IAction.AS_PUSH_BUTTON);
		this.view = view;
		this.setImageDescriptor(Activator.getImageDescriptor("/icons/table_settings.png"));
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.action.Action#run()
	 */
	@Override
	public final void run() {
		// The column menu is built on the UI thread, and the caller waits until the builder
		// returns.
		Display.getDefault().syncExec(new ColumnMenuBuilder(this));
	}
}

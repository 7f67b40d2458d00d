package com.evleren.operatorpanel.localextensionplugin.views;

import com.evleren.operatorpanel.localextensionplugin.Activator;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;

/**
 * Radio action that switches the local extension view type.
 */
public final class SwitchViewAction extends Action {

	//Reference to the owning view.
	private LocalExtensionView view = null;

	/**
	 * Initialize a new action.
	 * @param view View to set the action for.
	 * @param text Text for the action.
	 */
	public SwitchViewAction(final LocalExtensionView view, final String text) {
		// Radio style lets the view type actions show which one is active.
		super(text, IAction.AS_RADIO_BUTTON);

		this.view = view;
		setImageDescriptor(Activator.getImageDescriptor("/icons/simpleview.png"));
	}

	/**
	 * Action run handler.
	 */
	public final void run() {
		// Always passes true, false, whatever the radio state; switchViewType decides what they
		// mean.
		view.switchViewType(true, false);
	}
}

/*
 * A push-button action that calls collapseAll on its view when run, with a minus icon plus a
 * separate icon for the disabled state.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.otherextensionsplugin.Activator;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;

public final class CollapseAllAction extends Action {

	private OtherExtensionView view = null;

	public CollapseAllAction(final OtherExtensionView view,
			final String tooltip) {
		// The string passed as tooltip becomes the action's text, the first argument of this
		// Action constructor.
		super(tooltip, IAction.AS_PUSH_BUTTON);
		this.view = view;
		setImageDescriptor(Activator
				.getImageDescriptor("/icons/minus.png"));
		setDisabledImageDescriptor(Activator
				.getImageDescriptor("/icons/minus-disabled.png"));
	}

	@Override
	public final void run() {
		this.view.collapseAll();
	}

}

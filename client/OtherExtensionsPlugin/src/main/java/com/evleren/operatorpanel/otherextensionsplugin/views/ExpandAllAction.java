/*
 * Push-button action that shows a plus icon, with a greyed icon for the disabled state, and each
 * time it runs asks its OtherExtensionView to expand everything.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.otherextensionsplugin.Activator;

import org.eclipse.jface.action.Action;

public class ExpandAllAction extends Action {

	private OtherExtensionView view;

	public ExpandAllAction(OtherExtensionView view, String text) {
		super(text, Action.AS_PUSH_BUTTON);
		this.view = view;
		setImageDescriptor(Activator.getImageDescriptor("/icons/plus.png"));
		setDisabledImageDescriptor(Activator.getImageDescriptor("/icons/plus-disabled.png"));
	}

	@Override
	public void run() {
		view.expandAll();
	}
}

/*
 * Push-button action that shows a minus icon, with a greyed icon for the disabled state, and each
 * time it runs asks its OtherExtensionView to collapse everything.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.otherextensionsplugin.Activator;

import org.eclipse.jface.action.Action;

public class CollapseAllAction extends Action {

	private OtherExtensionView view;

	public CollapseAllAction(OtherExtensionView view, String text) {
		super(text, Action.AS_PUSH_BUTTON);
		this.view = view;
		setImageDescriptor(Activator.getImageDescriptor("/icons/minus.png"));
		setDisabledImageDescriptor(Activator.getImageDescriptor("/icons/minus-disabled.png"));
	}

	@Override
	public void run() {
		view.collapseAll();
	}
}

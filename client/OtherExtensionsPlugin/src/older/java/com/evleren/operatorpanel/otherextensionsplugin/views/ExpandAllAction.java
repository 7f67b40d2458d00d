/*
 * A push-button action that shows plus icons for its enabled and disabled states and, when run,
 * asks the extension view to expand all of its entries.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.otherextensionsplugin.Activator;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;

public final class ExpandAllAction extends Action {
	private OtherExtensionView view = null;

	/**
	 * Expand all action.
	 * 
	 * @param view
	 * @param name
	 */
	public ExpandAllAction(OtherExtensionView view, String name) {
		// AS_PUSH_BUTTON makes the action a plain button rather than a toggle.
		super(name, IAction.AS_PUSH_BUTTON);
		this.view = view;
		this
				.setImageDescriptor(Activator
						.getImageDescriptor("/icons/plus.png"));
		this.setDisabledImageDescriptor(Activator
				.getImageDescriptor("/icons/plus-disabled.png"));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.action.Action#run()
	 */
	@Override
	public final void run() {
		this.view.expandAll();
	}
}

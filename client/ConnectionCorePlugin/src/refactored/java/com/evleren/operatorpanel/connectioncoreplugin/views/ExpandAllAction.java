package com.evleren.operatorpanel.connectioncoreplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.Activator;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;

/**
 * <b>Description:</b>
 * <p>
 * The action tells the view to expand all tree nodes.
 */
public final class ExpandAllAction extends Action {

	/**
	 * Toolbar push button; run calls expandAll on the view it was built with, and its icon path is
	 * plugin-relative.
	 */
	private ProfileNavigatorView view = null;

	/**
	 * The constructor.
	 */
	public ExpandAllAction(ProfileNavigatorView view, String label) {
		super(label, IAction.AS_PUSH_BUTTON);
		this.view = view;
		setImageDescriptor(Activator
				.getImageDescriptor("/icons/plus.png")); //$NON-NLS-1$
	}

	/**
	 * Runs this action.
	 */
	public final void run() {
		this.view.expandAll();
	}
}

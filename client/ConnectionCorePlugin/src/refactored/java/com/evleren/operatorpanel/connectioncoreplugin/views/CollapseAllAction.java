package com.evleren.operatorpanel.connectioncoreplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.Activator;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;

/**
 * <b>Description:</b>
 * <p>
 * The action tells the view to collapse all tree nodes.
 */
public final class CollapseAllAction extends Action {
	/**
	 * Toolbar push button; run calls collapsAll on the view it was built with, and its icon path
	 * is plugin-relative.
	 */
	private ProfileNavigatorView view = null;

	/**
	 * The constructor.
	 */
	public CollapseAllAction(ProfileNavigatorView view, String label) {
		super(label, IAction.AS_PUSH_BUTTON);
		this.view = view;
		setImageDescriptor(Activator
				.getImageDescriptor("/icons/minus.png")); //$NON-NLS-1$
	}

	/**
	 * Runs this action.
	 */
	public final void run() {
		this.view.collapsAll();
	}
}

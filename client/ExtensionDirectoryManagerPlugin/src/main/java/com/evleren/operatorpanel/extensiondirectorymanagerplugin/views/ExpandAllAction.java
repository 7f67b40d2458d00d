/*
 * Toolbar push button whose run only delegates to the view's expandAll. The text passed in is the
 * action's label, the same text the view test uses to find and run it.
 */
package com.evleren.operatorpanel.extensiondirectorymanagerplugin.views;

import com.evleren.operatorpanel.extensiondirectorymanagerplugin.Activator;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;

/**
 * Toolbar button that expands every directory of the view's tree.
 */
final class ExpandAllAction extends Action {
	/**
	 * The view whose tree is expanded; it is set once, by the constructor.
	 */
	private ExtensionDirectoryManagerView view = null;

	ExpandAllAction(ExtensionDirectoryManagerView view, String text) {
		super(text, IAction.AS_PUSH_BUTTON);
		this.view = view;
		setImageDescriptor(Activator.getImageDescriptor("/icons/plus.png")); //$NON-NLS-1$
	}

	public final void run() {
		view.expandAll();
	}
}

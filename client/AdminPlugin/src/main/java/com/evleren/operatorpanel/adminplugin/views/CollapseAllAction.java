/*
 * Toolbar push button, drawn with the minus icon, that collapses every node of the admin navigator
 * tree by calling the view passed in at construction.
 */
package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.Activator;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;

/**
 * The <code>CollapseAllAction</code> collapses all of the nodes on the 
 * <code>AdminNavigatorView</code> tree.
 */
public class CollapseAllAction extends Action {
	private AdminNavigatorView view = null;
	
	public CollapseAllAction(AdminNavigatorView view, String text) {
		super(text,IAction.AS_PUSH_BUTTON);
		this.view = view;
		setImageDescriptor(Activator.getImageDescriptor("/icons/minus.png"));
	}
	public void run() { view.collapseAll(); }
}

/*
 * Action with the plugin's plus icon that, when run, asks the admin navigator view to expand all
 * of its items.
 */
package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.Activator;

import org.eclipse.jface.action.Action;

public final class ExpandAllAction extends Action
{

	private AdminNavigatorView navigator;

	public ExpandAllAction(AdminNavigatorView adminnavigatorview, String s)
	{
		super(s, 1);
		navigator = null;
		navigator = adminnavigatorview;
		setImageDescriptor(Activator.getImageDescriptor("/icons/plus.png"));
	}

	public final void run()
	{
		navigator.expandAll();
	}
}

/*
 * Handles mouse events on the label inside a tooltip shell over the navigator tree. A press
 * selects the tree item stored on the label under "_TABLEITEM" and closes the tooltip, while
 * leaving the label just closes it.
 */
package com.evleren.operatorpanel.connectioncoreplugin.views;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;

final class ProfileNavigatorTooltipListener 
  implements Listener 
{
	//~ Instance fields ................................................................................................ 
	private ProfileNavigatorView view = null;
	
	//~ Constructors ...................................................................................................
	ProfileNavigatorTooltipListener(ProfileNavigatorView view) 
	{
		this.view = view;
	}
	
	//~ Methods ........................................................................................................

	/**
	 * Method handleEvent
	 * 
	 * @param ev Event
	 */
	public final void handleEvent(Event ev) 
	{
		Label label = (Label)ev.widget;
		Shell  shell = label.getShell();
		
		switch (ev.type) 
		{
			case SWT.MouseDown :
				Event e = new Event();
				e.item = (TreeItem)label.getData("_TABLEITEM");
				view.a.getTree().setSelection(new TreeItem[] {(TreeItem)e.item});
				// setSelection alone sends no Selection event, so one is sent by hand carrying the
				// item, letting the tree's listeners react as they would to a real click.
				view.a.getTree().notifyListeners(SWT.Selection, e);
				shell.dispose();
				view.a.getTree().setFocus();
				break;
			case SWT.MouseExit :
				shell.dispose();
		}
   }
}

/*
 * Mouse handler for the profile navigator tree. A right-button press on a Profile row pops up a
 * one-item menu chosen by the profile's connection status. A left double-click on a plugin view
 * descriptor row opens that view for its profile, or activates it if an instance with the profile
 * name as secondary ID is already open. Opening a new instance is refused with a warning while the
 * active perspective is locked.
 */
package com.evleren.operatorpanel.connectioncoreplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.Activator;
import com.evleren.operatorpanel.connectioncoreplugin.ConnectionCoreLog;
import com.evleren.operatorpanel.connectioncoreplugin.model.PluginProfileViewDescriptor;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;
import com.evleren.operatorpanel.isymphonyclientrcp.actions.LockPerspectiveAction;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;

final class ProfileNavigatorMouseAdapter extends MouseAdapter 
{
	//~ Instance fields ................................................................................................
	private ProfileNavigatorView view = null;

	//~ Constructors ...................................................................................................
	ProfileNavigatorMouseAdapter(ProfileNavigatorView view) 
	{
		this.view = view;
	}
	
	//~ Methods ........................................................................................................
	public final void mouseDown(MouseEvent ev) 
	{
		TreeItem item = null;
		Profile profile = null; 

		// Button 3 is the right mouse button. The row is found by hit-testing the click point
		// against the tree obtained through view.a, so clicks on empty space do nothing.
		if (ev.button == 3) 
		{ 
			if ((item = view.a.getTree().getItem(new Point(ev.x, ev.y))) != null)  
			if (item.getData() instanceof Profile) 
			{
				profile = (Profile)item.getData(); 
				Menu menu = new Menu(Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(), SWT.POP_UP);
				MenuItem menuItem = null; 
				
				// A DISCONNECTED profile gets the connect item with listener c and a CONNECTED one
				// gets the disconnect item with listener d; any other status adds no item, though
				// the menu is still made visible.
				switch (profile.getConnectionStatus()) 
				{
					case DISCONNECTED:
						menuItem = new MenuItem(menu, SWT.NONE);
						menuItem.setText(Messages.ProfileNavigatorView_connect_label);
						menuItem.addListener(SWT.Selection, new c(this, profile));
						break;
					case CONNECTED:
						menuItem = new MenuItem(menu, SWT.NONE);
						menuItem.setText(Messages.ProfileNavigatorView_disconnect_label);
						menuItem.addListener(SWT.Selection, new d(this, profile));
						break;
				}
				menu.setVisible(true);
			}
		}
	}
	

	/**
	 * Method mouseDoubleClick
	 * 
	 * @param ev MouseEvent
	 */
	public final void mouseDoubleClick(MouseEvent ev) 
	{
		TreeItem item = null;
		PluginProfileViewDescriptor desc = null; 

		if (ev.button == 1) 
		{
			if ((item = view.a.getTree().getItem(new Point(ev.x, ev.y))) != null)  
			if (item.getData() instanceof PluginProfileViewDescriptor) 
			{
				desc = (PluginProfileViewDescriptor)item.getData();
				
				//
				// Check if the view is already opened
				//
				boolean found = false;  
				// A view counts as open only if both its ID and its secondary ID match, so the
				// same plugin view can be open once per profile.
				IViewReference[] viewRefs = view.getSite().getWorkbenchWindow().getActivePage().getViewReferences();
				for (int cnt = 0; cnt < viewRefs.length; cnt ++) 
				if (viewRefs[cnt].getId().equals(desc.id)) 
				{
					if (viewRefs[cnt].getSecondaryId().equals(desc.profile.getName())) 
					{
						found = true;  
						break;
					}
				}
				
				//
				// If the view is not opened then a new instance has to be created
				//
				if (!found) 
				{ 
					//
					// Check if the perspective is locked or not
					//
					if (LockPerspectiveAction.isPerspectiveLocked(
					   view.getSite().getWorkbenchWindow().getActivePage().getPerspective().getId()))
					{
						// The lock check applies only to views not yet open; an already open one
						// is still activated below even in a locked perspective.
						MessageDialog.openWarning(
								view.getSite().getWorkbenchWindow().getShell(), 
								Messages.ProfileNavigatorView_could_not_open_view_title, 
								Messages.ProfileNavigatorView_could_not_open_view_body);
						return;
					}
				}
				
				//
				// Open the view, or activate it if it is already opened
				//
				try 
				{
					// VIEW_ACTIVATE brings an existing instance to the front or creates and
					// activates a new one; a PartInitException is only logged.
					view.getSite().getWorkbenchWindow().getActivePage().showView(desc.id, desc.profile.getName(), IWorkbenchPage.VIEW_ACTIVATE);
				} catch (PartInitException ex) {
					ConnectionCoreLog.logError("Error occured while opening plugin view", ex); 
				}
			}
		}
	}
}

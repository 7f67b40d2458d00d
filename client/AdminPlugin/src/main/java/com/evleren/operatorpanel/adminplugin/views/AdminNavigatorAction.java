/*
 * Workbench window action that brings the admin navigator view to the front. The workbench calls
 * init first to supply the window, and run then uses that window's active page: it checks whether
 * the view already belongs to the page, and it either shows a warning or shows and activates the
 * view.
 */
package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.AdminLog;
import com.evleren.operatorpanel.isymphonyclientrcp.actions.LockPerspectiveAction;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PartInitException;

/**
 * This action shows and activates the <code>AdminNavigatorView</code>, unless it is
 * not yet open and the current perspective is locked.
 */
public class AdminNavigatorAction implements IWorkbenchWindowActionDelegate {
	private IWorkbenchWindow window = null;
	private String viewId = "AdminPlugin.adminplugin.adminView.adminNavigator"; //$NON-NLS-1$
	
	public void dispose() {}
	
	public void init(IWorkbenchWindow window) {
		this.window = window;
	}
	
	public void run(IAction action) {
		boolean viewOpen = false;

		IViewReference[] visibalViews = window.getActivePage().getViewReferences();
		
		// Any view reference in the page with the matching id counts as open, so a view already in
		// the page is still activated even under a locked perspective.
		for (int i=0; i<visibalViews.length; i++) {
			if (visibalViews[i].getId().equals(viewId)) {
				viewOpen = true;
				break;
			}
		}
		
		if (!viewOpen && LockPerspectiveAction.isPerspectiveLocked(window.getActivePage().getPerspective().getId())) MessageDialog.openWarning(window.getShell(), Messages.AdminNavigatorAction_could_not_open_view_title, Messages.AdminNavigatorAction_could_not_open_view_body);
		else {
			try {
					window.getActivePage().showView(viewId,null,IWorkbenchPage.VIEW_ACTIVATE);
			} catch (PartInitException e) {
				// A failure to create the view is only logged, and the user sees no dialog.
				AdminLog.logError("Error occured while opening plugin view", e);  //$NON-NLS-1$
			}
		}
		
	}
	public void selectionChanged(IAction action, ISelection selection) { }
}

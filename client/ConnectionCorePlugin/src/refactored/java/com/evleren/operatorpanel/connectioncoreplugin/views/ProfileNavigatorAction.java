/*
 * Workbench window action that opens the profile navigator view in the active page. run first
 * checks whether the view is already open. Only when the view is missing does run consult
 * LockPerspectiveAction, and for a locked perspective it warns the user and stops. Otherwise
 * showView opens or activates the view, and a PartInitException is logged, not propagated. init
 * must run before run, because run reads the stored window.
 */
package com.evleren.operatorpanel.connectioncoreplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.ConnectionCoreLog;
import com.evleren.operatorpanel.isymphonyclientrcp.actions.LockPerspectiveAction;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PartInitException;

public class ProfileNavigatorAction implements IWorkbenchWindowActionDelegate {

	private IWorkbenchWindow window = null;

	/**
	 * Compared with each open view's id and passed to showView, so both steps depend on this exact
	 * string.
	 */
	private String viewId = "ConnectionCorePlugin.conectioncoreplugin.profileView.profileNavigator"; //$NON-NLS-1$

	/**
	 * The constructor.
	 */
	public ProfileNavigatorAction() {}

	/**
	 * Called when this action delegate is disposed.
	 */
	public void dispose() {}

	/**
	 * Initialize the window
	 */
	public void init(IWorkbenchWindow window) {
		this.window = window;
	}

	/**
	 * Open the view.
	 */
	public void run(IAction action) {
		// An already open view is still shown in a locked perspective, because the lock check only
		// guards adding the view.
		boolean viewExist = false;
		IViewReference[] refs = this.window.getActivePage()
				.getViewReferences();
		for (int i = 0; i < refs.length; i++) {
			if (refs[i].getId().equals(this.viewId)) {
				viewExist = true;
				break;
			}
		}
		/*
		 * Test if perspective is locked. If it is locked do not allow to add the view.
		 */
		if (viewExist == false) {
			String activePerspId = this.window.getActivePage()
					.getPerspective().getId();
			boolean locked = LockPerspectiveAction
					.isPerspectiveLocked(activePerspId);
			if (locked) {
				MessageDialog.openWarning(this.window
						.getShell(),
						Messages.ProfileNavigatorView_could_not_open_view_title,
						Messages.ProfileNavigatorView_could_not_open_view_body);
				return;
			}
		}

		try {
			this.window.getActivePage().showView(
					this.viewId, null, 1);
		} catch (PartInitException e) {
			ConnectionCoreLog
					.logError(
							"Error occured while opening plugin view", e);
		}
	}

	public void selectionChanged(IAction action, ISelection selection) {}
}

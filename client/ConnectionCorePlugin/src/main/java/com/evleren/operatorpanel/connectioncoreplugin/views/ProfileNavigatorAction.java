/*
 * Workbench window action that opens or activates the profile navigator view. run looks for viewId
 * among the active page's view references. When the view is not open and LockPerspectiveAction
 * reports the current perspective as locked, run shows a warning dialog instead of opening it.
 * Otherwise it shows and activates the view and logs any PartInitException. init must come before
 * run, because run reads the window that init stores.
 */
package com.evleren.operatorpanel.connectioncoreplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.ConnectionCoreLog;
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
 * A action which opens the profile navigator view.
 */
public class ProfileNavigatorAction implements IWorkbenchWindowActionDelegate {

    /*
     * (non-Javadoc)
     *
     * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#dispose()
     */
    public void dispose() {
    }

    /**
     * Stays null until init is called; run dereferences it without a check.
     */
    private IWorkbenchWindow window = null;

    /**
     * This one id is used both to detect an existing instance and to open the view, so the check
     * and the open always agree.
     */
    private String viewId = 
        "ConnectionCorePlugin.conectioncoreplugin.profileView.profileNavigator"; //$NON-NLS-1$

    /*
     * (non-Javadoc)
     *
     * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#init(org.eclipse.ui.IWorkbenchWindow)
     */
    public void init(IWorkbenchWindow window) {
        this.window = window;
    }

    /*
     * (non-Javadoc)
     *
     * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
     */
    public void run(IAction action) {
        boolean viewOpen = false;
        // The loop stops at the first reference whose id equals viewId.
        IViewReference[] visibalViews = window.getActivePage().getViewReferences();
        for (int i = 0; i < visibalViews.length; i++) {
            if (visibalViews[i].getId().equals(viewId)) {
                viewOpen = true;
                break;
            }
        }
        // The lock only blocks opening a new view. An already open navigator is still activated in
        // a locked perspective.
        if (!viewOpen && LockPerspectiveAction.isPerspectiveLocked(window.getActivePage().getPerspective().getId())) {
            MessageDialog.openWarning(window.getShell(), Messages.ProfileNavigatorView_could_not_open_view_title, Messages.ProfileNavigatorView_could_not_open_view_body);
        } else {
            try {
                // A null secondary id with VIEW_ACTIVATE shows the single primary instance,
                // creating it if needed, and gives it focus.
                window.getActivePage().showView(viewId, null, IWorkbenchPage.VIEW_ACTIVATE);
            } catch (PartInitException e) {
                // A failure to open is only logged; the user sees no dialog.
                ConnectionCoreLog.logError("Error occured while opening plugin view", e); //$NON-NLS-1$
            }
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.
     * IAction, org.eclipse.jface.viewers.ISelection)
     */
    public void selectionChanged(IAction action, ISelection selection) {
    }
}

/*
 * Opens a plugin view for a profile, using the profile name as the view's secondary id, and
 * remembers the opened part so close can hide it later. When the active perspective's lock
 * preference is set, run first records the view in that perspective's lock through the workbench
 * instance preferences. Without a window, run does nothing.
 */
package com.evleren.operatorpanel.connectioncoreplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.ConnectionCoreLog;
import com.evleren.operatorpanel.isymphonyclientrcp.Activator;
import com.evleren.operatorpanel.isymphonyclientrcp.actions.LockPerspectiveAction;

import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.osgi.service.prefs.Preferences;

/**
 * Helps to open profile views
 */
public class ProfilePluginViewOpener extends Action {
	private IWorkbenchWindow window = null;
	private String profileName = null;
	private String viewId = null;
	private IViewPart viewPart = null;
	
	public ProfilePluginViewOpener(IWorkbenchWindow window, String viewId, String profileName) {
		super();
		this.window = window;
		this.viewId = viewId;
		this.profileName = profileName;
	}
	@Override
	public void run() {
		if (window != null) {
			try {
				Preferences workbenchNode = null;
				if ((workbenchNode = new InstanceScope().getNode("org.eclipse.ui.workbench")) != null) { //$NON-NLS-1$
                    IPreferenceStore prefs = Activator.getDefault().getPreferenceStore();
                    // The key is "LockPerspective." plus the perspective id, so perspective "p1"
                    // is checked under "LockPerspective.p1".
                    if (prefs.getBoolean("LockPerspective." + window.getActivePage().getPerspective().getId())) { //$NON-NLS-1$
						LockPerspectiveAction.lockViewInPerspective(workbenchNode, window.getActivePage().getPerspective().getId(), viewId, this.profileName);
					}
				}
				// showView creates the view or activates an existing one with the same id and
				// secondary id.
				viewPart = window.getActivePage().showView(viewId, profileName, IWorkbenchPage.VIEW_ACTIVATE); 
			} catch (PartInitException e) {
				ConnectionCoreLog.logError("Error occured while opening plugin view", e); //$NON-NLS-1$
			}
		}
	}

	public void close() {
		// Only a part this action opened is hidden; before run, or after a failed open, close does
		// nothing.
		if (viewPart != null) window.getActivePage().hideView(viewPart);
	}

}

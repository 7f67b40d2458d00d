/*
 * Re-lays out the window's shell when a perspective is activated, and stores the page's current
 * layout as that perspective after every change other than a reset.
 */
package com.evleren.operatorpanel.isymphonyclientrcp;

import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IPerspectiveListener;
import org.eclipse.ui.IWorkbenchPage;

/**
 * Used for laying out and saving perspectives
 * 
 */
public class PerspectiveListener implements IPerspectiveListener {
	@Override
	public void perspectiveActivated(IWorkbenchPage page,
			IPerspectiveDescriptor perspective) {
		// Activation can come with no page or perspective; then nothing is laid out.
		if (page != null && perspective != null)
		{
			page.getWorkbenchWindow().getShell().layout();
		}
	}

	@Override
	public void perspectiveChanged(IWorkbenchPage page,
			IPerspectiveDescriptor perspective, String changeId) {
		if (changeId.equals(IWorkbenchPage.CHANGE_RESET) == false)
		{
			page.savePerspectiveAs(perspective);
		}
	}

}

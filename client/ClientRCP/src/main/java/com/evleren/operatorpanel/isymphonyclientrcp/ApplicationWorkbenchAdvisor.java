/*
 * Configures workbench startup: it hands each new window to ApplicationWorkbenchWindowAdvisor and
 * names the first perspective and the main preference page. It also opens the splash screen in
 * initialize and closes it in postStartup, after the workbench finishes starting.
 */
package com.evleren.operatorpanel.isymphonyclientrcp;

import org.eclipse.ui.application.IWorkbenchConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

public class ApplicationWorkbenchAdvisor extends WorkbenchAdvisor {

	private static final String PERSPECTIVE_ID = "ClientRCP.perspective"; //$NON-NLS-1$

	public ApplicationWorkbenchAdvisor() {
	}

	public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(
			IWorkbenchWindowConfigurer configurer) {
		return new ApplicationWorkbenchWindowAdvisor(configurer);
	}

	public String getInitialWindowPerspectiveId() {
		return PERSPECTIVE_ID;
	}

	public void initialize(IWorkbenchConfigurer configurer) {
		SplashScreen.open();
		// Saves the window layout and state on exit and restores it on the next start.
		configurer.setSaveAndRestore(true);
	}

	public String getMainPreferencePageId() {
		return "isymphonyclientrcp.preferences.GeneralPreferencePage"; //$NON-NLS-1$
	}

	@Override
	public void postStartup() {
		super.postStartup();
		SplashScreen.close();
	}
}

/*
 * Test plug-in that runs Activator's constructor and so becomes what Activator.getDefault()
 * returns. Model code that asks the plug-in for preferences or for the active window's shell
 * therefore gets an in-memory store and the test's shell.
 */
package com.evleren.operatorpanel.adminplugin;

import java.lang.reflect.Proxy;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * The plug-in as the tests load it: no workbench runs, so its active window is a plain Shell on
 * which the model's warning dialogs open, and its preferences are kept in memory.
 */
public class ShellActivator extends Activator {

	private final Shell shell;

	private final IPreferenceStore preferences = new PreferenceStore();

	public ShellActivator(Shell shell) {
		this.shell = shell;
	}

	/** The plug-in's preferences, in memory. */
	@Override
	public IPreferenceStore getPreferenceStore() {
		return preferences;
	}

	@Override
	public IWorkbench getWorkbench() {
		// Builds fresh proxies on every call; only getShell and getActiveWorkbenchWindow answer,
		// and every other workbench or window method returns null.
		IWorkbenchWindow window = (IWorkbenchWindow) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IWorkbenchWindow.class },
				(proxy, method, args) -> method.getName().equals("getShell") ? shell : null);
		return (IWorkbench) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IWorkbench.class },
				(proxy, method, args) -> method.getName().equals("getActiveWorkbenchWindow") ? window : null);
	}
}

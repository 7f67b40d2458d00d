/*
 * Holds the running plug-in instance and a listener told when the license is accepted, both static
 * so any class can reach them. getDefault returns null outside start and stop. Whether the current
 * EULA was accepted is read from this plug-in's preference store.
 */
package com.evleren.operatorpanel.isymphonyclientrcp;

import com.evleren.operatorpanel.brandingplugin.ProgramInfo;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class Activator extends AbstractUIPlugin {

	// The plug-in ID
	public static final String PLUGIN_ID = "ClientRCP"; //$NON-NLS-1$

	// The shared instance
	private static Activator instance;

	// Told when the user accepts the license in LicenseScreen
	private static ILicenseAcceptListener licenseAcceptListener = null;

	public void start(BundleContext context) throws Exception {
		super.start(context);
		// Set only after super.start returns, so getDefault stays null while the bundle is still
		// starting.
		instance = this;
	}

	public void stop(BundleContext context) throws Exception {
		// Cleared before super.stop, so callers stop getting an instance that is shutting down.
		instance = null;
		super.stop(context);
	}

	/**
	 * Returns the shared instance
	 */
	public static Activator getDefault() {
		return instance;
	}

	/**
	 * Returns the shell of the first workbench window, hidden or not, or null before it exists.
	 */
	public static Shell getWorkbenchShell() {
		IWorkbenchWindow[] windows = PlatformUI.getWorkbench().getWorkbenchWindows();
		// The first window is returned whether visible or not; null when no window exists yet.
		return (windows.length > 0) ? windows[0].getShell() : null;
	}

	public static ILicenseAcceptListener getLicenseAcceptListener() {
		return licenseAcceptListener;
	}

	public static void setLicenseAcceptListener(ILicenseAcceptListener listener) {
		licenseAcceptListener = listener;
	}

	/**
	 * True once the user has accepted the EULA of this version (stored by LicenseScreen).
	 */
	public static boolean isEULAccepted() {
		// The plug-in must be started, since getDefault is null otherwise. An unset int preference
		// reads as 0, so acceptance counts only when the stored number equals
		// ProgramInfo.eulaVersion.
		return getDefault().getPreferenceStore().getInt("acceptedEULAVersion") == ProgramInfo.eulaVersion; //$NON-NLS-1$
	}
}

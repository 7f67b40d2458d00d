/*
 * Bundle activator that, on start, stores itself as the shared instance, keeps the BundleContext
 * and looks up the PackageAdmin service so bundles can be found by symbolic name. The first
 * UpdateLog call needs getDefault to be non-null, so it must come between start and stop.
 */
package com.evleren.operatorpanel.update;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.service.packageadmin.PackageAdmin;

public class Activator extends AbstractUIPlugin {
	public static final String PLUGIN_ID = "UpdatePlugin"; //$NON-NLS-1$
	
	private static Activator plugin;
	
	/**
	 * Static and package-visible so other classes in this package can use it; it is null until
	 * start runs.
	 */
	static BundleContext bundleContext;

	private static PackageAdmin packageAdmin = null;
	private static ServiceReference packageAdminRef = null;

	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
		
		bundleContext = context;
		
		packageAdminRef = bundleContext
				.getServiceReference(PackageAdmin.class.getName());
		packageAdmin = (PackageAdmin) bundleContext.getService(packageAdminRef);
	}

	public void stop(BundleContext context) throws Exception {
		plugin = null;
		
		super.stop(context);
	}
	
	private static Bundle getBundle(String symbolicName) {
		if (packageAdmin==null) {
			UpdateLog.logErrorNoPopup("Could not find required bundle. null package admin: " + symbolicName);
			return null;
		}
		
		Bundle[] bundles = packageAdmin.getBundles(symbolicName, null);
		if (bundles == null) {
			UpdateLog.logErrorNoPopup("Could not find required bundle: " + symbolicName);
			return null;
		}
		//Return the first bundle that is not installed or uninstalled
		for (int i = 0; i < bundles.length; i++) {
			// The state is a bit mask, so a bundle passes only when neither the INSTALLED nor the
			// UNINSTALLED bit is set, for example RESOLVED or ACTIVE; if no bundle passes, null is
			// returned.
			if ((bundles[i].getState() & (Bundle.INSTALLED | Bundle.UNINSTALLED)) == 0) {
				return bundles[i];
			}
		}
		UpdateLog.logErrorNoPopup("Could not find required bundle: " + symbolicName);
		return null;
	}

	public static Activator getDefault() {
		return plugin;
	}
}

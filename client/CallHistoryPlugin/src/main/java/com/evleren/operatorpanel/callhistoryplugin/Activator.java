/*
 * Plug-in lifecycle holder: start records the running instance in a static field and stop clears
 * it, so getDefault returns the live instance only between those two calls. getImageDescriptor
 * resolves an image path inside this bundle by its plug-in id.
 */
package com.evleren.operatorpanel.callhistoryplugin;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The call history plug-in Activator.
 */
public class Activator extends AbstractUIPlugin {
    public static final String PLUGIN_ID = "CallHistoryPlugin"; //$NON-NLS-1$
    /**
     * Null before start and after stop; code calling getDefault outside that window gets null.
     */
    private static Activator plugin;
    
    public Activator() {
        super();
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
     */
    public void start(BundleContext context) throws Exception {
        super.start(context);
        plugin = this;
    }
    
    
    
    /* (non-Javadoc)
     * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
     */
    public void stop(BundleContext context) throws Exception {
        // Cleared before super.stop so getDefault stops handing out an instance that is being
        // stopped.
        plugin = null;
        super.stop(context);
    }
    
    /**
     * Method getDefault.
     *
     * @return Activator
     */
    public static Activator getDefault() {
        return plugin;
    }
    
	/**
	 * Method getImageDescriptor.
	 *
	 * @param name
	 * @return ImageDescriptor
	 */
	public static ImageDescriptor getImageDescriptor(String name) {
		return imageDescriptorFromPlugin(PLUGIN_ID, name);
	}
}

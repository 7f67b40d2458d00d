/*
 * Starts and stops the branding plug-in and keeps a static reference to the running instance,
 * which getDefault returns. On start it reads nine bundled image files. It computes an MD5 digest
 * of each and compares the upper-case hex form with the expected values in ProgramInfo. If any
 * value differs, an error dialog is queued on the UI thread and the process exits once the dialog
 * is dismissed. BrandingIcon is then initialized, and getImageDescriptor resolves image paths
 * inside this bundle.
 */
package com.evleren.operatorpanel.brandingplugin;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class Activator extends AbstractUIPlugin {

	// The plug-in ID
	public static final String PLUGIN_ID = "XactViewBrandingPlugin"; //$NON-NLS-1$

	// The shared instance
	private static Activator instance;

	/**
	 * The constructor
	 */
	public Activator() {
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
	 */
	public void start(final BundleContext context) throws Exception {
		super.start(context);
		// The instance is set here so that getDefault works for the dialog code queued below.
		instance = this;

		// Check branded file integrity
		try {
			// The checks short-circuit, so the first file whose digest does not match stops the
			// remaining files from being read.
			if ((!checkImageHash(Platform.getBundle(PLUGIN_ID).getEntry("splash.bmp").openStream(), ProgramInfo.spalshImageHash))
				|| (!checkImageHash(Platform.getBundle(PLUGIN_ID).getEntry("icons/about.png").openStream(), ProgramInfo.aboutImageHash))
				|| (!checkImageHash(Platform.getBundle(PLUGIN_ID).getEntry("icons/mainico.png").openStream(), ProgramInfo.mainIconPngHash))
				|| (!checkImageHash(Platform.getBundle(PLUGIN_ID).getEntry("icons/mainico.ico").openStream(), ProgramInfo.mainIconIcoHash))
				|| (!checkImageHash(Platform.getBundle(PLUGIN_ID).getEntry("icons/mainico.icns").openStream(), ProgramInfo.mainIconIcnsHash))
				|| (!checkImageHash(Platform.getBundle(PLUGIN_ID).getEntry("icons/mainico.xpm").openStream(), ProgramInfo.mainIconXpmHash))
				|| (!checkImageHash(Platform.getBundle(PLUGIN_ID).getEntry("icons/mainico_48.png").openStream(), ProgramInfo.mainIconGif48Hash))
				|| (!checkImageHash(Platform.getBundle(PLUGIN_ID).getEntry("icons/mainico_32.png").openStream(), ProgramInfo.mainIconGif32Hash))
				|| (!checkImageHash(Platform.getBundle(PLUGIN_ID).getEntry("icons/mainico_16.png").openStream(), ProgramInfo.mainIconGif16Hash)))
			{
				// asyncExec runs the dialog later on the display thread, so start returns without
				// waiting for it.
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						MessageDialog.openError(Activator.getDefault()
								.getWorkbench().getActiveWorkbenchWindow()
								.getShell(), "Application Has Been Modified",
								"This application has been modified from its original version. Please download the official version from http://www.vendor.example/product");
							// This is reached only after the user dismisses the blocking error
							// dialog, and the process exits with status 0.
							System.exit(0);
						}
				});
			}

			// Initialize the Branding Icon class
			BrandingIcon.initialize();
		}
		catch (IOException e) {
			// Only openStream can raise this here, because checkImageHash catches its own errors;
			// in that case BrandingIcon.initialize is skipped.
			System.err.println("Problem hashing branded files:" + e.getMessage());
		}
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
	 */
	public void stop(final BundleContext context) throws Exception {
		// The instance is cleared before the superclass stop, so getDefault returns null once
		// shutdown begins.
		instance = null;
		super.stop(context);
	}

	/**
	 * Returns the shared instance
	 * 
	 * @return the shared instance
	 */
	public static Activator getDefault() {
		return instance;
	}

	
	/**
	 * Returns true only if the upper-case hex MD5 of the whole stream equals val exactly; the
	 * comparison is case-sensitive. Any error, including a null stream, gives false.
	 */
	public boolean checkImageHash(InputStream is, String val) {
		try {
			MessageDigest digester = MessageDigest.getInstance("MD5");
			byte[] bytes = new byte[10024];
			int byteCount;
            while ((byteCount = is.read(bytes)) > 0)
            {
                digester.update(bytes, 0, byteCount);
            }
			// A 16-byte MD5 digest becomes 32 hex characters.
			String m = byteArrayToHexString(digester.digest());

			if (!m.equals(val)) {
				return false;
			}

			return true;
		}
		catch (Throwable t) {
			t.printStackTrace();
		}

		return false;
	}

	public String byteArrayToHexString(byte[] bytes) {
		if (bytes != null && bytes.length > 0) {
			byte ch = 0x00;
			int i = 0;
			String[] Digits = { "0", "1", "2", "3", "4", "5", 
					"6", "7", "8", "9", "A", "B", "C", "D", 
					"E", "F" };
			StringBuffer buffer = new StringBuffer(bytes.length * 2);

			for (i = 0; i < bytes.length; i++) {
				// Example for byte 0xA7 (-89): the mask gives 0xA0, and the cast and shift give
				// 0xFA because the sign bits carry over. The final & 0x0F clears them to 0x0A,
				// which is appended as A. Then 0xA7 & 0x0F gives 7, so the pair is A7.
				ch = (byte) (bytes[i] & 0xF0);
				ch = (byte) (ch >>> 4);
				ch = (byte) (ch & 0x0F);
				buffer.append(Digits[(int) ch]);
				ch = (byte) (bytes[i] & 0x0F);
				buffer.append(Digits[(int) ch]);
			}

			String hexString = new String(buffer);
			
			return hexString;
		}

		// Null or empty input gives null, not an empty string.
		return null;
	}

	/**
	 * The path is resolved relative to this plug-in's bundle, identified by PLUGIN_ID.
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		return imageDescriptorFromPlugin(PLUGIN_ID, path);
	}	
}

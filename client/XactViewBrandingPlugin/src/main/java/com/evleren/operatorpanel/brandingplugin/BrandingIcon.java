/*
 * Loads two SWT images from the plugin's resource paths into static fields when initialize runs,
 * and the getters then return those same shared instances to every caller.
 */
package com.evleren.operatorpanel.brandingplugin;

import org.eclipse.swt.graphics.Image;

public class BrandingIcon {
	private static Image brandingImage = null;
	private static Image splashScreen = null;
	
	public static void initialize() {
		// Stays null until Activator.start reaches this call.
		brandingImage = Activator.getImageDescriptor("/icons/mainico.png").createImage();
		splashScreen = Activator.getImageDescriptor("/splash.bmp").createImage();
	}
	
	public static Image getBrandingImage() {
		return brandingImage;
	}

	public static Image getSplashScreen() {
		return splashScreen;
	}
}

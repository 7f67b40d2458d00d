package com.evleren.operatorpanel.brandingplugin;

import org.eclipse.swt.graphics.Image;

public class BrandingIcon {
	private static Image brandingImage = null;
	
	public static void initialize() {
		// Stays null until Activator.start reaches this call.
		brandingImage = Activator.getImageDescriptor("/icons/mainico.png").createImage();
	}
	
	public static Image getBrandingImage() {
		return brandingImage;
	}
}

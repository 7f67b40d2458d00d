/*
 * Plain holder tying a profile to a view id, display name and image, with public fields set by the
 * constructor and open to direct reassignment.
 */
package com.evleren.operatorpanel.connectioncoreplugin.model;

import org.eclipse.swt.graphics.Image;

/**
 * Contains a profile view descriptor contributed by the plugin
 */
public class PluginProfileViewDescriptor {

	public Profile profile = null;
	public String id = null;
	public String displayName = null;
	public Image image = null;
	
	public PluginProfileViewDescriptor(Profile profile, String id, String displayName, Image image) {
		this.profile = profile;
		this.id = id;
		this.displayName = displayName;
		this.image = image;
	}
}

package com.evleren.operatorpanel.adminplugin.views;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

/**
 * This is the dispose listener that disposes of the image
 * associated with the shell
 */
final class ImageDisposeListener implements DisposeListener {

	/**
	 * This is the tenant properties composite that
	 * is launching this shell
	 */
	private TenantPropertiesComposite owner;
	
	/**
	 * This is the constructor
	 * 
	 * @param owner
	 *            the tenant properties composite that owns the shell
	 */
	ImageDisposeListener(TenantPropertiesComposite owner) {
		this.owner = owner;
	}

	public final void widgetDisposed(DisposeEvent e) {
		// Disposes the legend shell's icon together with the shell; the null check covers a shell
		// that never got an image.
		if(this.owner.recordFileLegendShell.getImage()!=null) this.owner.recordFileLegendShell.getImage().dispose();
	}

}

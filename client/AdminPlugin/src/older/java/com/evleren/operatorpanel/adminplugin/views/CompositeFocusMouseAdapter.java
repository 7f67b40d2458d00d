package com.evleren.operatorpanel.adminplugin.views;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

/**
 * Gives the focus to the enclosing composite on mouse clicks
 */
final class CompositeFocusMouseAdapter extends MouseAdapter {
	private ProfilePropertiesComposite owner;
	CompositeFocusMouseAdapter(ProfilePropertiesComposite owner) {
		this.owner = owner;
	}
	/**
	 * forceFocus moves focus onto the composite itself, pulling it out of whichever child field
	 * held it.
	 */
	public final void mouseDown(MouseEvent event) {
		this.owner.forceFocus();
	}
	public final void mouseDoubleClick(MouseEvent event) {
		this.owner.forceFocus();
	}
}

package com.evleren.operatorpanel.adminplugin.views;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

/**
 * This is the listener that places focus on the tenant properties composite
 */
final class FocusMouseAdapter extends MouseAdapter {
	
	/**
	 * This is the tenant properties composite that needs to be focused on
	 */
	private TenantPropertiesComposite owner;
	
	/**
	 * This is the constructor
	 * 
	 * @param owner
	 *            the tenant properties composite to focus
	 */
	FocusMouseAdapter(TenantPropertiesComposite owner) {
		this.owner = owner;
	}

	/**
	 * Both single and double clicks move keyboard focus to the composite itself, even if the
	 * clicked child would not take focus.
	 */
	public final void mouseDown(MouseEvent e) {
		this.owner.forceFocus();
	}
	
	public final void mouseDoubleClick(MouseEvent e) {
		this.owner.forceFocus();
	}

}

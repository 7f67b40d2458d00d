package com.evleren.operatorpanel.adminplugin.views;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

/**
 * Gives the focus to the enclosing composite on mouse clicks
 */
final class TreeFocusMouseAdapter extends MouseAdapter {
	private QueuePropertiesComposite owner;
	TreeFocusMouseAdapter(QueuePropertiesComposite owner) {
		this.owner = owner;
	}
	/**
	 * Both single and double clicks pull focus to the composite itself rather than the clicked
	 * child.
	 */
	public final void mouseDown(MouseEvent event) {
		this.owner.forceFocus();
	}
	public final void mouseDoubleClick(MouseEvent event) {
		this.owner.forceFocus();
	}
}

package com.evleren.operatorpanel.otherextensionsplugin.views;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;

/**
 * A listener on <code>ExtensionGrid</code> for adjusting positions
 * of call boxes based on resize events.
 * 
 * <p>
 * When a resize event occurs on the grid, this class refreshes the
 * layout of the call box panels.
 *
 * @see     org.eclipse.swt.events.ControlAdapter
 * @see     OtherExtensionView
 */
final class ResizeAdapter extends ControlAdapter {
	private ExtensionGrid composite;

	/**
	 * Instantiates a listener for adjusting call box positions based
	 * on resize events on the associated composite.
	 * 
	 * @param  composite    a reference to the composite with call box
	 *                      panels to adjust when events occur
	 */
	ResizeAdapter(final ExtensionGrid composite) {
		super();
		this.composite = composite;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.swt.events.ControlAdapter#controlResized(org.eclipse.swt.events.ControlEvent)
	 */
	public final void controlResized(final ControlEvent event) {
		// Runs on every resize event, which can fire many times while a border is dragged, and
		// each time does a full grid refresh.
		this.composite.refreshGrid();
	}
}

package com.evleren.operatorpanel.otherextensionsplugin.views;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

/**
 * A listener on <code>ExtensionGrid</code> for adjusting focus based
 * on user mouse clicks.
 * 
 * <p>
 * Whenever a user presses or double-clicks the mouse on the grid,
 * this class forces focus onto the grid.
 *
 * @see     org.eclipse.swt.events.MouseAdapter
 * @see     OtherExtensionView
 */
final class FocusMouseAdapter extends MouseAdapter {
	private ExtensionGrid composite;

	/**
	 * Instantiates a listener for adjusting focus based on user
	 * mouse clicks on the <code>ExtensionGrid</code> composite.
	 * 
	 * @param  composite    the composite that the mouse click events
	 *                      will correlate to
	 */
	FocusMouseAdapter(final ExtensionGrid composite) {
		super();
		this.composite = composite;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.swt.events.MouseAdapter#mouseDoubleClick(org.eclipse.swt.events.MouseEvent)
	 */
	public final void mouseDoubleClick(final MouseEvent e) {
		// forceFocus puts focus on the grid itself even when a child could take it, so keyboard
		// input goes to the grid after a click.
		this.composite.forceFocus();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.swt.events.MouseAdapter#mouseDown(org.eclipse.swt.events.MouseEvent)
	 */
	public final void mouseDown(final MouseEvent e) {
		// Handled the same way as a double-click; a press alone is enough to take focus.
		this.composite.forceFocus();
	}
}

package com.evleren.operatorpanel.otherextensionsplugin.views;

import java.util.Enumeration;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

/**
 * A listener on <code>ExtensionGrid</code> for cleaning up when it is disposed.
 * 
 * <p>
 * When the grid is disposed, this listener cancels its refresh timer,
 * disposes every call box and disposes every call box widget in it.
 *
 * @see     org.eclipse.swt.events.DisposeListener
 * @see     OtherExtensionView
 */
final class ViewDisposeListener implements DisposeListener {
	private ExtensionGrid composite;

	/**
	 * Instantiates a listener for cleaning up the <code>ExtensionGrid</code>
	 * when it is disposed.
	 * 
	 * @param  composite    the composite associated with the view being managed
	 */
	ViewDisposeListener(final ExtensionGrid composite) {
		super();
		this.composite = composite;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.swt.events.DisposeListener#widgetDisposed(org.eclipse.swt.events.DisposeEvent)
	 */
	public final void widgetDisposed(final DisposeEvent event) {
		// The timer is cancelled before the boxes are disposed, so no later scheduled refresh runs
		// against disposed boxes.
		this.composite.refreshTimer.cancel();
		// Call boxes are disposed first, then the widgets in cellLabels. Both collections are only
		// read here, never cleared.
		final Enumeration<OtherExtensionSingleCallBox> slotsEnum = this.composite.slots.elements();
		while (slotsEnum.hasMoreElements()) {
			final OtherExtensionSingleCallBox box = slotsEnum.nextElement();
			box.dispose();
		}
		final Enumeration<CallBoxWidget> cellsEnum = this.composite.cellLabels.elements();
		while (cellsEnum.hasMoreElements()) {
			final CallBoxWidget cell = cellsEnum.nextElement();
			cell.dispose();
		}
	}
}

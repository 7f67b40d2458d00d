package com.evleren.operatorpanel.otherextensionsplugin.views;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * A listener for managing layout refresh for the other extensions
 * view when positions of the vertical slider are adjusted.
 * 
 * <p>
 * As the extension grid sliders are moved by the user in the other
 * extensions view, this class makes sure that the view also has the
 * correct number of columns in the grid.
 *
 * @see     org.eclipse.swt.events.SelectionListener
 * @see     OtherExtensionView
 */
final class SelectionRefreshListener implements SelectionListener {
	private ExtensionGrid composite;

	/**
	 * Instantiates a listener for managing layout refresh for the other
	 * extensions view when positions of the vertical slider are adjusted.
	 * 
	 * @param  composite    a reference to the composite associated with
	 *                      the view being managed
	 */
	SelectionRefreshListener(final ExtensionGrid composite) {
		super();
		this.composite = composite;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
	 */
	public final void widgetDefaultSelected(final SelectionEvent e) {}

	/* (non-Javadoc)
	 * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
	 */
	public final void widgetSelected(final SelectionEvent e) {
		// The grid is recomputed from the current slider position, fitted, then applied. Cell
		// sizes are updated only after the new column count is in place.
		this.composite.applyGrid(this.composite.findGridFill(this.composite.computeGrid()));
		ExtensionGrid.updateCellSizes(this.composite);
		// Its result is not used here.
		this.composite.isAtEnd();
	}
}

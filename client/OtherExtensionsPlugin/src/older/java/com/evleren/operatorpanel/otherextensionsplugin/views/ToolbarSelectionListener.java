/*
 * Toolbar selection handler that recomputes the grid size from the current one, applies it, then
 * lays the cells out again.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class ToolbarSelectionListener implements SelectionListener {

	private ExtensionCellGrid panel;

	ToolbarSelectionListener(ExtensionCellGrid panel) {
		this.panel = panel;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// Applying the size first means updateCellLayout runs after the new grid size is set;
		// default selection does nothing.
		panel.applyGrid(panel.computeGridSize(panel.getGridSize()));
		panel.updateCellLayout();
		panel.isScrolledToEnd();
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent e) {
	}

}

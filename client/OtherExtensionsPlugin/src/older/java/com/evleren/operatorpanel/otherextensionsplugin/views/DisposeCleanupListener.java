/*
 * Cleanup that runs when the grid widget is disposed: it stops the grid's refresh timer, then
 * disposes every cell controller and every call panel canvas the grid holds.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import java.util.Enumeration;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

final class DisposeCleanupListener implements DisposeListener {

	private ExtensionCellGrid panel;

	DisposeCleanupListener(ExtensionCellGrid panel) {
		this.panel = panel;
	}

	@Override
	public void widgetDisposed(DisposeEvent e) {
		// Cancelling the timer first stops further scheduled refresh runs before the cells and
		// labels are disposed.
		panel.refreshTimer.cancel();
		for (Enumeration<ExtensionBoxController> elements = panel.cells
				.elements(); elements.hasMoreElements();) {
			elements.nextElement().dispose();
		}
		for (Enumeration<CallPanelCanvas> elements2 = panel.labels.elements(); elements2
				.hasMoreElements();) {
			elements2.nextElement().dispose();
		}
	}

}

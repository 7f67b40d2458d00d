/*
 * Resize listener that has the grid recheck its size each time the control it is attached to is
 * resized.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;

final class ResizeAdapter2 extends ControlAdapter {

	private ExtensionCellGrid panel;

	ResizeAdapter2(ExtensionCellGrid panel) {
		this.panel = panel;
	}

	@Override
	public void controlResized(ControlEvent e) {
		panel.checkGridSize();
	}

}

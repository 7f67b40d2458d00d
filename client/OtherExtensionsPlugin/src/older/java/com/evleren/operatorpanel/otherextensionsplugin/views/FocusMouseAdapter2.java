/*
 * Mouse listener that forces keyboard focus onto the grid on every mouse press and every double
 * click.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

final class FocusMouseAdapter2 extends MouseAdapter {

	private ExtensionCellGrid panel;

	FocusMouseAdapter2(ExtensionCellGrid panel) {
		this.panel = panel;
	}

	@Override
	public void mouseDown(MouseEvent e) {
		panel.forceFocus();
	}

	@Override
	public void mouseDoubleClick(MouseEvent event) {
		panel.forceFocus();
	}

}

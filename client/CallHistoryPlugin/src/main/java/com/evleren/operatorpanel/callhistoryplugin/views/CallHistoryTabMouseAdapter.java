/*
 * On a left-button press over a tab, forces keyboard focus onto the table of that tab, skipping
 * any table already disposed. Any tab other than the incoming, outgoing or missed one falls
 * through to the all-calls table.
 */
package com.evleren.operatorpanel.callhistoryplugin.views;

import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;

/**
 * @brief Brings focus to the table associated with whatever tab is clicked.
 */
final class CallHistoryTabMouseAdapter extends MouseAdapter {
	private CallHistoryView panel;

	CallHistoryTabMouseAdapter(CallHistoryView panel) {
		super();
		this.panel = panel;
	}
	
	@Override
	public final void mouseDown(MouseEvent event) {
		CTabItem item = panel.tabFolder.getItem(new Point(event.x, event.y));
		
		// Presses that hit no tab, or use any button other than 1, are ignored.
		if ( (item == null) || (event.button != 1) ) {
			return;
		}

		if (item == panel.incomingTab) {
			if (!panel.incomingTable.isDisposed()) {
				panel.incomingTable.forceFocus();
			}
		}
		else if (item == panel.outgoingTab) {
			if (!panel.outgoingTable.isDisposed()) {
				panel.outgoingTable.forceFocus();
			}
		}
		else if (item == panel.missedTab) {
			if (!panel.missedTable.isDisposed()) {
				panel.missedTable.forceFocus();
			}
		}
		else if (!panel.allTable.isDisposed()) {
			panel.allTable.forceFocus();
		}
	}
}

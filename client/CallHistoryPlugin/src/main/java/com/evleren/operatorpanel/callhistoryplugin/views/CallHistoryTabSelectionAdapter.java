package com.evleren.operatorpanel.callhistoryplugin.views;

import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * @brief Action performed when clicking a tab in the tab folder.
 */
final class CallHistoryTabSelectionAdapter extends SelectionAdapter {
	private CallHistoryView panel;

	CallHistoryTabSelectionAdapter(CallHistoryView panel) {
		super();
		this.panel = panel;
	}

	@Override
	public final void widgetSelected(SelectionEvent event) {
		// Any item not matched to the incoming, outgoing or missed tab is treated as the all calls
		// tab.
		CTabItem item = (CTabItem)event.item;

		if (item == panel.incomingTab) {
			// Incoming calls tab was selected
			panel.preferenceStore.setValue(panel.selectedTabKey, CallHistoryFilter.INCOMING.toString());

			// Fit columns in table, if required
			if (panel.incomingTable.isFitColumns()) {
				// Turning fitting off and back on makes the table fit its columns again for the
				// tab now shown. Both calls save the setting, which ends as true.
				panel.incomingTable.setFitColumns(false);
				panel.incomingTable.setFitColumns(true);
			}
		}
		else if (item == panel.outgoingTab) {
			// Outgoing calls tab was selected
			panel.preferenceStore.setValue(panel.selectedTabKey, CallHistoryFilter.OUTGOING.toString());

			// Fit columns in table, if required
			if (panel.outgoingTable.isFitColumns()) {
				panel.outgoingTable.setFitColumns(false);
				panel.outgoingTable.setFitColumns(true);
			}
		}
		else if (item == panel.missedTab) {
			// Missed calls tab was selected
			panel.preferenceStore.setValue(panel.selectedTabKey, CallHistoryFilter.MISSED.toString());

			// Fit columns in table, if required
			if (panel.missedTable.isFitColumns()) {
				panel.missedTable.setFitColumns(false);
				panel.missedTable.setFitColumns(true);
			}
		}
		else {
			// All calls tab was selected
			panel.preferenceStore.setValue(panel.selectedTabKey, CallHistoryFilter.ALL.toString());

			// Fit columns in table, if required
			if (panel.allTable.isFitColumns()) {
				panel.allTable.setFitColumns(false);
				panel.allTable.setFitColumns(true);
			}
		}
	}
}

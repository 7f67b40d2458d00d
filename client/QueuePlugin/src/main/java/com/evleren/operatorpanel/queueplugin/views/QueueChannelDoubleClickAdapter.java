/*
 * A double-click on the second column of a queue channel row transfers that waiting call to the
 * extension selected for originating.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.Queue.QueueChannel;
import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;

final class QueueChannelDoubleClickAdapter extends CustomTableSelectionAdapter {

	private QueueCallsPanel queueView;

	QueueChannelDoubleClickAdapter(QueueCallsPanel callView) {
		this.queueView = callView;
	}

	@Override
	public void doubleClicked(Object element, int index) {
		// Column index 1 is the only one that reacts to a double-click.
		if (index == 1) {
			QueueChannel queueChannel = (QueueChannel) element;
			Extension extension = queueView.profile.getSelectedOriginatingExtension();
			// If no originating extension is selected, nothing is sent.
			if (extension != null) {
				queueView.profile.transferAction(queueChannel.id, "queue", queueChannel.queue.getName(), "extension",
						extension.getExtension(), false);
			}
		}
	}
}

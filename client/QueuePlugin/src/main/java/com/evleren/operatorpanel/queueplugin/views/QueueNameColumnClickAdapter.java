/*
 * Routes a button-3 click in a queue row's name cell to QueueView's static context-menu method,
 * passing the row object unchanged; other buttons do nothing.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;

final class QueueNameColumnClickAdapter extends CustomTableSelectionAdapter {
	private QueueView view;

	QueueNameColumnClickAdapter(QueueView view) {
		this.view = view;
	}

	/**
	 * A right click (button 3) opens the context menu, tied to the name column.
	 */
	public final void clicked(Object obj, int button) {
		if (button == 3)
			QueueView.showContextMenu(this.view, this.view.nameColumn, obj);
	}
}

package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;

final class QueueTableClickAdapter extends CustomTableSelectionAdapter {
	private QueueView2 owner;

	QueueTableClickAdapter(QueueView2 owner) {
		this.owner = owner;
	}

	/**
	 * Only button 3 acts (right-click in SWT); all other buttons are ignored.
	 */
	public final void clicked(Object item, int button) {
		if (button == 3) {
			QueueView2.showCellMenu(this.owner, this.owner.idleTimeColumn,
					item);
		}
	}

}

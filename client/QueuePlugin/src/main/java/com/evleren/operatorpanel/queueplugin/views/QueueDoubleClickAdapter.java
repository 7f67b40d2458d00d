/*
 * Opens a queue's detail view when its row is double-clicked with button 1, and logs any failure
 * to open the view instead of throwing it.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Queue;
import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;
import com.evleren.operatorpanel.queueplugin.PluginLogger;

import org.eclipse.ui.PartInitException;

final class QueueDoubleClickAdapter extends CustomTableSelectionAdapter {
	private QueueView view;

	QueueDoubleClickAdapter(QueueView view) {
		this.view = view;
	}

	public final void doubleClicked(Object obj, int button) {
		// Double-clicks with any other button are ignored.
		if (button == 1) {
			Queue queue = (Queue) obj;
			try {
				// The secondary id joins the profile name and queue name with "#$#", so each queue
				// in each profile gets its own detail view; mode 1 is
				// IWorkbenchPage.VIEW_ACTIVATE.
				this.view.getSite().getWorkbenchWindow().getActivePage().showView("queueplugin.views.QueueDetailView",
						this.view.profile.getName() + "#$#" + queue.getName(), 1);
			} catch (PartInitException pie) {
				PluginLogger.logError("Error occured while opening plugin view", pie);
			}
		}
	}
}

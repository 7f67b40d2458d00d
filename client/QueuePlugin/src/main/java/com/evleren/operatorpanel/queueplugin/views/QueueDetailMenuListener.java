/*
 * Opens, or brings to the front, the queue detail view for the queue tied to a menu item when that
 * item is selected. The owning QueueView supplies the active workbench page through its site, and
 * its profile name forms the first half of the view's secondary id.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Queue;
import com.evleren.operatorpanel.queueplugin.PluginLogger;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;

final class QueueDetailMenuListener extends SelectionAdapter {
	/**
	 * Supplies the workbench page and the profile half of the secondary id.
	 */
	private QueueView view;
	private final Object item;

	
	QueueDetailMenuListener(QueueView view, Object item) {
		this.view = view;
		this.item = item;
	}
	
	/**
	 * The item must be a Queue, or the cast throws ClassCastException.
	 */
	public final void widgetSelected(final SelectionEvent arg0) {
		// The cast runs before the try block, so a wrong item type is not caught by the
		// PartInitException handler.
		final Queue queue = (Queue) this.item;
		
		// Reopening the same profile and queue pair brings that view forward. It does not create a
		// second copy.
		try {
			// secondary id is the profile name and the queue name joined by "#$#"
			this.view.getSite().getWorkbenchWindow().getActivePage()
			.showView("queueplugin.views.QueueDetailView",
			this.view.profile.getName() + "#$#" + queue.getName(),
			IWorkbenchPage.VIEW_ACTIVATE);
		} catch (PartInitException e) {
			// A view that fails to open is only logged; the click has no other effect.
			PluginLogger.logError(
					"Error occured while opening plugin view", e);
		}
	}
}

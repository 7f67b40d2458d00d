/*
 * Builds and pops up a menu listing the profile's queues that have alarms. It is a Runnable, so it
 * can be run on the UI thread. Each entry gets a QueueOpenAdapter bound to that queue, which
 * handles opening it when the entry is selected.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Utilities;
import com.evleren.operatorpanel.connectioncoreplugin.model.Queue;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

final class AlarmQueueMenuBuilder implements Runnable {

	private AlarmsAction action;

	AlarmQueueMenuBuilder(AlarmsAction action2) {
		this.action = action2;
	}

	public void run() {
		// A fresh hidden shell owns the pop-up menu; disposeOnHide ties the two together when the
		// menu is hidden.
		final Shell shell = new Shell(Display.getDefault());
		Menu menu = new Menu(shell, SWT.POP_UP);
		Utilities.disposeOnHide(shell, menu);

		for (Queue queue : action.profile.getQueues().values()) {
			// Queues flagged not to display are left out even if they have alarms, so the menu can
			// end up empty.
			if (queue.getDisplay() && queue.hasAlarms()) {
				MenuItem menuItem = new MenuItem(menu, SWT.PUSH);
				menuItem.setText(queue.getName());
				menuItem.addSelectionListener(new QueueOpenAdapter(this, queue));
			}
		}

		menu.setVisible(true);
	}

}

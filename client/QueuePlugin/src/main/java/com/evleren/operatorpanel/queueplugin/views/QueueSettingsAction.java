/*
 * Push-button action (style 1 is IAction.AS_PUSH_BUTTON) with a table settings icon; when run, it
 * hands itself to a ColumnMenuBuilder on the default display through syncExec, so the caller waits
 * until that finishes.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.queueplugin.Activator;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Display;

public final class QueueSettingsAction extends Action {
	QueueView queueView = null;

	public QueueSettingsAction(QueueView queueView, String text) {
		super(text, 1);
		this.queueView = queueView;

		setImageDescriptor(Activator.getImageDescriptor("/icons/table_settings.png"));
	}

	public final void run() {
		Display.getDefault().syncExec(new ColumnMenuBuilder(this));
	}
}

/*
 * A toolbar push action with a table settings icon. When run, it builds and opens the column
 * settings popup for the view's selected tab.
 */
package com.evleren.operatorpanel.callhistoryplugin.views;

import com.evleren.operatorpanel.callhistoryplugin.Activator;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Display;

public
final class ColumnSettingsAction
extends Action {

    /**
     * The view.
     */
    CallHistoryView view = null;

    /**
     * Creates the action.
     */
    public ColumnSettingsAction(
            final CallHistoryView view,
            final String text) {
        super(text, Action.AS_PUSH_BUTTON);
        this.view = view;
        this.setImageDescriptor(Activator.getImageDescriptor("/icons/table_settings.png"));
    }

    /**
     * Creates the settings menu and shows it.
     */
    public final void run() {
        // syncExec runs the builder on the UI thread and blocks until it finishes, as SWT widgets
        // must be created there.
        Display.getDefault().syncExec(new ColumnMenuBuilder(this));
    }
}

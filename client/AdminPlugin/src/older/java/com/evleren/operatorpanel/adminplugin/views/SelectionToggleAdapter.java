/*
 * Switches the permission window's apply-to-all mode on or off to match applyAllButton whenever
 * the button is selected.
 */
package com.evleren.operatorpanel.adminplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class SelectionToggleAdapter extends SelectionAdapter
{

    public final void widgetSelected(SelectionEvent e)
    {
        // The state is read from the button itself, so the mode follows its current check state.
        if(panel.applyAllButton.getSelection())
            panel.enableApplyToAll();
        else
            panel.disableApplyToAll();
    }

    SelectionToggleAdapter(PermissionWindow permissionwindow)
    {
        panel = permissionwindow;
    }

    private PermissionWindow panel;
}

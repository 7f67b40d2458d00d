/*
 * Turns the permission window's group mode on or off to match a given toggle button each time the
 * listener fires; default selection does nothing.
 */
package com.evleren.operatorpanel.adminplugin.views;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;

final class ToggleSelectionListener2
    implements SelectionListener
{

    public final void widgetDefaultSelected(SelectionEvent e)
    {
    }

    public final void widgetSelected(SelectionEvent e)
    {
        // Reads the button passed at construction rather than the event's widget, so it can be
        // attached to a different control.
        if(toggleButton.getSelection())
            panel.enableGroupMode();
        else
            panel.disableGroupMode();
    }

    ToggleSelectionListener2(PermissionWindow permissionwindow, Button button)
    {
        panel = permissionwindow;
        toggleButton = button;
    }

    private PermissionWindow panel;
    private final Button toggleButton;
}

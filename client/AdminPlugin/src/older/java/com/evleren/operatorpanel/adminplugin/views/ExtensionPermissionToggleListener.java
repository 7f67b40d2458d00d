/*
 * Copies a check button's new state into a PermissionWindow for the one extension whose name was
 * given at construction.
 */
package com.evleren.operatorpanel.adminplugin.views;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;

final class ExtensionPermissionToggleListener implements SelectionListener
{
    private PermissionWindow panel;

    private final String extensionName;

    ExtensionPermissionToggleListener(PermissionWindow view, String extension)
    {
        this.panel = view;
        this.extensionName = extension;
    }

    @Override
    public final void widgetSelected(SelectionEvent event)
    {
        // event.widget is cast to Button, so this listener belongs on buttons only; getSelection
        // reads the state after the click.
        panel.setExtensionPermission(this.extensionName, ((Button)event.widget).getSelection());
    }

    @Override
    public final void widgetDefaultSelected(SelectionEvent event)
    {
    }
}

/*
 * Applies one tenant property change to a PermissionWindow's extension list when run, choosing the
 * update by the event's property name; any other property name is ignored.
 */
package com.evleren.operatorpanel.adminplugin.views;

import org.eclipse.jface.util.PropertyChangeEvent;

final class ExtensionChangeRunnable implements Runnable
{
    private PermissionWindow panel;

    private final PropertyChangeEvent event;

    ExtensionChangeRunnable(PermissionWindow view, PropertyChangeEvent event)
    {
        this.panel = view;
        this.event = event;
    }

    @Override
    public final void run()
    {
        // Additions and renames only need the viewer to re-read its content.
        if(event.getProperty().equals("extensionAddedToTenant") ||
                event.getProperty().equals("extensionRenamed"))
        {
            this.panel.extensionViewer.refresh();
        }
        else if(event.getProperty().equals("extensionRemovedFromTenant"))
        {
            // For a removal the event's new value carries the extension name to drop, cast to
            // String.
            this.panel.removeExtensionRow((String)event.getNewValue());
        }
        else if(event.getProperty().equals("extensionRenumbered"))
        {
            // A renumbering passes both the old and the new string, so the window can find the old
            // row and give it the new value.
            this.panel.renumberExtensionRow((String)event.getOldValue(),
                    (String)event.getNewValue());
        }
    }
}

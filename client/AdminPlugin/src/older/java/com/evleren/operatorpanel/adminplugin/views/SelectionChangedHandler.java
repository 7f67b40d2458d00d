/*
 * Shows the stored permission set for the first selected extension, looked up by its description.
 * It clears the permission area when nothing is selected or the entry has no stored set.
 */
package com.evleren.operatorpanel.adminplugin.views;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;

import com.evleren.operatorpanel.adminplugin.model.ModelEntry;

final class SelectionChangedHandler
    implements ISelectionChangedListener
{

    public final void selectionChanged(SelectionChangedEvent event)
    {
        // Only the first element of a multiple selection is looked up, and the elements must be
        // ModelEntry objects.
        Object selected[] = ((StructuredSelection)(Object)event.getSelection()).toArray();
        if(selected.length != 0)
        {
            RoomPermissionSet roompermissionset = (RoomPermissionSet)panel.permissionGroups.get(((ModelEntry)selected[0]).getDescription());
            if(roompermissionset != null)
            {
                panel.showPermissionsFor(roompermissionset);
                return;
            }
        }
        // Reached both for an empty selection and for an entry whose description has no stored
        // set.
        panel.clearPermissionSelection();
    }

    SelectionChangedHandler(PermissionWindow permissionwindow)
    {
        panel = permissionwindow;
    }

    private PermissionWindow panel;
}

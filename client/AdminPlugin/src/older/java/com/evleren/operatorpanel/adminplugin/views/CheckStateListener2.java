/*
 * Keeps the permission window's group map in step with the check boxes. Checking an entry adds a
 * permission set keyed by the entry's description, and unchecking removes that key.
 */
package com.evleren.operatorpanel.adminplugin.views;

import java.util.Hashtable;

import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.StructuredSelection;

import com.evleren.operatorpanel.adminplugin.model.ModelEntry;

final class CheckStateListener2
    implements ICheckStateListener
{

    public final void checkStateChanged(CheckStateChangedEvent event)
    {
        ModelEntry modelentry = (ModelEntry)event.getElement();
        if(event.getChecked())
        {
            // Every name in permissionNames maps to true, so a newly checked entry starts with all
            // permissions granted.
            Hashtable hashtable = new Hashtable();
            for(int i = 0; i < panel.permissionNames.length; i++)
                hashtable.put(panel.permissionNames[i], new Boolean(true));

            RoomPermissionSet roompermissionset = new RoomPermissionSet(panel, modelentry.getDescription(), hashtable);
            // put replaces any set already stored under the same description, which discards its
            // earlier settings.
            panel.permissionGroups.put(modelentry.getDescription(), roompermissionset);
            // The new set is shown only if the checked entry is also in the current extension
            // selection; otherwise the detail area is left as it is.
            if(((StructuredSelection)(Object)panel.extensionViewer.getSelection()).toList().contains(modelentry))
                panel.showPermissionsFor(roompermissionset);
        } else
        {
            panel.permissionGroups.remove(modelentry.getDescription());
            // The detail area is cleared only when it shows the group just removed, matched by
            // room name.
            if(panel.selectedGroup != null && panel.selectedGroup.roomName.equals(modelentry.getDescription()))
                panel.clearPermissionSelection();
        }
    }

    CheckStateListener2(PermissionWindow permissionwindow)
    {
        panel = permissionwindow;
    }

    private PermissionWindow panel;
}

/*
 * Feeds a JFace structured viewer the queues of a Tenant input; it keeps no state, so dispose and
 * inputChanged have nothing to do.
 */
package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.model.Tenant;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

final class GroupValuesContentProvider implements IStructuredContentProvider
{
    GroupValuesContentProvider(QueuePermissionWindow view)
    {
        // no-op
    }

    @Override
    public final Object[] getElements(Object inputElement)
    {
        // The input must be a Tenant; elements come out in the iteration order of
        // getQueues().values().
        return ((Tenant)inputElement).getQueues().values().toArray();
    }

    @Override
    public final void dispose()
    {
    }

    @Override
    public final void inputChanged(Viewer viewer, Object oldInput, Object newInput)
    {
    }
}

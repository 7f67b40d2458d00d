/*
 * Feeds a JFace structured viewer the conference rooms of a Tenant input, taken from
 * getConferenceRooms().values(); it keeps no state.
 */
package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.model.Tenant;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

final class ParkingLotValuesContentProvider implements IStructuredContentProvider
{
    ParkingLotValuesContentProvider(PermissionWindow2 view)
    {
        // no-op
    }

    @Override
    public final Object[] getElements(Object inputElement)
    {
        // The input must be a Tenant, otherwise the cast throws ClassCastException.
        return ((Tenant)inputElement).getConferenceRooms().values().toArray();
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

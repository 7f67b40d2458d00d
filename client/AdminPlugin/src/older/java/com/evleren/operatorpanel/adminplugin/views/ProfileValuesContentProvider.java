/*
 * Feeds a JFace structured viewer the extensions of a Tenant input, taken from
 * getExtensions().values(); it keeps no state.
 */
package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.model.Tenant;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

final class ProfileValuesContentProvider implements IStructuredContentProvider
{
    ProfileValuesContentProvider(ProfilePropertiesComposite view)
    {
        // no-op
    }

    @Override
    public final Object[] getElements(Object inputElement)
    {
        // The input must be a Tenant, otherwise the cast throws ClassCastException.
        return ((Tenant)inputElement).getExtensions().values().toArray();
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

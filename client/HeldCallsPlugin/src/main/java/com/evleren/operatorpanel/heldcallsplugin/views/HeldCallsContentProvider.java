/*
 * Supplies table rows from a Profile input, taking the values of its held-call map in that map's
 * iteration order.
 */
package com.evleren.operatorpanel.heldcallsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

final class HeldCallsContentProvider implements IStructuredContentProvider {
    HeldCallsContentProvider(final HeldCallsView inView) {
        super();
    }

    public final Object[] getElements(final Object inputElement) {
        // The input must be a Profile or the cast throws; each call copies the values into a new
        // array.
        return ((Profile) inputElement).getHeldCalls().values().toArray();
    }

    public final void dispose() {
    }

    public final void inputChanged(final Viewer viewer, final Object oldInput,
            final Object newInput) {
    }
}

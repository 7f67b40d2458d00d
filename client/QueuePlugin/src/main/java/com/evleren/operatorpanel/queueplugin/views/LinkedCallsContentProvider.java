/*
 * Content provider that turns an Extension input into an array of its linked calls, taken from the
 * values of its linked-calls map. It holds no state, and it ignores its constructor argument.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * CallsContentProvider
 * 
 */
final class LinkedCallsContentProvider implements IStructuredContentProvider {

    /**
     * CallsContentProvider
     * 
     * @param queueProfilePanel
     */
    LinkedCallsContentProvider(final MemberCallsPanel queueProfilePanel) {}

    @Override
    public Object[] getElements(final Object object) {
        if (object != null) {
            // Non-null input must be an Extension, or the cast throws. Order follows the map's
            // value iteration.
            return ((Extension) object).getLinkedCalls().values().toArray();
        } else {
            // Null input yields an empty array, so the viewer shows no rows.
            return new Object[0];
        }
    }

    @Override
    public void dispose() {}

    @Override
    public void inputChanged(final Viewer viewer, final Object oldInput, final Object newInput) {}

}

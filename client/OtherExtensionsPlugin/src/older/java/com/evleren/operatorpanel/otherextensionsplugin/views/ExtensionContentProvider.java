/*
 * Supplies the table's rows as the remote extensions of the input profile; the owner argument,
 * dispose and inputChanged do nothing.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

final class ExtensionContentProvider implements IStructuredContentProvider {
	ExtensionContentProvider(OtherExtensionTable owner)
	{
		
	}
	public final Object[] getElements(final Object inputElement)
	{
        // The input must be a Profile; the rows are that map's values in its iteration order, put
        // into a new array on each call.
        Object[] elements = ((Profile)inputElement).getRemoteExtensions().values().toArray();
        return elements;
	}

	public final void dispose() {
	}

	public final void inputChanged(final Viewer viewer, final Object oldInput, final Object newInput) {
	}
}

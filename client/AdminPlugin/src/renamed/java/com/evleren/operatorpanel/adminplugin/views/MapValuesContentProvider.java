/*
 * Supplies a JFace structured viewer's elements from an ElementGroup input: the values of its
 * entries map become the rows, and the map's keys are not shown.
 */
package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.model.ElementGroup;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

final class MapValuesContentProvider implements IStructuredContentProvider
{
	@Override
	public final Object[] getElements(Object inputElement)
	{
		// The input is cast without a check, so any other input type throws a ClassCastException.
		return ((ElementGroup) inputElement).getEntries().values().toArray();
	}

	@Override
	public final void inputChanged(Viewer viewer, Object oldInput, Object newInput)
	{}

	@Override
	public final void dispose()
	{}

}

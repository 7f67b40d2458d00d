/*
 * Supplies the table's rows: the viewer input must be a Profile, and the rows are the values of
 * its parked-calls map, in that map's iteration order.
 */
package com.evleren.operatorpanel.parkedcallsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

final class ParkedCallContentProvider implements IStructuredContentProvider {
	ParkedCallContentProvider(ParkedCallsView view)
	{
	}
	
	@Override	
	public Object[] getElements(Object inputElement) {
		// Any other input type throws ClassCastException.
		Profile profile = (Profile)inputElement;
		return profile.getParkedCalls().values().toArray();
	}

	@Override
	public void dispose() {
	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

}

/*
 * Gives the queue table its rows: the input is a Profile, and the rows are the values of its queue
 * map, in that map's iteration order; dispose and input changes need no work.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

final class QueueContentProvider implements IStructuredContentProvider {
	QueueContentProvider(QueueView view) {
	}

	public final Object[] getElements(Object inputElement) {
		// Input that is not a Profile throws ClassCastException.
		return ((Profile) inputElement).getQueues().values().toArray();
	}

	public final void dispose() {
	}

	public final void inputChanged(Viewer viewer, Object oldElment, Object newElement) {
	}
}

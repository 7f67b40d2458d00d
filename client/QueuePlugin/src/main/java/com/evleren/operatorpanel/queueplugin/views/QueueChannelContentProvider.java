/*
 * Supplies a JFace table with the channels of the Queue set as its input.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Queue;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

final class QueueChannelContentProvider implements IStructuredContentProvider {

	QueueChannelContentProvider(QueueCallsPanel callView) {
	}

	public Object[] getElements(Object inputElement) {
		// A null input gives an empty array, so the table shows no rows instead of failing. Any
		// other input is cast to Queue.
		if (inputElement != null) {
			return ((Queue) inputElement).getChannels().values().toArray();
		} else {
			return new Object[0];
		}
	}

	public void dispose() {

	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

}

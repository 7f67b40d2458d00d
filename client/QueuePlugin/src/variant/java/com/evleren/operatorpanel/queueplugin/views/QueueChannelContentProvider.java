package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Queue;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * QueueChannelContentProvider supplies the channel array
 * of the selected queue for a queue table viewer.
 */
final class QueueChannelContentProvider implements IStructuredContentProvider
{
	QueueChannelContentProvider(QueueTableContext context)
	{
		
	}
	
	/**
	 * Do nothing.
	 */
	public final void inputChanged(Viewer viewer, Object oldInput, Object newInput)
	{
	}
	
	/**
	 * Releases any resources acquired by this class. This method
	 * gets called by the platform when the viewer gets disposed.
	 * Do nothing here.
	 */
	public final void dispose()
	{
	}
	
	/**
	 * Gives an array of channels back. Returns
	 * an empty array if input is null.
	 */
	public final Object[] getElements(Object obj)
	{
		// Null input yields an empty array, so the viewer shows no rows.
		if (obj != null)
		{
			// Non-null input must be a Queue. A new array is built on each call, in the order of
			// the map's values.
			return ((Queue) obj).getChannels().values().toArray();
		}
		else return new Object[0];
	}
}

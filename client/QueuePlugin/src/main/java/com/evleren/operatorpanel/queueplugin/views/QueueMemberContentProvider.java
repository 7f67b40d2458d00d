/*
 * Feeds a JFace structured viewer the members of a Queue input as an array; the viewer calls
 * getElements whenever it needs rows.
 */
package com.evleren.operatorpanel.queueplugin.views;

import java.util.Collection;

import com.evleren.operatorpanel.connectioncoreplugin.model.Queue;
import com.evleren.operatorpanel.connectioncoreplugin.model.QueueMember;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

final class QueueMemberContentProvider implements IStructuredContentProvider
{	
	QueueMemberContentProvider(QueueMembersPanel view)
	{
		
	}
	
	@Override
	public void dispose() 
	{

	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
	{

	}

	@Override
	public Object[] getElements(Object input)
	{
		// A null input gives an empty array, so the table shows no rows; any non-null input must
		// be a Queue, or the cast throws.
		if (input != null)
		{
			Collection<QueueMember> memberList = ((Queue)input).getMembers().values();
			return memberList.toArray();
		}
		else
		{
			return new Object[0];
		}
	}
}

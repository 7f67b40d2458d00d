/*
 * Feeds a tree viewer from a Vector of DirectoryEntry roots, descending through each entry's
 * children list and going up through its parent link. Only folder entries ever report children.
 */
package com.evleren.operatorpanel.voicemailplugin.views;

import java.util.Vector;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

final class VoiceMailTreeContentProvider implements ITreeContentProvider
{
	VoiceMailTreeContentProvider(VoiceMailForwardWindow window)
	{
	}

	final public Object[] getChildren(Object parentElement)
	{
		DirectoryEntry entry = (DirectoryEntry) parentElement;
		if (entry.isFolder)
		{
			return entry.children.toArray();
		}
		else
		{
			return new Object[0];
		}
	}

	final public Object getParent(Object element)
	{
		return ((DirectoryEntry) element).parent;
	}

	final public boolean hasChildren(Object element)
	{
		DirectoryEntry entry = (DirectoryEntry) element;
		// A folder with an empty children list reports no children, so the tree shows no expand
		// control for it.
		if (entry.isFolder && !entry.children.isEmpty()) return true;
		else return false;
	}

	final public Object[] getElements(Object inputElement)
	{
		// The input must be a Vector of DirectoryEntry; the cast is unchecked.
		return ((Vector<DirectoryEntry>) inputElement).toArray();
	}

	final public void dispose()
	{
	}

	final public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
	{
	}
}
